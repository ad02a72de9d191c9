/*
 * Applies StudyRecordsFetchThread results to a weakly held StudyRecordsActivity. Code 6 hides the
 * empty view, caches the reply in menuDao under itemId, parses it into a new StudyItem and calls
 * updateView. Code 4 shows a network toast and rebuilds the list from the cached record reply for
 * itemId. Any exception in either path is logged, and the catch shows the empty view, so a bad
 * reply ends in the empty state.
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

/**
 * 消息处理的Handler
 * */
class StudyRecordsHandler extends Handler {

	private final WeakReference activityRef;

	StudyRecordsHandler(StudyRecordsActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		StudyRecordsActivity activity = (StudyRecordsActivity) activityRef
				.get();
		if (activity == null) {
			return;
		}
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 6:
				activity.progressBar.setVisibility(View.GONE);
				String respJSON = (String) msg.obj;
				// Only a reply that is non-blank and not exactly "{}" is cached and parsed;
				// anything else shows the empty view.
				if (StringUtils.isNotBlank(respJSON)
						&& !"{}".equals(respJSON)) {
					// The empty view is hidden before caching and parsing; if parsing throws, the
					// catch shows it again.
					activity.emptyView.setVisibility(View.GONE);
					if (activity.menuDao != null) {
						if (!activity.menuDao.existsRecord(activity.itemId)) {
							activity.menuDao.insertRecord(activity.itemId,
									respJSON);
						} else {
							activity.menuDao.updateRecordInfo(activity.itemId,
									respJSON);
						}
					}

					JSONObject jsonObject = new JSONObject(respJSON);
					String result_type = jsonObject.getString("resultType");
					StudyItem studyItem = new StudyItem();
					studyItem.resultType = result_type;
					// "1" fills the records from resultList and "0" fills from resultInfo. Other
					// values give a StudyItem with only resultType set, which the adapter then
					// reads as it is.
					if ("1".equals(result_type)) {
						JSONArray resultListArray = jsonObject
								.getJSONArray("resultList");
						studyItem.initRecord(resultListArray);
					} else if ("0".equals(result_type)) {
						// Android's getString turns a nested object into its JSON text, which is
						// why resultInfo is parsed again here.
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
				// menuDao may be null, and the cache lookup is keyed by itemId; if there is no
				// entry, the current list is left untouched.
				if (activity.menuDao != null && activity.menuDao.existsRecord(
						activity.itemId)) {
					String cachedDataJSON = activity.menuDao.getRecordInfo(
							activity.itemId);
					JSONObject cachedJSON = new JSONObject(cachedDataJSON);
					String resultType = cachedJSON.getString("resultType");
					StudyItem studyItem = new StudyItem();
					studyItem.resultType = resultType;
					if ("1".equals(resultType)) {
						JSONArray resultListArray = cachedJSON
								.getJSONArray("resultList");
						studyItem.initRecord(resultListArray);
					} else if ("0".equals(resultType)) {
						String studyItemResultInfo = cachedJSON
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
				break;

			}
		} catch (Exception e) {
			AppLog.info("StudyItemsActivity", e.toString());
			activity.emptyView.setVisibility(View.VISIBLE);
		}

	}
}
