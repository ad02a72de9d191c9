/*
 * Binds each chapter row of a course list, where every item is a HashMap whose "course" entry is a
 * CourseInfo. For each row it looks up the chapter's stat in the session by torKey, derives
 * downloadState (0 done, 1 downloading, 2 otherwise) with the status and size texts, then sets the
 * play button from that state. Edit mode swaps the play controls for a checkbox. Drawing a row can
 * also add, stop or remove chapters in the session as a side effect.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * course chapter list adapter
 */
class CourseChapterAdapter extends BaseAdapter {
	private ArrayList items = new ArrayList();
	private Context context;
	private boolean editMode;
	private CourseInfo course;
	/** boolean for 3G */
	private boolean allow3G;
	final CourseChapterActivity activity;

	public CourseChapterAdapter(CourseChapterActivity activity, Context context, ArrayList items,
			CourseInfo course) {
		this.activity = activity;
		this.context = context;
		this.items = items;
		this.course = course;

		SharedPreferences sharedPrefPush = context.getSharedPreferences("allowPush",
				Context.MODE_PRIVATE);
		// Read once at construction and defaulting to true, so a later change to this preference
		// is not seen by this adapter.
		allow3G = sharedPrefPush.getBoolean("allow3G", true);
	}

	private TorStat getTorStat (String hash){
		return AppSession.sessionInfo.findTorStat(hash);
	}

	/**
	 * Redraws every row so the checkboxes appear or vanish together.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when no recycled view is offered.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_course_section, null);
		}
		TextView courseNameTV = (TextView) convertView.findViewById(R.id.tv_course_name);
		final TextView statusTV = (TextView) convertView.findViewById(R.id.tv_status);
		ImageView playButton = (ImageView) convertView.findViewById(R.id.ib_play);
		TextView playTV = (TextView) convertView.findViewById(R.id.tv_play);
		CheckBox deleteCB = (CheckBox) convertView.findViewById(R.id.cb_download);
		final TextView currentTV = (TextView) convertView.findViewById(R.id.current);
		final TextView totalTV = (TextView) convertView.findViewById(R.id.total);

		final HashMap item = (HashMap) items.get(position);
		CourseInfo chapter = (CourseInfo) item.get("course");

        // Null while the session holds no stat for this torKey.
        TorStat ts = getTorStat(chapter.torKey);

        if (editMode) {
            deleteCB.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.GONE);
            // The checkbox reflects chapter.finished, not a separate selection.
            deleteCB.setChecked(chapter.finished);
            playTV.setVisibility(View.GONE);
        } else {
            deleteCB.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
            playTV.setVisibility(View.VISIBLE);
        }
        // With no stat the row shows zero sizes in state 2, and the chapter is handed to the
        // session again with the course name on every draw until a stat exists.
        if (ts == null) {
            chapter.downloadState = 2;
            statusTV.setText("正在解析");
            currentTV.setText("0MB");
            totalTV.setText("0MB");
			AppSession.sessionInfo.addChapter(chapter, course.courseName, true);
        } else {
            /** show progress */
            float total = ts.sizeWhenDone / (1000 * 1000);
            DecimalFormat decimalFormat = new DecimalFormat("######0.0");
            String totalText = total < 1000 ? decimalFormat.format(total) + "MB" : decimalFormat.format(total / 1000) + "GB";
            float current = total * (float) ts.percentDone;
            String currentText = current < 1000 ? decimalFormat.format(current) + "MB" : decimalFormat.format(current / 1000) + "GB";
            // A percentDone of 1 or more counts as done and shows the total for both figures.
            if (ts.percentDone >= 1) {
                chapter.downloadState = 0;
                // download done
                statusTV.setText("下载完成");
                currentTV.setText(totalText);
                totalTV.setText(totalText);
            } else {
                // Activity 4 is shown as downloading and 3 as queued; any other value is shown as
                // paused.
                if (ts.activity == 4) {
                    // With allow3G off and network type 2 the torrent is stopped, yet this draw
                    // still shows it in its current state.
                    if (!allow3G && 2 == HttpUtil.getNetworkType(context)) {
						AppSession.sessionInfo.stopTorrent(chapter.torKey);
                    }
                    chapter.downloadState = 1;
                    statusTV.setText("正在下载");
                    currentTV.setText(currentText);
                    totalTV.setText(totalText);
					// A chapter marked deleted is removed from the session only when its stat
					// reports activity 4.
					if (chapter.deleted) {
						AppSession.sessionInfo.removeChapter(chapter);
                    }
                } else if (ts.activity == 3){
                    if (!allow3G && 2 == HttpUtil.getNetworkType(context)) {
						AppSession.sessionInfo.stopTorrent(chapter.torKey);
                    }
                    chapter.downloadState = 2;
                    statusTV.setText("正在排队");
                    currentTV.setText("0MB");
                    totalTV.setText("0MB");
                } else {
                    // download pause
                    chapter.downloadState = 2;
                    statusTV.setText("已暂停");
                    currentTV.setText(currentText);
                    totalTV.setText(totalText);
                }
            }
        }

		// State 0 hides the play controls; 1 shows the pause icon and 2 the continue icon.
		switch (chapter.downloadState) {
		case 0:
			playButton.setVisibility(View.GONE);
			playTV.setVisibility(View.GONE);
			break;
		case 1:
			playButton.setImageResource(R.drawable.pause_54_54);
			playTV.setText("暂停");
			break;
		case 2:
			playButton.setImageResource(R.drawable.continue_54_54);
			playTV.setText("继续");
			break;
		default:
			break;
		}

		courseNameTV.setText(chapter.name);
		// The deleted status overrides any status text set above.
		if (chapter.deleted){
			statusTV.setText("已删除");
		}

		return convertView;
	}
}
