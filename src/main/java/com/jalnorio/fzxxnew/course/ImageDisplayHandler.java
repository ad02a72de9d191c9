/*
 * Runs on the looper of the thread that created it, pairs each decoded result with the oldest
 * queued ImageTask, and shows the bitmap only if the task's view is still tagged with the same
 * url.
 */
package com.jalnorio.fzxxnew.course;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class ImageDisplayHandler extends Handler {
	
	final ImageLoader loader;
	
	ImageDisplayHandler( ImageLoader loader ) {
		this.loader = loader;
	}

	@Override
	public void handleMessage(Message msg) {
		if( msg != null ) {
			switch( msg.what ) {
			case 2: //get one image
				ImageTask task = loader.taskQueue.remove();
				if( task != null ) {
					View view = task.view;
					if( view != null && view.getTag() != null ) {
						String url1 = task.url;
						String url2 = (String)view.getTag();
						if( url1 != null && msg.obj instanceof Bitmap && msg.obj != null ) {
							Bitmap bitmap = (Bitmap)msg.obj;
							if( url1.equals(url2) ) {
								loader.display(view, bitmap, loader.fresh);
								loader.fresh = false;
							}			
						}						
					}
				}
				break;
			}		
		}
		// Any message, whatever its what, marks the loader idle and starts the next pending
		// request if there is one.
		loader.idle = true;
		if( loader.pendingRequest != null ) {
			loader.processNext();
		}
	}
}
