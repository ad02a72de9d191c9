/*
 * Fetches the signed-in student's course list and the category and class filters from the server,
 * and reports results to the caller's Handler as message codes. loadCourseList posts the session
 * credentials and opens the local course database. For each course record it calls parseCourse,
 * which builds a CourseInfo inside a map and prefers any stored study percentage. Through
 * syncOvertime and updateOvertime, parseCourse also writes a changed end time and its expiry
 * status back to the database. Expiry is judged against current date and time parts kept as
 * strings in AppSession. The shared database field is obtained lazily, so parseCourse needs it
 * assigned before it runs.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.domain.MyCourseType;

import java.io.File;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListLoader {
	private Context context;
	private Handler handler;
	/**
	 * Obtained lazily from CourseDbUtil.getInstance by updateOvertime or loadCourseList;
	 * parseCourse dereferences it directly, so it must already be set when parseCourse runs.
	 */
	private CourseDbUtil database;

	public CourseListLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Maps one course record onto a CourseInfo and returns a fresh map holding it under "course",
	 * with "select" set to "f"; the passed-in map is replaced, not filled.
	 */
	@SuppressWarnings("rawtypes")
	private LinkedHashMap parseCourse(JSONObject jsonObj, String url,
			LinkedHashMap json) throws JSONException {
		String torKey = "";
		// The key is the last path segment without its extension: "x/y/math01.zip" gives torKey
		// "math01" and the torKey field "math01.wat". A null, empty or excluded url leaves it
		// empty.
		if (url != null && !"".equals(url)&& !url.equals("http://inside.lms.webtrn.cn/")) {
			torKey = url.substring(url.lastIndexOf("/") + 1,
					url.lastIndexOf("."));
		}
		CourseInfo course = new CourseInfo();
		course.key = jsonObj.getString("opencourseId");
		course.onlineId = course.key;
		course.courseLevel = jsonObj.getString("certificateLearnPercent");
		
		if(jsonObj.has("coursewareCode"))
			course.name = course.courseCode = jsonObj.getString("coursewareCode");
		course.courseName = torKey;
		course.torKey = torKey + ".wat";
		course.title = jsonObj.getString("courseName");
		course.progress = jsonObj.optDouble("commentPoint");
		course.coverUrl = jsonObj.getString("iBookUrl");
		String courseImgUrl = jsonObj.getString("coursePic");

		course.torrentUrl = jsonObj.getString("downloadURL_android");
		// An empty coursePic falls back to a cover path derived from the download URL.
		if (courseImgUrl.length() > 0)
			course.jpgPath = jsonObj.getString("coursePic");
		else
			course.jpgPath = getCoverPath(course.torrentUrl);
		String percent="";
		// A stored percentage is only read while the database is open, as it is during
		// loadCourseList, and it then wins over the server's certificateLearnPercent.
		if(!database.isIdle()){
			if(database.hasCourse(course.key)){
				percent =database.getStudyPercent(course.key);
			}
		}
		if(StringUtils.isNotBlank(percent)){
			course.description=percent;
		}else{
			course.description = jsonObj.getString("certificateLearnPercent");
		}
		
		course.watFileName = jsonObj.getString("courseCategoryID");
		course.thumbnailName = jsonObj.getString("courseCategoryName");
		course.author = jsonObj.getString("trainingClassId");
		course.category = jsonObj.getString("trainingClassName");
		course.remark = jsonObj.getString("teacherInfo") + "\n\n"
				+ jsonObj.getString("courseDetail");
		course.dirPath = course.iconPath = jsonObj.getString("courseTeacher");
		course.createTime = jsonObj.getString("courseTime");
		course.language = "FALSE";
		course.courseType = jsonObj.getString("videoroom");
		// The end time is split at the first space into date and time parts, kept in teacherName
		// and subtitle; a value without a space clears both.
		String tutorStrs = jsonObj.getString("endDatetime");
		if(tutorStrs.contains(" ")) {
			String[] tutorStrArr = tutorStrs.split(" ");
			course.teacherName = tutorStrArr[0];
			course.subtitle = tutorStrArr[1];
		} else {
			course.teacherName = "";
			course.subtitle = "";
		}
		course.hash = jsonObj.getString("addTime");
		// An empty downloadTime or maxTime means no limit (Integer.MAX_VALUE), while an empty
		// downloadedTime counts as 0.
		if (jsonObj.getString("downloadTime").length() > 0)
			course.completeCount = jsonObj.getInt("downloadTime");
		else
			course.completeCount = Integer.MAX_VALUE;
		if (jsonObj.getString("downloadedTime").length() > 0)
			course.blockCount = jsonObj.getInt("downloadedTime");
		else
			course.blockCount = 0;
		if(jsonObj.has("maxTime")){
			if (jsonObj.getString("maxTime").length() > 0)
				course.easyPassTime = jsonObj.getInt("maxTime");
			else
				course.easyPassTime = Integer.MAX_VALUE;
		}else{
			course.easyPassTime = Integer.MAX_VALUE;
		}
		// Runs before the map is returned, so the database's stored end time is refreshed during
		// parsing.
		syncOvertime(course);
		json = new LinkedHashMap();
		json.put("course", course);
		json.put("select", "f");
		return json;
	}

	/**
	 * Rebuilds the end time from its two parts; when both are empty this gives " ", which
	 * isExpired treats as never expiring. Only courses present in the session's course map are
	 * updated.
	 */
	private void syncOvertime(CourseInfo course) {
		String courseId = course.key ;
		String endTime = course.teacherName + " " + course.subtitle;
		if(AppSession.sessionInfo != null && !AppSession.sessionInfo.getCourseMap().isEmpty() && AppSession.sessionInfo.getCourseMap().get(courseId) != null){
			updateOvertime(courseId, endTime);
		}
	}

	/**
	 * Writes the end time and status (1 expired, 0 not) only when the stored overtime is null or
	 * differs, which avoids a write on every list refresh.
	 */
	private void updateOvertime(String courseKey, String endTime) {
		if(database == null){
			database = CourseDbUtil.getInstance(context);
		}
		Cursor cursor = database.queryCourse(courseKey);
		if(cursor.getCount() > 0 && cursor.moveToNext()){
			String overtime = cursor.getString(cursor.getColumnIndexOrThrow("overtime"));
			if(overtime == null || !overtime.equals(endTime)){
				int status = isExpired(endTime) ? 1 : 0;
				database.updateOverTime(endTime, courseKey, status);
			}
		}
		cursor.close();
	}

	// Compares the end date with the current date; an empty end time never expires.
	private boolean isExpired(String endTime) {
		// Without the current-date parts in AppSession.pageNames, every course counts as not
		// expired.
		boolean notExpired = true;
		if (AppSession.pageNames != null) {
			int currentYear, currentMonth, currentDay;
			int endYear, endMonth, endDay;
			if (endTime.trim().isEmpty()) {
				notExpired = true;
			} else {
				// pageNames holds the current year, month and day as strings; the end date is read
				// as year-month-day split on "-".
				currentYear = Integer.parseInt(AppSession.pageNames[0]);
				currentMonth = Integer.parseInt(AppSession.pageNames[1]);
				currentDay = Integer.parseInt(AppSession.pageNames[2]);
				String[] endTimeString = endTime.split(" ");
				String[] endDate = endTimeString[0].split("-");
				endYear = Integer.parseInt(endDate[0]);
				// Fields are compared from year down to day, so a later year decides the result
				// before month or day is parsed.
				if (currentYear < endYear) {
					notExpired = true;
				} else if (currentYear == endYear) {
					endMonth = Integer.parseInt(endDate[1]);
					if (currentMonth < endMonth) {
						notExpired = true;
					} else if (currentMonth == endMonth) {
						endDay = Integer.parseInt(endDate[2]);
						if (currentDay < endDay) {
							notExpired = true;
						} else if (currentDay == endDay) {
							// On the end day itself, a missing time part means the whole day still
							// counts as valid.
							if (endTimeString.length <= 1) {
								notExpired = true;
							} else {
								notExpired = isBeforeTime(endTimeString[1])
										? true : false;
							}
						} else {
							notExpired = false;
						}
					} else {
						notExpired = false;
					}
				} else {
					notExpired = false;
				}
			}
		} else {
			notExpired = true;
		}
		// Inverts the flag, so true means the end time has passed.
		return notExpired ? false : true;
	}

	// Compares an "HH:mm:ss" time with the current time; unparseable times count as not yet reached.
	private boolean isBeforeTime(String time) {
		// pageTitles holds the current hour, minute and second as strings. Any parse failure lands
		// in the catch with isBefore still true.
		boolean isBefore = true;
		String[] titles = AppSession.pageTitles;
		try {
			if (titles != null) {
				int currentHour, currentSecond,currentMinute;
				currentHour = Integer.parseInt(AppSession.pageTitles[0]);
				currentMinute = Integer.parseInt(AppSession.pageTitles[1]);
				currentSecond = Integer.parseInt(AppSession.pageTitles[2]);
				String[] endTime = time.split(":");
				int endHour = Integer.parseInt(endTime[0]);
				// Equality is inclusive at the second: with the end time at 10:30:00 and the
				// current time also 10:30:00, the result is true. A current hour above the end
				// hour gives false.
				if (currentHour >= endHour) {
					if(currentHour == endHour){
						int endMinute = Integer.parseInt(endTime[1]);
						if(currentMinute < endMinute){
							return isBefore;
						}else if(currentMinute == endMinute){
							int endSecond= Integer.parseInt(endTime[2]);
							if(currentSecond <= endSecond){
									return isBefore;
							}
						}
					}
					isBefore = false;
				}
			}
		} catch (Exception e) {
		}
		return isBefore;
	}

	/**
	 * For "x/y/math01.wat", courseName is "math01" and dir is "x/y/math01". A local "math01.jpg"
	 * under the extraUrl wats directory is used if it exists, otherwise "x/y/math01.jpg". Inputs
	 * lacking "/" or "." yield an empty path.
	 */
	private String getCoverPath(String torrentUrl) {
		String jpgPathRec = "";
		if (torrentUrl.contains("/") && torrentUrl.contains(".")&& !torrentUrl.equals("http://inside.lms.webtrn.cn/")) {
			String courseName = torrentUrl.substring(
					torrentUrl.lastIndexOf("/") + 1,
					torrentUrl.lastIndexOf("."));
			String dir = torrentUrl.substring(0, torrentUrl.lastIndexOf("."));

			File f = new File(ServerUrls.extraUrl
					+ "html/jalnorioData/wats/" + courseName + ".jpg");

			if (f.exists()) {
				jpgPathRec = f.getAbsolutePath();
			} else {
				jpgPathRec = dir + ".jpg";
			}
		}
		return jpgPathRec;
	}

	/**
	 * Message codes sent to the handler: 0 for a blank response or any failure (with a text when
	 * there is one), 4 for an empty JSON object, and 1 on success with arg1 set to the number of
	 * courses.
	 */
	public void loadCourseList(int rowOfCourse, int fbw,
			ArrayList<LinkedHashMap<String, Object>> courseAll,
			ArrayList<LinkedHashMap<String, Object>> courseSelect, LinkedHashMap json, String url, String book) {
		String urlString = ServerUrls.getStudentCourseUrl;
		if(AppSession.currentUser!=null){
		List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		postParams.add(new BasicNameValuePair("loginID", AppSession.currentUser.userId));
		postParams.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		postParams.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));

		String _response = null;
		try {
			AppLog.verbose("_request", urlString + "&loginID=" + AppSession.currentUser.userId + "&siteCode="
						+ AppSession.currentUser.sites[0].siteCode);
			_response = HttpUtil.sendRequest(urlString, postParams,
						context, true);
			AppLog.writeLogFile("课程列表", _response);
			// Both early returns happen before the lists are cleared, so the caller keeps its
			// previous courses.
			if (StringUtils.isBlank(_response)) {
				handler.sendEmptyMessage(0);
				return;
			}
			if ("{}".equals(_response)) {
				handler.sendEmptyMessage(4);
				return;
			}
			// The lists are cleared only once a non-empty response has arrived. A parse failure
			// after this point leaves them partly filled.
			courseAll.clear();
			courseSelect.clear();
			JSONObject mainResObject = new JSONObject(_response);
			JSONObject infoObject = mainResObject.getJSONObject("info");
			
			
			
			JSONArray mainResArray = infoObject.getJSONArray("onlineCourses");
			int length_ = mainResArray.length();
			if (length_ > 0) {
				if(database == null){
					database = CourseDbUtil.getInstance(context);
				}
				// Open and close share the class name as a tag and must be paired.
				database.open(getClass().getName());
				ArrayList<CourseInfo> mine = new ArrayList<CourseInfo>();
				for (int i = 0; i < mainResArray.length(); i++) {
					JSONObject mainResObjectRes = mainResArray
							.getJSONObject(i);
					json = parseCourse(mainResObjectRes,
							mainResObjectRes.getString("downloadURL_android"), json);
					CourseInfo courseInfo = (CourseInfo) json.get("course");
					// New courses are inserted as not downloaded; rows that already exist are left
					// untouched, keeping local download state.
					if(!database.hasCourse(courseInfo.key)){
						courseInfo.downloaded = false;
						database.insertCourse(courseInfo);
					}
					// The same map object is placed in both lists, so changing one entry changes
					// it in both.
					courseAll.add(json);
					courseSelect.add(json);
					mine.add(courseInfo);
				}
				// The session's course array is replaced only when the server returned at least
				// one course.
				AppSession.currentUser.courses = mine.toArray(new CourseInfo[0]);
				database.close(getClass().getName());
			}
			final Message msg = handler
						.obtainMessage(1, length_, 0);
			handler.sendMessage(msg);	
		}catch (ConnectTimeoutException e) {
			final Message msg = handler.obtainMessage(0, "请求超时，请稍后重试");
			msg.sendToTarget();

		} catch (SocketTimeoutException e) {
			final Message msg = handler.obtainMessage(0, "请求超时，请稍后重试");
			msg.sendToTarget();

		} catch (Exception e) {
			final Message msg = handler.obtainMessage(0, "获取课程列表错误，请稍后重试\n");
			msg.sendToTarget();
			AppLog.error("Market", "Exception:" + e.toString());
		}

		// Closes the database when an exception skipped the close inside the loop branch.
		if (database != null && !database.isIdle()) {
			database.close(getClass().getName());
		}
	}else{
		// Without a current user, the account is reloaded and the timeout message is sent so the
		// caller can retry.
		AppSession.loadAccount(context);
		final Message msg = handler.obtainMessage(0, "请求超时，请稍后重试");
		msg.sendToTarget();
	}

}
	
	/**
	 * Reports to the site's open-course URL that a course was opened. Failures are only logged,
	 * and nothing is sent when there is no user or site list.
	 */
	public void notifyCourseOpened(String courseCode){
		if(AppSession.currentUser == null || AppSession.currentUser.sites == null){
			return;
		}
		String serverUrl = AppSession.currentUser.sites[0].openCourseUrl ;
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("studentID", AppSession.currentUser.userId));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
		nameValuePairs.add(new BasicNameValuePair("openCourseId", courseCode));
		try {
			HttpUtil.sendFormRequest(serverUrl, nameValuePairs, context, true);
		} catch (Exception e) {
			Log.e("Market", e.toString());
		}
	}

	/**
	 * Appends to the given lists without clearing them. Each list gets a leading entry with an
	 * empty id and the name "所有" only when its response has items. Success sends 101 and any
	 * exception sends 102, possibly after some items were already added.
	 */
	public void loadCategories(ArrayList<MyCourseType> categories,
			ArrayList<MyCourseType> classes) {
		String _response = null;
		try {
			List<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
			// The same credentials go to both category requests; the loginID here comes from
			// loginName rather than userId.
			postParams.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginName));
			postParams.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
			postParams.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
			_response = HttpUtil.sendRequest(ServerUrls.getClassCategoryUrl, postParams, context, true);
			String _response1 = HttpUtil.sendRequest(ServerUrls.getCourseCategoryUrl, postParams, context, true);
			AppLog.verbose("_request", ServerUrls.getClassCategoryUrl+"\n\r"+ServerUrls.getCourseCategoryUrl);
			AppLog.writeLogFile("获取课程分类 & 班级分类", _response+"\n\r"+_response1);
			// Course categories come from the second response and fill categories; the first
			// response fills classes.
			JSONObject mainResObject = new JSONObject(_response1);
			JSONArray jsonArray = mainResObject.getJSONArray("info");
			if (jsonArray.length() > 0) {
				MyCourseType courseType = new MyCourseType();
				courseType.id = "";
				courseType.name ="所有";
				categories.add(courseType);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				MyCourseType type = new MyCourseType();
				type.id = json.getString("courseCategoryID");
				type.name = json.getString("courseCategoryName");
				categories.add(type);
			}
			mainResObject = new JSONObject(_response);
			jsonArray = mainResObject.getJSONArray("info");
			if (jsonArray.length() > 0) {
				MyCourseType courseType = new MyCourseType();
				courseType.id = "";
				courseType.name = "所有";
				classes.add(courseType);
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json = jsonArray.getJSONObject(i);
				MyCourseType type = new MyCourseType();
				type.id = json.getString("trainingClassId");
				type.name = json.getString("trainingClassName");
				classes.add(type);
			}
			handler.sendEmptyMessage(101);
		} catch (Exception e) {
			handler.sendEmptyMessage(102);
			e.printStackTrace();
		}
	}
}
