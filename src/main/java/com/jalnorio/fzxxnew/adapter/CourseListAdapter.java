/*
 * Binds a list of maps, each holding a CourseInfo under the key "course", to course rows. Each row
 * shows a cover image, a star rating, the course name, credit text, a progress bar and a completed
 * label. getView reads shared session state from AppSession.sessionInfo through getStat, so each
 * row reflects that state at the moment it is drawn. Cover images go through the shared
 * ImageLoader with an ImageLoadRecorder listener, which notes every URL that produced a bitmap.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.loopj.android.image.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tsinghua.helper.R;
import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

public class CourseListAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it only ever points at the image view of the most
	 * recently bound row.
	 */
	private SmartImageView courseImage;
	private Context context;
	/**
	 * Raw list whose elements getView casts to LinkedHashMap, expecting a CourseInfo under
	 * "course"; any other element type fails with a ClassCastException.
	 */
	private ArrayList courses;
	private ImageLoadingListener imageListener = new ImageLoadRecorder();
	/**
	 * Holds this adapter only through a WeakReference; see CourseListHandler.
	 */
	private Handler handler = new CourseListHandler(this);
	private Fragment fragment;

	public CourseListAdapter(Context context, ArrayList courses, Fragment fragment) {
		this.context = context;
		this.courses = courses;
		this.fragment = fragment;
	}

	/**
	 * Returns null when no session exists; otherwise returns whatever the session holds for the
	 * key.
	 */
	private TorStat getStat(String session) {
		TorStat torStat = null;
		if (AppSession.sessionInfo != null) {
			torStat = AppSession.sessionInfo.getTorStat(session);
		}
		return torStat;
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a recycled convertView is kept and rebound below. If the
		// context was lost, the fragment's activity is used instead, and the log lines record each
		// step.
		if (convertView == null) {
			if (context == null) {
				Log.e("CourseListAdapter", "no context !");
				context = fragment.getActivity();
				Log.e("CourseListAdapter", "重新获取上下文对象 context !");
				if (context == null) {
					Log.e("CourseListAdapter", "Game over !");
				}
				if (fragment == null) {
					Log.e("CourseListAdapter", "MainFragmentActivity is null !");
				}
			}
			convertView = View.inflate(context, R.layout.item_course_list, null);
		}
		LinkedHashMap map = (LinkedHashMap) courses.get(position);
		CourseInfo course = (CourseInfo) map.get("course");
		TorStat torStat = this.getStat(course.torKey);

		// Every view is set on every call, because a recycled row still shows the previous
		// course's values.
		courseImage = (SmartImageView) convertView.findViewById(R.id.iv_course);
		RatingBar courseRate = (RatingBar) convertView.findViewById(R.id.rb);
		// The course's progress value is shown directly as the star rating, converted to float.
		courseRate.setRating((float) course.progress);
		Log.d("CourseListAdapter", "-->" + ((float) course.progress));
		TextView tvComepleted = (TextView) convertView.findViewById(R.id.tv_complete);
		
		if (StringUtils.isNotBlank(course.jpgPath)) {
			// A non-blank jpgPath is loaded through the ImageLoader with shared display options; otherwise a
			// bundled default image is shown.
			ImageLoader.getInstance().displayImage(course.jpgPath, courseImage, CrashApplication.displayOptions, imageListener);
		} else {
			courseImage.setImageResource(R.drawable.image_default_195_130);
		}
		((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.title);
		
		TextView courseCredit = (TextView) convertView.findViewById(R.id.tv_score);
		// The credit text is taken from iconPath; when it is blank, placeholder text is shown.
		if (StringUtils.isNotBlank(course.iconPath)) {
			courseCredit.setText(course.iconPath);
		} else {
			courseCredit.setText("暂无");
		}
		ProgressBar seekBarFullCourse = (ProgressBar) convertView.findViewById(R.id.progress);
		String certificateLearnPercent = course.courseLevel;
		String percent = course.description;

		AppLog.debug("CourseListAdapter", course.title + ":  certificateLearnPercent " + certificateLearnPercent + ",percent " + percent);
		// progress is the larger of the two percentages, or whichever one is present
		int progress = 0;
		// Casting truncates: "80.5" and "92" give 80 and 92, so progress is 92. A value of "99.9"
		// becomes 99. A non-numeric string is caught and logged, which leaves progress at 0.
		try {
			if (StringUtils.isBlank(certificateLearnPercent) && StringUtils.isNotBlank(percent)) {
				progress = (int) Float.parseFloat(percent);
			} else if (StringUtils.isBlank(percent) && StringUtils.isNotBlank(certificateLearnPercent)) {
				progress = (int) Float.parseFloat(certificateLearnPercent);
			} else if (StringUtils.isBlank(percent) && StringUtils.isBlank(certificateLearnPercent)) {
				progress = 0;
			} else if ((int) Float.parseFloat(percent) > (int) Float.parseFloat(certificateLearnPercent)) {
				progress = (int) Float.parseFloat(percent);
			} else {
				progress = (int) Float.parseFloat(certificateLearnPercent);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("CourseListAdapter", e.toString());
		}

		// Both drawables copy the bar's current drawable bounds, so swapping them keeps the bar
		// the same drawn size.
		Drawable drawable = this.context.getResources().getDrawable(R.drawable.seek_drawable_green);
		drawable.setBounds(seekBarFullCourse.getProgressDrawable().getBounds());

		Drawable drawable2 = this.context.getResources().getDrawable(R.drawable.seek_drawable);
		drawable2.setBounds(seekBarFullCourse.getProgressDrawable().getBounds());

		// Example: 99.9% truncates to 99 and keeps the plain drawable; only 100 or more turns the
		// bar green.
		if (progress >= 100) {
			seekBarFullCourse.setProgressDrawable(drawable);
		} else {
			seekBarFullCourse.setProgressDrawable(drawable2);
		}

		seekBarFullCourse.setProgress(progress);
		// The completed label can only appear when a TorStat exists for the course's torKey.
		if (torStat != null) {
			// For course names containing "_wats", completion is read from coverUrl as a download
			// percentage. "100" shows the label; a blank value hides it.
			if (course.courseName.contains("_wats")) {
				String stringPercent = course.coverUrl;
                AppLog.info("CourseListAdapter", "下载进度:" + stringPercent);
                if (StringUtils.isNotBlank(stringPercent)) {
					if (Float.parseFloat(stringPercent) >= 100) {
						tvComepleted.setVisibility(View.VISIBLE);
					} else {
						tvComepleted.setVisibility(View.GONE);
					}
				} else {
					tvComepleted.setVisibility(View.GONE);
				}
			} else {
				// Other courses count as complete only if the session contains course.key and
				// either the course is local or percentDone is at least 1.
				if (AppSession.sessionInfo != null) {
					if (AppSession.sessionInfo.containsTorrent(course.key)) {
						if (course.local || torStat.percentDone >= 1) {
							tvComepleted.setVisibility(View.VISIBLE);
						} else {
							tvComepleted.setVisibility(View.GONE);
						}
					} else {
						tvComepleted.setVisibility(View.GONE);
					}
				} else {
					tvComepleted.setVisibility(View.GONE);
				}
			}
		} else {
			tvComepleted.setVisibility(View.GONE);
		}
		return convertView;
	}
}
