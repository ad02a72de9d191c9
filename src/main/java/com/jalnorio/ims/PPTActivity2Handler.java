package com.jalnorio.ims;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.Toast;

import com.jalnorio.ims.adapter.CourseListAdapter;
import com.jalnorio.ims.adapter.ImageListAdapter;
import com.jalnorio.ims.item.MouseItem;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

/**
 * Same message codes as PPTActivityHandler. Adds sync view refresh and the delayed window reset
 * (44).
 */
class PPTActivity2Handler extends Handler {
	// these are for avoiding memory leak
	private final WeakReference activityRef;

	PPTActivity2Handler(PPTActivity2 act) {
		activityRef = new WeakReference(act);
	}

	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	@Override
	public void handleMessage(Message msg) {
		PPTActivity2 act = (PPTActivity2) activityRef.get();
		// Once the activity has been collected, queued or delayed messages are dropped.
		if (act == null) {
			return;
		} else {
			super.handleMessage(msg);

			// Any exception in a branch is logged under the activity class name instead of
			// escaping handleMessage.
			try {
				if (msg.what == 1) { // 更新页码
					act.picAdapter = new ImageListAdapter(act, act.pageImages, act.handler, false);
					act.imageList.setAdapter(act.picAdapter);
				} else if (msg.what == 2) { // 修改位置
					act.drawer.close();
					int sp = act.findSeekPosition(msg.arg1);
					act.videoView.seekTo(sp);
				} else if (msg.what == 3) { // 定时同步视频
					if (act.syncSuspended == false) {
						act.updateCurrentSlide();
						act.syncPlayback();
						// The sync views are refreshed only while sync is not suspended, together
						// with the slide.
						act.refreshSyncViews();
					}
				} else if (msg.what == 4) {
					act.layoutPptZoom();

				}
				/* 显示下载进度条常驻一条，提醒用户PPT文件正在下载. */
				else if (msg.what == 5) {
					act.arrangeProgressBar.setProgress(msg.arg1);
					act.downloadPercentView.setText(msg.arg1 + "%");
					// The pattern gives one decimal place. For example, arg2 = 2500 shows "2.5
					// MBps" and arg2 = 800 shows "800.0 KBps".
					DecimalFormat dfd = new DecimalFormat("######0.0");
					String speedText;
					if (msg.arg2 > 1000.0) {
						speedText = dfd.format(msg.arg2 / 1000.0) + " MBps";
					} else {
						speedText = dfd.format(msg.arg2) + " KBps";
					}
					act.speedView.setText(speedText);

					// 下载完成，则不再监听进度
					if (msg.arg1 >= 100) {
						act.speedView.setText("0.0KBps");
						act.progressTimer.cancel();
					}

				}else if (msg.what == 6) {
					// The adapter must be set before expandGroup, which needs groups to exist. An
					// empty group list skips the expand.
					act.courseListAdapter = new CourseListAdapter(act, act.groupItems, act.childItems);
					act.courseList.setAdapter(act.courseListAdapter);

					// 展开节点
					if (!act.groupItems.isEmpty()) {
						act.courseList.expandGroup(0);
					}

					// 播放视频部分
					act.videoView.setVideoURI(Uri.parse(act.videoUrl));
					act.videoView.setMediaController(new MediaController(act));
					act.videoView.requestFocus();
					act.videoView.postInvalidateDelayed(100);
					act.videoView.start();
					
					// 这里把Handler发送的重置放到消息队列里.
					sendEmptyMessageDelayed(44, 500);
					// 开始初始化，或重新初始化
					new PPTActivity2InitThread(this, act).start();
				}else if (msg.what == 7) {
					if (act.loadingDialog != null && act.loadingDialog.isShowing()) {
						act.loadingDialog.dismiss();
					}
					Toast.makeText(act, (String) msg.obj, Toast.LENGTH_LONG)
							.show();
				} else if (msg.what == 8) {
					/* 保证 studyComplete 和 nStudyTime 只设置一次 */
					if (act.finishHandled == false) {
						act.finishHandled = true;
						act.studyComplete = true;
						// The study time is in milliseconds since nStartTime. The finishHandled
						// flag keeps a repeated message 8 from saving or finishing twice.
						act.nStudyTime = (System.currentTimeMillis() - act.nStartTime);
						if (act.studyRecord != null)
							act.saveStudyTime(act.nStudyTime);
						act.finishStudy();
					}
				} else if (msg.what == 10) {
					Toast.makeText(act, "欢迎" + act.userName + "学习课程",
							Toast.LENGTH_LONG).show();
				}
				else if (msg.what == 11) {
					act.downLayout.setVisibility(View.GONE);
				} else if (msg.what == 20) {
					 act.updateMouse();
				} else if (msg.what == 40) {
					act.playMouseItem((MouseItem) msg.obj);
				} else if (msg.what == 41) {
				} else if (msg.what == 44) {
					// 重置窗口
					if (!act.fullScreen || Build.VERSION.SDK_INT >= 19) {
						act.resetWindow();
					}
				}
			} catch (Exception e) {
				String logtag = act.getClass().getName();
				Log.e(logtag, e.toString());
			}

		}
	}
}
