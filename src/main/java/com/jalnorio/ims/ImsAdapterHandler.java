/*
 * Turns the messages posted by the adapter's worker threads into UI actions on the handler's
 * looper. Depending on the code, it starts the slide player, the big video page, the offline web
 * page or the new web page, retries or warns when a key file is missing, or continues loading. The
 * adapter is held weakly, so once the adapter has been collected every message is dropped. Most
 * branches clear taskStarted, and several send 17 to PageDetail's handler when that handler
 * exists.
 */
package com.jalnorio.ims;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import lorrivik.com.PageDetail;

import com.jalnorio.WebServerManager;
import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

class ImsAdapterHandler extends Handler {
   
   /**
    * Raw WeakReference, so get() has to be cast back to CourseTreeAdapter.
    */
   private final WeakReference activityRef;
   
   ImsAdapterHandler( CourseTreeAdapter outer )
   {
      activityRef = new WeakReference( outer );
   }

   public void handleMessage(Message msg) {
       
      CourseTreeAdapter hostUi = (CourseTreeAdapter) activityRef.get();
      if (hostUi == null) {
         return;
      }
      
      super.handleMessage(msg);
                          
      // Comes from DownloadStatusThread, with entries in msg.obj holding the video, slide, media
      // and pic values in slots 0 to 3. The array therefore needs at least four elements.
      if (msg.what == 0) {
          hostUi.taskStarted = false;
          if(PageDetail.messageHandler!=null){
    		PageDetail.messageHandler.sendEmptyMessage(17);
    	  }

    	  Intent intent = new Intent(hostUi.context,PPTActivity2.class);
    	  AppLog.error("ImsAdapter", "PPTActivity2");
          String [] str=(String[]) msg.obj;
          // arg1 is the content type. Type 3 gives isSWF true, and type 1 gives false.
          if(msg.arg1==3){
        	  intent.putExtra("isSWF",true);
          }else{
        	  intent.putExtra("isSWF",false);
          }
  		  intent.putExtra("video",str[0]);
  		  intent.putExtra("slide",str[1]);
  		  intent.putExtra("media",str[2]);
  		  intent.putExtra("pic",str[3]);
  		  intent.putExtra("single",hostUi.singleFile);
  		  intent.putExtra("download",msg.getData().getBoolean("download"));
  		  intent.putExtra("part", hostUi.completionRatio);
  		  intent.putExtra("tor", msg.getData().getString("torName"));
  		  ((Activity)hostUi.context).startActivityForResult(intent,0);
		  // The named download starts after the launch request is made with request code 0, using
		  // the same name as the tor extra.
		  WebServerManager.starttor(msg.getData().getString("torName"));		  
	   }else if (msg.what == 1) {
	   	  hostUi.taskStarted = false;
	   	  if(PageDetail.messageHandler!=null){
	    		PageDetail.messageHandler.sendEmptyMessage(17);
	   	  }
               
		  Intent intent = new Intent(hostUi.context,PageBigVideo.class);
		  AppLog.error("ImsAdapter", "PageBigVideo");
		  Bundle bundle=new Bundle();
		  Bundle b=msg.getData();
		  bundle.putString("onlineId", b.getString("onlineId"));
		  bundle.putString("url", b.getString("url"));		
		  bundle.putString("torName", b.getString("torName"));
		  bundle.putBoolean("download", b.getBoolean("download"));
		  intent.putExtra("part", hostUi.completionRatio);
		  intent.putExtras(bundle);
		  intent.putExtra("isPad", hostUi.isPad);
		  ((Activity)hostUi.context).startActivityForResult(intent,1);
		  WebServerManager.starttor(b.getString("torName"));
    		
	   }else if(msg.what == 2){
    		
			// Sent by DownloadStatusThread type 2 and by SettingsCheckThread for status 2. The
			// auto flag in the bundle is not read here.
			hostUi.taskStarted = false;
			if(hostUi.showIcon){
				// Opens the current node again five seconds later, without holding up the
				// handler's thread. showIcon is cleared at once, so this retry happens once.
				hostUi.showIcon=false;
				postDelayed(new Runnable() {
					public void run() {
						hostUi.openCourseItem(hostUi.currentNode, false);
					}
				}, 5000);
			}else{
				Toast.makeText(hostUi.context, "尚未下载到关键文件，请稍等...", Toast.LENGTH_LONG).show();
				AppLog.error("Play", "未下载到关键文件的时间:"+System.currentTimeMillis());
				if(PageDetail.messageHandler!=null){
		    		PageDetail.messageHandler.sendEmptyMessage(17);
		    	}
			}
    	  
       }else if(msg.what==3){
    	   //offline web
    	   hostUi.taskStarted = false;
    	   // Sent by SettingsCheckThread when video.wtxsettings has status 1. It opens the offline
    	   // web page at that base path with request code 2 and starts the named download.
    	   Intent intent = new Intent(hostUi.context,WtxActivity.class);
    	   AppLog.error("ImsAdapter", "WtxActivity");
    	   intent.putExtra("path", msg.getData().getString("path"));
    	   intent.putExtra("torName", msg.getData().getString("torName"));
    	   intent.putExtra("single",hostUi.singleFile);
    	   intent.putExtra("part", hostUi.completionRatio);
 		   ((Activity)hostUi.context).startActivityForResult(intent,2);
 		   WebServerManager.starttor(msg.getData().getString("torName"));
       }else if(msg.what==4){
    	 // no video.wtxsettings: a slide or video item, told apart by its media.xml
    	 hostUi.loadMediaFiles();
       }else if(msg.what==5){
    	 // Continues the load with the adapter's stored course data, play flag and name. The what
    	 // 4 and what 5 branches leave taskStarted unchanged.
    	 hostUi.startPageLoad(hostUi.courseData, hostUi.shouldPlay, hostUi.watFileName);
       }else if(msg.what==7){
    	 hostUi.taskStarted = false;
    	 if(PageDetail.messageHandler!=null){
	    	PageDetail.messageHandler.sendEmptyMessage(17);
	     }
    	 	// Launched with startActivity, so unlike the other branches no result comes back.
    	 	// selectedItem must be non-null because its sid and href are read.
    	 	Intent intent = new Intent(hostUi.context,NewWebActivity.class);
    	 	AppLog.error("ImsAdapter", "NewWebActivity");
			intent.putExtra("url", msg.getData().getString("url"));
			intent.putExtra("sid", hostUi.selectedItem.sid);
			intent.putExtra("href", hostUi.selectedItem.href);
			intent.putExtra("isPad", hostUi.isPad);
			hostUi.context.startActivity(intent);
       }
          
   }

}
