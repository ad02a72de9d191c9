/*
 * Replacement backend server (stands in for the app's remote servers): friends and dynamics —
 * the friends' feed and a user's home page paged by time, posting a dynamic with up to three
 * images, a dynamic's detail, comments, deleting dynamics and comments, finding, following and
 * unfollowing people, follows and fans (paths under ServerUrls.fanzaiBaseUrl). Data in SocialData; images served under IMAGES.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

public class FriendsApi implements Backend.Api {

	static final String M = "/fzxxzx/mobile/";
	static final String IMAGES = "/fzxxzx/upload/dynamic/";
	static final String SHARE = "/fzxxzx/share/";

	private Store store;
	private SocialData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = SocialData.of(store);
		r.on(M + "dynamic_getDynamics.action", this::getDynamics);
		r.on(M + "dynamic_homePage.action", this::homePage);
		r.on(M + "dynamic_publishDynamic.action", this::publishDynamic);
		r.on(M + "dynamic_delDynamic.action", this::delDynamic);
		r.on(M + "dynamic_publishComment.action", this::publishComment);
		r.on(M + "friends_getRecommendFriends.action", this::recommendFriends);
		r.on(M + "friends_searchFriends.action", this::searchFriends);
		r.on(M + "friends_getMyAttention.action", this::myAttention);
		r.on(M + "friends_getMyFans.action", this::myFans);
		r.on(M + "friends_addAttention.action", this::addAttention);
		r.on(M + "friends_cancelAttention.action", this::cancelAttention);
		r.under(IMAGES, c -> data.serveImage(c, c.path.substring(IMAGES.length())));
		r.under(SHARE, this::share);
	}

	Store.User me(Call c) {
		return SocialData.requester(store, c, "loginID", "studentID", "userId");
	}

	static JSONObject ok(boolean success) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		return o;
	}

	static JSONObject refused(String info) {
		JSONObject o = ok(false);
		o.put("info", info);
		return o;
	}

	/** Newest first; the same second is ordered by id (the later post first). */
	static final Comparator<SocialData.Dynamic> NEWEST = (a, b) -> {
		int k = b.publishDate.compareTo(a.publishDate);
		if (k != 0)
			return k;
		return Long.compare(SocialData.toInt(b.dynamicID, 0), SocialData.toInt(a.dynamicID, 0));
	};

	/** The first pageSize dynamics of the list (type "1"), or those older than time (type "0"). */
	static List<SocialData.Dynamic> slice(List<SocialData.Dynamic> all, String type, String time, int pageSize) {
		all.sort(NEWEST);
		List<SocialData.Dynamic> out = new ArrayList<SocialData.Dynamic>();
		for (SocialData.Dynamic d : all) {
			if (pageSize > 0 && out.size() >= pageSize)
				break;
			if ("0".equals(type) && !time.trim().isEmpty() && d.publishDate.compareTo(time.trim()) >= 0)
				continue;
			out.add(d);
		}
		return out;
	}

	JSONArray images(List<SocialData.Image> images) {
		JSONArray a = new JSONArray();
		String base = data.url("dynamicImageBase");
		for (SocialData.Image i : images) {
			JSONObject o = new JSONObject(true);
			o.put("imgId", i.imgId);
			o.put("imgUrl", base + i.name);
			o.put("imgThumbUrl", base + "thumb/" + i.name);
			o.put("imgThumbOtherUrl", base + "square/" + i.name);
			a.add(o);
		}
		return a;
	}

	static JSONArray mentions(List<SocialData.Mention> list) {
		JSONArray a = new JSONArray();
		for (SocialData.Mention m : list) {
			JSONObject o = new JSONObject(true);
			o.put("friendId", m.friendId);
			o.put("friendName", m.friendName);
			a.add(o);
		}
		return a;
	}

	/** One dynamic as the feed and the detail read it seen by me. */
	JSONObject dynamicJson(SocialData.Dynamic d, String me) {
		Store.User author = store.user(d.userId);
		JSONObject o = new JSONObject(true);
		o.put("dynamicID", d.dynamicID);
		o.put("userPic", SocialData.avatar(store, author));
		o.put("userName", author == null ? d.userId : SocialData.displayName(author));
		o.put("userID", d.userId);
		o.put("content", d.content);
		o.put("publishDate", d.publishDate);
		o.put("isCanDel", d.userId.equals(me));
		if (!d.images.isEmpty())
			o.put("imgArray", images(d.images));
		if (!d.toFriends.isEmpty())
			o.put("toFriends", mentions(d.toFriends));
		JSONArray comments = new JSONArray();
		for (SocialData.Comment cm : d.comments) {
			Store.User cu = store.user(cm.userId);
			JSONObject co = new JSONObject(true);
			co.put("comId", cm.comId);
			co.put("comUserPic", SocialData.avatar(store, cu));
			co.put("comUserName", cu == null ? cm.userId : SocialData.displayName(cu));
			co.put("comContent", cm.content);
			co.put("comPublishDate", cm.publishDate);
			co.put("comUserId", cm.userId);
			co.put("isCanDel", cm.userId.equals(me) || d.userId.equals(me) ? "1" : "0");
			if (!cm.toFriends.isEmpty())
				co.put("toFriends", mentions(cm.toFriends));
			comments.add(co);
		}
		o.put("comments", comments);
		return o;
	}

	static boolean inSite(SocialData.Dynamic d, String siteCode) {
		return siteCode.isEmpty() || d.siteCode == null || d.siteCode.isEmpty() || d.siteCode.equals(siteCode);
	}

	/**
	 * With a dynamicID, that one dynamic (detail); else the feed of the user and the people
	 * the user follows, newest first: type "1" the first page, type "0" the page older than time.
	 */
	void getDynamics(Call c) throws Exception {
		Store.User u = me(c);
		if (u == null) {
			c.json(refused("用户不存在"));
			return;
		}
		JSONArray list = new JSONArray();
		String id = c.param("dynamicID").trim();
		synchronized (data) {
			if (!id.isEmpty()) {
				SocialData.Dynamic d = data.dynamic(id);
				if (d == null) {
					c.json(refused("该动态已被删除"));
					return;
				}
				list.add(dynamicJson(d, u.loginID));
			} else {
				List<String> people = data.following(u.loginID);
				people.add(u.loginID);
				List<SocialData.Dynamic> all = new ArrayList<SocialData.Dynamic>();
				for (SocialData.Dynamic d : data.seed.dynamics)
					if (people.contains(d.userId) && inSite(d, c.param("siteCode")))
						all.add(d);
				int size = SocialData.toInt(c.first("pageSize", "moreSize"), 10);
				for (SocialData.Dynamic d : slice(all, c.param("type"), c.param("time"), size))
					list.add(dynamicJson(d, u.loginID));
			}
		}
		JSONObject info = new JSONObject();
		info.put("list", list);
		JSONObject o = ok(true);
		o.put("info", info);
		c.json(o);
	}

	/** A user's profile, the follow status as seen by the requester, and that user's dynamics. */
	void homePage(Call c) throws Exception {
		Store.User u = me(c);
		Store.User owner = store.user(c.param("friendID").trim());
		if (owner == null) {
			c.json(refused("用户不存在"));
			return;
		}
		String meId = u == null ? "" : u.loginID;
		JSONObject info = new JSONObject(true);
		info.put("loginID", owner.loginID);
		info.put("name", SocialData.displayName(owner));
		info.put("userPic", SocialData.avatar(store, owner));
		synchronized (data) {
			info.put("status", String.valueOf(data.status(meId, owner.loginID)));
			List<SocialData.Dynamic> all = new ArrayList<SocialData.Dynamic>();
			for (SocialData.Dynamic d : data.seed.dynamics)
				if (d.userId.equals(owner.loginID))
					all.add(d);
			JSONArray list = new JSONArray();
			for (SocialData.Dynamic d : slice(all, c.param("type"), c.param("time"), SocialData.toInt(c.param("pageSize"), 10))) {
				JSONObject o = new JSONObject(true);
				o.put("dynamicID", d.dynamicID);
				o.put("content", d.content);
				o.put("publishDate", d.publishDate);
				if (!d.images.isEmpty())
					o.put("imgArray", images(d.images));
				list.add(o);
			}
			info.put("list", list);
		}
		JSONObject o = ok(true);
		o.put("info", info);
		c.json(o);
	}

	/** toFriends as the app sends it: "" or [{"userId","userName"}] (a leading quote on the id is dropped). */
	static List<SocialData.Mention> parseMentions(String text) {
		List<SocialData.Mention> out = new ArrayList<SocialData.Mention>();
		text = text.trim();
		if (!text.startsWith("["))
			return out;
		JSONArray a = JSONArray.parseArray(text);
		for (int i = 0; i < a.size(); i++) {
			JSONObject o = a.getJSONObject(i);
			String id = o.getString("userId");
			if (id == null)
				continue;
			if (id.startsWith("\""))
				id = id.substring(1);
			if (id.isEmpty())
				continue;
			SocialData.Mention m = new SocialData.Mention();
			m.friendId = id;
			m.friendName = o.getString("userName") == null ? id : o.getString("userName");
			out.add(m);
		}
		return out;
	}

	/** dynamicContent, toFriends and the image parts imgFile1..3; blank text is refused. */
	void publishDynamic(Call c) throws Exception {
		Store.User u = me(c);
		String content = c.param("dynamicContent");
		JSONObject info = new JSONObject(true);
		info.put("dynamicID", "");
		info.put("shareUrl", "");
		if (u == null || content.trim().isEmpty()) {
			info.put("success", false);
			info.put("info", u == null ? "用户不存在" : "动态内容不能为空");
			JSONObject o = new JSONObject();
			o.put("info", info);
			c.json(o);
			return;
		}
		SocialData.Dynamic d = new SocialData.Dynamic();
		d.dynamicID = data.newId();
		d.userId = u.loginID;
		d.siteCode = c.param("siteCode");
		d.content = content;
		d.publishDate = SocialData.now();
		d.toFriends = parseMentions(c.param("toFriends"));
		for (String part : new String[] { "imgFile1", "imgFile2", "imgFile3" }) {
			Multipart.Part p = c.files.get(part);
			if (p == null || p.data.length == 0)
				continue;
			SocialData.Image img = new SocialData.Image();
			img.imgId = data.newId();
			img.name = data.putBlob(u.loginID, p.fileName, p.contentType, p.data);
			d.images.add(img);
		}
		synchronized (data) {
			data.seed.dynamics.add(d);
		}
		info.put("dynamicID", d.dynamicID);
		info.put("shareUrl", data.url("shareBase") + "dynamic_" + d.dynamicID + ".html");
		info.put("success", true);
		JSONObject o = new JSONObject();
		o.put("info", info);
		c.json(o);
	}

	/** A shared dynamic as a small page. */
	void share(Call c) throws Exception {
		String name = c.path.substring(SHARE.length());
		SocialData.Dynamic d = name.matches("dynamic_\\w+\\.html") ? data.dynamic(name.substring(8, name.length() - 5)) : null;
		if (d == null) {
			c.notFound();
			return;
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>");
		Store.User author = store.user(d.userId);
		String who = author == null ? d.userId : SocialData.displayName(author);
		sb.append(esc(who)).append("的动态</title></head><body><p><b>").append(esc(who)).append("</b> ")
				.append(esc(d.publishDate)).append("</p><p>").append(esc(d.content)).append("</p>");
		synchronized (data) {
			for (SocialData.Image i : d.images)
				sb.append("<img src=\"").append(data.url("dynamicImageBase")).append(i.name).append("\" width=\"240\">");
		}
		c.html(sb.append("</body></html>").toString());
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/**
	 * Type "0" deletes a dynamic (its author only), type "1" a comment (its author or the
	 * dynamic's author).
	 */
	void delDynamic(Call c) throws Exception {
		Store.User u = me(c);
		String id = c.param("dynamicID").trim();
		String type = c.param("type").trim();
		if (u == null) {
			c.json(refused("用户不存在"));
			return;
		}
		synchronized (data) {
			if ("0".equals(type)) {
				SocialData.Dynamic d = data.dynamic(id);
				if (d == null || !d.userId.equals(u.loginID)) {
					c.json(refused(d == null ? "动态不存在" : "只能删除自己的动态"));
					return;
				}
				data.seed.dynamics.remove(d);
				c.json(ok(true));
				return;
			}
			if ("1".equals(type)) {
				for (SocialData.Dynamic d : data.seed.dynamics) {
					for (SocialData.Comment cm : d.comments) {
						if (!cm.comId.equals(id))
							continue;
						if (!cm.userId.equals(u.loginID) && !d.userId.equals(u.loginID)) {
							c.json(refused("不能删除他人的评论"));
							return;
						}
						d.comments.remove(cm);
						c.json(ok(true));
						return;
					}
				}
				c.json(refused("评论不存在"));
				return;
			}
		}
		c.json(refused("type 参数错误"));
	}

	/** A comment (with an optional @friend) on a dynamic; blank text is refused. */
	void publishComment(Call c) throws Exception {
		Store.User u = me(c);
		String content = c.param("commentContent");
		if (u == null || content.trim().isEmpty()) {
			c.json(refused(u == null ? "用户不存在" : "评论内容不能为空"));
			return;
		}
		SocialData.Comment cm = new SocialData.Comment();
		cm.comId = data.newId();
		cm.userId = u.loginID;
		cm.content = content;
		cm.publishDate = SocialData.now();
		cm.toFriends = parseMentions(c.param("toFriends"));
		synchronized (data) {
			SocialData.Dynamic d = data.dynamic(c.param("dynamicID").trim());
			if (d == null) {
				c.json(refused("该动态已被删除"));
				return;
			}
			d.comments.add(cm);
		}
		JSONObject info = new JSONObject();
		info.put("commentID", cm.comId);
		JSONObject o = ok(true);
		o.put("info", info);
		c.json(o);
	}

	// ---------------------------------------------------------------- people

	JSONObject friendJson(Store.User f, String me) {
		JSONObject o = new JSONObject(true);
		o.put("loginID", f.loginID);
		o.put("userPic", SocialData.avatar(store, f));
		o.put("userName", SocialData.displayName(f));
		o.put("status", data.status(me, f.loginID));
		return o;
	}

	JSONObject friends(List<Store.User> people, String me) {
		JSONArray item = new JSONArray();
		for (Store.User f : people)
			item.add(friendJson(f, me));
		JSONObject info = new JSONObject();
		info.put("item", item);
		JSONObject o = ok(true);
		o.put("info", info);
		return o;
	}

	static boolean sameSite(Store.User u, String siteCode) {
		return siteCode.isEmpty() || u.sites.contains(siteCode);
	}

	/**
	 * People of the site whom the user does not follow yet, those with the most fans first;
	 * "[]" when there is nobody left.
	 */
	void recommendFriends(Call c) throws Exception {
		Store.User u = me(c);
		if (u == null) {
			c.json(refused("用户不存在"));
			return;
		}
		List<Store.User> out = new ArrayList<Store.User>();
		synchronized (data) {
			for (Store.User f : store.users())
				if (!f.loginID.equals(u.loginID) && !data.follows(u.loginID, f.loginID) && sameSite(f, c.param("siteCode")))
					out.add(f);
			out.sort((a, b) -> data.fans(b.loginID).size() - data.fans(a.loginID).size());
			out = SocialData.page(out, SocialData.toInt(c.param("pageNum"), 1), SocialData.toInt(c.param("pageSize"), 10));
			c.json(out.isEmpty() ? "[]" : friends(out, u.loginID).toJSONString());
		}
	}

	/**
	 * People whose login ID, name or nickname contains searchName; pageNum is the offset of
	 * the first one. "[]" when nothing matches (a blank name matches nobody).
	 */
	void searchFriends(Call c) throws Exception {
		Store.User u = me(c);
		String key = c.param("searchName").trim().toLowerCase();
		if (u == null) {
			c.json(refused("用户不存在"));
			return;
		}
		List<Store.User> found = new ArrayList<Store.User>();
		if (!key.isEmpty()) {
			for (Store.User f : store.users()) {
				if (f.loginID.equals(u.loginID))
					continue;
				if (f.loginID.toLowerCase().contains(key) || (f.name != null && f.name.toLowerCase().contains(key))
						|| (f.nickName != null && f.nickName.toLowerCase().contains(key)))
					found.add(f);
			}
		}
		int from = Math.max(0, SocialData.toInt(c.param("pageNum"), 0));
		int size = SocialData.toInt(c.param("pageSize"), 10);
		List<Store.User> out = from >= found.size() ? new ArrayList<Store.User>()
				: found.subList(from, size < 1 ? found.size() : Math.min(found.size(), from + size));
		synchronized (data) {
			c.json(out.isEmpty() ? "[]" : friends(out, u.loginID).toJSONString());
		}
	}

	/** Page pageNum (0 = first) of pageSize people. */
	static List<Store.User> page0(List<Store.User> all, Call c) {
		int page = Math.max(0, SocialData.toInt(c.param("pageNum"), 0));
		return SocialData.page(all, page + 1, SocialData.toInt(c.param("pageSize"), 20));
	}

	/** The people the user follows (also the @-friend list). */
	void myAttention(Call c) throws Exception {
		people(c, data::following);
	}

	/** The people who follow the user. */
	void myFans(Call c) throws Exception {
		people(c, data::fans);
	}

	/** A page of the people whose ids the given relation lists for the user. */
	void people(Call c, Function<String, List<String>> relation) throws Exception {
		Store.User u = me(c);
		if (u == null) {
			c.json(refused("用户不存在"));
			return;
		}
		synchronized (data) {
			List<Store.User> all = new ArrayList<Store.User>();
			for (String id : relation.apply(u.loginID)) {
				Store.User f = store.user(id);
				if (f != null)
					all.add(f);
			}
			c.json(friends(page0(all, c), u.loginID));
		}
	}

	/** Follow friendID (not oneself, not twice). */
	void addAttention(Call c) throws Exception {
		Store.User u = me(c);
		Store.User f = store.user(c.param("friendID").trim());
		if (u == null || f == null) {
			c.json(refused("用户不存在"));
		} else if (u.loginID.equals(f.loginID)) {
			c.json(refused("不能关注自己"));
		} else if (!data.follow(u.loginID, f.loginID)) {
			c.json(refused("已经关注过了"));
		} else {
			JSONObject o = ok(true);
			o.put("status", data.status(u.loginID, f.loginID));
			c.json(o);
		}
	}

	/** Stop following friendID. */
	void cancelAttention(Call c) throws Exception {
		Store.User u = me(c);
		Store.User f = store.user(c.param("friendID").trim());
		if (u == null || f == null) {
			c.json(refused("用户不存在"));
		} else if (!data.unfollow(u.loginID, f.loginID)) {
			c.json(refused("尚未关注该用户"));
		} else {
			JSONObject o = ok(true);
			o.put("status", data.status(u.loginID, f.loginID));
			c.json(o);
		}
	}
}
