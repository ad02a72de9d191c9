/*
 * Runs on a background thread and classifies the item's media entry with the adapter's
 * detectContentType. It then posts one Message to the adapter's handler that says how to open the
 * item. The entries array travels in msg.obj, so the handler can read its path slots. The
 * adapter's name and downloading flag travel in the bundle.
 */
package com.jalnorio.ims;

import android.os.Bundle;
import android.os.Message;

class DownloadStatusThread extends Thread {
   
   final CourseTreeAdapter adapter;
   final String[] entries;
   
   DownloadStatusThread( CourseTreeAdapter outer, String[] href )
   {
      super();
      this.adapter = outer;
      this.entries = href;
   }
   
   public void run()
   {                
       int fileOk = adapter.detectContentType(entries[2]);
       // Type 1 always takes this branch. Type 3 takes it only when the adapter is not in pad
       // mode, and otherwise reaches the what=6 branch below. Example: fileOk 3 with isPad false
       // sends what 0 with arg1 3.
       if ((fileOk==1)||(fileOk==3&&!adapter.isPad)) {
           //视频课件
    	   Message msg=new Message();
    	   msg.what=0;
    	   msg.arg1=fileOk;
    	   msg.obj=entries;
    	   Bundle bundle=new Bundle();
    	   bundle.putString("torName", adapter.watFileName);
    	   bundle.putBoolean("download", adapter.downloading);
    	   msg.setData(bundle);
 		   adapter.handler.sendMessage(msg); 	
       }else if(fileOk==0){
       	Message msg=new Message();
		msg.what=1;
		Bundle bundle=new Bundle();
		bundle.putString("onlineId", adapter.courseData.onlineId);
		bundle.putString("url", adapter.launchUrl);
		bundle.putString("torName", adapter.watFileName);
		bundle.putBoolean("download", true);
		msg.setData(bundle);
		adapter.handler.sendMessage(msg);
       }else if(fileOk==2){
    		Message msg=new Message();
    		msg.what=2;
    		Bundle bundle=new Bundle();
    		bundle.putBoolean("auto", adapter.shouldPlay);
    		msg.setData(bundle);
		    adapter.handler.sendMessage(msg);		
       }else if(fileOk==3){
   	      Message msg=new Message();
   	   	  msg.what=6;
   	   	  msg.obj=entries;
   	   	  Bundle bundle=new Bundle();
 	      bundle.putString("torName", adapter.watFileName);
 	      bundle.putBoolean("download", adapter.downloading);
		  msg.setData(bundle);
   		  adapter.handler.sendMessage(msg); 
       }
   }
}
