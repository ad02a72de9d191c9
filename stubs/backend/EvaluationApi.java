/*
 * Replacement backend server (stands in for the app's remote servers): the comment service that
 * holds course evaluations — registering a course as a project,
 * posting an evaluation with a rating (one per user and course), replying to one, and reading
 * them all. A new evaluation also sets the course's average rating (commentPoint) in the Store.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class EvaluationApi implements Backend.Api {

	static final String C = "/comment/";

	private Store store;
	private SocialData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = SocialData.of(store);
		r.on(C + "addProject", this::addProject);
		r.on(C + "addComment", this::addComment);
		r.on(C + "addReply", this::addReply);
		r.on(C + "queryAllComments", this::queryAll);
	}

	/** project.code of a JSON body, or a projectCode field. */
	static String projectCode(Call c) {
		if (c.json != null && c.json.get("project") instanceof JSONObject) {
			String code = c.json.getJSONObject("project").getString("code");
			if (code != null)
				return code.trim();
		}
		return c.first("projectCode", "project.code");
	}

	static JSONObject json(SocialData.Evaluation e) {
		JSONObject o = new JSONObject(true);
		o.put("id", e.id);
		o.put("author", e.author);
		o.put("content", e.content);
		o.put("sendDate", e.sendDate);
		o.put("rating", e.rating);
		o.put("replyTo", e.replyTo);
		return o;
	}

	/** Registers the course code (name, type, siteCode); a known code is kept as it is. */
	void addProject(Call c) throws Exception {
		String code = c.param("code").trim();
		if (code.isEmpty()) {
			c.text("");
			return;
		}
		SocialData.Project p;
		synchronized (data) {
			p = data.project(code);
			if (p == null) {
				p = new SocialData.Project();
				p.code = code;
				p.name = c.param("name");
				p.type = SocialData.toInt(c.param("type"), 0);
				p.siteCode = c.param("siteCode").trim();
				data.seed.projects.add(p);
			}
		}
		JSONObject o = new JSONObject(true);
		o.put("code", p.code);
		o.put("name", p.name);
		o.put("type", p.type);
		o.put("siteCode", p.siteCode);
		c.json(o);
	}

	/**
	 * An evaluation of a registered course with a rating from 1 to 5 and a text, one per
	 * userKey; anything refused gets a blank reply (which the app counts as failure).
	 */
	void addComment(Call c) throws Exception {
		String code = projectCode(c);
		String content = c.param("content"), userKey = c.param("userKey").trim();
		int rating = SocialData.toInt(c.param("rating"), 0);
		if (content.trim().isEmpty() || userKey.isEmpty() || rating < 1 || rating > 5) {
			c.text("");
			return;
		}
		SocialData.Evaluation e = new SocialData.Evaluation();
		synchronized (data) {
			if (data.project(code) == null) {
				c.text("");
				return;
			}
			for (SocialData.Evaluation old : data.seed.evaluations) {
				if (old.projectCode.equals(code) && "0".equals(old.replyTo) && old.userKey.equals(userKey)) {
					c.text("");
					return;
				}
			}
			e.id = data.newId();
			e.projectCode = code;
			e.siteCode = c.param("siteCode").trim();
			e.author = c.first("author", "userKey");
			e.userKey = userKey;
			e.content = content;
			e.rating = rating;
			e.sendDate = SocialData.now();
			e.replyTo = "0";
			data.seed.evaluations.add(e);
			updateAverage(code);
		}
		c.json(json(e));
	}

	/** The course's commentPoint becomes the average rating of its evaluations. */
	void updateAverage(String code) {
		int sum = 0, n = 0;
		for (SocialData.Evaluation e : data.seed.evaluations) {
			if (e.projectCode.equals(code) && "0".equals(e.replyTo)) {
				sum += e.rating;
				n++;
			}
		}
		Store.Course course = store.course(code);
		if (course != null && n > 0) {
			synchronized (store) {
				course.commentPoint = Math.round(sum * 10.0 / n) / 10.0;
			}
		}
	}

	/** A reply to evaluation replyTo of the same course; blank text is refused (blank reply). */
	void addReply(Call c) throws Exception {
		String code = projectCode(c);
		String content = c.param("content"), replyTo = c.param("replyTo").trim();
		if (content.trim().isEmpty()) {
			c.text("");
			return;
		}
		SocialData.Evaluation e = new SocialData.Evaluation();
		synchronized (data) {
			SocialData.Evaluation target = data.evaluation(replyTo);
			if (target == null || (!code.isEmpty() && !target.projectCode.equals(code))) {
				c.text("");
				return;
			}
			e.id = data.newId();
			e.projectCode = target.projectCode;
			e.siteCode = c.param("siteCode").trim();
			e.author = c.first("author", "userKey");
			e.userKey = c.param("userKey").trim();
			e.content = content;
			// A reply carries no rating of its own; the app shows replies with three stars.
			e.rating = 3;
			e.sendDate = SocialData.now();
			e.replyTo = target.id;
			data.seed.evaluations.add(e);
		}
		c.json(json(e));
	}

	/**
	 * Every evaluation of projectCode, the newest first, each followed by its replies (oldest
	 * first); "[]" for an unknown course.
	 */
	void queryAll(Call c) throws Exception {
		String code = c.first("projectCode", "code");
		JSONArray out = new JSONArray();
		synchronized (data) {
			List<SocialData.Evaluation> top = new ArrayList<SocialData.Evaluation>();
			for (SocialData.Evaluation e : data.seed.evaluations)
				if (e.projectCode.equals(code) && "0".equals(e.replyTo))
					top.add(e);
			top.sort((a, b) -> b.sendDate.compareTo(a.sendDate));
			for (SocialData.Evaluation t : top) {
				out.add(json(t));
				addReplies(t.id, out);
			}
		}
		c.json(out.toJSONString());
	}

	private void addReplies(String id, JSONArray out) {
		for (SocialData.Evaluation e : data.seed.evaluations) {
			if (e.replyTo.equals(id)) {
				out.add(json(e));
				addReplies(e.id, out);
			}
		}
	}
}
