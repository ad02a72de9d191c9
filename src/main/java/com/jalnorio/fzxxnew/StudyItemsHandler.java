/*
 * On the handler's thread, turns StudyItemsFetchThread results into StudyItemsActivity's list,
 * holding the activity weakly so late messages are dropped. Code 6 caches a non-empty reply in
 * menuDao under menuId, parses it into a new StudyItem and calls updateView. Code 4 shows a
 * network toast and rebuilds the list from the cached reply for menuId, if there is one. Any parse
 * or view error in either path lands in the catch, which shows the empty view.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.StudyItem;
import com.jalnorio.fzxxnew.course.AppLog;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class StudyItemsHandler extends Handler {
	private final WeakReference activityRef;

	StudyItemsHandler(StudyItemsActivity activity) {
		this.activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		StudyItemsActivity activity = (StudyItemsActivity) activityRef.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 6:
				activity.progressBar.setVisibility(View.GONE);
				String respJSON = (String) msg.obj;
				// A blank reply or the exact text "{}" counts as no data: nothing is cached and
				// the empty view is shown.
				if (StringUtils.isNotBlank(respJSON)
						&& !"{}".equals(respJSON)) {
					// The reply is stored before it is parsed, so any non-blank reply is cached
					// even if the JSON below fails. A null menuDao just skips caching.
					if (activity.menuDao != null) {
						if (!activity.menuDao.existsItem(activity.menuId)) {
							activity.menuDao.insertItem(activity.menuId,
									respJSON);
						} else {
							activity.menuDao.updateItemInfo(activity.menuId,
									respJSON);
						}
					}
					activity.emptyView.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject(respJSON);
					String result_type = jsonObject.getString("resultType");
					StudyItem studyItem = new StudyItem();
					studyItem.resultType = result_type;
					// resultType "1" passes the resultList array to initRecord, "0" passes
					// resultInfo to initResultInfo, and any other value leaves the StudyItem with
					// only resultType set.
					if ("1".equals(result_type)) {
						JSONArray resultListArray = jsonObject
								.getJSONArray("resultList");
						studyItem.initRecord(resultListArray);
					} else if ("0".equals(result_type)) {
						// resultInfo is read as a string and parsed again. Android's getString
						// returns a nested object as its JSON text, so this accepts either an
						// object or an escaped string.
						String studyItemResultInfo = jsonObject
								.getString("resultInfo");
						JSONObject resultInfoObject = new JSONObject(
								studyItemResultInfo);
						studyItem.initResultInfo(resultInfoObject);
					}
					activity.studyItem = studyItem;
					// 初始化列表，UI线程中，不用Runnable
					// 显示列表页面
					activity.updateView();
				} else {
					activity.emptyView.setVisibility(View.VISIBLE);
				}

				break;
			case 4:
				activity.progressBar.setVisibility(View.GONE);
				Toast.makeText(activity, "网络不给力哦...", Toast.LENGTH_SHORT).show();
				// With no cached entry, only the toast appears and the list stays as it was.
				if (activity.menuDao != null && activity.menuDao.existsItem(
						activity.menuId)) {
					String respJSON2 = activity.menuDao.getItemInfo(
							activity.menuId);
					JSONObject jsonObject2 = new JSONObject(respJSON2);
					String result_type = jsonObject2.getString("resultType");
					StudyItem studyItem = new StudyItem();
					studyItem.resultType = result_type;
					if ("1".equals(result_type)) {
						JSONArray resultListArray = jsonObject2
								.getJSONArray("resultList");
						studyItem.initRecord(resultListArray);
					} else if ("0".equals(result_type)) {
						String studyItemResultInfo = jsonObject2
								.getString("resultInfo");
						JSONObject resultInfoObject = new JSONObject(
								studyItemResultInfo);
						studyItem.initResultInfo(resultInfoObject);
					}
					activity.studyItem = studyItem;
					// 初始化列表，UI线程中，不用Runnable
					// 显示列表页面
					activity.updateView();
				}

			default:
			}
		} catch (Exception e) {
			AppLog.info("StudyItemsActivity", e.toString());
			activity.emptyView.setVisibility(View.VISIBLE);
		}

	}
}
