/*
 * Requests one specific page for the fragment's channel in the background and posts the result,
 * null on failure, as message 7 so the handler can append it.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.fzxxnew.domain.Arricles;

class ArticlePageThread extends Thread {

	Message message = Message.obtain();
	final ArticleListFragment fragment;
	final int pageNo;

	ArticlePageThread(ArticleListFragment fragment, int pageNo) {
		super();
		this.fragment = fragment;
		this.pageNo = pageNo;
	}

	@Override
	public void run() {
		Arricles articles = fragment.fetchArticles(fragment.channelId,
				String.valueOf(pageNo), String.valueOf(fragment.pageSize),
				fragment.url, fragment.getActivity());
		message.what = 7;
		// The result is sent inside the message rather than through a fragment field, so it cannot
		// overwrite fragment.articles.
		message.obj = articles;
		fragment.handler.sendMessage(message);
	}
}
