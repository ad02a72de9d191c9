/*
 * A link span for the friend mentioned in a review. A tap opens that friend's profile, passing the
 * review's comUserPic as pic. It also clears FriendDynamicFragment.isFirstLoad and dismisses the
 * fragment's commentDialog and dialog if either is showing.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.view.View;

import com.jalnorio.fzxxnew.HomePageActivity;
import com.jalnorio.fzxxnew.course.LightLinkSpan;
import com.jalnorio.fzxxnew.domain.Review;

class ReviewAtFriendClickListener extends LightLinkSpan
{
	final DynamicAdapter adapter;
	Review review=null;

	ReviewAtFriendClickListener(DynamicAdapter adapter, Review review) {
		this.adapter = adapter;
		this.review = review;
	}

	@Override
	public void onClick(View widget)
	{
		Bundle bundle=new Bundle();
		bundle.putString("userId",review.atFriend.id);
		bundle.putString("userName", review.atFriend.userName);
		bundle.putString("pic", review.comUserPic);
		adapter.fragment.startActivityWithBundle(HomePageActivity.class,bundle);
		// ReviewItemClickListener acts only while isFirstLoad is true, so clearing it stops review
		// taps from opening dialogs until it is set again.
		FriendDynamicFragment.isFirstLoad=false;
		// Each dialog is checked for null first, because it may not have been created yet.
		if(null!=adapter.fragment.commentDialog&&adapter.fragment.commentDialog.isShowing()) {
			adapter.fragment.commentDialog.dismiss();
		}
		if(null!=adapter.fragment.dialog&&adapter.fragment.dialog.isShowing()) {
			adapter.fragment.dialog.dismiss();
		}
	}
}
