/*
 * Fetches the slide list off the main thread and reports to activity.handler. If the first slide's
 * type is single, it goes out as message 2. Otherwise articles for that slide's id are fetched
 * into activity.articles before message 0 is sent, so MainHandler can read them. A null result
 * sends nothing.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.domain.SlidInfo;

class SlidInfoLoadThread extends Thread {

	final LeftAndRightActivity activity;
	Message message = Message.obtain();

	SlidInfoLoadThread(LeftAndRightActivity activity) {
		this.activity = activity;
	}

	public void run() {
		activity.slidInfos = activity.fetchSlides();
		if (null != activity.slidInfos) {
			SlidInfo info = (SlidInfo) activity.slidInfos.getItems().get(0);
			String id = info.getType();
			if (id != null && id.equals("single")) {
				Message message = Message.obtain();
				message.what = 2;
				message.obj = info;
				activity.handler.sendMessage(message);
			} else {
				activity.articles = activity.fetchArticles("" + info.getId(),
						"0", "10", InsideServerUrls.getArticleListUrl, activity);
				message.what = 0;
				message.obj = activity.slidInfos;
				activity.handler.sendMessage(message);
			}
		}
	}
}
