/*
 * Opens the comment dialog for one dynamic. It first stores the tapped row's position as the
 * fragment's selectedIndex. It then looks that dynamic up in the fragment's list and passes the
 * dialog the bottom edge of the row's comment area.
 */
package com.jalnorio.forum;

import android.graphics.Rect;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Dynamic;

//点击评论时的监听：
class DynamicCommentClickListener implements View.OnClickListener
{
	private DynamicAdapter adapter;
	private int position;
	private DynamicViewHolder dynamicViewHolder;

	DynamicCommentClickListener(DynamicAdapter adapter, int position, DynamicViewHolder dynamicViewHolder) {
		this.adapter = adapter;
		this.position = position;
		this.dynamicViewHolder = dynamicViewHolder;
	}

	@Override
	public void onClick(View v)
	{
		// This is set before the lookup on the next line, so selectedIndex and the dynamic that is
		// read refer to the same row.
		adapter.fragment.selectedIndex=position;
		Dynamic dynamic=(Dynamic) adapter.fragment.dynamicList.get(adapter.fragment.selectedIndex);
		Rect rect = new Rect();
		// Fills rect with the comment layout's visible bounds in window coordinates, and only
		// rect.bottom is passed on.
		dynamicViewHolder.commentLayout.getGlobalVisibleRect(rect);
		adapter.fragment.showCommentDialog(dynamic.id, dynamic.userId, dynamic.nick, position,false, 0,rect.bottom,false);
	}
}
