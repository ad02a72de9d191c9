/*
 * Shows downloads as an expandable list of course groups and their child chapters. Each row is a
 * LinkedHashMap holding a CourseInfo under "course", and its live status comes from
 * AppSession.sessionInfo's TorStat for that course's torKey. Drawing a row has side effects. A row
 * with no stat makes the session start that download. Activity code 4 or 3 makes the session pause
 * it when the allow3G preference is off. A multi-chapter group also flips its CourseInfo.enabled
 * flag. For a multi-chapter group, its own stat is shown until it completes; after that the group
 * row shows totals summed over its children.
 */
package com.jalnorio.fzxxnew.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.TorStat;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.CourseInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DownloadListAdapter extends BaseExpandableListAdapter {

	/**
	 * Each element is a LinkedHashMap with the group's CourseInfo under the key course.
	 */
	private ArrayList groups;
	/**
	 * Parallel to groups: element i is the ArrayList of child maps for group i. getChildrenCount
	 * and the group totals index into it by group position.
	 */
	private ArrayList children;
	private LayoutInflater inflater;
	/**
	 * When false, the progress bar is never looked up and stays null, so every progress call below
	 * is guarded by this flag.
	 */
	private boolean showProgress = false;
	/**
	 * Read once from the allowPush preferences, key allow3G, defaulting to true; a later change
	 * takes effect only in a new adapter.
	 */
	private boolean allowMobileDownload = false;

	public DownloadListAdapter(Context context, ArrayList groups,
			ArrayList children, boolean showProgress) {
		inflater = LayoutInflater.from(context);
		this.groups = groups;
		this.children = children;
		this.showProgress = showProgress;

		SharedPreferences perferences = context.getSharedPreferences("allowPush",
				Context.MODE_PRIVATE);
		allowMobileDownload = perferences.getBoolean("allow3G", true);
	}

	/**
	 * A null result is treated below as not yet known: the row shows placeholders and the download
	 * is started.
	 */
	private TorStat getTorStat(String torKey) {
		return AppSession.sessionInfo.getTorStat(torKey);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList arr = (ArrayList) children.get(groupPosition);
		return arr.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.down_fragment_child_phone,
					null);
		}

		ImageView status = (ImageView) convertView.findViewById(R.id.status);
		TextView subTitle = (TextView) convertView.findViewById(R.id.title);
		TextView subCurrent = (TextView) convertView.findViewById(R.id.current);
		TextView subTotal = (TextView) convertView.findViewById(R.id.total);
		TextView subPercent = (TextView) convertView.findViewById(R.id.percent);
		TextView subState = (TextView) convertView.findViewById(R.id.state);

		LinkedHashMap map = (LinkedHashMap) ((ArrayList) children
				.get(groupPosition)).get(childPosition);

		CourseInfo courseInfo = (CourseInfo) map.get("course");

		TorStat childStat = getTorStat(courseInfo.torKey);
		// No stat yet, so zero placeholders are shown and the child's download is started, passing
		// the parent group's courseName.
		if (childStat == null) {
			status.setImageResource(R.drawable.status_waite_38_38);
			subState.setText("正在解析");
			subCurrent.setText("0MB");
			subTotal.setText("0MB");
			subPercent.setText("0%");

			LinkedHashMap subGroupMap = (LinkedHashMap) groups
					.get(groupPosition);
			CourseInfo subGroupCourse = (CourseInfo) subGroupMap.get("course");

			AppSession.sessionInfo.startDownload(courseInfo, subGroupCourse.courseName ,true);
		} else {

			// Bytes become MB by dividing by 1000, and the label switches to GB at 1000 MB, e.g.
			// 2000000000 bytes gives 2.0GB.
			float subSize = childStat.sizeWhenDone / 1000000L;
			DecimalFormat df = new DecimalFormat("######0.0");
			String subSizeInfo = "";
			if (subSize < 1000) {
				subSizeInfo = df.format(subSize) + "MB";
			} else {
				subSizeInfo = df.format(subSize / 1000) + "GB";
			}

			// percentDone is a fraction, so 0.2 of a 2000 MB file gives 400.0MB here and 20.0%
			// below.
			float subCurrentCount = subSize * childStat.percentDone;
			String subCurrentSize = "";
			if (subCurrentCount < 1000) {
				subCurrentSize = df.format(subCurrentCount) + "MB";
			} else {
				subCurrentSize = df.format((float) (subCurrentCount / 1000))
						+ "GB";
			}
			// Completion is tested before the activity code, so a finished child shows 100%
			// whatever its activity.
			if (childStat.percentDone >= 1) {
				status.setImageResource(R.drawable.status_finished_38_38);
				subState.setText("下载完成");
				subCurrent.setText(subSizeInfo);
				subTotal.setText(subSizeInfo);
				subPercent.setText("100%");
			} else if (childStat.activity == 4) {
				// With mobile downloads turned off, the child is paused on every bind that sees
				// this code. This adapter never checks the connection type, and this bind still
				// draws the downloading state.
				if (!allowMobileDownload) {
					AppSession.sessionInfo.pauseDownload(courseInfo.torKey);
				}
				status.setImageResource(R.drawable.status_download_38_38);
				subState.setText("正在下载");

				subCurrent.setText(subCurrentSize);
				subTotal.setText(subSizeInfo);
				subPercent.setText(df.format(childStat.percentDone * 100) + "%");
			} else if (childStat.activity == 3) {
				// A queued child is paused under the same preference and shows zero placeholders
				// rather than its sizes.
				if (!allowMobileDownload) {
					AppSession.sessionInfo.pauseDownload(courseInfo.torKey);
				}
				status.setImageResource(R.drawable.status_waite_38_38);
				subState.setText("正在排队");
				subCurrent.setText("0MB");
				subTotal.setText("0MB");
				subPercent.setText("0%");
			} else {
				status.setImageResource(R.drawable.download_downloadstopped);

				status.setImageResource(R.drawable.status_pause_38_38);
				subState.setText("已暂停");
				subCurrent.setText(subCurrentSize);
				subTotal.setText(subSizeInfo);
				subPercent.setText(df.format(childStat.percentDone * 100) + "%");
			}
		}

		subTitle.setText(courseInfo.title);

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList arr = (ArrayList) children.get(groupPosition);
		return arr.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.down_fragment_group_phone, null);
		}

		ImageView status = (ImageView) convertView.findViewById(R.id.status);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView current = (TextView) convertView.findViewById(R.id.current);
		TextView total = (TextView) convertView.findViewById(R.id.total);
		ProgressBar progress = null;
		// Every later use of progress repeats this check, because the reference is null otherwise.
		if (showProgress)
			progress = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
		TextView percent = (TextView) convertView.findViewById(R.id.percent);
		TextView speed = (TextView) convertView.findViewById(R.id.speed);
		ImageView arr = (ImageView) convertView.findViewById(R.id.image);

		LinkedHashMap map = (LinkedHashMap) groups.get(groupPosition);
		CourseInfo courseInfo = (CourseInfo) map.get("course");
		TorStat groupStat = getTorStat(courseInfo.torKey);

		DecimalFormat df = new DecimalFormat("######0.0");

		// A courseName containing _wats marks a multi-chapter course. Its own stat is shown until
		// it reaches 100%, and only then are its children summed.
		if (courseInfo.courseName.contains("_wats")) { // 多章节课程
			if (groupStat == null) {
				status.setImageResource(R.drawable.status_waite_38_38);
				title.setText(courseInfo.title + "\n(多章节课程)");
				current.setText("0MB");
				total.setText("正在解析");
				percent.setText("0%");
				speed.setText("0.0KBps");

				if (showProgress)
					progress.setProgress(0);

				arr.setVisibility(View.INVISIBLE);
				AppSession.sessionInfo.startDownload(courseInfo, "",true);
			} else {
				// The arrow appears only after the group itself completes, pointing down when
				// expanded and the other way when collapsed.
				if (groupStat.percentDone >= 1) {
					arr.setVisibility(View.VISIBLE);
					if (isExpanded) {
						arr.setImageResource(R.drawable.arr_down_25_15);
					} else {
						arr.setImageResource(R.drawable.arr_up_15_25);
					}

					title.setText(courseInfo.title + "\n(多章节课程，展开下载子章节)");

					float groupSize = 0;
					float groupCurrentSize = 0;
					float groupSpeed = 0;
					int finished = 0;

					ArrayList list = (ArrayList) children.get(groupPosition);
					int count = list.size();

					// finished counts children that have a stat, not children that are complete;
					// sizes, done bytes and speeds are summed only over those.
					for (int i = 0; i < count; i++) {
						LinkedHashMap subLayout = (LinkedHashMap) list.get(i);
						CourseInfo subCourseInfo = (CourseInfo) subLayout.get("course");
						TorStat childStat = getTorStat(subCourseInfo.torKey);

						// Any child without a stat overwrites the row with placeholders, so one
						// unresolved chapter hides the totals.
						if (childStat == null) {
							status.setImageResource(R.drawable.status_waite_38_38);
							current.setText("0MB");
							total.setText("正在解析");
							percent.setText("0%");

							if (showProgress)
								progress.setProgress(0);
						} else {
							finished++;
							groupSize += childStat.sizeWhenDone;
							groupCurrentSize += childStat.percentDone
									* childStat.sizeWhenDone;
							groupSpeed += childStat.speed;
						}
					}

					// Totals are drawn only when every child has a stat. With no children, count
					// and finished are both 0 and size is 0, so the row shows finished at 0.0MB
					// and no division by zero happens.
					if (finished == count) {
						float size = groupSize / 1000000f;
						float currentSize = groupCurrentSize / 1000000f;
						// Example: children of 100 MB at 0.5 and 300 MB at 1.0 give size 400 and
						// currentSize 350, so 87.5% is shown with the bar at 87.
						if (currentSize >= size) {
							String totalText = "";
							if (size > 1000) {
								totalText = df.format(size / 1000) + "GB";
							} else {
								totalText = df.format(size) + "MB";
							}

							status.setImageResource(R.drawable.status_finished_38_38);
							title.setText(courseInfo.title + " （多章节课程）");
							current.setText(totalText);
							total.setText(totalText);
							percent.setText("100%");
							speed.setText("0.0KBps");

							if (showProgress)
								progress.setProgress(100);
						} else {
							String speedText = "";
							// Speeds over 1000 are divided by 1000 and labelled MBps, otherwise
							// labelled KBps, e.g. 2500 shows 2.5MBps.
							if (groupSpeed > 1000) {
								speedText = df.format(groupSpeed / 1000.0) + "MBps";
							} else {
								speedText = df.format(groupSpeed) + "KBps";
							}

							String currentText = "";
							if (currentSize > 1000) {
								currentText = df.format(currentSize / 1000) + "GB";
							} else {
								currentText = df.format(currentSize) + "MB";
							}

							String totalText = "";
							if (size > 1000) {
								totalText = df.format(size / 1000) + "GB";
							} else {
								totalText = df.format(size) + "MB";
							}

							status.setImageResource(R.drawable.status_download_38_38);
							current.setText(currentText);
							total.setText(totalText);
							percent.setText(df
									.format((float) (currentSize / size) * 100)
									+ "%");
							speed.setText(speedText);

							if (showProgress)
								progress.setProgress((int) ((float) (currentSize / size) * (float) 100));
						}

					} else {
						// Until every child has a stat, only the summed speed is redrawn, and only
						// when it is above zero.
						if (groupSpeed > 0) {
							String speedText = "";
							if (groupSpeed > 1000) {
								speedText = df.format(groupSpeed / 1000.0) + "MBps";
							} else {
								speedText = df.format(groupSpeed) + "KBps";
							}
							speed.setText(speedText);
						}
					}

				} else {
					arr.setVisibility(View.INVISIBLE);
					title.setText(courseInfo.title + " （多章节课程）");
					// The enabled flag follows activity code 4 one bind late. An enabled course
					// whose code is no longer 4 is disabled but still drawn as downloading this
					// time. A disabled course whose code is 4 is enabled but drawn as paused this
					// time.
					if (courseInfo.enabled) {
						if (groupStat.activity != 4)
							courseInfo.enabled = false;
						float size = groupStat.sizeWhenDone / 1000000L;

						String speedText = "";
						if (groupStat.speed > 1000) {
							speedText = df.format(groupStat.speed / 1000.0)
									+ "MBps";
						} else {
							speedText = df.format(groupStat.speed) + "KBps";
						}
						status.setImageResource(R.drawable.status_download_38_38);
						current.setText(df.format(size * groupStat.percentDone)
								+ "MB");
						total.setText(df.format(size) + "MB");
						percent.setText(df.format(groupStat.percentDone * 100)
								+ "%");
						speed.setText(speedText);
						if (showProgress)
							progress.setProgress((int) (groupStat.percentDone * 100));
					} else {
						if (groupStat.activity == 4)
							courseInfo.enabled = true;
						float size = groupStat.sizeWhenDone / 1000000L;
						status.setImageResource(R.drawable.status_pause_38_38);
						current.setText(df.format(size * groupStat.percentDone)
								+ "MB");
						total.setText(df.format(size) + "MB");
						percent.setText(df.format(groupStat.percentDone * 100)
								+ "%");
						speed.setText("0.0KBps");
						if (showProgress)
							progress.setProgress((int) (groupStat.percentDone * 100));
					}
				}
			}
		} else {
			arr.setVisibility(View.INVISIBLE);
			title.setText(courseInfo.title);
			// A local course skips the start call even with no stat, because its size comes from
			// CourseInfo instead.
			if (groupStat == null && !courseInfo.local) {
				status.setImageResource(R.drawable.status_waite_38_38);
				current.setText("0MB");
				total.setText("正在解析");
				percent.setText("0%");
				speed.setText("0.0KBps");

				if (showProgress)
					progress.setProgress(0);

				AppSession.sessionInfo.startDownload(courseInfo, "",true);
			} else {
				// 如果是下载完成，显示状态
				if (courseInfo.local || groupStat.percentDone >= 1) {
					float size = 0;
					if (courseInfo.local) {
						// fileSize is parsed as a byte count; a value parseFloat cannot read makes
						// it throw.
						size = Float.parseFloat(courseInfo.fileSize) / 1000000f;
					} else {
						size = groupStat.sizeWhenDone / 1000000L;
					}

					String totalText = "";
					if (size > 1000) {
						totalText = df.format(size / 1000) + "GB";
					} else {
						totalText = df.format(size) + "MB";
					}

					current.setText(totalText);
					total.setText(totalText);
					percent.setText("100%");
					speed.setText("0.0KBps");

					if (showProgress)
						progress.setProgress(100);

					status.setImageResource(R.drawable.status_finished_38_38);
				} else {
					float size = groupStat.sizeWhenDone / 1000000L;
					// Code 4 draws live sizes, percent and speed, after pausing the download if
					// mobile downloads are turned off.
					if (groupStat.activity == 4) {
						if (!allowMobileDownload) {
							AppSession.sessionInfo.pauseDownload(courseInfo.torKey);
						}
						float current_value = size * groupStat.percentDone;

						String currentText = "";
						String totalText = "";
						if (current_value > 1000) {
							currentText = df.format(current_value / 1000) + "GB";
						} else {
							currentText = df.format(current_value) + "MB";
						}

						if (size > 1000) {
							totalText = df.format(size / 1000) + "GB";
						} else {
							totalText = df.format(size) + "MB";
						}

						String percentText = "";
						percentText = df.format(groupStat.percentDone * 100)
								+ "%";

						String speedText = "";
						if (groupStat.speed > 1000) {
							speedText = df.format(groupStat.speed / 1000.0)
									+ "MBps";
						} else {
							speedText = df.format(groupStat.speed) + "KBps";
						}

						current.setText(currentText);
						total.setText(totalText);
						percent.setText(percentText);
						speed.setText(speedText);

						if (showProgress)
							progress
									.setProgress((int) (groupStat.percentDone * 100));

						status.setImageResource(R.drawable.status_download_38_38);
					} else if (groupStat.activity == 3) {
						if (!allowMobileDownload) {
							AppSession.sessionInfo.pauseDownload(courseInfo.torKey);
						}
						status.setImageResource(R.drawable.status_waite_38_38);
						current.setText("0MB");
						total.setText("正在排队");
						percent.setText("0%");
						speed.setText("0.0KBps");

						if (showProgress)
							progress.setProgress(0);
					} else {
						// Any other code is drawn as paused: the sizes reached so far, and speed
						// fixed at 0.0KBps.
						float current_value = size * groupStat.percentDone;

						String currentText = "";
						String totalText = "";
						if (current_value > 1000) {
							currentText = df.format(current_value / 1000) + "GB";
						} else {
							currentText = df.format(current_value) + "MB";
						}

						if (size > 1000) {
							totalText = df.format(size / 1000) + "GB";
						} else {
							totalText = df.format(size) + "MB";
						}

						String percentText = "";
						percentText = df.format(groupStat.percentDone * 100)
								+ "%";

						status.setImageResource(R.drawable.status_pause_38_38);
						current.setText(currentText);
						total.setText(totalText);
						percent.setText(percentText);
						speed.setText("0.0KBps");

						if (showProgress)
							progress
									.setProgress((int) (groupStat.percentDone * 100));
					}
				}
			}
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are only positions, which shift when the group or child lists change.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
