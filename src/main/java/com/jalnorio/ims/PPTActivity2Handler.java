/*
 * Main-thread message handler for PPTActivity2 that dispatches on msg.what. It covers page-list
 * refresh, seeking, periodic slide and playback sync, layout changes, download progress,
 * course-list and video setup, error toasts, finish handling, the welcome toast and mouse items.
 * The activity is held only weakly, and messages are dropped once it is gone. Message 6 starts the
 * video, queues a 44 relayout and launches the thread that downloads pictures. An exception in any
 * branch is logged under the activity's class name instead of propagating.
 */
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
		if (act == null) {
			return;
		} else {
			super.handleMessage(msg);

			try {
				if (msg.what == 1) { // 更新页码
					act.picAdapter = new ImageListAdapter(act, act.visibleItems, act.handler, false);
					act.pic_list.setAdapter(act.picAdapter);
				} else if (msg.what == 2) { // 修改位置
					act.sd.close();
					// The drawer is closed first, then arg1 is mapped through quizSeekPosition to
					// get the seek target.
					int sp = act.quizSeekPosition(msg.arg1);
					act.videoView.seekTo(sp);
				} else if (msg.what == 3) { // 定时同步视频
					// Skipped while paused, so a stopped video does not move the current slide.
					if (act.paused == false) {
						act.updateCurrentSlide();
						act.syncPlayback();
						act.srt();
					}
				} else if (msg.what == 4) {
					act.updateLayout();

				}
				/* 显示下载进度条常驻一条，提醒用户PPT文件正在下载. */
				else if (msg.what == 5) {
					act.progress.setProgress(msg.arg1);
					act.mDL.setText(msg.arg1 + "%");
					DecimalFormat dfd = new DecimalFormat("######0.0");
					String speedText;
					// arg2 is the speed in KBps, and values above 1000 are shown in MBps: 2500
					// becomes "2.5 MBps", while 800 stays "800.0 KBps".
					if (msg.arg2 > 1000.0) {
						speedText = dfd.format(msg.arg2 / 1000.0) + " MBps";
					} else {
						speedText = dfd.format(msg.arg2) + " KBps";
					}
					act.speed.setText(speedText);

					// 下载完成，则不再监听进度
					if (msg.arg1 >= 100) {
						act.speed.setText("0.0KBps");
						act.progressTask.cancel();
					}

				}else if (msg.what == 6) {
					act.adapter = new CourseListAdapter(act, act.topItems, act.groupedChildren);
					act.expandableList.setAdapter(act.adapter);

					// 展开节点
					if (!act.topItems.isEmpty()) {
						act.expandableList.expandGroup(0);
					}

					if (act.viewpager != null) {
						act.setupPager();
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
					/* 保证 completed 和 playedMillis 只设置一次 */
					if (act.finishHandled == false) {
						act.finishHandled = true;
						act.completed = true;
						// The study time is in milliseconds since playStartMillis. The finishHandled
						// flag keeps a repeated message 8 from saving or finishing twice.
						act.playedMillis = (System.currentTimeMillis() - act.playStartMillis);
						if (act.currentItem != null)
							act.recordStudyTime(act.playedMillis);
						act.onPlayFinished();
					}
				} else if (msg.what == 10) {
					Toast.makeText(act, "欢迎" + act.tokenSuffix + "学习课程",
							Toast.LENGTH_LONG).show();
				}
				else if (msg.what == 11) {
					act.downLayout.setVisibility(View.GONE);
				} else if (msg.what == 20) {
					 act.showFlashDialog();
				} else if (msg.what == 40) {
					act.applyMouseItem((MouseItem) msg.obj);
				} else if (msg.what == 41) {
				} else if (msg.what == 44) {
					// 重置窗口
					if (!act.isFull || Build.VERSION.SDK_INT >= 19) {
						act.adjustLayout();
					}
				}
			} catch (Exception e) {
				String logtag = act.getClass().getName();
				Log.e(logtag, e.toString());
			}

		}
	}
}
