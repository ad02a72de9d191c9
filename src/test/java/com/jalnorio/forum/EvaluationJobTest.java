/*
 * Robolectric tests of course evaluation: reading a course's evaluations, rating and posting one,
 * replying to one, and refusing empty or over-long text. Posts go to the in-process test backend.
 * Each test records the ids it created in posted, and removePosted takes them out of the backend's
 * seeded data afterwards. That keeps the seeded evaluations the tests wait for unchanged from test
 * to test.
 */
package com.jalnorio.forum;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.Study15Support.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import backend.Backend;
import backend.SocialData;

import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.ScoreActivity;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.domain.ScoreItem;
import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

import lorrivik.com.PageDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Course evaluation (ScoreActivity hosting ScoreFragment). */
@RunWith(RobolectricTestRunner.class)
public class EvaluationJobTest {

	final List<String> posted = new ArrayList<String>();

	/** The evaluations this test posted leave the server's data. */
	@After
	public void removePosted() throws Exception {
		// SocialData keeps its data in a private seed field, reached by reflection; the
		// evaluations list is a public field of the seed's class and is edited while holding the
		// SocialData lock.
		SocialData data = SocialData.of(Backend.store());
		java.lang.reflect.Field f = SocialData.class.getDeclaredField("seed");
		f.setAccessible(true);
		Object seed = f.get(data);
		synchronized (data) {
			((List<?>) seed.getClass().getField("evaluations").get(seed))
					.removeIf(e -> posted.contains(((SocialData.Evaluation) e).id));
		}
	}

	static ScoreFragment fragment(ScoreActivity a) {
		return (ScoreFragment) a.getSupportFragmentManager().findFragmentById(R.id.frame_content);
	}

	static int rowOfEvaluation(ScoreFragment f, String id) {
		// The test treats a negative row from rowOf as not found, as the wait for the new
		// evaluation relies on.
		return rowOf(f.commentList, o -> ((ScoreItem) o).id.equals(id));
	}

	/** Opens the rating form: the submit button warns first, "确定" shows the form. */
	static void openForm(ScoreFragment f) {
		// performClick returns true only when a click listener ran, so the assertion fails if the
		// button has none.
		assertTrue(f.submitButton.performClick());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		// The positive button of the warning shows the form; idle lets it appear before its fields
		// are filled.
		assertTrue(warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
		idle(100);
	}

	/** Read others' evaluations, rate the course and post one, reply to an evaluation. */
	@Test
	public void readRateAndReply() {
		PageDetail detail = openCourse("oc101");
		// The course page's menu entry at index 3 is expected to open ScoreActivity.
		ScoreActivity score = openMenu(detail, 3, ScoreActivity.class);
		ScoreFragment f = fragment(score);
		// Three evaluations are seeded for oc101; 601 is then found by id rather than position, so
		// list order does not matter.
		until("the course's evaluations", 20, () -> f.commentList.getAdapter() != null && f.commentList.getAdapter().getCount() == 3);
		ScoreItem first = (ScoreItem) f.commentList.getAdapter().getItem(rowOfEvaluation(f, "601"));
		assertEquals("课程内容安排合理，讲解清楚。", first.content);
		assertEquals(5, first.rate);

		openForm(f);
		((RatingBar) score.findViewById(R.id.ratingBar1)).setRating(4);
		type(score, R.id.edit, "例子很实用，推荐。");
		click(score, R.id.bt_submit);
		until("the evaluation to be posted", 20, () -> "提交评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new evaluation is taken as the last of the fragment's items, and its id is recorded
		// before any assertion so removePosted deletes it even if a check fails.
		ScoreItem mine = (ScoreItem) f.items.get(f.items.size() - 1);
		posted.add(mine.id);
		// The backend store is checked directly for the course key, the user, rating 4 and the
		// text.
		SocialData.Evaluation stored = SocialData.of(Backend.store()).evaluation(mine.id);
		assertEquals("oc101", stored.projectCode);
		assertEquals("student1", stored.userKey);
		assertEquals(4, stored.rating);
		assertEquals("例子很实用，推荐。", stored.content);
		until("the new evaluation in the list", 5, () -> rowOfEvaluation(f, mine.id) >= 0);

		int row = rowOfEvaluation(f, "603");
		// A row built by the adapter for evaluation 603 carries the reply button that opens the
		// reply dialog.
		f.commentList.getAdapter().getView(row, null, f.commentList).findViewById(R.id.reply).performClick();
		idle(100);
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.edit)).setText("同意，很适合入门。");
		assertTrue(reply.findViewById(R.id.btn1).performClick());
		until("the reply to be posted", 20, () -> "回复成功！".equals(ShadowToast.getTextOfLatestToast()));
		ScoreItem answer = (ScoreItem) f.items.get(f.items.size() - 1);
		posted.add(answer.id);
		SocialData.Evaluation storedReply = SocialData.of(Backend.store()).evaluation(answer.id);
		// replyTo ties the stored reply to evaluation 603.
		assertEquals("603", storedReply.replyTo);
		assertEquals("同意，很适合入门。", storedReply.content);
	}

	/** An empty comment or reply is refused; a comment is capped at 200 characters. */
	@Test
	public void emptyAndTooLongTextsAreRefused() {
		login();
		// This test skips the course page: it marks the course current on the application and
		// starts ScoreActivity itself.
		CourseInfo course = new CourseInfo();
		course.key = "oc101";
		course.title = "示例课程：学习方法导论";
		((CrashApplication) RuntimeEnvironment.getApplication()).setCurrentCourse(course);
		ScoreActivity score = launch(ScoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), ScoreActivity.class));
		ScoreFragment f = fragment(score);
		until("the course's evaluations", 20, () -> f.commentList.getAdapter() != null && f.commentList.getAdapter().getCount() >= 3);

		openForm(f);
		// Whitespace-only text counts as empty.
		type(score, R.id.edit, "   ");
		click(score, R.id.bt_submit);
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());

		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 210; i++)
			longText.append('好');
		// Typing 210 characters shows the limit toast and leaves 200 in the field, so the cap acts
		// while typing rather than at submit.
		type(score, R.id.edit, longText.toString());
		assertEquals("最多可填写200个字!", ShadowToast.getTextOfLatestToast());
		assertEquals(200, ((EditText) score.findViewById(R.id.edit)).getText().length());

		// The item count is kept to prove that the refused reply adds nothing, even after 500 ms
		// of idle.
		int count = f.items.size();
		f.commentList.getAdapter().getView(rowOfEvaluation(f, "603"), null, f.commentList).findViewById(R.id.reply).performClick();
		idle(100);
		Dialog reply = ShadowDialog.getLatestDialog();
		((EditText) reply.findViewById(R.id.edit)).setText(" ");
		reply.findViewById(R.id.btn1).performClick();
		assertEquals("回复内容为空", ShadowToast.getTextOfLatestToast());
		// The reply dialog stays open after a refusal.
		assertTrue(reply.isShowing());
		idle(500);
		assertEquals(count, f.items.size());
	}
}
