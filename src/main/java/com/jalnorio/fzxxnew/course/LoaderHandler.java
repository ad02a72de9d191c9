/*
 * Delivers DownloadThread results on the handler's thread. Message 13 makes the owning
 * AsyncBitmapLoader report its imageFile path, and messages that arrive after the loader has been
 * collected are dropped.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LoaderHandler extends Handler {
   private final WeakReference ownerRef;
      
   LoaderHandler(AsyncBitmapLoader owner) {
      ownerRef = new WeakReference(owner);
   }
   
   // 收到下载线程的消息后，把图片路径发给前台界面
   public void handleMessage (Message msg) { 
      AsyncBitmapLoader outer = (AsyncBitmapLoader)ownerRef.get();
      if(outer == null)
         return;    
      super.handleMessage(msg);  
      switch(msg.what) {   
         case 13:
            outer.sendBitmapUrl(outer.imageFile.getPath());
            break;   
     }
   }
}
