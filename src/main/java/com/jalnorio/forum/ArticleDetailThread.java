/*
 * Fetches one article's detail off the main thread and stores it in the fragment's articleDetail
 * field. When the fragment is still attached, it then posts what=1 with the article's time to the
 * fragment's handler, which opens the detail screen.
 */
package com.jalnorio.forum;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.domain.ArticleDesc;

class ArticleDetailThread extends Thread {

	final ArticleItemClickListener listener;
	Message message = Message.obtain();
	final ArticleDesc desc;

	ArticleDetailThread(ArticleItemClickListener listener,
			ArticleDesc articleDesc) {
		super();
		this.listener = listener;
		this.desc = articleDesc;
	}

	@Override
	public void run() {
		// When detached, nothing is fetched and the message is still sent, carrying the default
		// fields from Message.obtain.
		if (listener.fragment.getActivity() != null) {
			listener.fragment.articleDetail = listener.fragment
					.fetchArticleDetail(String.valueOf(desc.getId()),
							InsideServerUrls.getArticleContentUrl,
							listener.fragment.getActivity());
			message.what = 1;
			message.obj = desc.getTime();
		}
		listener.fragment.handler.sendMessage(message);
	}
}
