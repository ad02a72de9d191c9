/*
 * Runs homework operations for a course through a remote form-post interface: listing assignments
 * and submissions, adding, updating and deleting assignments, and handing in or deleting
 * submissions. Each public method starts one background thread. That thread calls the matching
 * capitalised worker, which builds form parameters from the AppSession user and password, posts
 * them through getData, parses the JSON reply and reports to the Handler with a Message. Results
 * use paired what codes, an even one for a parsed reply and the next odd one for any exception:
 * 0/1 list, 2/3 add, 4/5 delete, 6/7 submission list, 8/9 hand-in, 10/11 submission delete, 12/13
 * update. The shared thread field lets only one operation run at a time per instance.
 */
package com.jalnorio.fzxxnew.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Homework {

	private final static String TAG = "Homework";

	/**
	 * Receives every result Message; sendMessage is called from the worker thread, and the
	 * Handler's own Looper decides which thread handles the results.
	 */
	private Handler handler;

	/**
	 * Passed through to HttpUtil on every request.
	 */
	private Context context;

	/**
	 * Chooses the userType parameter, and for the two list calls also the endpoint and the JSON
	 * array key; the constructor sets it to false.
	 */
	private boolean isTeacher;

	/**
	 * Busy marker shared by all public methods: it is non-null while a worker runs, and a call
	 * made meanwhile returns without starting a thread or sending any message.
	 */
	Thread thread = null;

	public Homework(Handler handler, Context context) {

		this.handler = handler;
		this.context = context;

		isTeacher = false;
	}

	public void addHomework(final String courseId, final String homeworkTitle,
			final String homeworkContent, final String homeworkDeadline) {

		// Any operation of this instance blocks every other one here, not just a second call of
		// the same kind.
		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					AddHomework(courseId, homeworkTitle, homeworkContent,
							homeworkDeadline);

					// Cleared once the worker returns, also after it sent a failure code, so the
					// next call can start.
					thread = null;
				}
			};

			thread.start();
		}
	}

	final void AddHomework(String courseId, String homeworkTitle,
			String homeworkContent, String homeworkDeadline) {

		// The first three parameters identify the session and are sent by every worker.
		// AppSession.currentUser must be set and have at least one site, because these lookups run
		// before the try.
		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("opencourseId", courseId));
		request.add(new BasicNameValuePair("homeworkTitle", homeworkTitle));
		request.add(new BasicNameValuePair("homeworkContent", homeworkContent));
		request.add(new BasicNameValuePair("homeworkDeadline", homeworkDeadline));

		// For example, a user with an empty name and loginId "abc" is sent with "abc" as the
		// publishing author.
		if (AppSession.currentUser.name.isEmpty()) {

			request.add(new BasicNameValuePair("homeworkPubAuthor",
					AppSession.currentUser.loginId));
		} else {

			request.add(new BasicNameValuePair("homeworkPubAuthor",
					AppSession.currentUser.name));
		}

		if (!isTeacher) {

			request.add(new BasicNameValuePair("userType", "student"));

		} else {

			request.add(new BasicNameValuePair("userType", "teacher"));
		}

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/t_homework_add.jsp",
					request);
			// The reply must be an object whose "Infos" array holds at least one entry with an
			// "Info" text; a missing key or an empty array throws and ends in code 3.
			final JSONArray Infos = new JSONObject(response)
					.getJSONArray("Infos");
			JSONObject object = Infos.getJSONObject(0);

			Message message = new Message();
			message.what = 2;

			String info = object.getString("Info");

			// When the Info text contains this fixed marker, arg1 is 1 and obj stays null; any
			// other text is passed to the handler in obj with arg1 0.
			if (info.contains("\ufffd\u0279\ufffd")) {

				message.arg1 = 1;

			} else {

				message.arg1 = 0;
				message.obj = info;
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			// Network, parse and null-reply errors all collapse into this single code with no
			// detail; the cause only reaches the log.
			handler.sendEmptyMessage(3);
		}
	}

	public void deleteHandinHomework(final String courseId,
			final String inhomeworkId, final String homeworkId, final int i) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					DeleteHandinHomework(courseId, inhomeworkId, homeworkId, i);

					thread = null;
				}
			};

			thread.start();
		}
	}

	final void DeleteHandinHomework(String courseId, String inhomeworkId,
			String homeworkId, int flag) {

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("opencourseId", courseId));
		request.add(new BasicNameValuePair("inhomeworkId", inhomeworkId));
		request.add(new BasicNameValuePair("homeworkId", homeworkId));

		if (!isTeacher) {

			request.add(new BasicNameValuePair("userType", "student"));

		} else {

			request.add(new BasicNameValuePair("userType", "teacher"));
		}

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/inhomework_delete.jsp",
					request);
			final JSONArray Infos = new JSONObject(response)
					.getJSONArray("deleteInHomeworkInfos");
			final JSONObject Info = Infos.getJSONObject(0);

			Message message = new Message();
			message.what = 10;

			// Code "1" gives arg1 1 and returns the caller's flag unchanged in arg2; any other
			// code sends the server's message text in obj with arg1 0.
			if (Info.getString("deleteInHomeworkCode").equals("1")) {

				message.arg1 = 1;
				message.arg2 = flag;

			} else {

				message.arg1 = 0;
				message.obj = Info.getString("deleteInHomeworkInfo");
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(11);
		}
	}

	public void deleteHomework(final String courseId, final String homeworkId,
			final int i) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					DeleteHomework(courseId, homeworkId, i);

					thread = null;
				}
			};

			thread.start();
		}
	}

	final void DeleteHomework(String courseId, String homeworkId, int flag) {

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("opencourseId", courseId));
		request.add(new BasicNameValuePair("homeworkId", homeworkId));

		if (!isTeacher) {

			request.add(new BasicNameValuePair("userType", "student"));

		} else {

			request.add(new BasicNameValuePair("userType", "teacher"));
		}

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/t_homework_delete.jsp",
					request);
			final JSONArray Infos = new JSONObject(response)
					.getJSONArray("Infos");
			final JSONObject Info = Infos.getJSONObject(0);

			Message message = new Message();
			message.what = 4;

			String information = Info.getString("Info");

			// Same marker test as in AddHomework, except that on a match the caller's flag is also
			// returned in arg2.
			if (information.contains("\ufffd\u0279\ufffd")) {

				message.arg1 = 1;
				message.arg2 = flag;

			} else {

				message.arg1 = 0;
				message.obj = information;
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(5);
		}
	}

	public void getInnerList(final String courseId, final int pageIndex,
			final int pageSize, final List list, final String homeworkId) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					GetInnerList(courseId, pageIndex, pageSize, list,
							homeworkId);

					thread = null;
				}
			};

			thread.start();
		}
	}

	final void GetInnerList(String courseId, int pageIndex, int pageSize,
			List list, String homeworkId) {

		// Teachers and students read submissions from different endpoints and, below, from
		// different JSON arrays.
		String address = "";
		int count = 0;

		if (isTeacher) {

			address = "http://insidem.lms.webtrn.cn/snscomponent/interface/homework/t_inhomework_list.jsp";

		} else {

			address = "http://insidem.lms.webtrn.cn/snscomponent/interface/homework/inhomework_list.jsp";
		}

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("opencourseId", courseId));
		request.add(new BasicNameValuePair("pageID", pageIndex + ""));
		request.add(new BasicNameValuePair("pageNum", pageSize + ""));

		if (!isTeacher) {

			request.add(new BasicNameValuePair("userType", "student"));

		} else {

			request.add(new BasicNameValuePair("userType", "teacher"));
			// Reassigned after pageID was already added, so the request still carries the caller's
			// page while the list below is always cleared for teachers.
			pageIndex = 1;
		}

		request.add(new BasicNameValuePair("homeworkId", homeworkId));

		try {

			String response = getData(address, request);

			// Page 1 replaces the caller's list and later pages append to it. The clear runs only
			// after the request returned, so a failed request leaves the list as it was.
			if (pageIndex == 1) {

				list.clear();
			}

			Message message = new Message();
			message.what = 6;
			// The homework id rides along in obj so the handler can match this reply to the
			// assignment whose submissions were asked for.
			message.obj = homeworkId;

			JSONArray Infos = null;

			if (isTeacher) {

				Infos = new JSONObject(response).getJSONArray("Infos");

				JSONObject object = Infos.getJSONObject(0);

				// an "Info" entry means there is nothing to list
				if (object.has("Info")) {

					message.arg1 = 0;
					handler.sendMessage(message);
					return;
				}

			} else {

				Infos = new JSONObject(response)
						.getJSONArray("inhomeworkInfos");
			}

			// arg1 later reports this count, the number of entries appended by this call, not the
			// list's total size.
			count = Infos.length();

			for (int i = 0; i < count; i++) {

				final JSONObject Info = Infos.getJSONObject(i);

				HomeworkItem innerItem = new HomeworkItem();

				innerItem.id = Info.getString("inhomeworkID");
				innerItem.title = Info.getString("inhomeworkTitle");

				final String content = Info.getString("inhomeworkContent");

				final HtmlCleaner cleaner = new HtmlCleaner();
				TagNode node = null;

				try {

					// The content is HTML; cleaning it into a tree and taking the root's inner
					// HTML gives normalized markup for display.
					node = cleaner.clean(new ByteArrayInputStream(content
							.getBytes("UTF-8")));

				} catch (Exception e) {

					e.printStackTrace();
				}

				innerItem.content = cleaner.getInnerHtml(node);

				innerItem.authorId = Info.getString("inhomeworkPubAuthorID");
				innerItem.authorName = Info
						.getString("inhomeworkPubAuthorName");
				innerItem.time = Info.getString("inhomeworkPubTime");
				innerItem.state = Info.getString("inhomeworkStatus");

				// Score and reply land in body and date, the fields the assignment list uses for
				// comment text, so an item's meaning depends on which list filled it.
				innerItem.body = Info.getString("inhomeworkScore");
				innerItem.date = Info.getString("inhomeworkReply");

				list.add(innerItem);
			}

			message.arg1 = count;
			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(7);
		}
	}

	public void getList(final String courseId, final int pageIndex,
			final int pageSize, final List list) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					GetList(courseId, pageIndex, pageSize, list);

					thread = null;
				}
			};

			thread.start();
		}
	}

	/**
	 * Fills list with the course's assignments using the same paging and empty-reply rules as
	 * GetInnerList, but with result codes 0 and 1.
	 */
	final void GetList(String courseId, int pageIndex, int pageSize, List list) {

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("opencourseId", courseId));
		request.add(new BasicNameValuePair("pageID", pageIndex + ""));
		request.add(new BasicNameValuePair("pageNum", pageSize + ""));

		if (!isTeacher) {

			request.add(new BasicNameValuePair("userType", "student"));

		} else {

			request.add(new BasicNameValuePair("userType", "teacher"));
			// As in GetInnerList, the request keeps the caller's page but teacher lists are always
			// cleared.
			pageIndex = 1;
		}

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/homework_list.jsp",
					request);

			if (pageIndex == 1) {

				list.clear();
			}

			Message message = new Message();
			message.what = 0;

			JSONArray Infos = null;

			if (isTeacher) {

				Infos = new JSONObject(response).getJSONArray("Infos");

				JSONObject object = Infos.getJSONObject(0);

				// Teacher replies signal an empty list with an "Info" entry: arg1 0 is sent, and
				// the list has already been cleared.
				if (object.has("Info")) {

					message.arg1 = 0;
					handler.sendMessage(message);
					return;
				}

			} else {

				Infos = new JSONObject(response)
						.getJSONArray("homeworkInfos");
			}

			final int count = Infos.length();

			HomeworkItem homeworkItem;
			JSONObject object;

			for (int i = 0; i < count; i++) {

				homeworkItem = new HomeworkItem();

				object = Infos.getJSONObject(i);

				homeworkItem.id = object.getString("homeworkID");
				homeworkItem.title = object.getString("homeworkTitle");

				homeworkItem.authorId = object.getString("homeworkPubAuthorId");
				homeworkItem.authorName = object
						.getString("homeworkPubAuthorName");
				homeworkItem.time = object.getString("homeworkPubTime");
				homeworkItem.end = object.getString("homeworkDeadline");

				// Only student rows carry comment fields; teacher items keep the empty-string
				// defaults for state, body, date and cid.
				if (!isTeacher) {

					homeworkItem.state = object
							.getString("homeworkCommentStatus");

					homeworkItem.body = object.getString("homeworkCommentBody");
					homeworkItem.date = object.getString("homeworkCommentDate");
					homeworkItem.cid = object
							.getString("homeworkCommentAuthorId");
				}

				final String content = object.getString("homeworkContent");
				final HtmlCleaner cleaner = new HtmlCleaner();
				TagNode node = null;

				try {

					node = cleaner.clean(new ByteArrayInputStream(content
							.getBytes("UTF-8")));

				} catch (Exception e) {

					e.printStackTrace();
				}

				homeworkItem.content = cleaner.getInnerHtml(node);

				list.add(homeworkItem);
			}

			// For example, a page of 10 rows sends arg1 10, and a handler can compare it with
			// pageSize to see whether more pages may exist.
			message.arg1 = count;
			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(1);
		}
	}

	public void handinHomework(final String courseId, final String content,
			final String homeworkId) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					HandinHomework(courseId, content, homeworkId);

					thread = null;
				}
			};

			thread.start();
		}
	}

	/**
	 * Always sent as a student, with the loginId as author, whatever isTeacher holds.
	 */
	final void HandinHomework(String courseId, String content, String homeworkId) {

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));

		request.add(new BasicNameValuePair("opencourseId", courseId));

		request.add(new BasicNameValuePair("inhomeworkPubAuthor",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("inhomeworkContent", content));
		request.add(new BasicNameValuePair("homeworkId", homeworkId));

		request.add(new BasicNameValuePair("userType", "student"));

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/inhomework_add.jsp",
					request);
			final JSONArray Infos = new JSONObject(response)
					.getJSONArray("addInHomeworkInfos");

			final JSONObject Info = Infos.getJSONObject(0);

			Message message = new Message();
			message.what = 8;

			// Same code convention as DeleteHandinHomework, but no flag is returned.
			if (Info.getString("addInHomeworkCode").equals("1")) {

				message.arg1 = 1;

			} else {

				message.arg1 = 0;
				message.obj = Info.getString("addInHomeworkInfo");
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(9);
		}
	}

	public void update(final String homeworkTitle,
			final String homeworkContent, final String homeworkDeadline,
			final String homeworkId) {

		if (thread == null) {

			thread = new Thread() {

				@Override
				public void run() {

					Update(homeworkTitle, homeworkContent, homeworkDeadline,
							homeworkId);

					thread = null;
				}
			};

			thread.start();
		}
	}

	/**
	 * Always sent as a teacher and identifies the assignment by homeworkId alone; no course id is
	 * included.
	 */
	final void Update(String homeworkTitle, String homeworkContent,
			String homeworkDeadline, String homeworkId) {

		List<NameValuePair> request = new ArrayList<NameValuePair>();
		request.add(new BasicNameValuePair("loginId",
				AppSession.currentUser.loginId));
		request.add(new BasicNameValuePair("passwdMD5", AppSession.password));
		request.add(new BasicNameValuePair("siteCode",
				AppSession.currentUser.sites[0].siteCode));
		request.add(new BasicNameValuePair("userType", "teacher"));
		request.add(new BasicNameValuePair("homeworkTitle", homeworkTitle));
		request.add(new BasicNameValuePair("homeworkContent", homeworkContent));
		request.add(new BasicNameValuePair("homeworkDeadline", homeworkDeadline));
		request.add(new BasicNameValuePair("homeworkId", homeworkId));

		try {

			String response = getData(
					"http://insidem.lms.webtrn.cn/snscomponent/interface/homework/t_homework_update.jsp",
					request);
			final JSONArray Infos = new JSONObject(response)
					.getJSONArray("Infos");
			final JSONObject Info = Infos.getJSONObject(0);

			Message message = new Message();
			message.what = 12;

			if (Info.getString("Info").contains("\ufffd\u0279\ufffd")) {

				message.arg1 = 1;

			} else {

				// On a non-matching reply, obj holds the isOk text when present and a fixed
				// fallback text otherwise; arg1 is 0 either way.
				if (Info.has("isOk")) {

					message.obj = Info.getString("isOk");

				} else { // 考虑提交后在没有附带反馈的情况

					message.obj = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u04b5\u02a7\ufffd\ufffd";
				}

				message.arg1 = 0;
			}

			handler.sendMessage(message);

		} catch (Exception e) {

			Log.e(TAG, e.toString());

			handler.sendEmptyMessage(13);
		}
	}

	/**
	 * Trims surrounding whitespace so the JSON parser sees the object at the start; an IOException
	 * reaches the caller's catch and becomes its odd failure code.
	 */
	private String getData(String address, List<NameValuePair> request) throws IOException {

		return HttpUtil.sendFormRequest(address, request, context, true).trim();
	}
}
