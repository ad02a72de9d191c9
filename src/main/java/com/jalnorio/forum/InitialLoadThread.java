/*
 * Loads the current page for the fragment's channel in the background, stores it in
 * fragment.articles and posts message 0; unlike ArticleLoadThread, it does not clear loadThread.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.fzxxnew.domain.Arricles;

class InitialLoadThread extends Thread {

	Message message = Message.obtain();
	final ArticleListFragment fragment;

	InitialLoadThread(ArticleListFragment fragment) {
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
	}

}
