/*
 * Replacement backend server (stands in for the app's remote servers): courses, categories,
 * training classes, recommended courses and course selection, package download counting, study
 * records and their sync, study items, study time and the per-site course-menu flags. Package, cover and course-file downloads are in MediaApi.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseApi implements Backend.Api {

	static final String M = "/fzxxzx/mobile/";

	private Store store;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		r.on(M + "course_getStudentCourse.action", this::studentCourses);
		r.on("/fzxxzx/courseInfo_getStudentCourse.action", this::studentCourses);
		r.on(M + "course_getClassCategory.action", this::trainingClasses);
		r.on(M + "course_getCourseCategory.action", this::categories);
		r.on("/fzxxzx/courseInfo_getStudentCourseCategoryInfo.action", this::categories);
		r.on(M + "course_getRecommendCourseCategory.action", this::recommendedCategories);
		r.on("/fzxxzx/courseInfo_getRecommendCourseCategory.action", this::recommendedCategories);
		r.on(M + "course_getRecommendCourseByCategoryID.action", this::recommendedCourses);
		r.on("/fzxxzx/courseInfo_getRecommendCourseAtCategoryID.action", this::recommendedCourses);
		r.on(M + "course_selectCourse.action", this::selectCourse);
		r.on("/learning/mobile/mobileCommitDownloadTime.action", this::commitDownloadTime);
		r.on("/mobile/mobileGetStudyRecord.action", this::getStudyRecord);
		r.on("/learning/mobile/mobileSyncStudyRecord.action", this::syncStudyRecord);
		r.on("/ue/update/zhanhui", this::syncStudyRecord);
		r.on("/learning/mobile/mobileStudentStudy_getMenus.action", this::studyMenus);
		r.on("/learning/mobile/mobileStudentStudy_getItems.action", this::studyItems);
		r.on("/learning/mobile/mobileStudentStudy_getRecords.action", this::studyRecords);
		r.on("/myPlugins/onlineStudyTime_terminal.action", this::studyTime);
		r.on("/wat/fzxxconfig/fzxxconfig.xml", this::siteFlags);
	}

	// ---------------------------------------------------------------- course lists

	/** The user a course request is for: loginID / userId / studentID, or a token. */
	Store.User requester(Call c) {
		return store.userByIdOrToken(c.first("loginID", "userId", "studentID", "studentid", "loginToken"));
	}

	static boolean inSite(Store.Course course, String siteCode) {
		return siteCode.isEmpty() || siteCode.equals(course.site);
	}

	/** The package URL ("" for a course without a package). */
	String packageUrl(Store.Course course) {
		return course.packageName == null || course.packageName.isEmpty() ? ""
				: store.url("packageBase") + course.packageName + ".wat";
	}

	/** One course as the course list reads it; e is the user's enrolment or null. */
	JSONObject courseJson(Store.Course course, Store.Enrollment e, Store.User u) {
		JSONObject o = new JSONObject(true);
		o.put("opencourseId", course.opencourseId);
		o.put("certificateLearnPercent", u == null ? "0" : learnPercent(u.loginID, course.coursewareCode));
		o.put("coursewareCode", course.coursewareCode);
		o.put("courseName", course.courseName);
		if (course.commentPoint != null)
			o.put("commentPoint", course.commentPoint);
		o.put("iBookUrl", course.iBookUrl);
		o.put("coursePic", course.coursePic);
		o.put("downloadURL_android", packageUrl(course));
		Store.Category cat = store.category(course.courseCategoryID);
		o.put("courseCategoryID", course.courseCategoryID);
		o.put("courseCategoryName", cat == null ? "" : cat.courseCategoryName);
		Store.TrainingClass tc = store.trainingClass(course.trainingClassId);
		o.put("trainingClassId", course.trainingClassId);
		o.put("trainingClassName", tc == null ? "" : tc.trainingClassName);
		o.put("teacherInfo", course.teacherInfo);
		o.put("courseDetail", course.courseDetail);
		o.put("courseTeacher", course.courseTeacher);
		o.put("courseTime", course.courseTime);
		o.put("videoroom", course.videoroom);
		o.put("endDatetime", e == null ? "" : e.endDatetime);
		o.put("addTime", e == null ? "" : e.addTime);
		o.put("downloadTime", e == null ? "" : e.downloadTime);
		o.put("downloadedTime", e == null ? "" : String.valueOf(e.downloadedTime));
		o.put("maxTime", course.maxTime);
		return o;
	}

	/** The courses the student has selected in the site; "{}" when there are none. */
	void studentCourses(Call c) throws Exception {
		Store.User u = requester(c);
		String site = c.param("siteCode");
		JSONArray list = new JSONArray();
		if (u != null) {
			synchronized (store) {
				for (Store.Enrollment e : u.courses) {
					Store.Course course = store.course(e.opencourseId);
					if (course != null && inSite(course, site))
						list.add(courseJson(course, e, u));
				}
			}
		}
		if (list.isEmpty()) {
			c.json("{}");
			return;
		}
		JSONObject info = new JSONObject();
		info.put("onlineCourses", list);
		JSONObject o = new JSONObject();
		o.put("info", info);
		c.json(o);
	}

	/** The training classes of the student's courses. */
	void trainingClasses(Call c) throws Exception {
		Store.User u = requester(c);
		Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
		if (u != null) {
			synchronized (store) {
				for (Store.Enrollment e : u.courses) {
					Store.Course course = store.course(e.opencourseId);
					if (course == null || !inSite(course, c.param("siteCode")))
						continue;
					Store.TrainingClass tc = store.trainingClass(course.trainingClassId);
					if (tc != null)
						found.put(tc.trainingClassId, (JSONObject) JSON.toJSON(tc));
				}
			}
		}
		c.json(info(new JSONArray(new java.util.ArrayList<Object>(found.values()))));
	}

	/** The course categories of the student's courses. */
	void categories(Call c) throws Exception {
		Store.User u = requester(c);
		Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
		if (u != null) {
			synchronized (store) {
				for (Store.Enrollment e : u.courses) {
					Store.Course course = store.course(e.opencourseId);
					if (course == null || !inSite(course, c.param("siteCode")))
						continue;
					Store.Category cat = store.category(course.courseCategoryID);
					if (cat != null)
						found.put(cat.courseCategoryID, (JSONObject) JSON.toJSON(cat));
				}
			}
		}
		c.json(info(new JSONArray(new java.util.ArrayList<Object>(found.values()))));
	}

	static JSONObject info(Object value) {
		JSONObject o = new JSONObject();
		o.put("info", value);
		return o;
	}

	/** Recommended courses of the site the student has not selected yet. */
	List<Store.Course> recommendedFor(Store.User u, String site) {
		List<Store.Course> out = new java.util.ArrayList<Store.Course>();
		for (Store.Course course : store.courses())
			if (course.recommended && inSite(course, site) && (u == null || u.enrollment(course.opencourseId) == null))
				out.add(course);
		return out;
	}

	void recommendedCategories(Call c) throws Exception {
		Store.User u = requester(c);
		Map<String, JSONObject> found = new LinkedHashMap<String, JSONObject>();
		synchronized (store) {
			for (Store.Course course : recommendedFor(u, c.param("siteCode"))) {
				Store.Category cat = store.category(course.courseCategoryID);
				if (cat != null)
					found.put(cat.courseCategoryID, (JSONObject) JSON.toJSON(cat));
			}
		}
		c.json(info(new JSONArray(new java.util.ArrayList<Object>(found.values()))));
	}

	/** Recommended courses, of one category (courseCategoryID) or of all when it is blank. */
	void recommendedCourses(Call c) throws Exception {
		Store.User u = requester(c);
		String cat = c.first("courseCategoryID", "categoryId", "courseCategoryId");
		JSONArray list = new JSONArray();
		synchronized (store) {
			for (Store.Course course : recommendedFor(u, c.param("siteCode")))
				if (cat.isEmpty() || cat.equals(course.courseCategoryID))
					list.add(courseJson(course, null, u));
		}
		JSONObject info = new JSONObject();
		info.put("onlineCourses", list);
		c.json(info(info));
	}

	/** Selects a course for the student; it then appears in the student's course list. */
	void selectCourse(Call c) throws Exception {
		Store.User u = requester(c);
		Store.Course course = store.course(c.first("opencourseId", "openCourseId", "openCourseID", "courseId"));
		JSONObject o = AccountApi.ok(false);
		if (u == null || course == null) {
			o.put("info", "用户或课程不存在");
		} else {
			synchronized (store) {
				if (u.enrollment(course.opencourseId) != null) {
					o.put("info", "已经选过此课程");
				} else {
					Store.Enrollment e = new Store.Enrollment();
					e.opencourseId = course.opencourseId;
					e.addTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
					u.courses.add(e);
					o = AccountApi.ok(true);
				}
			}
		}
		c.json(o);
	}

	/**
	 * The student starts caching a course package. Counts one download (downloadedTime) and
	 * refuses once the allowed number (downloadTime) is reached.
	 */
	void commitDownloadTime(Call c) throws Exception {
		Store.User u = requester(c);
		Store.Course course = store.course(c.first("openCourseId", "openCourseID", "opencourseId"));
		JSONObject o = AccountApi.ok(false);
		synchronized (store) {
			Store.Enrollment e = u == null || course == null ? null : u.enrollment(course.opencourseId);
			if (e == null) {
				o.put("info", "没有选此课程");
			} else if (!e.downloadTime.isEmpty() && e.downloadedTime >= Integer.parseInt(e.downloadTime)) {
				o.put("info", "超过最大下载次数");
			} else {
				e.downloadedTime++;
				JSONObject seen = new JSONObject(true);
				seen.put("loginID", u.loginID);
				seen.put("opencourseId", course.opencourseId);
				seen.put("siteCode", c.param("siteCode"));
				store.addOpenedCourse(seen);
				o = AccountApi.ok(true);
			}
		}
		c.json(o);
	}

	// ---------------------------------------------------------------- study records

	String courseCodeOf(Call c) {
		String code = c.first("courseCode", "courseid", "courseID");
		if (code.isEmpty()) {
			Store.Course course = store.course(c.first("openCourseID", "openCourseId"));
			if (course != null)
				code = course.coursewareCode;
		}
		return code;
	}

	/** The stored record tree of the student's course, or "[]" when there is none. */
	void getStudyRecord(Call c) throws Exception {
		Store.User u = requester(c);
		JSONObject root = u == null ? null : Store.copy(store.record(u.loginID, courseCodeOf(c)));
		if (root == null) {
			c.json("[]");
			return;
		}
		JSONObject o = new JSONObject(true);
		o.put("success", "true");
		o.put("rows", Store.array(root));
		c.json(o);
	}

	static JSONObject failure(String why) {
		JSONObject o = new JSONObject(true);
		o.put("failure", "true");
		o.put("errorInfo", why);
		o.put("success", "false");
		return o;
	}

	/**
	 * command=updatescorm, studentid, courseid, message="[" + URL-encoded record tree +
	 * "]". The tree replaces the stored one, node by node (by sid) so that nodes the app did not
	 * send keep their stored state, and the stored tree comes back in rows.
	 */
	void syncStudyRecord(Call c) throws Exception {
		if (!"updatescorm".equals(c.param("command"))) {
			c.json(failure("unknown command " + c.param("command")));
			return;
		}
		Store.User u = store.userByIdOrToken(c.first("studentid", "studentID"));
		String course = c.first("courseid", "courseID");
		if (u == null || course.isEmpty()) {
			c.json(failure("用户或课程不存在"));
			return;
		}
		JSONObject tree;
		try {
			String m = c.param("message").trim();
			if (m.startsWith("[") && m.endsWith("]"))
				m = m.substring(1, m.length() - 1).trim();
			if (!m.startsWith("{"))
				m = Call.decode(m);
			tree = JSON.parseObject(m);
		} catch (Exception e) {
			tree = null;
		}
		if (tree == null || !(tree.get("items") instanceof JSONArray)) {
			c.json(failure("学习记录格式错误"));
			return;
		}
		JSONObject merged;
		synchronized (store) {
			JSONObject old = store.record(u.loginID, course);
			merged = old == null ? tree : merge(old, tree);
			store.putRecord(u.loginID, course, merged);
			merged = Store.copy(merged);
		}
		JSONObject o = new JSONObject(true);
		o.put("success", "true");
		o.put("rows", Store.array(merged));
		c.json(o);
	}

	/**
	 * The sent tree, with stored nodes the sent tree lacks (by sid) kept under their parent, in
	 * the stored order; nodes new in the sent tree follow.
	 */
	static JSONObject merge(JSONObject old, JSONObject sent) {
		JSONArray sentItems = sent.getJSONArray("items");
		JSONArray oldItems = old.getJSONArray("items");
		if (sentItems == null || oldItems == null)
			return sent;
		Map<String, JSONObject> bySid = new LinkedHashMap<String, JSONObject>();
		for (Object o : sentItems)
			if (o instanceof JSONObject)
				bySid.put(((JSONObject) o).getString("sid"), (JSONObject) o);
		JSONArray items = new JSONArray();
		for (Object o : oldItems) {
			if (!(o instanceof JSONObject))
				continue;
			JSONObject on = (JSONObject) o;
			JSONObject sn = bySid.remove(on.getString("sid"));
			items.add(sn == null ? on : merge(on, sn));
		}
		items.addAll(bySid.values());
		sent.put("items", items);
		return sent;
	}

	/** Leaf nodes whose lesson_status (core[4]) is completed or passed, in percent of all leaves. */
	String learnPercent(String loginID, String coursewareCode) {
		JSONObject root = store.record(loginID, coursewareCode);
		if (root == null)
			return "0";
		int[] count = new int[2];
		countLeaves(root.getJSONArray("items"), count);
		return count[0] == 0 ? "0" : String.valueOf(count[1] * 100 / count[0]);
	}

	static void countLeaves(JSONArray items, int[] count) {
		if (items == null)
			return;
		for (Object o : items) {
			if (!(o instanceof JSONObject))
				continue;
			JSONObject n = (JSONObject) o;
			JSONArray sub = n.getJSONArray("items");
			if (sub != null && !sub.isEmpty()) {
				countLeaves(sub, count);
				continue;
			}
			count[0]++;
			Object rt = n.get("RTData");
			if (rt instanceof JSONObject) {
				JSONArray core = ((JSONObject) rt).getJSONArray("core");
				if (core != null && core.size() > 4 && core.get(4) instanceof JSONObject) {
					String status = ((JSONObject) core.get(4)).getString("value");
					if ("completed".equals(status) || "passed".equals(status))
						count[1]++;
				}
			}
		}
	}

	// ---------------------------------------------------------------- study items

	static JSONObject entryJson(Store.StudyEntry e) {
		JSONObject o = new JSONObject(true);
		o.put("recordId", e.recordId);
		o.put("recordTitle", e.recordTitle);
		o.put("recordContent", e.recordContent);
		o.put("recordDate", e.recordDate);
		return o;
	}

	void studyMenus(Call c) throws Exception {
		JSONArray a = new JSONArray();
		for (Store.StudyEntry m : store.studyMenus()) {
			JSONObject o = new JSONObject(true);
			o.put("menuId", m.menuId);
			o.put("menuIoc", m.menuIoc);
			o.put("menuName", m.menuName);
			a.add(o);
		}
		c.json(a);
	}

	static void listReply(Call c, List<Store.StudyEntry> entries) throws Exception {
		if (entries == null || entries.isEmpty()) {
			c.json("{}");
			return;
		}
		JSONObject o = new JSONObject(true);
		if (entries.size() == 1) {
			o.put("resultType", "0");
			o.put("resultInfo", entryJson(entries.get(0)));
		} else {
			JSONArray a = new JSONArray();
			for (Store.StudyEntry e : entries)
				a.add(entryJson(e));
			o.put("resultType", "1");
			o.put("resultList", a);
		}
		c.json(o);
	}

	/** The items of a menu (menuId). */
	void studyItems(Call c) throws Exception {
		List<Store.StudyEntry> found = null;
		synchronized (store) {
			for (Store.StudyEntry m : store.studyMenus())
				if (m.menuId.equals(c.param("menuId")))
					found = m.items;
		}
		listReply(c, found);
	}

	/** The records of an item (itemId). */
	void studyRecords(Call c) throws Exception {
		List<Store.StudyEntry> found = null;
		synchronized (store) {
			for (Store.StudyEntry m : store.studyMenus())
				for (Store.StudyEntry i : m.items)
					if (i.recordId.equals(c.param("itemId")))
						found = i.items;
		}
		listReply(c, found);
	}

	// ---------------------------------------------------------------- study time, site flags

	/** One study-time record (info) is kept; a malformed one is refused. */
	void studyTime(Call c) throws Exception {
		JSONObject rec;
		try {
			rec = JSON.parseObject(c.param("info"));
			JSONObject ri = rec.getJSONObject("RecordInfo");
			ri.getJSONObject("LoggedInfo").getString("userName").length();
			Integer.parseInt(ri.getJSONObject("TimeCountInfo").getString("timecountDuration").trim());
		} catch (Exception e) {
			JSONObject o = new JSONObject();
			o.put("success", "false");
			c.json(o);
			return;
		}
		rec.put("siteCode", c.param("siteCode"));
		store.addStudyTime(rec);
		JSONObject o = new JSONObject();
		o.put("success", "true");
		c.json(o);
	}

	/** Total study seconds received for a user (for tests). */
	public static long studySeconds(Store store, String userName) {
		long total = 0;
		for (JSONObject r : store.studyTime()) {
			JSONObject ri = r.getJSONObject("RecordInfo");
			if (userName.equals(ri.getJSONObject("LoggedInfo").getString("userName")))
				total += Long.parseLong(ri.getJSONObject("TimeCountInfo").getString("timecountDuration").trim());
		}
		return total;
	}

	/** The course-menu flags of every site (only the first attribute of each element counts). */
	void siteFlags(Call c) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<sites>\n");
		for (Store.Site s : store.sites()) {
			sb.append("<site code=\"").append(xmlEscape(s.JGID)).append("\">");
			for (String f : new String[] { "kcdy", "kclt", "kcpj", "kczy" }) {
				Boolean v = s.flags.get(f);
				sb.append('<').append(f).append(" value=\"").append(v != null && v).append("\"/>");
			}
			sb.append("</site>\n");
		}
		sb.append("</sites>\n");
		c.xml(sb.toString());
	}

	static String xmlEscape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
