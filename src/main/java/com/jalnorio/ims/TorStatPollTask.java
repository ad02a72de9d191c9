/*
 * A timer task that reads the download stats for the activity's torrent key from the app session.
 * It posts them to the activity's UI handler as a what 0 message, with arg1 as the percent done
 * and arg2 as the speed. When no stat exists, it posts 0 and 0.
 */
package com.jalnorio.ims;

import android.os.Message;

import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;

import java.util.TimerTask;

class TorStatPollTask extends TimerTask {
   
   final NewWebActivity activity;
   
   TorStatPollTask( NewWebActivity outer )
   {
      super();
      activity = outer;
   }
   
   public void run()
   {                
       TorStat stat = AppSession.sessionInfo.getStat( activity.torrentKey );
       if( stat == null ) {
       	  Message msg = new Message();
          msg.what = 0;
          msg.arg1 = 0;
          msg.arg2 = 0;
          activity.uiHandler.sendMessage(msg);
       }
       else {
       	  Message msg = new Message();
          msg.what = 0;
          // percentDone is scaled by 100 and truncated, so 0.456 becomes 45. The handler cancels
          // the progress timer once this value reaches 100.
          msg.arg1 = (int) ( stat.percentDone * 100.0F );
          msg.arg2 = (int) stat.speed;
          activity.uiHandler.sendMessage(msg);
       }
   }
}
