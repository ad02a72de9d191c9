package com.jalnorio.fzxxnew;

import com.jalnorio.fzxxnew.view.PromptDialog.OnBtClickListner;

import java.io.IOException;

/**
 * Confirm button that passes the three image paths to onShareCallback. Any exception is only
 * printed.
 */
class ConfirmUploadListener implements OnBtClickListner{
	
	final SendDynamicActivity activity;
	
	final String path1;
	final String path2;
	final String path3;
	
	ConfirmUploadListener(final SendDynamicActivity activity, final String path1, final String path2, final String path3){
		this.activity = activity;
		this.path1 = path1;
		this.path2 = path2;
		this.path3 = path3;		
	}

	@Override
	public void onClick() {
		try {			
			activity.onShareCallback(path1, path2, path3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
