/*
 * Replacement backend server (stands in for the app's remote servers): the course forum — a
 * course's topics, a topic's posts (the opening post first, then the replies), replying and
 * posting a new topic. Data in SocialData.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ForumApi implements Backend.Api {

	private Store store;
	private SocialData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = SocialData.of(store);
		r.on("/forum/queryCourseTopics.action", this::topics);
		r.on("/forum/queryForumBelongsTopic.action", this::posts);
		r.on("/forum/postForumToTopic.action", this::reply);
		r.on("/taolun/postMainForum.action", this::newTopic);
	}

	/** The name a post is shown under: the user's display name, or the name sent. */
	String author(Call c) {
		Store.User u = SocialData.requester(store, c, "username", "loginId", "loginID");
		if (u != null)
			return SocialData.displayName(u);
		String n = c.first("nickname", "username");
		return n.isEmpty() ? "匿名" : n;
	}

	static JSONObject ok(boolean success, String info) {
		JSONObject o = new JSONObject(true);
		o.put("success", success);
		if (info != null)
			o.put("info", info);
		return o;
	}

	/** The time of a topic's last post. */
	static String lastTime(SocialData.Topic t) {
		return t.replies.isEmpty() ? t.postTime : t.replies.get(t.replies.size() - 1).postTime;
	}

	/** The topics of the course applicationId, the most recently active first. */
	void topics(Call c) throws Exception {
		String course = c.param("applicationId").trim();
		String site = c.param("siteCode").trim();
		JSONArray list = new JSONArray();
		synchronized (data) {
			List<SocialData.Topic> all = new ArrayList<SocialData.Topic>();
			for (SocialData.Topic t : data.seed.topics)
				if (t.courseId.equals(course) && (site.isEmpty() || t.siteCode.isEmpty() || t.siteCode.equals(site)))
					all.add(t);
			all.sort((a, b) -> lastTime(b).compareTo(lastTime(a)));
			for (SocialData.Topic t : all) {
				JSONObject o = new JSONObject(true);
				o.put("forumId", t.forumId);
				o.put("title", t.title);
				o.put("username", t.username);
				o.put("postTime", t.postTime);
				SocialData.Post last = t.replies.isEmpty() ? null : t.replies.get(t.replies.size() - 1);
				o.put("lastReplyUserName", last == null ? t.username : last.username);
				o.put("lastReplyTime", lastTime(t));
				o.put("reNum", String.valueOf(t.replies.size()));
				o.put("content", t.content);
				list.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("forumTopics", list);
		c.json(o);
	}

	/** Page curPageNum (1-based) of pageNum posts of topic forumId; "{}" for an unknown topic. */
	void posts(Call c) throws Exception {
		JSONArray list = new JSONArray();
		synchronized (data) {
			SocialData.Topic t = data.topic(c.param("forumId").trim());
			if (t == null) {
				c.json("{}");
				return;
			}
			List<SocialData.Post> all = new ArrayList<SocialData.Post>();
			SocialData.Post first = new SocialData.Post();
			first.forumId = t.forumId;
			first.username = t.username;
			first.title = t.title;
			first.content = t.content;
			first.postTime = t.postTime;
			all.add(first);
			all.addAll(t.replies);
			int page = SocialData.toInt(c.param("curPageNum"), 1);
			for (SocialData.Post p : SocialData.page(all, page, SocialData.toInt(c.param("pageNum"), 20))) {
				JSONObject o = new JSONObject(true);
				o.put("forumId", p.forumId);
				o.put("title", p.title.isEmpty() ? "回复：" + t.title : p.title);
				o.put("username", p.username);
				o.put("postTime", p.postTime);
				o.put("content", p.content);
				list.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("topicPosts", list);
		c.json(o);
	}

	/** A reply to topic replyTo; blank content is refused. */
	void reply(Call c) throws Exception {
		String content = c.param("content");
		if (content.trim().isEmpty()) {
			c.json(ok(false, "回复内容不能为空"));
			return;
		}
		SocialData.Post p = new SocialData.Post();
		p.forumId = data.newId();
		p.username = author(c);
		p.content = content;
		p.postTime = SocialData.now();
		synchronized (data) {
			SocialData.Topic t = data.topic(c.param("replyTo").trim());
			if (t == null) {
				c.json(ok(false, "主题不存在"));
				return;
			}
			t.replies.add(p);
		}
		JSONObject o = ok(true, null);
		o.put("forumId", p.forumId);
		c.json(o);
	}

	/** A new topic in the forum of course applicationId; a blank title or content is refused. */
	void newTopic(Call c) throws Exception {
		String title = c.param("title").trim(), content = c.param("content");
		String course = c.param("applicationId").trim();
		if (title.isEmpty() || content.trim().isEmpty() || course.isEmpty()) {
			c.json(ok(false, title.isEmpty() ? "标题不能为空" : content.trim().isEmpty() ? "内容不能为空" : "缺少课程"));
			return;
		}
		SocialData.Topic t = new SocialData.Topic();
		t.forumId = data.newId();
		t.courseId = course;
		t.siteCode = c.param("siteCode").trim();
		t.username = author(c);
		t.title = title;
		t.content = content;
		t.postTime = SocialData.now();
		synchronized (data) {
			data.seed.topics.add(t);
		}
		JSONObject o = ok(true, null);
		o.put("forumId", t.forumId);
		c.json(o);
	}
}
