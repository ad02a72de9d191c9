/*
 * Reloads the first list page for the fragment's channel in the background, stores the result in
 * fragment.articles and posts message 0.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.fzxxnew.domain.Arricles;

class ArticleLoadThread extends Thread {

	Message message = Message.obtain();
	final ArticleListFragment fragment;

	ArticleLoadThread(ArticleListFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Arricles articles = fragment.fetchArticles(fragment.channelId,
				String.valueOf(fragment.pageNo),
				String.valueOf(fragment.pageSize), fragment.url,
				fragment.getActivity());
		fragment.articles = articles;
		message.what = 0;
		fragment.handler.sendMessage(message);
		// The field is cleared only after the message is sent, so loadArticles can start a new
		// load afterwards.
		fragment.loadThread = null;
	}
}
