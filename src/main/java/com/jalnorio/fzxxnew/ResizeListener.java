/*
 * Turns a layout size change into a what 5 message for the activity's handler. arg1 is 1 when the
 * height grew or stayed equal and 0 when it shrank, so 1200 to 700 gives 0.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

import com.jalnorio.fzxxnew.view.ResizeLayout.OnResizeListener;

class ResizeListener implements OnResizeListener {
	
	final SendDynamicActivity activity; 
	
	ResizeListener(SendDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public void OnResize(int w, int h, int oldw, int oldh) {
		// 1 表示高度变大, 0 表示高度变小
		int change = 1;
		if (h < oldh) {
			change = 0;
		}
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = change;
		// If the handler is null, nothing is sent.
		if (null != activity.handler) {
			activity.handler.sendMessage(msg);
		}

	}

}
