/*
 * Holds one study result parsed from JSON: initResultInfo fills a single Record and initRecord
 * fills an array of them, each read from the keys recordId, recordTitle, recordContent and
 * recordDate.
 */
package com.jalnorio.fzxxnew.domain;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyItem {

	public Record resultInfo;
	public Record [] resultList;
	public String resultType;
	
	/**
	 * Replaces resultList before parsing, so a missing key in any element throws JSONException and
	 * leaves that slot and the later slots null.
	 */
	public void initRecord(JSONArray recordArray) throws JSONException {
		int len = recordArray.length();
		resultList = new Record[len];
		for (int i = 0; i < len; i++) {
			Record r = new Record();
			JSONObject rObject = recordArray.getJSONObject(i);
			r.recordId = rObject.getString("recordId");
			r.recordTitle = rObject.getString("recordTitle");
			r.recordContent = rObject.getString("recordContent");
			r.recordDate = rObject.getString("recordDate");
			resultList[i] = r;
		}
	}
	
	public void initResultInfo(JSONObject infoObj) throws JSONException {
		resultInfo = new Record();
		resultInfo.recordId = infoObj.getString("recordId");
		resultInfo.recordTitle = infoObj.getString("recordTitle");
		resultInfo.recordContent = infoObj.getString("recordContent");
		resultInfo.recordDate = infoObj.getString("recordDate");
	}
	
	/**
	 * Inner, non-static class, so each Record needs an enclosing StudyItem instance.
	 */
	public class Record {
		public String recordId;
		public String recordTitle;
		public String recordContent;
		public String recordDate;
	}

}
