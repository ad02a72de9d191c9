/*
 * Main-thread handler for the video page that shows download progress on message 5 and a welcome
 * toast on message 10. It holds the page weakly, so pending messages do not keep it alive.
 */
package com.jalnorio.ims;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class PageBigVideoHandler extends Handler {
	// these are for avoiding memory leak reference
	private final WeakReference videoRef;
	
	PageBigVideoHandler(PageBigVideo vid) {
		videoRef = new WeakReference(vid);
	}
	
	@Override
	public void handleMessage(Message msg) {
		PageBigVideo vid = (PageBigVideo) videoRef.get();
		if (vid == null) {
			return;
		} else {
			super.handleMessage(msg);
			if (msg.what == 5) {
				vid.progressBar.setProgress(msg.arg1);
				vid.downloadPercentView.setText(msg.arg1 + "%");
				DecimalFormat dfd = new DecimalFormat( "######0.0" );
				String speedText;
				// arg2 is the speed in KBps, shown in MBps above 1000, so 1200 appears as "1.2
				// MBps". At 100 percent the progress task is cancelled.
				if (msg.arg2 > 1000.0) {
					speedText = dfd.format(msg.arg2 / 1000.0) + " MBps";
				} else {
					speedText = dfd.format(msg.arg2) + " KBps";
				}
				vid.speedView.setText(speedText);
				
				// 下载完成，则不再监听进度
				if (msg.arg1 >= 100) {
					vid.speedView.setText("0.0KBps");
					vid.progressTask.cancel();
				}
				
			} else if (msg.what == 10) {
				Toast.makeText(vid, "欢迎" + vid.shortId + "学习课程",
						Toast.LENGTH_LONG).show();
			}
		}
	}
}
