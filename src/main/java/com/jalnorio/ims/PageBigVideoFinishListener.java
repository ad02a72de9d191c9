/*
 * Dialog button callback that closes the video page by finishing it.
 */
package com.jalnorio.ims;

import android.content.DialogInterface;

class PageBigVideoFinishListener implements DialogInterface.OnClickListener {
	
	final PageBigVideo video;
	
	PageBigVideoFinishListener(PageBigVideo vid) {
		video = vid;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		video.finish();
	}
}
