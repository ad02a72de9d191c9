/*
 * Replacement backend server (stands in for the app's remote servers): bulletins and their read
 * marks, system and course messages, course notices and public messages. The data is in ContentData. Every reply has status 200 (HttpUtil needs it); a failure is
 * told in the body the way each caller reads it.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class MessageApi implements Backend.Api {

	static final String M = "/fzxxzx/mobile/";
	/** Public message pages: the app opens baseUrl + PUBLIC_PAGES + publicMsgURL. */
	static final String PUBLIC_PAGES = "/fzxxzx/announcement/getWebSitePublicMsg/";

	private Store store;
	private ContentData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = ContentData.of(store);
		r.on(M + "bulletin_getBulletin.action", this::bulletins);
		r.on(M + "bulletin_getBulletinDetail.action", this::bulletinDetail);
		r.on(M + "bulletin_setMarkBulletin.action", this::markBulletin);
		r.on("/mobile/peBulletin_getContent.action", this::content);
		r.on("/mobile/peBulletin_markReaded.action", this::markRead);
		r.on("/snscomponent/announcement/entity/noticelist.jsp", this::courseNotices);
		r.on("/snscomponent/announcement/entity/noticeDetail.jsp", this::courseNoticeDetail);
		r.on("/fzxxzx/announcement/getWebSitePublicMsg.action", this::publicMessages);
		r.under(PUBLIC_PAGES, this::publicMessagePage);
		r.on("/fzxxzx/getMessageInfo.action", this::messageInfo);
		r.on("/fzxxzx/getMessageList.action", this::messageList);
		r.on("/fzxxzx/updateDeviceInfo.action", this::updateDevice);
	}

	/**
	 * The user a request is for: the first of the fields that names a user by login ID or by a
	 * token the server issued; else the user who logged in last (several callers send only a
	 * login type or nothing that names anyone).
	 */
	Store.User requester(Call c, String... fields) {
		for (String f : fields) {
			String v = c.param(f).trim();
			if (!v.isEmpty()) {
				Store.User u = store.userByIdOrToken(v);
				if (u != null)
					return u;
			}
		}
		return store.lastLoginUser();
	}

	/** The site asked for, or the user's first site when the code names none of the user's. */
	String siteOf(Store.User u, String code) {
		synchronized (store) {
			if (u.sites.contains(code) || u.sites.isEmpty())
				return code;
			return u.sites.get(0);
		}
	}

	static JSONObject failure(String info) {
		JSONObject o = new JSONObject(true);
		o.put("success", false);
		o.put("info", info);
		return o;
	}

	// ---------------------------------------------------------------- bulletins (app.example)

	/** The bulletins of the site with the user's read marks. */
	void bulletins(Call c) throws Exception {
		Store.User u = requester(c, "loginID", "loginToken");
		if (u == null) {
			c.json(failure("用户未登录"));
			return;
		}
		JSONArray info = new JSONArray();
		for (ContentData.Bulletin b : data.bulletins(siteOf(u, c.param("siteCode")))) {
			JSONObject o = new JSONObject(true);
			o.put("bulletinAuthor", b.author);
			o.put("bulletinContent", b.content);
			o.put("bulletinTime", b.time);
			o.put("bulletinID", b.bulletinID);
			o.put("bulletinTitle", b.title);
			o.put("bulletinIsTop", b.top ? "1" : "0");
			o.put("bulletinRead", data.isRead(b, u.loginID));
			info.add(o);
		}
		JSONObject o = new JSONObject(true);
		o.put("success", true);
		o.put("info", info);
		c.json(o);
	}

	/** One bulletin. */
	void bulletinDetail(Call c) throws Exception {
		ContentData.Bulletin b = data.bulletin(c.param("bulletinID").trim());
		if (b == null) {
			c.json(failure("公告不存在"));
			return;
		}
		JSONObject info = new JSONObject(true);
		info.put("bulletinAuthor", b.author);
		info.put("bulletinContent", b.content);
		info.put("bulletinTime", b.time);
		info.put("bulletinID", b.bulletinID);
		info.put("bulletinTitle", b.title);
		JSONObject o = new JSONObject(true);
		o.put("success", true);
		o.put("info", info);
		c.json(o);
	}

	/** Marks a bulletin read for the user. */
	void markBulletin(Call c) throws Exception {
		Store.User u = requester(c, "loginID", "loginToken");
		boolean ok = u != null && data.bulletin(c.param("bulletinID").trim()) != null
				&& data.markRead(c.param("bulletinID").trim(), u.loginID);
		c.json(ok ? AccountApi.ok(true) : failure("标记失败"));
	}

	// ---------------------------------------------------------------- message details and read marks (lms.example)

	/**
	 * One bulletin (msgType "0") or message (other types) as MessageDetail; a blank reply
	 * when there is none (the app's failure signal).
	 */
	void content(Call c) throws Exception {
		String id = c.param("msgId").trim();
		Store.User u = requester(c, "loginType", "loginToken", "loginID");
		String who = u == null ? "" : u.loginID;
		JSONObject o = new JSONObject(true);
		ContentData.Bulletin b = "0".equals(c.param("msgType").trim()) || c.param("msgType").trim().isEmpty()
				? data.bulletin(id) : null;
		ContentData.Message m = b == null ? data.message(id) : null;
		if (b != null) {
			o.put("msgId", b.bulletinID);
			o.put("msgTitle", b.title);
			o.put("msgDate", b.time);
			o.put("msgAuthor", b.author);
			o.put("msgContent", b.content);
			o.put("read", data.isRead(b, who));
			o.put("top", b.top);
		} else if (m != null && (u == null || m.isFor(who))) {
			o.put("msgId", m.msgId);
			o.put("msgTitle", m.title);
			o.put("msgDate", m.date);
			o.put("msgAuthor", m.author);
			o.put("msgContent", m.content);
			o.put("read", data.isRead(m, who));
			o.put("top", false);
		} else {
			c.text("");
			return;
		}
		c.json(o);
	}

	/** Marks a bulletin or message read for the user (studentID / loginToken / loginType). */
	void markRead(Call c) throws Exception {
		Store.User u = requester(c, "studentID", "loginToken", "loginType");
		boolean ok = u != null && data.markRead(c.param("msgId").trim(), u.loginID);
		c.json(ok ? AccountApi.ok(true) : failure("消息不存在"));
	}

	// ---------------------------------------------------------------- course notices

	/** The course a notice request names: by title (what the app sends) or by opencourseId. */
	Store.Course courseNamed(String name, String site) {
		Store.Course found = null;
		for (Store.Course course : store.courses()) {
			if (course.opencourseId.equals(name))
				return course;
			if (name.equals(course.courseName) && (found == null || site.equals(course.site)))
				found = course;
		}
		return found;
	}

	/** One page of the notices of a course. */
	void courseNotices(Call c) throws Exception {
		Store.Course course = courseNamed(c.param("courseID").trim(), c.param("JGID").trim());
		JSONArray list = new JSONArray();
		if (course != null) {
			List<ContentData.CourseNotice> all = data.courseNotices(course.opencourseId);
			for (ContentData.CourseNotice n : ContentData.page(all, c.param("pageID"), c.param("pageNum"))) {
				JSONObject o = new JSONObject(true);
				o.put("courseMsgTitle", n.title);
				o.put("courseMsgPubAuthor", n.author);
				o.put("courseMsgPubTime", n.time);
				o.put("courseMsgID", n.courseMsgID);
				list.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("courseMsgInfos", list);
		c.json(o);
	}

	/** The body of a course notice; {} (no body, the app's failure path) for an unknown id. */
	void courseNoticeDetail(Call c) throws Exception {
		ContentData.CourseNotice n = data.courseNotice(c.param("id").trim());
		JSONObject o = new JSONObject();
		if (n != null)
			o.put("body", n.body);
		c.json(o);
	}

	// ---------------------------------------------------------------- public messages

	/** One page of the site's public messages; each URL is relative to PUBLIC_PAGES. */
	void publicMessages(Call c) throws Exception {
		Store.User u = requester(c, "studentID", "loginToken");
		String site = c.param("siteCode").trim();
		if (u != null)
			site = siteOf(u, site);
		JSONArray list = new JSONArray();
		for (ContentData.PublicMessage p : ContentData.page(data.publicMessages(site), c.param("pageID"),
				c.param("pageNum"))) {
			JSONObject o = new JSONObject(true);
			o.put("publicMsgURL", p.noPage ? "" : p.id + ".html");
			o.put("publicMsgTitle", p.title);
			o.put("publicMsgPubAuthor", p.author);
			o.put("publicMsgPubTime", p.time);
			list.add(o);
		}
		JSONObject o = new JSONObject();
		o.put("publicMsgInfos", list);
		c.json(o);
	}

	/** The page of a public message (opened in a WebView). */
	void publicMessagePage(Call c) throws Exception {
		String name = c.path.substring(PUBLIC_PAGES.length());
		if (name.endsWith(".html"))
			name = name.substring(0, name.length() - 5);
		ContentData.PublicMessage p = data.publicMessage(name);
		if (p == null || p.noPage) {
			c.notFound();
			return;
		}
		c.html(page(p.title, p.author + " " + p.time, p.body));
	}

	static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A plain HTML page. */
	static String page(String title, String byline, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + escape(title)
				+ "</title></head>\n<body><h2>" + escape(title) + "</h2>"
				+ (byline == null || byline.isEmpty() ? "" : "<p><small>" + escape(byline) + "</small></p>") + "\n"
				+ (body == null ? "" : body) + "\n</body></html>\n";
	}

	// ---------------------------------------------------------------- messages and push devices (inside.lms.example)

	JSONObject messageJson(ContentData.Message m, String loginID) {
		JSONObject o = new JSONObject(true);
		o.put("msgId", m.msgId);
		o.put("msgTitle", m.title);
		o.put("msgDate", m.date);
		o.put("msgAuthor", m.author);
		o.put("msgContent", m.content);
		o.put("msgRead", data.isRead(m, loginID));
		return o;
	}

	/** One message of the user; {} when the user has no such message. */
	void messageInfo(Call c) throws Exception {
		Store.User u = requester(c, "userID", "loginToken");
		ContentData.Message m = data.message(c.param("msgId").trim());
		if (u == null || m == null || !m.isFor(u.loginID)) {
			c.json("{}");
			return;
		}
		c.json(messageJson(m, u.loginID));
	}

	/** The user's messages, newest first. */
	void messageList(Call c) throws Exception {
		Store.User u = requester(c, "userID", "loginToken");
		JSONArray list = new JSONArray();
		if (u != null)
			for (ContentData.Message m : data.messages(u.loginID))
				list.add(messageJson(m, u.loginID));
		JSONObject o = new JSONObject();
		o.put("messages", list);
		c.json(o);
	}

	/** Registers the device alias of a user for pushes. */
	void updateDevice(Call c) throws Exception {
		String alias = c.param("alias").trim();
		if (alias.isEmpty()) {
			c.json(failure("alias为空"));
			return;
		}
		JSONObject d = new JSONObject(true);
		d.put("userID", c.param("userID"));
		d.put("siteCode", c.param("siteCode"));
		d.put("alias", alias);
		d.put("appType", c.param("appType"));
		data.addDevice(alias, d);
		c.json(AccountApi.ok(true));
	}
}
