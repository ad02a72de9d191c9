/*
 * Hides the fragment's empty text while the second page's list is being pulled, is released or is
 * refreshing; PlanHandler shows it again if a load finds no plans.
 */
package com.jalnorio.forum;

import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;

class CheckPullListener implements OnPullEventListener {
	final TeachSelectFragment fragment;
	CheckPullListener(TeachSelectFragment f){
		fragment=f;
	}

	@Override
		public void onPullEvent(PullToRefreshBase refreshView, State state,
				Mode direction) {
			// Every other pull state leaves the empty text as it is; this emptyView is shared with
			// the first page.
			switch (state) {
				case PULL_TO_REFRESH:
					fragment.emptyView.setVisibility(View.GONE);
					break;
				case RELEASE_TO_REFRESH:
					fragment.emptyView.setVisibility(View.GONE);
					break;
				case REFRESHING:
					fragment.emptyView.setVisibility(View.GONE);
					break;
				default:
					break;
			}
		}
}
