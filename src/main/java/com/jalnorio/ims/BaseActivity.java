/*
 * Tracks study time and completion for items of a course tree that the application object shares
 * between screens. onCreate sizes list items from the screen and fetches the CourseTreeAdapter.
 * updateStudyTime then adds elapsed milliseconds to currentItem's HH:mm:ss.d totals through
 * addTime and formatDuration. It marks the item completed or incomplete against either
 * totalDuration or the span of one timed list entry. selectSco must have set currentItem before
 * any time is credited.
 */
package com.jalnorio.ims;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.ims.item.ListItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public abstract class BaseActivity extends FragmentActivity {
	private CourseTreeAdapter treeController;
	private float density;
	protected ImsItem currentItem;
	public int totalDuration;
	protected boolean completeByTotalTime;
	protected double completionRatio;
	protected ImsItem rootItem;
	protected long lastTickTime = 0;
	protected long pendingElapsed = 0;

	/**
	 * Rounds to the nearest pixel using the density read in onCreate; e.g. 120 dp at density 1.5
	 * gives 180.
	 */
	private int dpToPx(double dp) {
		return (int) ((dp * density) + 0.5);
	}

	public int itemWidth;
	public int itemHeight;
	public Handler handler;

	/**
	 * An empty reply is reported on handler as message code 7 only when number is 0; for any other
	 * number the empty text is returned silently. handler must be set before such a call.
	 */
	protected String loadMediaXml(String url, int number) {
		String replyString = PageFetcher.fetchTextOrEmpty(url);

		if (replyString.isEmpty() && number == 0) {
			Message msg = new Message();
			msg.what = 7;
			msg.obj = "解析media.xml失败";
			handler.sendMessage(msg);
		}

		return replyString;
	}

	/**
	 * Credits currentTime milliseconds minus the gap held in pendingElapsed. With
	 * updatePendingTime set, that gap is first reset to the wall-clock time since the previous
	 * tick; e.g. currentTime 5000 with a 2000 ms gap credits 3000. Nothing at all changes unless
	 * the result is positive.
	 */
	protected void updateStudyTime(long currentTime, boolean updatePendingTime, int newIndex, List list, SparseIntArray historyIndex, int duration) {
		if (updatePendingTime) {
			long now = System.currentTimeMillis();
			pendingElapsed = now - lastTickTime;
			lastTickTime = now;
		}

		long elapsed = currentTime - pendingElapsed;
		// The gap is consumed here, so the next call does not subtract it again.
		pendingElapsed = 0;

		if (elapsed > 0) {
			Object[] timeArray = addTime(elapsed, currentItem.total);
			currentItem.total = timeArray[0].toString();
			Log.i("BaseActivity", currentItem.sid + "'s total time add " + (elapsed / 1000) + ", to " + currentItem.total);

			if (!currentItem.status.equals("completed")) {
				if (completeByTotalTime) {
					// timeArray[1] is the new total in milliseconds; e.g. totalDuration 600000 at
					// ratio 0.8 needs 480000 accumulated.
					if (((Long) timeArray[1]).longValue() >= totalDuration * completionRatio)
						currentItem.status = "completed";
					else
						currentItem.status = "incomplete";
				} else {
					if (historyIndex != null) {
						// Fall back to the nearest recorded index at or before the given one
						int thisIndex = historyIndex.get(newIndex, -1);
						int tempIndex = newIndex;

						while (thisIndex == -1 && tempIndex > 0) {
							tempIndex--;
							thisIndex = historyIndex.get(tempIndex, -1);
						}

						newIndex = thisIndex;

						// No recorded index at or below newIndex marks the item completed without
						// measuring any time.
						if (thisIndex == -1) {
							currentItem.status = "completed";
							return;
						}
					}

					// newIndex now names the entry whose time ends this segment. An original index
					// of -1 marks completion, and lower values return with the status unchanged.
					newIndex += 1;
					if (newIndex < 1) {
						if (newIndex >= 0)
							currentItem.status = "completed";
						return;
					}

					// Holds milliseconds despite its name, because entry times are seconds; e.g.
					// times 30 and 90 give 60000. Past the last entry the segment runs to
					// totalDuration.
					long totalSecond;
					if (newIndex < list.size())
						totalSecond = 1000L * (((ListItem) list.get(newIndex)).getTime() - ((ListItem) list.get(newIndex - 1)).getTime());
					else {
						int lastIndex = list.size() - 1;
						totalSecond = totalDuration - (1000L * ((ListItem) list.get(lastIndex)).getTime());
					}

					// This branch uses a strict comparison, unlike the total-time branch above.
					if (((Long) timeArray[1]).longValue() > totalSecond * completionRatio)
						currentItem.status = "completed";
					else
						currentItem.status = "incomplete";
					Log.e("BaseActivity", "" + timeArray[1] + ", " + totalSecond + ", " + completionRatio + ", " + totalSecond * completionRatio);
				}
			}

			// These totals take the full currentTime, not the gap-adjusted elapsed value.
			currentItem.session = addTime(currentTime, currentItem.session)[0].toString();
			currentItem.uncommit = addTime(currentTime, currentItem.uncommit)[0].toString();

			if (duration > 0) {
				// A position less than 10 s before the end resets the resume location to 0.
				// Otherwise the location is stored in whole seconds, e.g. 125400 ms gives "125".
				if (totalDuration - duration < 10000)
					currentItem.location = "0";
				else
					currentItem.location = "" + duration / 1000;
			}

			((ImsItem) treeController.getTreeId(0)).location = currentItem.sid;
			// Both rootItem and the tree's first node get the current sid.
			// DetailBaseActivity.restoreLastPosition reads the first node's value to resume.
			rootItem.location = currentItem.sid;
		}
	}
	
        /**
         * Sets currentItem to a matching SCO among rootItem's direct children and reports whether
         * one was found; total-time mode returns true and leaves currentItem unchanged. Without
         * sparseArray the first exact sid match decides, and it returns false if that item is not
         * a SCO. With sparseArray, a SCO whose sid contains baseName + ".htm" or vod_baseName
         * matches; e.g. "p3.jpg" finds "p3.htm". Any exception gives false.
         */
        protected boolean selectSco(String sid, List list, int number, SparseIntArray sparseArray, String vod) {
                if(completeByTotalTime) {
                    return true;
                } else {
                        try {
                            String baseName;

                            if (sid.contains(".jpg"))
                                baseName = sid.substring(0, sid.indexOf(".jpg"));
                            else
                                baseName = sid;

                            List children = CourseTreeAdapter.treeStateManager.getChildren(rootItem);
                            for (int i = 0; i < children.size(); i++) {
                                ImsItem imsItem = (ImsItem) children.get(i);

                                if (sparseArray == null) {
                                    if (imsItem.sid.equals(sid)) {
                                        if (imsItem.sco) {
                                            currentItem = imsItem;
                                            Log.i("BaseActivity", "set sid to " + currentItem.sid);
                                            return true;
                                        }

                                        return false;
                                    }
                                } else if (((imsItem.sid.contains(baseName + ".htm")) || ((vod != null) && imsItem.sid.contains(vod + "_" + baseName)))
                                        && imsItem.sco) {
                                    currentItem = imsItem;
                                    Log.i("BaseActivity", "set sid to " + currentItem.sid);
                                    return true;
                                }
                            }

                            return false;
                        } catch (Exception e) {
                            return false;
                        }        
                }
        }
        
	/**
	 * Adds millis to an HH:mm:ss string (any fraction is dropped, blank counts as zero). Returns
	 * the formatted total in [0] and the total in milliseconds as a Long in [1]; e.g. "00:01:30.5"
	 * plus 2500 gives "00:01:32.5" and 92500. Returns null when parsing fails.
	 */
	protected Object[] addTime(long millis, String timeText) {
		Object[] result = new Object[2];
		long totalTime;

		if (StringUtils.isBlank(timeText))
			timeText = "00:00:00.0";

		if (timeText.contains("."))
			timeText = timeText.substring(0, timeText.indexOf("."));

		try {
			Date date = new SimpleDateFormat("HH:mm:ss", Locale.CHINA).parse(timeText);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);

			totalTime = calendar.get(Calendar.SECOND) + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.HOUR_OF_DAY) * 60 * 60;
			totalTime *= 1000;
			totalTime += millis;

			result[1] = totalTime;

			// Keeps only the first decimal digit of the remainder; e.g. 750 ms prints as "0.75",
			// which gives '7'.
			String deciminal = String.valueOf(1.0F * (totalTime % 1000) / 1000);
			result[0] = formatDuration(totalTime) + "." + deciminal.charAt(2);
		} catch (Exception e) {
			Log.e("BaseActivity", "add time error " + e.toString());
			result = null;
		}

		return result;
	}

	/**
	 * Hours wrap every 24, so 90000000 ms (25 h) prints "01:00:00".
	 */
	public String formatDuration(long timeValue) {
		String hour, minute, second;

		long hourValue = timeValue % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
		long minuteValue = timeValue % (1000 * 60 * 60) / 1000 / 60;
		long secondValue = timeValue % (1000 * 60) / 1000;

		hour = hourValue >= 10 ? "" + hourValue : "0" + hourValue;
		minute = minuteValue >= 10 ? "" + minuteValue : "0" + minuteValue;
		second = secondValue >= 10 ? "" + secondValue : "0" + secondValue;

		return hour + ":" + minute + ":" + second;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		density = metrics.density;

		// Each item is a third of the shorter screen side, at least 120 dp wide and 1.33 times as
		// tall; e.g. a 1080 px side gives 360 × 478.
		int baseLine = metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels
				: metrics.heightPixels;
		itemWidth = baseLine / 3;

		if (itemWidth < dpToPx(120))
			itemWidth = dpToPx(120);
		itemHeight = (int) (1.33 * itemWidth);

		treeController = ((CrashApplication) getApplication()).getImsSession();
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("BaseActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart("BaseActivity");
		MobclickAgent.onResume(this);
	}
}
