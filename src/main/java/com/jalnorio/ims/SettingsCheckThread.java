/*
 * Checks the status of video.wtxsettings under a base path on a background thread and posts the
 * result to the adapter's handler. Status 2 posts what 2, which asks for a retry or a wait notice.
 * Status 1 posts what 3 with the path and name for the offline web page. Status 0 posts what 4,
 * which falls back to loading media files.
 */
package com.jalnorio.ims;

import android.os.Bundle;
import android.os.Message;

class SettingsCheckThread extends Thread {
   
   final CourseTreeAdapter adapter;
   final String path;
   final boolean autoPlay;
   final String torName;
   
   SettingsCheckThread( CourseTreeAdapter outer, String basePath, boolean shouldPlay, String intentAction )
   {
      super();
      this.adapter = outer;
      this.path = basePath;
      this.autoPlay = shouldPlay;
      this.torName = intentAction;
   }
   
   public void run()
   {
	   // The file name is appended directly, so the path needs its trailing separator; for
	   // example, base/ gives base/video.wtxsettings.
	   int sttPdf = adapter.checkUrlStatus(path+"video.wtxsettings");
       Message msg=new Message();
       if(sttPdf==2){
	    msg.what=2;
	    Bundle bundle=new Bundle();
	    bundle.putBoolean("auto", autoPlay);
	    msg.setData(bundle);
       }else if(sttPdf==1){
    	Bundle bundle=new Bundle();
    	bundle.putString("torName", torName);
    	bundle.putString("path", path);
	    msg.setData(bundle);
	    msg.what=3;
       }else if(sttPdf==0){
    	msg.what=4;   
       }
       adapter.handler.sendMessage(msg);
   }
}
