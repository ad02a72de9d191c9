/*
 * Replacement backend server (stands in for the app's remote servers): login, student info,
 * profile, nickname and photo updates, interest tags (paths under ServerUrls.fanzaiBaseUrl).
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class AccountApi implements Backend.Api {

	static final String M = "/fzxxzx/mobile/";

	private Store store;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		r.on(M + "login_login.action", this::login);
		r.on(M + "login_loginAfterProcess.action", this::loginAfterProcess);
		r.on(M + "login_checkToken.action", this::checkToken);
		r.on(M + "tag_getTag.action", this::getTag);
		r.on(M + "tag_setTag.action", this::setTag);
		r.on(M + "student_getStudentInfo.action", this::getStudentInfo);
		r.on(M + "student_setStudentInfo.action", this::setStudentInfo);
	}

	static JSONObject ok(boolean success) {
		JSONObject o = new JSONObject();
		o.put("success", success);
		return o;
	}

	/** The login reply's entry for one site; every key the app requires is present. */
	static JSONObject siteEntry(Store.Site s, Store.User u) {
		JSONObject e = new JSONObject(true);
		String[] acts = { "commitDownloadTimeAct", "commitRecordAct", "getCourseMsgAct", "getPublicMsgAct",
				"getRecCourseCategoryAct", "getRecCoursesAct", "getSelectedCourseAct", "selectCourseAct",
				"getSelectedCourseCategoryInfoAct" };
		for (String a : acts) {
			String v = s.acts.get(a);
			if (v != null)
				e.put(a, v);
		}
		e.put("isShowWaterMark", s.isShowWaterMark);
		e.put("JGID", s.JGID);
		e.put("JGProxyURL", s.JGProxyURL);
		e.put("JGTitle", s.JGTitle);
		e.put("JGURL", s.JGURL);
		e.put("limitDevMax", s.limitDevMax);
		e.put("themeURL", s.themeURL);
		e.put("customerPhone", s.customerPhone);
		e.put("mobileFirstLogin", u.firstLogin);
		return e;
	}

	String photoUrl(Store.User u) {
		return u.photo == null || u.photo.isEmpty() ? null : u.photo;
	}

	/**
	 * loginID + password (lowercase hex MD5) → the user and its sites. The same path with
	 * no fields (a GET) → the interest tags of the user who logged in last, since the request
	 * names nobody.
	 */
	void login(Call c) throws Exception {
		if (!c.params.containsKey("password")) {
			Store.User u = c.params.containsKey("loginID") ? store.userByIdOrToken(c.param("loginID")) : null;
			if (u == null)
				u = store.lastLoginUser();
			c.json(tags(u));
			return;
		}
		String loginID = c.param("loginID").trim();
		String token = store.login(loginID, c.param("password"));
		if (token == null) {
			JSONObject o = new JSONObject(true);
			o.put("success", "false");
			o.put("info", "用户名或密码错误");
			c.json(o);
			return;
		}
		Store.User u = store.user(loginID);
		JSONObject o = new JSONObject(true);
		synchronized (store) {
			o.put("success", "true");
			o.put("loginID", u.loginID);
			o.put("loginToken", token);
			o.put("nickName", u.nickName);
			o.put("headphotoURL", photoUrl(u) == null ? "" : u.photo);
			JSONArray sites = new JSONArray();
			for (String code : u.sites) {
				Store.Site s = store.site(code);
				if (s != null)
					sites.add(siteEntry(s, u));
			}
			o.put("JGInfo", sites);
		}
		c.json(o);
	}

	/** The first mobile login is over; later logins no longer show the welcome screens. */
	void loginAfterProcess(Call c) throws Exception {
		Store.User u = store.userByIdOrToken(c.param("loginID"));
		if (u == null) {
			c.json(ok(false));
			return;
		}
		synchronized (store) {
			u.firstLogin = false;
		}
		c.json(ok(true));
	}

	/** True when the token is one the server issued to that user. */
	void checkToken(Call c) throws Exception {
		String owner = store.tokenOwner(c.param("loginToken"));
		c.json(ok(owner != null && owner.equals(c.param("loginID"))));
	}

	JSONObject tags(Store.User u) {
		JSONObject o = new JSONObject(true);
		o.put("success", u != null);
		JSONArray a = new JSONArray();
		if (u != null) {
			synchronized (store) {
				a.addAll(u.tags);
			}
		}
		o.put("info", a);
		return o;
	}

	void getTag(Call c) throws Exception {
		c.json(tags(store.userByIdOrToken(c.param("loginID"))));
	}

	/**
	 * tagName "+:a,b" adds tags, "-:a,b" removes them, a bare "+" or "-" changes nothing,
	 * anything else replaces the list.
	 */
	void setTag(Call c) throws Exception {
		Store.User u = store.userByIdOrToken(c.param("loginID"));
		String spec = c.param("tagName");
		if (u == null) {
			c.json(ok(false));
			return;
		}
		String op = "=";
		if (spec.equals("+") || spec.equals("-"))
			spec += ":";
		if (spec.startsWith("+:") || spec.startsWith("-:")) {
			op = spec.substring(0, 1);
			spec = spec.substring(2);
		}
		synchronized (store) {
			if (op.equals("="))
				u.tags.clear();
			for (String t : spec.split(",")) {
				String tag = t.trim();
				if (tag.isEmpty())
					continue;
				if (op.equals("-"))
					u.tags.remove(tag);
				else if (!u.tags.contains(tag))
					u.tags.add(tag);
			}
		}
		c.json(ok(true));
	}

	/** The student named by loginID (or by a token, as one caller sends it). */
	void getStudentInfo(Call c) throws Exception {
		Store.User u = store.userByIdOrToken(c.param("loginID"));
		JSONObject info = new JSONObject(true);
		if (u == null) {
			info.put("success", "false");
			info.put("info", "用户不存在");
		} else if (!"student".equals(u.role)) {
			info.put("success", "false");
			info.put("info", "此用户不是学生");
		} else {
			synchronized (store) {
				info.put("success", "true");
				info.put("loginID", u.loginID);
				info.put("userName", u.nickName == null || u.nickName.isEmpty() ? u.name : u.nickName);
				info.put("phone", u.phone);
				info.put("QQ", u.QQ);
				info.put("email", u.email);
				info.put("photo", photoUrl(u));
				Store.Site s = u.sites.isEmpty() ? null : store.site(u.sites.get(0));
				info.put("site", s == null ? "" : s.JGTitle);
			}
		}
		JSONObject o = new JSONObject();
		o.put("info", info);
		c.json(o);
	}

	/**
	 * name → the nickname. Phone, email, QQ (when onlyPhoto is "0") and a photoFile
	 * part → the profile and the photo, which is stored and served back at the URL returned.
	 */
	void setStudentInfo(Call c) throws Exception {
		Store.User u = store.userByIdOrToken(c.param("loginID"));
		if (u == null) {
			c.json(ok(false));
			return;
		}
		JSONObject refused = ok(false);
		if (c.params.containsKey("name") && c.param("name").trim().isEmpty()) {
			refused.put("info", "昵称不能为空");
			c.json(refused);
			return;
		}
		String email = c.param("email").trim();
		if (!email.isEmpty() && !email.matches("[^@\\s]+@[^@\\s]+")) {
			refused.put("info", "邮箱格式不正确");
			c.json(refused);
			return;
		}
		Multipart.Part file = c.files.get("photoFile");
		if (file != null && file.data.length == 0) {
			refused.put("info", "头像文件为空");
			c.json(refused);
			return;
		}
		synchronized (store) {
			if (c.params.containsKey("name"))
				u.nickName = c.param("name").trim();
			if ("0".equals(c.param("onlyPhoto"))) {
				if (c.params.containsKey("phone"))
					u.phone = c.param("phone").trim();
				if (c.params.containsKey("email"))
					u.email = email;
				if (c.params.containsKey("QQ"))
					u.QQ = c.param("QQ").trim();
			}
			if (file != null) {
				String name = store.putPhoto(u.loginID, file.fileName, file.contentType, file.data);
				u.photo = store.url("photoBase") + name;
			}
		}
		JSONObject o = ok(true);
		JSONObject info = new JSONObject();
		String photo = photoUrl(u);
		info.put("photo", photo == null ? store.url("defaultAvatar") : photo);
		o.put("info", info);
		c.json(o);
	}
}
