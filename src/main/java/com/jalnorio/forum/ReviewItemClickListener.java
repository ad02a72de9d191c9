/*
 * Handles a tap on one review line of a dynamic, only while FriendDynamicFragment.isFirstLoad is
 * true. A review marked deletable, or one written by the current user, opens the delete dialog. A
 * review marked "0" opens a reply dialog at the tapped line's position, and the row position is
 * recorded as the fragment's selectedIndex.
 */
package com.jalnorio.forum;

import android.graphics.Rect;
import android.view.View;

import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.domain.Review;
import com.jalnorio.fzxxnew.view.PopTextView;

class ReviewItemClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private PopTextView pTextView;
	private int position;
	private Review review;
	String commentTag;
	ReviewItemClickListener(DynamicAdapter adapter, Review review, PopTextView popView, int position,
			String tag) {
		this.adapter = adapter;
		this.pTextView = popView;
		this.position = position;
		this.review = review;
		this.commentTag = tag;
	}

	@Override
	public void onClick(View v) {
		if(FriendDynamicFragment.isFirstLoad)
		{
			 // isCanDel is compared as a string. Another user's review whose value is neither "1"
			 // nor "0" does nothing.
			 if ("1".equals(review.isCanDel) || AppSession.currentUser.userId.equals(review.comUserId)) {
				adapter.fragment.showDeleteDialog(review.comUserId, review.comId, "1");
			}
			else if("0".equals(review.isCanDel))
			{
				// The visible rect's bottom, plus DensityUtil.dip2px of 20, is what the reply
				// dialog receives as its vertical position.
				Rect rect = new Rect();
				pTextView.getGlobalVisibleRect(rect);
				// 获取元素的绝对位置
				AppLog.error("FriendDongtaiFragment", "评论条目的位置:" + rect.bottom);
				int[] location = new int[2];
				// The screen location is only logged, next to the rect bottom, for comparison.
				pTextView.getLocationOnScreen(location);
				AppLog.error("FriendDongtaiFragment", "评论条目的位置2:"+location[1]);
				adapter.fragment.selectedIndex=position;
				// commentTag is passed where the comment listener passes the dynamic id, and the
				// two true flags set this call apart from that listener's.
				adapter.fragment.showCommentDialog(commentTag, review.comUserId, review.comUserName, position, true, 0,rect.bottom + DensityUtil.dip2px(adapter.fragment.getActivity(), 20),true);
			}
		}
	}
}
