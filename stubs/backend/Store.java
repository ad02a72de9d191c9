/*
 * Replacement backend server (stands in for the app's remote servers): the data it keeps in
 * memory — users, sites, courses, enrolments, study records, tags, photos, feedback, study time,
 * mails — seeded from a JSON file (stubs/backend/seed.json) and changed by the requests it gets.
 * Every method that reads or changes the data is synchronized on the store.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	public static class Site {
		public String JGID, JGTitle, JGURL, JGProxyURL, themeURL, isShowWaterMark, limitDevMax, customerPhone;
		/** The *Act entries of the login reply, by their reply key (commitRecordAct, ...). */
		public Map<String, String> acts = new LinkedHashMap<String, String>();
		/** Course-menu flags for fzxxconfig.xml: kcdy, kclt, kcpj, kczy. */
		public Map<String, Boolean> flags = new LinkedHashMap<String, Boolean>();
	}

	public static class Enrollment {
		public String opencourseId, addTime = "", endDatetime = "";
		/** Allowed package downloads ("" for no limit). */
		public String downloadTime = "";
		/** Package downloads counted so far. */
		public int downloadedTime;
	}

	public static class User {
		public String loginID, password, role = "student", name = "", nickName = "";
		public String phone, QQ, email, photo;
		public List<String> sites = new ArrayList<String>();
		public List<String> tags = new ArrayList<String>();
		public boolean firstLogin;
		public List<Enrollment> courses = new ArrayList<Enrollment>();

		public Enrollment enrollment(String opencourseId) {
			for (Enrollment e : courses)
				if (e.opencourseId.equals(opencourseId))
					return e;
			return null;
		}
	}

	public static class Course {
		public String opencourseId, coursewareCode, courseName, site;
		/** Name of the course package (the folder under course/), or "" for none. */
		public String packageName = "";
		/** Names of the chapter packages a packaged course's paths.xml names (folders under course/). */
		public List<String> chapterPackages = new ArrayList<String>();
		public String courseCategoryID = "", trainingClassId = "";
		public String teacherInfo = "", courseDetail = "", courseTeacher = "", courseTime = "", videoroom = "";
		public String iBookUrl = "", coursePic = "", maxTime = "";
		public Double commentPoint;
		public boolean recommended;
	}

	public static class Category {
		public String courseCategoryID, courseCategoryName;
	}

	public static class TrainingClass {
		public String trainingClassId, trainingClassName;
	}

	/** A study-items menu or an item of it, with its records. */
	public static class StudyEntry {
		public String menuId, menuIoc, menuName;
		public String recordId, recordTitle, recordContent, recordDate;
		public List<StudyEntry> items = new ArrayList<StudyEntry>();
	}

	public static class MailAccount {
		public String user, password;
	}

	public static class Photo {
		public final String contentType;
		public final byte[] data;

		Photo(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	/** Seed file layout (see seed.json). */
	public static class Seed {
		public JSONObject app;
		public Map<String, String> urls = new HashMap<String, String>();
		public List<Site> sites = new ArrayList<Site>();
		public List<User> users = new ArrayList<User>();
		public List<Course> courses = new ArrayList<Course>();
		public List<Category> categories = new ArrayList<Category>();
		public List<TrainingClass> trainingClasses = new ArrayList<TrainingClass>();
		public List<StudyEntry> studyMenus = new ArrayList<StudyEntry>();
		public List<MailAccount> mailAccounts = new ArrayList<MailAccount>();
		/** Study records by "loginID|coursewareCode". */
		public Map<String, JSONObject> records = new HashMap<String, JSONObject>();
	}

	final Seed seed;
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, Photo> photos = new HashMap<String, Photo>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final List<JSONObject> studyTime = new ArrayList<JSONObject>();
	final List<JSONObject> openedCourses = new ArrayList<JSONObject>();
	final List<SmtpServer.Mail> mails = new ArrayList<SmtpServer.Mail>();
	private String lastLogin;
	private int photoCount;
	private final SecureRandom random = new SecureRandom();

	Store(Seed seed) {
		this.seed = seed;
	}

	public static Store load(File file) {
		try {
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			return new Store(JSON.parseObject(text, Seed.class));
		} catch (IOException e) {
			throw new IllegalStateException("backend seed file " + file.getAbsolutePath() + ": " + e, e);
		}
	}

	/** A URL setting from the seed ("photoBase", "packageBase", ...). */
	public String url(String name) {
		String v = seed.urls.get(name);
		if (v == null)
			throw new IllegalStateException("seed.json urls." + name + " missing");
		return v;
	}

	// ---------------------------------------------------------------- users and sessions

	/** Lowercase hex MD5 of the text with each char cut to 8 bits, as the app hashes a password. */
	public static String md5Hex(String text) {
		try {
			byte[] b = new byte[text.length()];
			for (int i = 0; i < b.length; i++)
				b[i] = (byte) text.charAt(i);
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(b))
				sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized User user(String loginID) {
		for (User u : seed.users)
			if (u.loginID.equals(loginID))
				return u;
		return null;
	}

	/** The user named by a login ID or, failing that, by a token the server issued. */
	public synchronized User userByIdOrToken(String value) {
		User u = user(value);
		if (u == null && tokens.containsKey(value))
			u = user(tokens.get(value));
		return u;
	}

	public synchronized List<User> users() {
		return new ArrayList<User>(seed.users);
	}

	/** Checks a password as the app sends it (MD5 hex of the trimmed text); null when refused. */
	public synchronized String login(String loginID, String passwordMd5) {
		User u = user(loginID);
		if (u == null || passwordMd5 == null || !md5Hex(u.password.trim()).equalsIgnoreCase(passwordMd5.trim()))
			return null;
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder token = new StringBuilder();
		for (byte x : b)
			token.append(String.format("%02x", x & 0xff));
		tokens.put(token.toString(), u.loginID);
		lastLogin = u.loginID;
		return token.toString();
	}

	/** The login ID a token was issued to, or null. */
	public synchronized String tokenOwner(String token) {
		return tokens.get(token);
	}

	/** The user who logged in last (for requests that carry no user at all). */
	public synchronized User lastLoginUser() {
		return lastLogin == null ? null : user(lastLogin);
	}

	public synchronized Site site(String code) {
		for (Site s : seed.sites)
			if (s.JGID.equals(code))
				return s;
		return null;
	}

	public synchronized List<Site> sites() {
		return new ArrayList<Site>(seed.sites);
	}

	// ---------------------------------------------------------------- photos

	/** Stores an uploaded photo and returns its name. */
	public synchronized String putPhoto(String loginID, String fileName, String contentType, byte[] data) {
		String ext = ".jpg";
		if (fileName != null && fileName.lastIndexOf('.') > 0)
			ext = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		String name = loginID.replaceAll("[^A-Za-z0-9_.-]", "_") + "-" + (++photoCount) + ext;
		// A file part without a real type (httpmime sends application/octet-stream) gets the type of
		// its file name.
		boolean known = contentType != null && !contentType.startsWith("application/octet-stream");
		photos.put(name, new Photo(known ? contentType : MediaApi.mimeOf(name), data));
		return name;
	}

	public synchronized Photo photo(String name) {
		return photos.get(name);
	}

	// ---------------------------------------------------------------- courses

	public synchronized Course course(String opencourseId) {
		for (Course c : seed.courses)
			if (c.opencourseId.equals(opencourseId))
				return c;
		return null;
	}

	/** The course whose package, or one of whose chapter packages, has this name. */
	public synchronized Course courseByPackage(String packageName) {
		for (Course c : seed.courses)
			if (packageName.equals(c.packageName) || c.chapterPackages.contains(packageName))
				return c;
		return null;
	}

	public synchronized List<Course> courses() {
		return new ArrayList<Course>(seed.courses);
	}

	public synchronized Category category(String id) {
		for (Category c : seed.categories)
			if (c.courseCategoryID.equals(id))
				return c;
		return null;
	}

	public synchronized List<Category> categories() {
		return new ArrayList<Category>(seed.categories);
	}

	public synchronized TrainingClass trainingClass(String id) {
		for (TrainingClass c : seed.trainingClasses)
			if (c.trainingClassId.equals(id))
				return c;
		return null;
	}

	public synchronized List<StudyEntry> studyMenus() {
		return new ArrayList<StudyEntry>(seed.studyMenus);
	}

	// ---------------------------------------------------------------- study records

	static String recordKey(String loginID, String coursewareCode) {
		return loginID + "|" + coursewareCode;
	}

	public synchronized JSONObject record(String loginID, String coursewareCode) {
		return seed.records.get(recordKey(loginID, coursewareCode));
	}

	public synchronized void putRecord(String loginID, String coursewareCode, JSONObject root) {
		seed.records.put(recordKey(loginID, coursewareCode), root);
	}

	// ---------------------------------------------------------------- things received

	public synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(feedback);
	}

	public synchronized void addFeedback(JSONObject f) {
		feedback.add(f);
	}

	public synchronized List<JSONObject> studyTime() {
		return new ArrayList<JSONObject>(studyTime);
	}

	public synchronized void addStudyTime(JSONObject f) {
		studyTime.add(f);
	}

	public synchronized List<JSONObject> openedCourses() {
		return new ArrayList<JSONObject>(openedCourses);
	}

	public synchronized void addOpenedCourse(JSONObject f) {
		openedCourses.add(f);
	}

	public synchronized List<SmtpServer.Mail> mails() {
		return new ArrayList<SmtpServer.Mail>(mails);
	}

	public synchronized void addMail(SmtpServer.Mail m) {
		mails.add(m);
	}

	public synchronized MailAccount mailAccount(String user) {
		for (MailAccount a : seed.mailAccounts)
			if (a.user.equals(user))
				return a;
		return null;
	}

	public synchronized JSONObject app() {
		return seed.app;
	}

	/** A copy of a JSON value (replies never hand out the stored objects). */
	static JSONObject copy(JSONObject o) {
		return o == null ? null : JSON.parseObject(o.toJSONString());
	}

	static JSONArray array(Object... items) {
		JSONArray a = new JSONArray();
		for (Object i : items)
			a.add(i);
		return a;
	}
}
