/*
 * Replacement backend server (stands in for the app's remote servers): course questions and
 * answers — the question interface of the school site (list, add and delete questions and
 * answers) and the learning site's Q&A (questions of a
 * course by page, search, my questions and collections, asking with pictures, answers of a
 * question, answering with text or a picture, collecting and uncollecting, recommending an
 * answer, uploaded files). Both views share one set of questions in SocialData.
 *
 * The learning site's replies carry title, body and user names URL-encoded (UTF-8), as the app
 * sends them and decodes them for display; its dates carry a fraction of a second.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class QuestionApi implements Backend.Api {

	static final String SNS = "/snscomponent/interface/answer/";
	static final String QA = "/learning/u/answer/";
	static final String IMAGES = "/learning/upload/answer/";
	static final String AVATARS = "/workspace/avatar/";

	private Store store;
	private SocialData data;

	@Override
	public void register(Backend.Routes r, Store store) {
		this.store = store;
		this.data = SocialData.of(store);
		r.on(SNS + "question_list.jsp", this::questionList);
		r.on(SNS + "answer_list.jsp", this::answerList);
		r.on(SNS + "question_add.jsp", this::questionAdd);
		r.on(SNS + "question_delete.jsp", this::questionDelete);
		r.on(SNS + "answer_add.jsp", this::answerAdd);
		r.on(SNS + "answer_delete.jsp", this::answerDelete);
		r.on(QA + "getQuestions.json", this::getQuestions);
		r.on(QA + "getAnswerOfQuestion.json", this::getAnswers);
		r.on(QA + "saveQuestion.json", this::saveQuestion);
		r.on(QA + "saveAnswer.json", this::saveAnswer);
		r.on(QA + "saveCollection.json", c -> collect(c, null));
		r.on(QA + "saveRemoveCollection.json", c -> collect(c, false));
		r.on(QA + "saveRecommendAnswer.json", this::recommend);
		r.on("/learning/u/common/saveUploadFile.json", this::uploadFile);
		r.under(IMAGES, c -> data.serveImage(c, c.path.substring(IMAGES.length())));
		r.under(AVATARS, this::avatar);
	}

	// ---------------------------------------------------------------- helpers

	static String enc(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** A field the app URL-encodes before sending, decoded. */
	static String dec(Call c, String name) {
		return Call.decode(c.param(name));
	}

	/** Every part of a multipart body (repeated names kept), or none. */
	static List<Multipart.Part> parts(Call c) {
		String type = c.exchange.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.toLowerCase().startsWith("multipart/"))
			return new ArrayList<Multipart.Part>();
		return Multipart.parse(type, c.body);
	}

	static List<Multipart.Part> files(Call c, String name) {
		List<Multipart.Part> out = new ArrayList<Multipart.Part>();
		for (Multipart.Part p : parts(c))
			if (name.equals(p.name) && p.fileName != null)
				out.add(p);
		return out;
	}

	static List<String> texts(Call c, String name) {
		List<String> out = new ArrayList<String>();
		for (Multipart.Part p : parts(c))
			if (name.equals(p.name) && p.fileName == null)
				out.add(p.text());
		return out;
	}

	/** The user a read is for; a request naming nobody is taken as the last login's. */
	Store.User reader(Call c, String... fields) {
		Store.User u = SocialData.requester(store, c, fields);
		return u != null ? u : store.lastLoginUser();
	}

	boolean isTeacher(String loginID, String type) {
		Store.User u = store.user(loginID);
		return (u != null && "teacher".equals(u.role)) || "teacher".equals(type) || "2".equals(type);
	}

	static String millis(String time) {
		return time.contains(".") ? time : time + ".0";
	}

	String imageUrl(String name) {
		return data.url("questionImageBase") + name;
	}

	JSONArray images(List<SocialData.Image> images) {
		JSONArray a = new JSONArray();
		for (SocialData.Image i : images) {
			JSONObject o = new JSONObject(true);
			o.put("imgId", i.imgId);
			o.put("imgUrl", imageUrl(i.name));
			o.put("imgThumbUrl", imageUrl("thumb/" + i.name));
			o.put("imgThumbOtherUrl", imageUrl("square/" + i.name));
			a.add(o);
		}
		return a;
	}

	/** A stored picture part as an image of a question or answer; null for an empty part. */
	SocialData.Image keep(String owner, Multipart.Part p) {
		if (p.data.length == 0)
			return null;
		SocialData.Image img = new SocialData.Image();
		img.imgId = data.newId();
		img.name = data.putBlob(owner, p.fileName, p.contentType, p.data);
		return img;
	}

	/** The avatar path the app puts after "<site>/workspace". */
	static String avatarPath(String loginID) {
		return "/avatar/" + loginID + ".jpg";
	}

	/** A user's uploaded photo when the store has it, else a plain picture. */
	void avatar(Call c) throws Exception {
		String name = c.path.substring(c.path.lastIndexOf('/') + 1);
		Store.User u = name.endsWith(".jpg") ? store.user(name.substring(0, name.length() - 4)) : null;
		if (u == null) {
			c.notFound();
			return;
		}
		String photoBase = store.url("photoBase");
		if (u.photo != null && u.photo.startsWith(photoBase)) {
			Store.Photo p = store.photo(u.photo.substring(photoBase.length()));
			if (p != null) {
				c.bytes(p.contentType, p.data);
				return;
			}
		}
		c.bytes("image/jpeg", MediaApi.picture(u.loginID, 96, 96));
	}

	String nameOf(String loginID, String fallback) {
		Store.User u = store.user(loginID);
		return u != null ? SocialData.displayName(u) : fallback == null || fallback.isEmpty() ? loginID : fallback;
	}

	/** Newest first. */
	List<SocialData.Question> sorted(List<SocialData.Question> qs) {
		qs.sort((a, b) -> {
			int k = b.publishDate.compareTo(a.publishDate);
			return k != 0 ? k : Long.compare(SocialData.toInt(b.id, 0), SocialData.toInt(a.id, 0));
		});
		return qs;
	}

	List<SocialData.Question> ofCourse(String courseId) {
		List<SocialData.Question> out = new ArrayList<SocialData.Question>();
		for (SocialData.Question q : data.seed.questions)
			if (courseId.isEmpty() || q.courseId.equals(courseId))
				out.add(q);
		return sorted(out);
	}

	// ---------------------------------------------------------------- school site

	static JSONObject code(String listName, String codeName, String infoName, boolean ok, String info) {
		JSONObject item = new JSONObject(true);
		item.put(codeName, ok ? "1" : "0");
		item.put(infoName, info);
		JSONObject o = new JSONObject();
		o.put(listName, Store.array(item));
		return o;
	}

	/** Page pageID (1-based) of pageNum questions of course opencourseId, newest first. */
	void questionList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		synchronized (data) {
			List<SocialData.Question> page = SocialData.page(ofCourse(c.param("opencourseId").trim()),
					SocialData.toInt(c.param("pageID"), 1), SocialData.toInt(c.param("pageNum"), 10));
			for (SocialData.Question q : page) {
				JSONObject o = new JSONObject(true);
				o.put("questionPubAuthor", nameOf(q.submituserId, q.submituserName));
				o.put("questionContent", q.body);
				o.put("questionID", q.id);
				o.put("questionPubTime", q.publishDate);
				o.put("questionTitle", q.title);
				list.add(o);
			}
		}
		JSONObject o = new JSONObject();
		o.put("questionInfos", list);
		c.json(o);
	}

	/** Page pageID of pageNum answers of question questionId, oldest first. */
	void answerList(Call c) throws Exception {
		JSONArray list = new JSONArray();
		synchronized (data) {
			SocialData.Question q = data.question(c.param("questionId").trim());
			if (q != null) {
				for (SocialData.Answer a : SocialData.page(q.answers, SocialData.toInt(c.param("pageID"), 1),
						SocialData.toInt(c.param("pageNum"), 20))) {
					JSONObject o = new JSONObject(true);
					o.put("answerPubAuthor", nameOf(a.reuserId, a.reuserName));
					o.put("answerContent", a.body);
					o.put("answerID", a.id);
					o.put("answerPubTime", a.publishDate);
					o.put("answerUserType", isTeacher(a.reuserId, a.reuserType) ? "teacher" : "student");
					list.add(o);
				}
			}
		}
		JSONObject o = new JSONObject();
		o.put("answerInfos", list);
		c.json(o);
	}

	/** A question of course opencourseId; title and content are required. */
	void questionAdd(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "loginId", "questionPubAuthor");
		String title = c.param("questionTitle").trim(), content = c.param("questionContent");
		String course = c.param("opencourseId").trim();
		String error = u == null ? "用户不存在" : course.isEmpty() ? "缺少课程" : title.isEmpty() ? "问题标题不能为空"
				: content.trim().isEmpty() ? "问题内容不能为空" : null;
		if (error != null) {
			c.json(code("addQuestionInfos", "addQuestionCode", "addQuestionInfo", false, error));
			return;
		}
		SocialData.Question q = new SocialData.Question();
		q.id = data.newId();
		q.courseId = course;
		q.siteCode = c.param("siteCode").trim();
		q.title = title;
		q.body = content;
		q.keyword = c.param("questionKey").trim();
		q.questionType = c.param("questionType").trim();
		q.submituserId = u.loginID;
		q.submituserName = SocialData.displayName(u);
		q.submituserType = "teacher".equals(u.role) ? "teacher" : "student";
		q.publishDate = SocialData.now();
		synchronized (data) {
			data.seed.questions.add(q);
		}
		c.json(code("addQuestionInfos", "addQuestionCode", "addQuestionInfo", true, q.id));
	}

	/** Deletes a question (its author only). */
	void questionDelete(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "loginId");
		String error;
		synchronized (data) {
			SocialData.Question q = data.question(c.param("questionId").trim());
			error = q == null ? "问题不存在" : u == null || !q.submituserId.equals(u.loginID) ? "只能删除自己的问题" : null;
			if (error == null)
				data.seed.questions.remove(q);
		}
		c.json(code("deleteQuestionInfos", "deleteQuestionCode", "deleteQuestionInfo", error == null, error == null ? "删除成功" : error));
	}

	/** An answer to question questionId; blank content is refused. */
	void answerAdd(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "loginId", "answerPubAuthor");
		String content = c.param("answerContent");
		if (u == null || content.trim().isEmpty()) {
			c.json(code("addAnswerInfos", "addAnswerCode", "addAnswerInfo", false, u == null ? "用户不存在" : "回答内容不能为空"));
			return;
		}
		SocialData.Answer a = newAnswer(u, content, c.param("siteCode").trim(), "");
		synchronized (data) {
			SocialData.Question q = data.question(c.param("questionId").trim());
			if (q == null) {
				c.json(code("addAnswerInfos", "addAnswerCode", "addAnswerInfo", false, "问题不存在"));
				return;
			}
			q.answers.add(a);
		}
		c.json(code("addAnswerInfos", "addAnswerCode", "addAnswerInfo", true, a.id));
	}

	SocialData.Answer newAnswer(Store.User u, String body, String siteCode, String reAnswerId) {
		SocialData.Answer a = new SocialData.Answer();
		a.id = data.newId();
		a.body = body;
		a.reuserId = u.loginID;
		a.reuserName = SocialData.displayName(u);
		a.reuserType = "teacher".equals(u.role) ? "teacher" : "student";
		a.siteCode = siteCode;
		a.reAnswerId = reAnswerId;
		a.publishDate = SocialData.now();
		return a;
	}

	/** Deletes an answer (its author only). */
	void answerDelete(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "loginId");
		String error = "回答不存在";
		synchronized (data) {
			SocialData.Question q = data.question(c.param("questionId").trim());
			if (q != null) {
				for (SocialData.Answer a : q.answers) {
					if (!a.id.equals(c.param("answerId").trim()))
						continue;
					error = u == null || !a.reuserId.equals(u.loginID) ? "只能删除自己的回答" : null;
					if (error == null)
						q.answers.remove(a);
					break;
				}
			}
		}
		c.json(code("deleteAnswerInfos", "deleteAnswerCode", "deleteAnswerInfo", error == null, error == null ? "删除成功" : error));
	}

	// ---------------------------------------------------------------- learning site

	/** One question as the learning site lists it, seen by reader (for isCollect). */
	JSONObject questionJson(SocialData.Question q, String reader) {
		JSONObject o = new JSONObject(true);
		o.put("id", q.id);
		o.put("title", enc(q.title));
		o.put("body", enc(q.body));
		o.put("keyword", q.keyword);
		o.put("courseId", q.courseId);
		o.put("siteCode", q.siteCode);
		o.put("groupId", q.groupId);
		o.put("submituserId", q.submituserId);
		o.put("submituserName", enc(nameOf(q.submituserId, q.submituserName)));
		o.put("submituserType", q.submituserType);
		o.put("publishData", millis(q.publishDate));
		o.put("avatarUrl", avatarPath(q.submituserId));
		o.put("replyCount", String.valueOf(q.answers.size()));
		int teacher = 0, recommended = 0;
		for (SocialData.Answer a : q.answers) {
			if (isTeacher(a.reuserId, a.reuserType))
				teacher++;
			if (a.recommended)
				recommended++;
		}
		o.put("teacherReplyCount", String.valueOf(teacher));
		o.put("teacherRecommendCount", String.valueOf(recommended));
		SocialData.Answer last = q.answers.isEmpty() ? null : q.answers.get(q.answers.size() - 1);
		o.put("lastReplyDate", millis(last == null ? q.publishDate : last.publishDate));
		o.put("lastReplyUserId", last == null ? "" : last.reuserId);
		o.put("lastReplyUserName", last == null ? "" : enc(nameOf(last.reuserId, last.reuserName)));
		o.put("isCollect", reader != null && q.collectors.contains(reader) ? "1" : "0");
		if (!q.images.isEmpty())
			o.put("imgUrlList", images(q.images));
		return o;
	}

	static boolean contains(String text, String key) {
		return text != null && text.toLowerCase().contains(key);
	}

	/**
	 * page.searchItem.type "new" (the course's questions), "myquestion" (asked by the user
	 * page.searchItem.loginId), "mycollection" (collected by that user) or "general" (search of
	 * page.searchItem.title in titles, bodies and keywords; a blank keyword finds nothing), paged
	 * by page.curPage (1-based) and page.pageSize.
	 */
	void getQuestions(Call c) throws Exception {
		String type = c.param("page.searchItem.type").trim();
		String course = c.param("page.searchItem.opencourseId").trim();
		String site = c.param("page.searchItem.siteCode").trim();
		String group = c.param("page.searchItem.groupId").trim();
		Store.User u = reader(c, "page.searchItem.loginId", "loginId");
		String me = u == null ? null : u.loginID;
		int curPage = SocialData.toInt(c.param("page.curPage"), 1);
		int pageSize = SocialData.toInt(c.param("page.pageSize"), 10);
		JSONArray items = new JSONArray();
		int total;
		synchronized (data) {
			List<SocialData.Question> found = new ArrayList<SocialData.Question>();
			if (type.equals("general")) {
				String key = dec(c, "page.searchItem.title").trim().toLowerCase();
				// The search screen sends a course id (or a site code) under opencourseId.
				boolean byCourse = store.course(course) != null || !ofCourse(course).isEmpty();
				boolean bySite = !byCourse && store.site(course) != null;
				if (!key.isEmpty()) {
					for (SocialData.Question q : sorted(new ArrayList<SocialData.Question>(data.seed.questions))) {
						if (byCourse && !q.courseId.equals(course))
							continue;
						if (bySite && !q.siteCode.isEmpty() && !q.siteCode.equals(course))
							continue;
						if (contains(q.title, key) || contains(q.body, key) || contains(q.keyword, key))
							found.add(q);
					}
				}
			} else {
				for (SocialData.Question q : ofCourse(course)) {
					if (!site.isEmpty() && store.site(site) != null && !q.siteCode.isEmpty() && !q.siteCode.equals(site))
						continue;
					if (!group.isEmpty() && !group.equals(q.groupId))
						continue;
					if (type.equals("myquestion") && (me == null || !q.submituserId.equals(me)))
						continue;
					if (type.equals("mycollection") && (me == null || !q.collectors.contains(me)))
						continue;
					found.add(q);
				}
			}
			total = found.size();
			for (SocialData.Question q : SocialData.page(found, curPage, pageSize))
				items.add(questionJson(q, me));
		}
		JSONObject page = new JSONObject(true);
		page.put("curPage", curPage);
		page.put("pageSize", pageSize);
		page.put("totalCount", total);
		page.put("items", items);
		JSONObject o = new JSONObject();
		o.put("page", page);
		c.json(o);
	}

	/** page.curPage of page.pageSize answers of page.searchItem.questionId, oldest first. */
	void getAnswers(Call c) throws Exception {
		JSONArray list = new JSONArray();
		int curPage = SocialData.toInt(c.param("page.curPage"), 1);
		int pageSize = SocialData.toInt(c.param("page.pageSize"), 10);
		synchronized (data) {
			SocialData.Question q = data.question(c.param("page.searchItem.questionId").trim());
			if (q != null) {
				for (SocialData.Answer a : SocialData.page(q.answers, curPage, pageSize)) {
					JSONObject o = new JSONObject(true);
					o.put("id", a.id);
					o.put("body", enc(a.body));
					o.put("reuserName", enc(nameOf(a.reuserId, a.reuserName)));
					o.put("reuserId", a.reuserId);
					o.put("reuserType", isTeacher(a.reuserId, a.reuserType) ? "teacher" : "student");
					o.put("reAnswerId", a.reAnswerId);
					o.put("avatarUrl", avatarPath(a.reuserId));
					o.put("siteCode", a.siteCode.isEmpty() ? q.siteCode : a.siteCode);
					o.put("isRecommend", a.recommended ? "1" : "0");
					int replies = 0;
					for (SocialData.Answer b : q.answers)
						if (a.id.equals(b.reAnswerId))
							replies++;
					o.put("answerReplyCount", String.valueOf(replies));
					o.put("publishDate", millis(a.publishDate));
					if (!a.images.isEmpty())
						o.put("imgUrlList", images(a.images));
					list.add(o);
				}
			}
		}
		JSONObject item = new JSONObject();
		item.put("answerList", list);
		JSONObject page = new JSONObject(true);
		page.put("curPage", curPage);
		page.put("pageSize", pageSize);
		page.put("items", Store.array(item));
		JSONObject o = new JSONObject();
		o.put("page", page);
		c.json(o);
	}

	static JSONObject success(boolean ok, String info) {
		JSONObject o = new JSONObject(true);
		o.put("success", ok ? "1" : "0");
		if (info != null)
			o.put("info", info);
		return o;
	}

	/** A question with its pictures (file parts entity.imgUrl); it needs a title or a text. */
	void saveQuestion(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "entity.submituserId");
		String title = dec(c, "entity.title").trim(), content = dec(c, "entity.content");
		String course = c.param("entity.opencourseId").trim();
		if (u == null || course.isEmpty() || (title.isEmpty() && content.trim().isEmpty())) {
			c.json(success(false, u == null ? "用户不存在" : course.isEmpty() ? "缺少课程" : "问题内容不能为空"));
			return;
		}
		SocialData.Question q = new SocialData.Question();
		q.id = data.newId();
		q.courseId = course;
		q.siteCode = c.param("entity.siteCode").trim();
		q.groupId = c.param("entity.groupid").trim();
		q.title = title.isEmpty() ? content.trim() : title;
		q.body = content;
		q.submituserId = u.loginID;
		q.submituserName = SocialData.displayName(u);
		q.submituserType = "teacher".equals(u.role) ? "teacher" : "student";
		q.publishDate = SocialData.now();
		for (Multipart.Part p : files(c, "entity.imgUrl")) {
			SocialData.Image img = keep(u.loginID, p);
			if (img != null)
				q.images.add(img);
		}
		synchronized (data) {
			data.seed.questions.add(q);
		}
		JSONObject o = success(true, null);
		o.put("id", q.id);
		c.json(o);
	}

	/**
	 * An answer to entity.questionId (entity.isReplyAnswer "1": a reply to the answer
	 * entity.reAnswerId) with a text, a picture (file part entity.imgUrl) or both.
	 */
	void saveAnswer(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "entity.submituserId");
		String content = dec(c, "entity.content");
		List<Multipart.Part> pics = files(c, "entity.imgUrl");
		boolean hasPicture = false;
		for (Multipart.Part p : pics)
			hasPicture |= p.data.length > 0;
		if (u == null || (content.trim().isEmpty() && !hasPicture)) {
			c.json(success(false, u == null ? "用户不存在" : "回答内容不能为空"));
			return;
		}
		String reAnswerId = "1".equals(c.param("entity.isReplyAnswer").trim()) ? c.param("entity.reAnswerId").trim() : "";
		SocialData.Answer a = newAnswer(u, content, c.param("entity.siteCode").trim(), reAnswerId);
		for (Multipart.Part p : pics) {
			SocialData.Image img = keep(u.loginID, p);
			if (img != null)
				a.images.add(img);
		}
		synchronized (data) {
			SocialData.Question q = data.question(c.param("entity.questionId").trim());
			if (q == null) {
				c.json(success(false, "问题不存在"));
				return;
			}
			q.answers.add(a);
		}
		JSONObject o = success(true, null);
		o.put("id", a.id);
		c.json(o);
	}

	/**
	 * Collects the question for entity.submituserId, or uncollects it when already collected
	 * (add = null); saveRemoveCollection (add = false) only uncollects.
	 */
	void collect(Call c, Boolean add) throws Exception {
		Store.User u = SocialData.requester(store, c, "entity.submituserId");
		if (u == null) {
			c.json(success(false, "用户不存在"));
			return;
		}
		boolean collected;
		synchronized (data) {
			SocialData.Question q = data.question(c.param("entity.questionId").trim());
			if (q == null) {
				c.json(success(false, "问题不存在"));
				return;
			}
			collected = q.collectors.contains(u.loginID);
			if (collected && (add == null || !add))
				q.collectors.remove(u.loginID);
			else if (!collected && (add == null || add))
				q.collectors.add(u.loginID);
			collected = q.collectors.contains(u.loginID);
		}
		JSONObject o = success(true, null);
		o.put("isCollect", collected ? "1" : "0");
		c.json(o);
	}

	/**
	 * Recommends the answer entity.answerId (or entity.id) of entity.questionId; entity.isRecommend
	 * "0" takes the recommendation back. Only a teacher or the question's author may.
	 */
	void recommend(Call c) throws Exception {
		Store.User u = SocialData.requester(store, c, "entity.submituserId");
		String answerId = c.first("entity.answerId", "entity.id", "entity.reAnswerId");
		synchronized (data) {
			SocialData.Question q = data.question(c.param("entity.questionId").trim());
			SocialData.Answer found = null;
			for (SocialData.Question each : data.seed.questions) {
				if (q != null && each != q)
					continue;
				for (SocialData.Answer a : each.answers) {
					if (a.id.equals(answerId)) {
						found = a;
						q = each;
					}
				}
			}
			if (u == null || found == null) {
				c.json(success(false, u == null ? "用户不存在" : "回答不存在"));
				return;
			}
			if (!"teacher".equals(u.role) && !q.submituserId.equals(u.loginID)) {
				c.json(success(false, "只有老师或提问者可以推荐回答"));
				return;
			}
			found.recommended = !"0".equals(c.param("entity.isRecommend").trim());
		}
		c.json(success(true, null));
	}

	/**
	 * Stores each file part entity.file.file; its entity.file.filename (same position) must
	 * end in one of the entity.file.rules extensions. One item per file, with the link it is
	 * served at.
	 */
	void uploadFile(Call c) throws Exception {
		List<Multipart.Part> files = files(c, "entity.file.file");
		List<String> names = texts(c, "entity.file.filename");
		List<String> rules = texts(c, "entity.file.rules");
		Store.User u = reader(c, "loginId");
		JSONArray items = new JSONArray();
		if (files.isEmpty()) {
			JSONObject item = success(false, "没有上传文件");
			items.add(item);
		}
		for (int i = 0; i < files.size(); i++) {
			Multipart.Part p = files.get(i);
			String name = i < names.size() ? names.get(i).trim() : p.fileName;
			String rule = i < rules.size() ? rules.get(i) : "";
			String ext = name == null || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
			boolean allowed = rule.trim().isEmpty();
			for (String r : rule.split(","))
				allowed |= !r.trim().isEmpty() && r.trim().equalsIgnoreCase(ext);
			JSONObject item;
			if (p.data.length == 0) {
				item = success(false, "文件为空");
			} else if (!allowed) {
				item = success(false, "不允许的文件类型: " + ext);
			} else {
				String stored = data.putBlob(u == null ? "upload" : u.loginID, name, p.contentType, p.data);
				item = success(true, null);
				item.put("link", imageUrl(stored));
				item.put("filename", name);
			}
			items.add(item);
		}
		JSONObject page = new JSONObject();
		page.put("items", items);
		JSONObject o = new JSONObject();
		o.put("page", page);
		c.json(o);
	}
}
