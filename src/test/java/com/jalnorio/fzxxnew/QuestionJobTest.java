/*
 * Robolectric tests that drive the course question screens against an in-process backend whose
 * data is read through SocialData.of(Backend.store()). Screens are reached by taps and followed
 * with follow or nextStarted, and because lists load off the main thread, each check waits with
 * until rather than asserting at once. The tests depend on course oc101 holding questions 401 and
 * 402, with 401 in student1's own list and 402 unanswered. restoreServer runs after each test and
 * takes back the question, answer and collect the tests add, so later tests in the same JVM start
 * from the same data.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static support.AppRun.*;
import static support.Study15Support.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import backend.Backend;
import backend.SocialData;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnorio.fzxxnew.domain.GroupAnswer;
import com.jalnorio.fzxxnew.domain.MyAnswer;
import com.jalnorio.fzxxnew.domain.Question;
import com.tsinghua.helper.R;

import java.io.File;
import java.io.FileOutputStream;

import lorrivik.com.PageDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course Q&A lists, asking, searching, question detail and answering. */
@RunWith(RobolectricTestRunner.class)
public class QuestionJobTest {

	/**
	 * Typed into the screens and also used by restoreServer to find and remove exactly what the
	 * tests added.
	 */
	static final String ASKED = "第一章的思考题怎么做？";
	static final String ANSWER = "先读第二节的例子，再回头看题目。";

	/** What the tests added to the server leaves it again. */
	@After
	public void restoreServer() {
		SocialData data = SocialData.of(Backend.store());
		// Removals happen under the data object's lock so they cannot interleave with other code
		// that synchronizes on the same object.
		synchronized (data) {
			serverQuestions().removeIf(q -> q.title.equals(ASKED));
			// Question 402 starts with no answers (detailCollectAndAnswer waits for ll_none and
			// then for exactly one answer), so removing student1's answers restores it.
			data.question("402").answers.removeIf(a -> a.reuserId.equals("student1"));
			data.question("401").collectors.remove("student1");
		}
	}

	/** The list of the question list screen's page (0 latest, 1 resolved, 2 my questions). */
	static ListView page(ActivityGetQuestion a, int page) {
		ViewPager pager = (ViewPager) a.findViewById(R.id.vp_question);
		// The adapter returns the page's fragment; its view holds a pull-to-refresh wrapper, and
		// the list inside it is what the tests read.
		View root = ((QuestionPagerAdapter) pager.getAdapter()).getItem(page).getView();
		return ((PullToRefreshListView) root.findViewById(R.id.list)).getRefreshableView();
	}

	static int rowOfQuestion(ListView list, String id) {
		// The tests require a position above 0 for a match, which agrees with count treating
		// header rows as not being questions.
		return rowOf(list, o -> ((Question) o).id.equals(id));
	}

	static int count(ListView list) {
		// -1 while no adapter is set, so a wait for 0, 1 or 2 questions cannot succeed before the
		// first load; with one header, an adapter count of 3 gives 2.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount();
	}

