/*
 * Tests a post's detail screen against the social data on the test server: comments, replies,
 * deleting a comment and deleting one's own post. Posts and comments are seeded or created through
 * the server's own URLs with post, and the results are checked through SocialData, which reads the
 * same store. The cleanup after each test deletes every comment left on the seeded posts 102 and
 * 103 except 202, so later tests see the seed as it was. The screen loads the post asynchronously,
 * so open waits for it before any test uses it.
 */
package com.jalnorio.fzxxnew;

import static org.junit.Assert.*;
import static support.AppRun.*;
import static support.FeedMsgSupport.post;
import static support.FriendsSupport.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;
import backend.SocialData;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.domain.Review;
import com.tsinghua.helper.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A post's detail — comment, reply, delete a comment, delete one's own post. */
@RunWith(RobolectricTestRunner.class)
public class DynamicDetailJobTest {

	/**
	 * Reads the server's social data directly, to check what the screen's actions did.
	 */
	SocialData social;

	@Before
	public void start() {
		login("student1", "pass123");
		social = SocialData.of(Backend.store());
	}

	/**
	 * The comment list is copied first because each deletion changes the post's own list; each
	 * comment is deleted as its own author, and 202 is left in place.
	 */
	@After
	public void cleanUp() throws Exception {
		// Comments the tests left on the seeded posts go again.
		for (String id : new String[] { "102", "103" })
			for (SocialData.Comment c : new java.util.ArrayList<SocialData.Comment>(social.dynamic(id).comments))
				if (!c.comId.equals("202"))
					post(ServerUrls.deleteDynamicUrl, "loginID", c.userId, "dynamicID", c.comId, "type", "1");
	}

	/** As the home page's post tap sends it. */
	static DynamicDetailActivity open(String userId, String dynamicId) {
		// The extras are the poster's id and the post's id.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class);
		i.putExtra("userId", userId);
		i.putExtra("dynamicId", dynamicId);
		DynamicDetailActivity d = launch(DynamicDetailActivity.class, i);
		// The screen's dynamic field is set once the post has been fetched.
		until("the post", 20, () -> d.dynamic != null);
		return d;
	}

	/** The post's own text (tv_content outside the comment rows, which use that id too). */
	static String postText(View v, View commentList) {
		// The search does not go into the comment list, so a tv_content inside a comment row is
		// never returned.
		if (v == commentList)
			return null;
		if (v.getId() == R.id.tv_content)
			return ((TextView) v).getText().toString();
		// Depth first: the first tv_content found in view order outside the list is taken.
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				String t = postText(((android.view.ViewGroup) v).getChildAt(i), commentList);
				if (t != null)
					return t;
			}
		return null;
	}

	static ListView comments(DynamicDetailActivity d) {
		return (ListView) d.findViewById(R.id.lv_comment);
	}

	static void tapComment(DynamicDetailActivity d, int i) {
		ListView lv = comments(d);
		// The row view is built from the adapter, so the tap works without laying out the list.
		lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
		idle(200);
	}

	/** Types into the open comment box and taps send. */
	static void send(DynamicDetailActivity d, String text) {
		// The comment box is a dialog that must already be open.
		Dialog box = dialog(5);
		((EditText) box.findViewById(R.id.et_sendmessage)).setText(text);
		assertTrue(box.findViewById(R.id.btn_send).performClick());
	}

	SocialData.Comment lastComment(String dynamicId) {
		java.util.List<SocialData.Comment> l = social.dynamic(dynamicId).comments;
		// The newest comment is taken to be the last in the list; it fails on a post with no
		// comments.
		return l.get(l.size() - 1);
	}

	@Test
	public void commentReplyAndDeleteAComment() throws Exception {
		// Made as teacher1 before the screen opens, so the post starts with exactly one comment.
		post(ServerUrls.publishCommentUrl, "loginID", "teacher1", "dynamicID", "103", "commentContent", "有问题可以留言");
		DynamicDetailActivity d = open("teacher1", "103");
		assertEquals("王老师", ((TextView) d.findViewById(R.id.tv_nick)).getText().toString());
		String body = postText(d.getWindow().getDecorView(), comments(d));
		assertTrue(body, body.contains("本周五晚上八点在线答疑"));
		// 1: the teacher's comment just made.
		assertEquals(1, comments(d).getAdapter().getCount());

		// An empty comment is refused.
		click(d, R.id.ll_review);
		// Whitespace only counts as empty.
		send(d, "  ");
		assertEquals("评论不能为空哦", ShadowToast.getTextOfLatestToast());

		// A comment on the post.
		send(d, "我会准时参加");
		until("the comment", 20, () -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我会准时参加", lastComment("103").content);
		assertEquals("student1", lastComment("103").userId);
		// The list grows to the teacher's comment plus this one.
		assertEquals(2, comments(d).getAdapter().getCount());

		// A reply to the teacher's comment names the teacher.
		tapComment(d, 0);
		assertEquals("回复王老师:", ((EditText) dialog(5).findViewById(R.id.et_sendmessage)).getHint().toString());
		send(d, "好的，谢谢老师");
		until("the reply", 20, () -> "好的，谢谢老师".equals(lastComment("103").content));
		// A reply records whom it answers in toFriends.
		assertEquals("teacher1", lastComment("103").toFriends.get(0).friendId);
		until("the reply shown", 20, () -> comments(d).getAdapter().getCount() == 3);

		// Tapping one's own comment offers to delete it.
		String mine = ((Review) comments(d).getAdapter().getItem(1)).comId;
		tapComment(d, 1);
		// The first view in the dialog's content is the delete action.
		assertTrue(((android.view.ViewGroup) dialog(5).findViewById(android.R.id.content)).getChildAt(0).performClick());
		until("the deletion", 20, () -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// One fewer row: three before the delete.
		assertEquals(2, comments(d).getAdapter().getCount());
		for (SocialData.Comment c : social.dynamic("103").comments)
			assertNotEquals(mine, c.comId);
	}

	@Test
	public void ownPostCanBeDeleted() throws Exception {
		// A new post by student1, so that the test can delete it without changing the seed.
		String reply = post(ServerUrls.publishDynamicUrl, "loginID", "student1", "dynamicContent", "马上删掉的动态", "siteCode", "demo");
		// The server's reply carries the new post's id under info.dynamicID.
		String id = com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("info").getString("dynamicID");
		DynamicDetailActivity d = open("student1", id);
		// The delete action is shown because the post belongs to the user who is logged in.
		assertEquals(View.VISIBLE, d.findViewById(R.id.tv_del).getVisibility());
		click(d, R.id.tv_del);
		((android.view.ViewGroup) dialog(5).findViewById(android.R.id.content)).getChildAt(0).performClick();
		// A confirmed delete closes the screen once the server has removed the post.
		until("the post to go", 20, d::isFinishing);
		assertEquals("删除动态成功", ShadowToast.getTextOfLatestToast());
		assertNull(social.dynamic(id));
	}
}
