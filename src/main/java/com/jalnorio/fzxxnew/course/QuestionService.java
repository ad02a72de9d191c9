/*
 * Sends question-board requests to the server and reports results to the Handler given at
 * construction. Each public method builds a form parameter list and posts it through HttpUtil to
 * an InsideServerUrls endpoint. The outcome arrives as a Message whose what code tells the caller
 * which result it is: 0 reply sent, 1 question posted, 2 search parsed, 3 raw page JSON, 4
 * failure, 8 upload reply, 14 upload failure. Only searchQuestions parses results here, through
 * parseQuestions, which also stores each parsed question in the local QuestionDao cache.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.QuestionDao;
import com.jalnorio.fzxxnew.domain.Question;

import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 问题 操作工具类
 */
public class QuestionService {

	/** Message what of a question sent (postQuestion) and of a failed request. */
	public static final int SUCCESS = 1;
	public static final int ERROR = 4;

	/**
	 * Passed to every HttpUtil call and to the QuestionDao built in parseQuestions.
	 */
	private Context context;
	/**
	 * Receives every result and failure Message; callers tell outcomes apart by msg.what, arg1 and
	 * obj.
	 */
	private Handler handler;

	public QuestionService(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;

		// 加载当前用户
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(context);
		}
	}

	/**
	 * 发表回复
	 */
	public void replyQuestion(int pos, String userId, String userName,
			String userType, String siteCode, String questionId,
			String content, String isAnswer, String answerId,
			String file) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "2"));
			params.add(new BasicNameValuePair("entity.submituserId", userId));
			// Name and content are URL-encoded here before the form is posted; the id fields are
			// sent as given.
			params.add(new BasicNameValuePair("entity.submituserName", URLEncoder
					.encode(userName, "UTF-8")));
			params.add(new BasicNameValuePair("entity.submituserType", userType));
			params.add(new BasicNameValuePair("entity.siteCode", siteCode));
			params.add(new BasicNameValuePair("entity.questionId",
					questionId));
			params.add(new BasicNameValuePair("entity.content", URLEncoder
					.encode(content, "UTF-8")));
			params.add(new BasicNameValuePair("entity.isReplyAnswer",
					isAnswer));
			params.add(new BasicNameValuePair("entity.reAnswerId", answerId));
			params.add(new BasicNameValuePair("loginType",
					AppSession.currentUser.loginType));

			List<NameValuePair> files = null;
			// With a blank file path, files stays null and the reply is posted without an image
			// part.
			if (StringUtils.isNotBlank(file)) {
				files = new ArrayList<NameValuePair>();
				files.add(new BasicNameValuePair("entity.imgUrl", file));
			}

			try {
				String json = HttpUtil.postMultipartWithFiles(
						InsideServerUrls.saveAnswerUrl, params, files, context);

				if (StringUtils.isNotBlank(json)) {
					JSONObject result = new JSONObject(json);
					// A reply that lacks the success key makes getString throw a JSONException.
					// The catch below turns that into what 4 with the "连接失败" text rather than a
					// silent drop.
					if ("1".equals(result.getString("success"))) {
						Message msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = pos;
						handler.sendMessage(msg);
					} else {
						Message message = Message.obtain();
						// Server-side rejection sends what 4 with no obj, unlike the exception
						// paths below. The handler can therefore tell a refused reply (obj null)
						// from a network failure (obj holds a message).
						message.what = 4;
						message.arg1 = pos;
						handler.sendMessage(message);
					}
				}

				AppLog.info("QuestionUtil", "发表回复: " + json);
			} catch (ConnectTimeoutException cte) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = pos;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (SocketTimeoutException se) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = pos;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 4;
				msg.arg1 = pos;
				msg.obj = "连接失败，请您稍候重试";
				handler.sendMessage(msg);
				e.printStackTrace();
				AppLog.error("QuestionUtil", e.toString());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 收藏（取消收藏）问题
	 */
	public void collectQuestion(String userId, String userName,
			String userType, String siteCode, String questionId,
			String opencourseId) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "2"));
			params.add(new BasicNameValuePair("entity.submituserId", userId));
			params.add(new BasicNameValuePair("entity.submituserName", URLEncoder
					.encode(userName, "UTF-8")));
			params.add(new BasicNameValuePair("entity.submituserType", userType));
			params.add(new BasicNameValuePair("entity.siteCode", siteCode));
			params.add(new BasicNameValuePair("entity.questionId",
					questionId));
			params.add(new BasicNameValuePair("entity.opencourseId",
					opencourseId));
			params.add(new BasicNameValuePair("loginType",
					AppSession.currentUser.loginType));

			try {
				String json = HttpUtil.sendFormRequest(
						InsideServerUrls.saveCollectionUrl, params, context,
						true);

				AppLog.info("QuestionUtil", "收藏问题: " + json);
			} catch (ConnectTimeoutException cte) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (SocketTimeoutException se) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接失败，请您稍候重试";
				handler.sendMessage(msg);
				e.printStackTrace();
				AppLog.error("QuestionUtil", e.toString());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 发表新问题
	 */
	public void postQuestion(String userId, String userName, String userType,
			String siteCode, String opencourseId, String title,
			String content, String groupId, ArrayList<String> urls) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "2"));
			params.add(new BasicNameValuePair("entity.submituserId", userId));
			params.add(new BasicNameValuePair("entity.submituserName", URLEncoder
					.encode(userName, "UTF-8")));
			params.add(new BasicNameValuePair("entity.submituserType", userType));
			params.add(new BasicNameValuePair("entity.siteCode", siteCode));
			params.add(new BasicNameValuePair("entity.opencourseId",
					opencourseId));
			params.add(new BasicNameValuePair("entity.title", URLEncoder.encode(
					title, "UTF-8")));
			params.add(new BasicNameValuePair("entity.content", URLEncoder
					.encode(content, "UTF-8")));
			params.add(new BasicNameValuePair("entity.groupid", groupId));
			params.add(new BasicNameValuePair("loginType",
					AppSession.currentUser.loginType));

			List<NameValuePair> files = null;
			// Every URL is added under the same part name "entity.imgUrl", so the server receives
			// one repeated field per image. A null or empty list leaves files null.
			if (urls != null && urls.size() > 0) {
				files = new ArrayList<NameValuePair>();
				for (int i = 0; i < urls.size(); i++) {
					String url = urls.get(i);
					files.add(new BasicNameValuePair("entity.imgUrl", url));
				}
			}

			try {
				String json = HttpUtil.postMultipartWithFiles(
						InsideServerUrls.saveQuestionUrl, params, files,
						context);

				AppLog.info("QuestionUtil", "question: " + json);

				if (StringUtils.isNotBlank(json) && !"[]".equals(json)) {
					JSONObject result = new JSONObject(json);
					if (result.isNull("success")
							|| !"1".equals(result.getString("success"))) {
						handler.sendEmptyMessage(4);
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			} catch (ConnectTimeoutException cte) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (SocketTimeoutException se) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接失败，请您稍候重试";
				handler.sendMessage(msg);
				e.printStackTrace();
				AppLog.error("QuestionUtil", e.toString());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 我的疑问
	 */
	public void loadMyQuestions(String curPage, String pageSize, String type,
			String siteCode, String opencourseId, String groupId,
			String loginType, ArrayList<Question> questions) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.curPage", curPage));
		params.add(new BasicNameValuePair("page.pageSize", pageSize));
		params.add(new BasicNameValuePair("page.searchItem.type", type));
		params.add(new BasicNameValuePair("page.searchItem.siteCode", siteCode));
		params.add(new BasicNameValuePair("page.searchItem.opencourseId",
				opencourseId));
		params.add(new BasicNameValuePair("page.searchItem.groupId", groupId));
		params.add(new BasicNameValuePair("page.searchItem.loginId", loginType));

		try {
			String json = HttpUtil.sendFormRequest(
					InsideServerUrls.getQuestionsUrl, params, context, true);

			if (StringUtils.isNotBlank(json)) {
				Message msg = new Message();
				msg.what = 3;
				// A curPage that is not a plain integer throws NumberFormatException here. The
				// catch turns it into what 4 "连接失败" even though the request itself succeeded.
				msg.arg1 = Integer.parseInt(curPage);
				msg.obj = json;
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(4);
			}

			AppLog.info("QuestionUtil", "我的疑问: " + json);
		} catch (ConnectTimeoutException cte) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接失败，请您稍候重试";
			handler.sendMessage(msg);
			e.printStackTrace();
			AppLog.error("QuestionUtil", e.toString());
		}
	}

	/**
	 * 获取问题
	 */
	public void loadQuestions(String curPage, String pageSize, String type,
			String siteCode, String opencourseId, String groupId,
			ArrayList<Question> questions) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.curPage", curPage));
		params.add(new BasicNameValuePair("page.pageSize", pageSize));
		params.add(new BasicNameValuePair("page.searchItem.type", type));
		params.add(new BasicNameValuePair("page.searchItem.siteCode", siteCode));
		params.add(new BasicNameValuePair("page.searchItem.opencourseId",
				opencourseId));
		params.add(new BasicNameValuePair("page.searchItem.groupId", groupId));

		try {
			String json = HttpUtil.sendFormRequest(
					InsideServerUrls.getQuestionsUrl, params, context, true);

			if (StringUtils.isNotBlank(json)) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = json;
				msg.arg1 = Integer.parseInt(curPage);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(4);
			}
		} catch (ConnectTimeoutException cte) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接失败，请您稍候重试";
			handler.sendMessage(msg);
			e.printStackTrace();
			AppLog.error("QuestionUtil", e.toString());
		}
	}

	/**
	 * 问题搜索
	 */
	public void searchQuestions(String curPage, String pageSize,
			String keyword, String siteCode, String courseId,
			ArrayList<Question> questions) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("page.curPage", curPage));
			params.add(new BasicNameValuePair("page.pageSize", pageSize));
			params.add(new BasicNameValuePair("page.searchItem.type", "general"));
			params.add(new BasicNameValuePair("page.searchItem.opencourseId",
					siteCode));
			params.add(new BasicNameValuePair("page.searchItem.Ids", ""));
			params.add(new BasicNameValuePair("page.searchItem.title",
					URLEncoder.encode(keyword, "UTF-8")));
			params.add(new BasicNameValuePair("page.searchItem.content", ""));
			params.add(new BasicNameValuePair("page.searchItem.groupId", ""));
			params.add(new BasicNameValuePair("loginType",
					AppSession.currentUser.loginType));

			try {
				String json = HttpUtil.sendFormRequest(
						InsideServerUrls.getQuestionsUrl, params, context, true);

				if (StringUtils.isNotBlank(json)) {
					if ("1".equals(curPage)) {
						questions.clear();
					}
					JSONObject result = new JSONObject(json);
					JSONObject page = result.getJSONObject("page");
					JSONArray items = page.getJSONArray("items");

					// Results are tagged with type "", so the cache insert-or-update in
					// parseQuestions keys them apart from typed question lists.
					parseQuestions(items, questions, "");

					// Sent only after parseQuestions has filled the list and written the cache, so
					// the handler can read questions at once. A blank body sends nothing.
					handler.sendEmptyMessage(2);
				}

				AppLog.info("QuestionUtil", "搜索问题: " + json);
			} catch (ConnectTimeoutException cte) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (SocketTimeoutException se) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接超时，请您稍候重试";
				handler.sendMessage(msg);
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = "连接失败，请您稍候重试";
				handler.sendMessage(msg);
				e.printStackTrace();
				AppLog.error("QuestionUtil", e.toString());
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 上传图片
	 */
	public void uploadImages(ArrayList<String> images, String fileType,
			String rules, String share) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("opt", "2"));

			List<NameValuePair> files = null;
			// With a null or empty list, files stays null and only opt is sent, but the request
			// still goes out and what 8 is still reported.
			if (images != null && images.size() > 0) {
				files = new ArrayList<NameValuePair>();
				for (int i = 0; i < images.size(); i++) {
					String path = images.get(i);

					files.add(new BasicNameValuePair("entity.file.file", path));
					// These fields are added once per image, so two images give two copies each of
					// fileType, rules, filename, security and loginType, in file order.
					params.add(new BasicNameValuePair("entity.file.fileType",
							fileType));
					params.add(new BasicNameValuePair("entity.file.rules", rules));

					// Example: loginId "u1", first course id "c9", image index 1 gives
					// "u1_c9_<millis>_img1.jpg". The index keeps names distinct within one call
					// even when the clock reading repeats. courses must have at least one element
					// or this throws.
					String fileName = AppSession.currentUser.loginId + "_"
							+ AppSession.currentUser.courses[0].courseId + "_"
							+ System.currentTimeMillis() + "_img" + i + ".jpg";
					params.add(new BasicNameValuePair("entity.file.filename",
							fileName));
					params.add(new BasicNameValuePair("entity.file.security",
							share));
					params.add(new BasicNameValuePair("loginType",
							AppSession.currentUser.loginType));
				}
			}

			String json = HttpUtil.postMultipartWithFiles(
					InsideServerUrls.saveUploadFileUrl, params, files, context);

			Message msg = new Message();
			// The raw JSON, which may be blank, is passed in obj without checking for success; the
			// handler must inspect it.
			msg.what = 8;
			msg.obj = json;
			handler.sendMessage(msg);

			AppLog.info("QuestionUtil", "上传图片: " + json);
		} catch (ConnectTimeoutException cte) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 14;
			msg.obj = "连接失败，请您稍候重试";
			handler.sendMessage(msg);
			e.printStackTrace();
			AppLog.error("QuestionUtil", e.toString());
		}
	}

	/**
	 * 解析问题列表
	 * 
	 * @throws JSONException
	 */
	public void parseQuestions(JSONArray items, ArrayList<Question> questions,
			String type) throws JSONException {
		int size = items.length();
		// One DAO per call, scoped to AppSession.accountName, so the cache is kept per account.
		QuestionDao questionDao = new QuestionDao(context,
				AppSession.accountName);
		
		for (int i = 0; i < size; i++) {
			JSONObject item = items.getJSONObject(i);

			Question question = new Question();
			question.type = type;

			// 问题图片
			if (!item.isNull("imgUrlList")) {
				JSONArray imageArray = item.getJSONArray("imgUrlList");
				question.initImageArray(imageArray);
			}

			// 问题内容
			question.body = item.getString("body");
			// 回复数
			if (!item.isNull("replyCount"))
				question.replyCount = item.getString("replyCount");
			// 关键字
			if (!item.isNull("keyword"))
				question.keyword = item.getString("keyword");
			// 提问用户类型
			if (!item.isNull("submituserType")) {
				question.submituserType = item.getString("submituserType");
			}
			// 最后回复时间
			if (!item.isNull("lastReplyDate"))
				question.lastReplyDate = item.getString("lastReplyDate");
			// 课程id
			if (!item.isNull("courseId"))
				question.courseId = item.getString("courseId");
			// 是否收藏
			if (!item.isNull("isCollect")) {
				// Only the string "1" counts as collected; any other value gives false, and an
				// absent key leaves the default.
				if ("1".equals(item.getString("isCollect"))) {
					question.isCollect = true;
				} else {
					question.isCollect = false;
				}
			}
			// 学校id
			if (!item.isNull("siteCode")) {
				question.siteCode = item.getString("siteCode");
			}
			// 问题id
			if (!item.isNull("id"))
				question.id = item.getString("id");
			// 最后回复者名字
			if (!item.isNull("lastReplyUserName"))
				question.lastReplyUserName = item.getString("lastReplyUserName");
			// 分组id
			if (!item.isNull("groupId"))
				question.groupId = item.getString("groupId");
			// 标题
			if (!item.isNull("title"))
				question.title = item.getString("title");
			// 问题发起人id
			if (!item.isNull("submituserId"))
				question.submituserId = item.getString("submituserId");
			// 老师回复数
			if (!item.isNull("teacherReplyCount"))
				question.teacherReplyCount = item.getString("teacherReplyCount");
			// 最后回复者id
			if (!item.isNull("lastReplyUserId"))
				question.lastReplyUserId = item.getString("lastReplyUserId");
			// 发表时间
			if (!item.isNull("publishData"))
				question.publishDate = item.getString("publishData");
			// 问题发起人名字
			if (!item.isNull("submituserName"))
				question.submituserName = item.getString("submituserName");
			// 老师的推荐回答数
			if (!item.isNull("teacherRecommendCount"))
				question.teacherRecommendCount = item
						.getString("teacherRecommendCount");
			// 问题发起人头像
			if (!item.isNull("avatarUrl"))
				question.userPic = item.getString("avatarUrl");

			// The question is added to the caller's list before the cache write, so a DAO
			// exception leaves it in the list but not stored.
			questions.add(question);

			// 保存/更新qustion
			if (!questionDao.existsQuestion(question.id, type)) {
				questionDao.insertQuestion(question);
			} else {
				questionDao.updateQuestion(question);
			}
		}
	}

	/**
	 * 获取问题回复
	 */
	public void loadAnswer(String curPage, String pageSize,
			String questionId, String siteCode, String opencourseId,
			String loginId, ArrayList answers) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page.curPage", curPage));
		params.add(new BasicNameValuePair("page.pageSize", pageSize));
		params.add(new BasicNameValuePair("page.searchItem.questionId",
				questionId));
		params.add(new BasicNameValuePair("page.searchItem.siteCode", siteCode));
		params.add(new BasicNameValuePair("page.searchItem.opencourseId",
				opencourseId));
		params.add(new BasicNameValuePair("page.searchItem.loginId", loginId));
		params.add(new BasicNameValuePair("loginType",
				AppSession.currentUser.loginType));

		try {
			String json = HttpUtil.sendFormRequest(
					InsideServerUrls.getAnswerOfQuestionUrl, params, context,
					true);

			if (StringUtils.isNotBlank(json)) {
				Message msg = new Message();
				msg.what = 3;
				msg.obj = json;
				msg.arg1 = Integer.parseInt(curPage);
				handler.sendMessage(msg);
			} else {
				handler.sendEmptyMessage(4);
			}

			AppLog.info("QuestionUtil", "获取答案: " + json);
		} catch (ConnectTimeoutException cte) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException se) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接超时，请您稍候重试";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "连接失败，请您稍候重试";
			handler.sendMessage(msg);
			e.printStackTrace();
			AppLog.error("QuestionUtil", e.toString());
		}
	}

	// 原样抛出异常，无需在方法上声明受检异常
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
