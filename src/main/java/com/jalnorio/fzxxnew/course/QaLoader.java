/*
 * Runs the course Q&A requests: listing questions and answers, and adding and deleting them. Each
 * request is a form request that carries the session's loginId, password value, first site code
 * and the student user type. Every start method starts one background thread held in worker and
 * does nothing while worker is non-null, so at most one request runs per loader. Each request
 * parses the JSON reply and posts a Message to the Handler. what tells the operation and whether
 * it failed outright; for add and delete calls, arg1 is 1 when the server accepts and 0 otherwise,
 * with the server's info value in obj.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONObject;

public class QaLoader {

	/**
	 * Holds the running background request, or null. A start call made while it is non-null is
	 * dropped rather than queued.
	 */
	Thread worker = null;

	private Handler handler;
	private String courseId;
	private Context context;

	public QaLoader(Handler mHandler, String mCourseId, Context context) {
		super();
		this.handler = mHandler;
		this.courseId = mCourseId;
		this.context = context;
	}

	/**
	 * Every request goes through this helper; network errors come out as IOException and are
	 * caught by each caller's generic catch.
	 */
	private String requestJson(String url, List<NameValuePair> nameValuePairs) throws IOException {
		return HttpUtil.sendFormRequest(url, nameValuePairs, context, true);
	}

	/**
	 * Loads one page of questions for the loader's own courseId, sending offset as pageID and
	 * limit as pageNum. Success posts what 0 with arg1 set to the number of questions and obj set
	 * to a List of DataBean. An empty page still succeeds, with arg1 0 and an empty list.
	 */
	final void loadQuestionList(int offset, int limit) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// passwdMD5 is sent as AppSession.password holds it; the list, add and delete calls all
		// send this same credential set.
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("pageID", offset + ""));
		nameValuePairs.add(new BasicNameValuePair("pageNum", limit + ""));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));
		int count = 0;
		try {
			List<DataBean> list = new LinkedList<DataBean>();
			String result = requestJson("http://school.example/snscomponent/interface/answer/question_list.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("questionInfos");
			count = info.length();
			for (int i = 0; i < count; i++) {
				JSONObject questionObj = info.getJSONObject(i);
				DataBean item = new DataBean();
				// One server value fills both author and creator; the time fields below are filled
				// from one value in the same way.
				item.author = item.creator = questionObj.getString("questionPubAuthor");
				String questionContent = questionObj.getString("questionContent");
				HtmlCleaner cleaner = new HtmlCleaner();
				TagNode node = null;
				try {
					// The HTML fragment is parsed from its UTF-8 bytes.
					node = cleaner.clean(new ByteArrayInputStream(questionContent.getBytes("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// getText keeps only the text, so tags and formatting in a question are dropped
				// from the list item.
				item.content = node.getText().toString();
				item.id = questionObj.getString("questionID");
				item.pubTime = item.postTime = item.createTime = questionObj.getString("questionPubTime");
				item.title = questionObj.getString("questionTitle");
				list.add(item);
			}
			Message m = new Message();
			m.what = 0;
			m.arg1 = count;
			m.obj = list;
			this.handler.sendMessage(m);
		} catch (Exception e) {
			Log.e("Answer", e.toString());
			// The Handler gets no detail on failure; the exception text goes only to the log.
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Loads one page of answers to a question and uses the courseId argument, not the field.
	 * Success posts what 11 with arg1 the answer count and obj the List; failure posts empty
	 * message 10.
	 */
	void loadAnswerList(int offset, int limit, String courseId, String questionId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("pageID", offset + ""));
		nameValuePairs.add(new BasicNameValuePair("pageNum", limit + ""));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));
		nameValuePairs.add(new BasicNameValuePair("questionId", questionId));
		int count = 0;
		try {
			List<DataBean> list = new LinkedList<DataBean>();
			String result = requestJson("http://school.example/snscomponent/interface/answer/answer_list.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("answerInfos");
			count = info.length();
			for (int i = 0; i < count; i++) {
				JSONObject questionObj = info.getJSONObject(i);
				DataBean item = new DataBean();
				item.author = item.creator = questionObj.getString("answerPubAuthor");
				String questionContent = questionObj.getString("answerContent");
				HtmlCleaner cleaner = new HtmlCleaner();
				TagNode node = null;
				try {
					node = cleaner.clean(new ByteArrayInputStream(questionContent.getBytes("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Unlike questions, answers keep their markup, because getInnerHtml returns the
				// cleaned HTML inside the root node.
				item.content = cleaner.getInnerHtml(node);
				item.id = questionObj.getString("answerID");
				item.pubTime = item.postTime = item.createTime = questionObj.getString("answerPubTime");
				// Answers also record the poster's user type, which questions do not.
				item.userType = questionObj.getString("answerUserType");
				list.add(item);
			}
			Message m = new Message();
			m.what = 11;
			m.arg1 = count;
			m.obj = list;
			this.handler.sendMessage(m);
		} catch (Exception e) {
			Log.e("Answer", e.toString());
			handler.sendEmptyMessage(10);
		}
	}

	/**
	 * Posts what 6 with arg2 echoing index, so the Handler can find the row the reply is about.
	 * Only the first entry of the reply array is read: a code of "1" gives arg1 1, and any other
	 * code gives arg1 0 with the server's info in obj. An exception posts empty message 7.
	 */
	void deleteQuestion(String courseId, String questionId, int index) {
		String url = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl + "/snscomponent/interface/answer/question_delete.jsp";

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));
		nameValuePairs.add(new BasicNameValuePair("questionId", questionId));

		try {
			String result = requestJson("http://school.example/snscomponent/interface/answer/question_delete.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("deleteQuestionInfos");
			JSONObject mObj = info.getJSONObject(0);
			String code = mObj.getString("deleteQuestionCode");
			Message m = new Message();
			m.what = 6;
			m.arg2 = index;
			if (!code.equals("1")) {
				m.arg1 = 0;
				// obj gets the raw value from get, so its Java type follows the JSON reply.
				m.obj = mObj.get("deleteQuestionInfo");
			} else
				m.arg1 = 1;
			this.handler.sendMessage(m);

		} catch (Exception e) {
			handler.sendEmptyMessage(7);
			Log.e("Answer", e.toString());
		}
	}

	/**
	 * Posts a new answer whose author is the session's loginId. The result is what 12, with arg1 1
	 * on code "1" or 0 plus the server's info; an exception posts 13.
	 */
	void addAnswer(String answerContent, String courseId, String questionId) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));
		nameValuePairs.add(new BasicNameValuePair("questionId", questionId));
		nameValuePairs.add(new BasicNameValuePair("answerPubAuthor", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("answerContent", answerContent));

		try {

			String result = requestJson("http://school.example/snscomponent/interface/answer/answer_add.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("addAnswerInfos");
			JSONObject mObj = info.getJSONObject(0);
			String code = mObj.getString("addAnswerCode");
			Message m = new Message();
			m.what = 12;
			if (!code.equals("1")) {
				m.arg1 = 0;
				m.obj = mObj.get("addAnswerInfo");
			} else
				m.arg1 = 1;
			this.handler.sendMessage(m);
		} catch (Exception e) {
			Log.e("Answer", e.toString());
			handler.sendEmptyMessage(13);
		}
	}

	/**
	 * Handles the reply the same way as deleteQuestion, using what 14 with arg2 set to index, and
	 * 15 on an exception.
	 */
	void deleteAnswer(String answerId, String courseId, String questionId, int index) {
		String url = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl + "/snscomponent/interface/answer/answer_delete.jsp";

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));
		nameValuePairs.add(new BasicNameValuePair("questionId", questionId));
		nameValuePairs.add(new BasicNameValuePair("answerId", answerId));

		try {
			String result = requestJson("http://school.example/snscomponent/interface/answer/answer_delete.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("deleteAnswerInfos");
			JSONObject mObj = info.getJSONObject(0);
			String code = mObj.getString("deleteAnswerCode");
			Message m = new Message();
			m.what = 14;
			m.arg2 = index;
			if (!code.equals("1")) {
				m.arg1 = 0;
				m.obj = mObj.get("deleteAnswerInfo");
			} else
				m.arg1 = 1;
			this.handler.sendMessage(m);
		} catch (Exception e) {
			handler.sendEmptyMessage(15);
			Log.e("Answer", e.toString());
		}
	}

	/**
	 * Creates a question with title, content, key and type, with the session's loginId as author.
	 * The result is what 4, with arg1 1 or 0 plus info; an exception posts 5.
	 */
	final void addQuestion(String courseId, String questionTitle, String questionContent, String questionKey, String questionType) {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("loginId", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		nameValuePairs.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		nameValuePairs.add(new BasicNameValuePair("opencourseId", courseId));
		nameValuePairs.add(new BasicNameValuePair("userType", "student"));

		nameValuePairs.add(new BasicNameValuePair("questionTitle", questionTitle));
		nameValuePairs.add(new BasicNameValuePair("questionKey", questionKey));
		nameValuePairs.add(new BasicNameValuePair("questionType", questionType));

		nameValuePairs.add(new BasicNameValuePair("questionPubAuthor", AppSession.currentUser.loginId));
		nameValuePairs.add(new BasicNameValuePair("questionContent", questionContent));

		try {
			String result = requestJson("http://school.example/snscomponent/interface/answer/question_add.jsp", nameValuePairs);
			JSONObject obj = new JSONObject(result);
			JSONArray info = obj.getJSONArray("addQuestionInfos");
			JSONObject mObj = info.getJSONObject(0);
			String code = mObj.getString("addQuestionCode");
			Message m = new Message();
			m.what = 4;
			if (!code.equals("1")) {
				m.arg1 = 0;
				m.obj = mObj.get("addQuestionInfo");
			} else
				m.arg1 = 1;
			this.handler.sendMessage(m);
		} catch (Exception e) {
			Log.e("Answer", e.toString());
			handler.sendEmptyMessage(5);
		}
	}

	/**
	 * Like every start method below, this call is ignored while worker holds an earlier request,
	 * so a dropped call produces no Handler message at all.
	 */
	public void startLoadQuestionList(int offset, int limit) {
		if (worker == null) {
			worker = new QuestionLoadThread(this, offset, limit);
			worker.start();
		}
	}

	public void startLoadAnswerList(int offset, int limit, String courseId, String quesitonId) {
		if (worker == null) {
			worker = new InfoThread(this, offset, limit, courseId, quesitonId);
			worker.start();
		}
	}

	public void startDeleteQuestion(String courseId, String questionId, int index) {
		if (worker == null) {
			worker = new FetchThread(this, courseId, questionId, index);
			worker.start();
		}
	}

	public void startAddAnswer(String content, String courseId, String questionId) {
		if (worker == null) {
			worker = new UserInfoThread(this, content, courseId, questionId);
			worker.start();
		}
	}

	public void startDeleteAnswer(String answerId, String courseId, String questionId, int index) {
		if (worker == null) {
			worker = new PhotoUpdateThread(this, answerId, courseId, questionId, index);
			worker.start();
		}
	}

	public void startAddQuestion(String courseId, String questionTitle, String questionContent, String questionKey, String questionType) {
		if (worker == null) {
			worker = new ProfileUpdateThread(this, courseId, questionTitle, questionContent, questionKey, questionType);
			worker.start();
		}
	}
}
