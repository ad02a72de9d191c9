/*
 * Applies messages to the new web activity on the handler's thread. It updates download progress
 * and speed, blanks the web view, shows a toast with msg.obj, loads a URL and records the start
 * time, releases and finishes, or hides the progress overlay and resets the web view. The activity
 * is held weakly, and any exception while handling a message is logged rather than thrown.
 */
package com.jalnorio.ims;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class WebActivityHandler extends Handler {
   
   private final WeakReference activityRef;
   
   WebActivityHandler( NewWebActivity outer )
   {
      activityRef = new WeakReference( outer );
   }

   public void handleMessage(Message msg) {
       
      NewWebActivity hostUi = (NewWebActivity) activityRef.get();
      if (hostUi == null) {
         return;
      }
      
      super.handleMessage(msg);
      try {
          
         if (msg.what == 0) {
            hostUi.progressBar.setProgress(msg.arg1);
            hostUi.downloadPercentView.setText(msg.arg1 + "%");
            DecimalFormat df=new DecimalFormat("######0.0");
			String speed = "";
			// arg2 is treated as KBps and divided by 1000 above 1000. For example, 2500 shows 2.5
			// MBps and 800 shows 800.0 KBps.
			if(msg.arg2>1000){
				speed = df.format(msg.arg2/1000.0)+" MBps";
			}else{
				speed = df.format(msg.arg2)+" KBps";
			}
            hostUi.speedView.setText(speed);
            // At 100 percent the speed text is reset, timerIdle is set and the progress timer is
            // cancelled.
            if(msg.arg1>=100){
            	hostUi.speedView.setText("0.00KBps");
            	hostUi.timerIdle = true;
            	hostUi.progressTimer.cancel();
            }
         } else if( msg.what == 1 ) {
         	
        	 hostUi.webView.loadUrl("about:blank");
		    
         }else if (msg.what == 7){
         	
		    Toast toast=Toast.makeText(hostUi,"\ufffd\ufffd\ufffd\ufffdconfig.xml\ufffd\ufffd\ufffd\ufffd\n"+msg.obj,Toast.LENGTH_LONG);
		    toast.show();
		    
         }else if(msg.what==8){
		    	
		    // The URL is kept in pendingUrl before loading, and the start time is taken right
		    // after the load call.
		    hostUi.pendingUrl=msg.obj.toString();
		    hostUi.webView.loadUrl(hostUi.pendingUrl);
		    hostUi.startTime  = System.currentTimeMillis();
		    
         }else if(msg.what==10){
        	 hostUi.releaseAndFinish();
         }else if(msg.what==11){
        	 hostUi.overlayShown = false;
     		 hostUi.progressLayout.setVisibility(View.GONE);
     		 hostUi.resetWebView();
         }
               
      } catch (Exception e) {
         Log.e("NewWebActivity", e.toString());
      }
   }
}