	/** A picture in the gallery, as a file. */
	static Uri picture() throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery1.jpg");
		// A small 40×30 bitmap is enough for a real JPEG file that the send screen can read back
		// as the picked image.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return Uri.fromFile(f);
	}

	/** The course's question tabs, asking a question with a picture, searching. */
	@Test
	public void listsAskAndSearch() throws Exception {
		PageDetail detail = openCourse("oc101");
		click(detail, R.id.ask);
		ActivityGetQuestion questions = follow(ActivityGetQuestion.class, 10);
		ListView latest = page(questions, 0);
		until("the course's questions", 20, () -> count(latest) == 2);
		assertTrue(rowOfQuestion(latest, "401") > 0 && rowOfQuestion(latest, "402") > 0);

		click(questions, R.id.tv_myquestion);
		ListView mine = page(questions, 2);
		until("my questions", 20, () -> count(mine) == 1);
		assertTrue(rowOfQuestion(mine, "401") > 0);

		// A blank title is ignored; a title, a description and a picture from the gallery go up
		click(questions, R.id.iv_question);
		SendQuestionActivity ask = follow(SendQuestionActivity.class, 10);
		assertEquals("oc101", ask.courseId);
		type(ask, R.id.et_desc, "题目在第一章末尾。");
		// A title of spaces counts as blank, so sending leaves the progress bar GONE, which shows
		// that no upload started.
		type(ask, R.id.et_question, "   ");
		click(ask, R.id.iv_ok);
		assertEquals(View.GONE, ask.progressBar.getVisibility());
		click(ask, R.id.iv_send1);
		// The second button of the picture prompt opens the gallery; the ACTION_PICK intent it
		// starts is answered with the file Uri.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tv_bt2).performClick());
		Intent pick = nextStarted(5);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(ask).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		type(ask, R.id.et_question, ASKED);
		click(ask, R.id.iv_ok);
		until("the question to be sent", 20, () -> "发送问题成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(ask.isFinishing());
		// get() throws when no stored question has the title, so a missing upload fails here.
		SocialData.Question sent = serverQuestions().stream().filter(q -> q.title.equals(ASKED)).findFirst().get();
		assertEquals("oc101", sent.courseId);
		assertEquals("student1", sent.submituserId);
		assertEquals("题目在第一章末尾。", sent.body);
		assertEquals(1, sent.images.size());

		// back on the list, a pull from the top shows it
		click(questions, R.id.tv_newquestion);
		// The new question shows only after the list is refreshed from the server.
		pullDown(latest);
		until("the new question in the list", 20, () -> rowOfQuestion(latest, sent.id) > 0);

		// An empty search is refused; a search opens the results
		click(questions, R.id.iv_search);
		Dialog search = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.et_search)).setText(" ");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) search.findViewById(R.id.et_search)).setText("学习计划");
		search.findViewById(R.id.tv_search).performClick();
		SearchQuestionActivity results = follow(SearchQuestionActivity.class, 20);
		ListView found = ((PullToRefreshListView) results.findViewById(R.id.lv_question)).getRefreshableView();
		assertEquals(1, count(found));
		assertTrue(rowOfQuestion(found, "401") > 0);
		// a new search on the results screen: empty refused, another keyword replaces the results
		click(results, R.id.iv_search);
		Dialog again = ShadowDialog.getLatestDialog();
		((EditText) again.findViewById(R.id.et_search)).setText("");
		again.findViewById(R.id.tv_search).performClick();
		assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) again.findViewById(R.id.et_search)).setText("练习");
		again.findViewById(R.id.tv_search).performClick();
		// Requiring both 402 present and a count of 1 proves the old result 401 was replaced, not
		// appended to.
		until("the new results", 20, () -> rowOfQuestion(found, "402") > 0 && count(found) == 1);
		assertEquals(View.GONE, results.progressBar.getVisibility());
		tapRow(found, rowOfQuestion(found, "402"));
		QuestionDetailActivity opened = follow(QuestionDetailActivity.class, 10);
		assertEquals("402", opened.question.id);
	}

	/** The user's pull from the top of a question list. */
	static void pullDown(ListView list) {
		PullToRefreshListView pull = (PullToRefreshListView) list.getParent();
		// Setting the mode first makes setRefreshing count as a pull from the top, which starts
		// the list's refresh as a user pull would.
		pull.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pull.setRefreshing(true);
	}

	/** A question's answers, collecting it; answering another one. */
	@Test
	public void detailCollectAndAnswer() throws Exception {
		login();
		// Launched directly with the courseId extra, skipping the course page that
		// listsAskAndSearch goes through.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityGetQuestion.class);
		intent.putExtra("courseId", "oc101");
		ActivityGetQuestion questions = launch(ActivityGetQuestion.class, intent);
		ListView latest = page(questions, 0);
		until("the course's questions", 20, () -> count(latest) == 2);

		// The answers of question 401, one group per answering user; collect it
		tapRow(latest, rowOfQuestion(latest, "401"));
		QuestionDetailActivity detail = follow(QuestionDetailActivity.class, 10);
		// Answers arrive grouped by answering user; question 401 has two such users, the first
		// being teacher1.
		until("the answers", 20, () -> detail.answerGroups.size() == 2);
		GroupAnswer teacher = (GroupAnswer) detail.answerGroups.get(0);
		assertEquals("teacher1", teacher.userId);
		// The stored body is URL-encoded, so it is decoded as UTF-8 before comparison.
		assertEquals("建议每周至少安排五小时，分散到每天。", java.net.URLDecoder.decode(((com.jalnorio.fzxxnew.domain.Answer) teacher.answers.get(0)).body, "UTF-8"));
		click(detail, R.id.collection);
		until("the question to be collected", 20, () -> SocialData.of(Backend.store()).question("401").collectors.contains("student1"));

		// Answer question 402; an empty answer is refused
		tapRow(latest, rowOfQuestion(latest, "402"));
		Intent open402 = nextStarted(10);
		// Built with its own controller rather than follow, so the test can later pause and resume
		// this exact screen.
		ActivityController<QuestionDetailActivity> c = Robolectric.buildActivity(QuestionDetailActivity.class, open402).setup();
		QuestionDetailActivity detail402 = c.get();
		until("no answers yet", 20, () -> detail402.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
		click(detail402, R.id.tv_answer);
		SendAnswerActivity answer = follow(SendAnswerActivity.class, 10);
		type(answer, R.id.et_comment, "  ");
		click(answer, R.id.bt_sub);
		// Whitespace only is refused with a toast and nothing is sent.
		assertEquals("回复的内容不能为空哦", ShadowToast.getTextOfLatestToast());
		type(answer, R.id.et_comment, ANSWER);
		click(answer, R.id.bt_sub);
		// The last row is the local answer row, added at once before the server replies, so its
		// state can be watched.
		MyAnswer row = (MyAnswer) answer.messages.get(answer.messages.size() - 1);
		assertEquals(ANSWER, row.content);
		until("the answer to be stored", 20, () -> SocialData.of(Backend.store()).question("402").answers.size() == 1);
		SocialData.Answer stored = SocialData.of(Backend.store()).question("402").answers.get(0);
		assertEquals("student1", stored.reuserId);
		assertEquals(ANSWER, stored.body);
		// uploadStatus turns 0 once the server has accepted the answer.
		until("the row to be marked sent", 10, () -> row.uploadStatus == 0);

		// back on the question, the answer comes back from the server
		c.pause().resume();
		until("the answer on the question", 20, () -> detail402.answerGroups.size() == 1);
		assertEquals("student1", ((GroupAnswer) detail402.answerGroups.get(0)).userId);
	}
}
