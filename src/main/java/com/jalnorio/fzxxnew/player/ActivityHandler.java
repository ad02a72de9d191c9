/*
 * Turns background messages into UI actions on the player activity, choosing an action by each
 * message's what code. The activity is held weakly, and messages that arrive after it has been
 * collected are dropped. The loaders post 6 when the outline is ready, 9 or 13 when the download
 * is done, and 14 and 15 with the file size and download progress. The toast, thumbnail, progress
 * and seek-bar codes drive the player screen. Code 11 is posted after the seek bar is shown and
 * re-posts itself every 5 seconds until no seek is pending.
 */
package com.jalnorio.fzxxnew.player;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.ims.adapter.CourseListAdapter;
import com.jalnorio.wtxplayer.JNIClass;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;

class ActivityHandler extends Handler {
    /**
     * A weak reference, so that messages still queued do not keep a finished activity in memory.
     */
    private final WeakReference activityRef;
    
    ActivityHandler(WtxActivity activity) {
        activityRef = new WeakReference(activity);
    }
    
    @Override
    public void handleMessage(Message msg) {
        WtxActivity xactivity = (WtxActivity) activityRef.get();
        if (xactivity != null) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                xactivity.showThumbnail();
                xactivity.rotateLabel.setText("");
            } else if (msg.what == 2) {
                xactivity.resetPlayback();
            } else if (msg.what == 3) {
                xactivity.updateProgress();
            } else if (msg.what == 4) {
                // arg1 is the total duration, which is used both for the label and as the progress
                // bar maximum, so that updateProgress can set the bar's progress straight from the
                // current position.
                xactivity.totalText.setText(xactivity.formatDuration(msg.arg1));
                xactivity.progressBar.setMax(msg.arg1);
            } else if (msg.what == 5) {
                // arg1 is a position passed straight to the video view's seekTo.
                xactivity.videoView.seekTo(msg.arg1);
                // playState 1 is the paused state set by togglePauseResume, so a seek made while
                // paused does not restart playback.
                if (xactivity.playState != 1)
                    xactivity.videoView.start();
            } else if (msg.what == 6) {
                // The first delivery builds the adapter over the shared group and child lists and
                // opens group 0 if one exists. Later deliveries only refresh the adapter, because
                // filterItems and groupItemsByLevel change the same list objects in place.
                if (xactivity.listAdapter == null) {
                    xactivity.listAdapter = new CourseListAdapter(xactivity, xactivity.groupItems,
                            xactivity.childItems);
                    xactivity.listView.setAdapter(xactivity.listAdapter);
                    if (!xactivity.groupItems.isEmpty())
                        xactivity.listView.expandGroup(0);
                } else
                    xactivity.listAdapter.notifyDataSetChanged();
            } else if (msg.what == 7) {
                Toast.makeText(xactivity, (String) msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == 8) {
                // The buffer is sized from arg1 and handed to the native layer; showThumbnail
                // later decodes whatever thumbnailBytes holds.
                xactivity.thumbnailBytes = new byte[msg.arg1];
                JNIClass.setBuffer(xactivity.thumbnailBytes, msg.arg1);
            } else if (msg.what == 9) {
                // Setting this lets downloadHeader leave its one-second wait loop and post message
                // 10.
                xactivity.downloadDone = true;
            } else if (msg.what == 10) {
                // Message 10 is the point where loading is finished and playback is started
                // through the start button's click handler.
                xactivity.startButton.performClick();
            } else if (msg.what == 11) {
                // While a seek is still in progress, the hide is put off by another 5 seconds;
                // otherwise the seek controls are hidden.
                if (xactivity.seekPending)
                    xactivity.handler.sendEmptyMessageDelayed(11, 5000);
                else
                    xactivity.seekLayout.setVisibility(View.INVISIBLE);
            } else if (msg.what == 13) {
                xactivity.downloadDone = true;
                // This makes togglePlayback pass fileSize to the native layer before it starts.
                xactivity.useDownloadSize = true;
                Toast.makeText(xactivity, "", Toast.LENGTH_SHORT)
                        .show();
            } else if (msg.what == 14) {
                xactivity.fileSize = msg.arg1;
            } else if (msg.what == 15) {
                xactivity.arrangeProgressBar.setProgress(msg.arg1);
                xactivity.downloadPercent.setText(msg.arg1 + "");
                DecimalFormat df = new DecimalFormat("");
                String speedString;
                // A rate above 1000 is divided by 1000.0 before formatting; for example, 2500 is
                // formatted from 2.5, while 800 is formatted as 800.
                if (msg.arg2 > 1000) {
                    speedString = df.format(msg.arg2 / 1000.0) + "";
                } else {
                    speedString = df.format(msg.arg2) + "";
                }
                xactivity.speedText.setText(speedString);
                // Once progress reaches 100, the poll task is cancelled, so no further progress
                // messages are produced by it.
                if (msg.arg1 >= 100) {
                    xactivity.speedText.setText("");
                    xactivity.downloadPollTask.cancel();
                }
            } else if (msg.what == 16) {
                Toast.makeText(xactivity, "" + xactivity.displayName + "", Toast.LENGTH_LONG).show();
            } else if (msg.what == 20) {
                xactivity.overlayView.setVisibility(View.GONE);
            } else if (msg.what == 30) {
                xactivity.loadingView.toScreen(1);
            }
        }
    }

}
