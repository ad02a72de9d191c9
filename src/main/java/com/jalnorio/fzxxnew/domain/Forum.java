/*
 * Fetches a course's forum topic list and reply pages, and posts replies, as form requests that
 * carry the current session user's credentials and first site code. Results come back to the
 * caller's Handler as Messages. Each public method starts a worker thread, which calls the
 * matching package-private method and then resets its guard field. getReplys and getTopics share
 * one guard, so only one fetch runs at a time, while send has its own guard. A call made while its
 * guard is set is ignored without any message.
 */
package com.jalnorio.fzxxnew.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.adapter.ForumPost;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取帖子及回复信息
 */

public class Forum {

	private static final String TAG = "Forum";

	/**
	 * Non-null while a topic or reply fetch runs; the worker sets it back to null when done, so a
	 * request made in between is dropped.
	 */
	Thread thread = null;
	/**
	 * Guard for send only, separate from thread, so a reply can be posted while a list is loading.
	 */
	Thread thread2 = null;
	/**
	 * Receives all result and error Messages sent from the worker threads.
	 */
	private Handler handler;
	private Context context;

	public Forum(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	/**
	 * Posts the fields in list as a form to url and returns the response body; any IOException
	 * propagates to the callers' catch blocks.
	 */
	private String getData(String url, List list) throws IOException {
		return HttpUtil.sendFormRequest(url, list, context, true);
	}

	/**
	 * Runs on RepliesThread. On success it sends what 500 with arg1 = number of posts, arg2 =
	 * offset and obj = a LinkedList of ForumPost; an empty reply gives 500 with arg1 0 and no obj;
	 * failures give 501 with a text. E.g. offset 3, count 20 sends curPageNum "3" and pageNum
	 * "20", and a full page returns arg1 20, arg2 3.
	 */
	final void getReply(String applicationId, String forumId, int offset, int count) {// 跟帖列表
		ForumPost post;
		List list = new LinkedList();
		String url = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl
				+ "/forum/queryForumBelongsTopic.action";
		List values = new ArrayList();
		// AppSession.currentUser must be set and have at least one site; these lookups run before
		// the try below.
		values.add(new BasicNameValuePair("username",
				(AppSession.currentUser.username)));
		values.add(new BasicNameValuePair("loginToken",
				(AppSession.currentUser.loginToken)));
		values.add(new BasicNameValuePair("siteCode",
				(AppSession.currentUser.sites[0].siteCode)));
		values.add(new BasicNameValuePair("applicationType", "0"));
		values.add(new BasicNameValuePair("loginType", "1"));
		values.add(new BasicNameValuePair("applicationId", applicationId));
		values.add(new BasicNameValuePair("forumId", forumId));
		values.add(new BasicNameValuePair("curPageNum", offset + ""));
		values.add(new BasicNameValuePair("pageNum", count + ""));
		try {
			// keeps the timeout exceptions catchable below
			if (false) {
				throw (ConnectTimeoutException) null;
			}
			if (false) {
				throw (SocketTimeoutException) null;
			}
			// Trimming makes a whitespace-only body count as empty.
			String back = getData(url, values).trim();

			Message message = new Message();
			message.what = 500;
			// Echoes the requested page so the handler can tell which page this result belongs to.
			message.arg2 = offset;
			// An empty body or "{}" skips JSON parsing, and arg1 0 reports a page with no posts.
			if (back.isEmpty() || back.equals("{}")) {
				message.arg1 = 0;
				handler.sendMessage(message);
			} else {
				JSONObject json = new JSONObject(back);
				// A missing topicPosts key or item field throws, and the whole page becomes a 501
				// "获取数据失败".
				JSONArray arr = json.getJSONArray("topicPosts");
				int len = arr.length();
				JSONObject item;
				for (int i = 0; i < len; i++) {
					item = arr.getJSONObject(i);
					post = new ForumPost();
					post.forumId = item.getString("forumId");
					post.title = item.getString("title");
					post.username = item.getString("username");
					post.postTime = item.getString("postTime");

					String htmlStr = item.getString("content");
					// The content field is HTML; it is run through HtmlCleaner and its inner HTML
					// is kept as the post body.
					HtmlCleaner cleaner = new HtmlCleaner();
					TagNode rootNode = null;

					// A cleaning failure is only printed; the post is still added to the list.
					try {
						rootNode = cleaner.clean(new ByteArrayInputStream(
								htmlStr.getBytes("UTF-8")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					post.content = cleaner.getInnerHtml(rootNode);
					list.add(post);
				}
				// The message is sent only after every item is parsed, so the handler gets the
				// complete list.
				message.arg1 = len;
				message.obj = list;
				handler.sendMessage(message);
			}
		} catch (ConnectTimeoutException e) {
			Message msg = new Message();
			msg.what = 501;
			msg.obj = "网络超时";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			Message msg = new Message();
			msg.what = 501;
			msg.obj = "网络超时";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 501;
			msg.obj = "获取数据失败";
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs on TopicsThread and fills the caller's list in place, then sends a bare 400; an empty
	 * or "{}" reply also sends 400 but leaves the list untouched; failures send 401 with a text.
	 * Unlike getReply, it sends nickname and no paging fields.
	 */
	final void getTopic(List list, String applicationId) {// 帖子列表
		ForumPost topic;
		String url = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl
				+ "/forum/queryCourseTopics.action";
		List values = new ArrayList();
		values.add(new BasicNameValuePair("username",
				(AppSession.currentUser.username)));
		values.add(new BasicNameValuePair("nickname",
				(AppSession.currentUser.nickname)));
		values.add(new BasicNameValuePair("loginToken",
				(AppSession.currentUser.loginToken)));
		values.add(new BasicNameValuePair("siteCode",
				(AppSession.currentUser.sites[0].siteCode)));
		values.add(new BasicNameValuePair("applicationType", "0"));
		values.add(new BasicNameValuePair("loginType", "1"));
		values.add(new BasicNameValuePair("applicationId", applicationId));
		try {
			// keeps the timeout exceptions catchable below
			if (false) {
				throw (ConnectTimeoutException) null;
			}
			if (false) {
				throw (SocketTimeoutException) null;
			}
			String back = getData(url, values).trim();
			if (back.isEmpty() || back.equals("{}")) {
				handler.sendEmptyMessage(400);
			} else {
				JSONObject json = new JSONObject(back);
				JSONArray arr = json.getJSONArray("forumTopics");
				int len = arr.length();
				// The list is cleared only once the body has parsed and holds forumTopics, so a
				// failed request keeps the old topics. A failure partway through the loop leaves
				// the items parsed so far, followed by a 401.
				list.clear();
				JSONObject item;
				for (int i = 0; i < len; i++) {
					item = arr.getJSONObject(i);
					topic = new ForumPost();
					topic.forumId = item.getString("forumId");
					topic.title = item.getString("title");
					topic.username = item.getString("username");
					topic.postTime = item.getString("postTime");
					// Topic-only fields; reNum is kept as the string the server returns.
					topic.lastReplyUserName = item
							.getString("lastReplyUserName");
					topic.lastReplyTime = item.getString("lastReplyTime");
					topic.reNum = item.getString("reNum");

					String htmlStr = item.getString("content");
					HtmlCleaner cleaner = new HtmlCleaner();
					TagNode rootNode = null;

					try {
						rootNode = cleaner.clean(new ByteArrayInputStream(
								htmlStr.getBytes("UTF-8")));
					} catch (Exception e) {
						e.printStackTrace();
					}
					topic.content = cleaner.getInnerHtml(rootNode);
					list.add(topic);
				}
				// The handler should read the list only after this message, since this worker
				// thread writes to it until then.
				handler.sendEmptyMessage(400);
			}
		} catch (ConnectTimeoutException e) {
			Message msg = new Message();
			msg.what = 401;
			msg.obj = "网络超时";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException e) {
			Message msg = new Message();
			msg.what = 401;
			msg.obj = "网络超时";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 401;
			msg.obj = "获取数据失败";
			handler.sendMessage(msg);
		}
	}

	final void subReply(String content, String applicationId, String replyTo) {// 发送回复
		String url = InsideServerUrls.baseUrl + InsideServerUrls.emptyUrl
				+ "/forum/postForumToTopic.action";
		List values = new ArrayList();
		values.add(new BasicNameValuePair("username",
				(AppSession.currentUser.username)));
		values.add(new BasicNameValuePair("nickname",
				(AppSession.currentUser.nickname)));
		values.add(new BasicNameValuePair("loginToken",
				(AppSession.currentUser.loginToken)));
		values.add(new BasicNameValuePair("siteCode",
				(AppSession.currentUser.sites[0].siteCode)));
		values.add(new BasicNameValuePair("applicationType", "0"));
		values.add(new BasicNameValuePair("loginType", "1"));
		values.add(new BasicNameValuePair("applicationId", applicationId));
		values.add(new BasicNameValuePair("replyTo", replyTo));
		values.add(new BasicNameValuePair("content", content));
		try {
			String back = getData(url, values).trim();
			Log.i(TAG, "postForumToTopic " + back);
			JSONObject json = new JSONObject(back);
			if (json.getBoolean("success")) {
				Message msg = new Message();
				msg.what = 502;
				msg.obj = content + "#@S" + json.getString("forumId");
				handler.sendMessage(msg);
				// Returning here skips the 503 below, which covers every failure path.
				return;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		handler.sendEmptyMessage(503);
	}

	/**
	 * Starts a RepliesThread unless a fetch is running; a call made during a topic load is
	 * silently dropped because both share thread.
	 */
	public void getReplys(String applicationId, String forumId, int offset,
			int count) {// 跟帖列表
		if (thread == null) {
			thread = new RepliesThread(this, applicationId, forumId, offset,
					count);
			thread.start();
		}
	}

	/**
	 * Uses the same guard as getReplys; list is filled in place by the worker before the 400
	 * message is sent.
	 */
	public void getTopics(List list, String applicationId) {
		if (thread == null) {
			thread = new TopicsThread(this, list, applicationId);
			thread.start();
		}
	}

	/**
	 * Only one send runs at a time; a second call before the worker clears thread2 is ignored.
	 */
	public void send(String content, String applicationId, String replyTo) {
		if (thread2 == null) {
			thread2 = new SendThread(this, content, applicationId, replyTo);
			thread2.start();
		}
	}

}
