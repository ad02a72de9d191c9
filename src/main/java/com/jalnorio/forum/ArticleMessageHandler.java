/*
 * Runs on the main thread and turns messages from the fragment's worker threads and delayed
 * refresh messages into UI updates. The numbers are: 0, a full list load; 1, a fetched detail; 4
 * and 6, list or detail failures, answered from the caches; 7, an appended page; 10, the end of a
 * refresh; and 5, closing the loading dialog.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.ArticleDetailActivity;
import com.jalnorio.fzxxnew.domain.Arricles;
import com.jalnorio.fzxxnew.domain.ArticleDetail;
import com.jalnorio.fzxxnew.json.ArticleDetailParser;
import com.jalnorio.fzxxnew.json.ArticleListParser;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.LoadingDialog;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Objects;

class ArticleMessageHandler extends Handler {
	/**
	 * A weak reference is used so that pending messages do not keep a destroyed fragment alive;
	 * once the fragment is collected, messages are dropped.
	 */
	private final WeakReference fragmentRef;

	ArticleMessageHandler(ArticleListFragment fragment) {
		this.fragmentRef = new WeakReference(fragment);
	}

	/**
	 * Unlike the adapter, this keeps "yyyy-MM-dd HH:mm" for dates that are not today and shortens
	 * only today's times to "MM-dd HH:mm".
	 */
	private String formatTime(String dateTime) {
		Date articleDate = DateUtils2.parseDate(dateTime,
				DateUtils2.dateTimePattern);
		String date = DateUtils2.formatDateWithPattern(articleDate,
				"yyyy-MM-dd HH:mm");
		if (dateTime.contains(DateUtils2.formatDate(new Date()))) {
			Date detailDate = DateUtils2.parseDate(date,
					"yyyy-MM-dd HH:mm");
			date = DateUtils2.formatDateWithPattern(detailDate, "MM-dd HH:mm");
		}
		return date;
	}

	@Override
	public void handleMessage(Message msg) {
		ArticleListFragment fragment = (ArticleListFragment) fragmentRef.get();
		if (fragment != null) {
			// The progress bar is hidden for every message, including refresh-end and page
			// messages.
			fragment.progressBar.setVisibility(View.GONE);
			super.handleMessage(msg);
			// Any exception thrown by a branch is logged here and not rethrown, so one bad message
			// does not crash the main thread.
			try {
				switch (msg.what) {
				case 0:
					fragment.refreshListView.onRefreshComplete();
					// The articles field is null after a failed fetch; in that case the list is
					// left as it is, because the failure has already posted message 4.
					if (fragment.articles != null) {
						fragment.items = fragment.articles.getItems();
						if (fragment.items.size() == 0)
							fragment.emptyLayout.setVisibility(View.VISIBLE);
						else
							fragment.emptyLayout.setVisibility(View.GONE);
						fragment.adapter = new ArticleAdapter(Objects.requireNonNull(fragment));
						fragment.listView.setAdapter(fragment.adapter);
					}
					break;
				case 1: {
					if (fragment.articleDetail != null) {
						String dateTime = (String) msg.obj;
						String date = formatTime(dateTime);
						Intent intent = new Intent(fragment.getActivity(),
								ArticleDetailActivity.class);
						intent.putExtra("title", fragment.articleDetail.getTitle());
						intent.putExtra("date", date);
						intent.putExtra("content", fragment.articleDetail.getContent());
						fragment.startActivity(intent);
					}
					break;
				}
				case 10:
					fragment.refreshListView.onRefreshComplete();
					break;
				case 4: {
					String desc = (String) msg.obj;
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), "当前网络不给力哦",
								Toast.LENGTH_SHORT).show();
					}
					// The cached list is looked up by channel only, not by page, and replaces
					// items as in case 0.
					if (fragment.listCache != null) {
						fragment.articles = ArticleListParser.parseArticleList(fragment.listCache
								.getListContent(fragment.channelId));
						if (fragment.articles != null) {
							fragment.items = fragment.articles.getItems();
							if (fragment.items.size() == 0)
								fragment.emptyLayout
										.setVisibility(View.VISIBLE);
							else
								fragment.emptyLayout.setVisibility(View.GONE);
							fragment.adapter = new ArticleAdapter(Objects.requireNonNull(fragment));
							fragment.listView.setAdapter(fragment.adapter);
						}
					}
					break;
				}
				case 6: {
					String msgStr = (String) msg.obj;
					// The text after the "&" added in fetchArticleDetail is the article id used as
					// the cache key.
					String articleId = msgStr.split("&")[1];
					if (fragment.getActivity() != null) {
						Toast.makeText(fragment.getActivity(), "当前网络不给力哦",
								Toast.LENGTH_SHORT).show();
					}
					if (fragment.detailCache != null) {
						ArticleDetail detail = ArticleDetailParser
								.parseArticleDetail(fragment.detailCache.getArticleDetail(articleId));
						// The date comes from lastArticleTime because the failure message carries
						// only text and the article id.
						String date = formatTime(fragment.lastArticleTime);
						Intent intent = new Intent(fragment.getActivity(),
								ArticleDetailActivity.class);
						intent.putExtra("title", detail.getTitle());
						intent.putExtra("date", date);
						intent.putExtra("content", detail.getContent());
						fragment.startActivity(intent);
					}
					break;
				}
				case 7:
					fragment.refreshListView.onRefreshComplete();
					// The page result may be null after a failure, and appendArticles ignores
					// null.
					Arricles newArticles = (Arricles) msg.obj;
					fragment.appendArticles(newArticles);
					break;
				case 5: {
					LoadingDialog.dismissDialog();
					break;
				}

				default:
					break;
				}
			} catch (Exception e) {
				Log.e("NewTrendsFragment", e.toString());
			}
		}
	}

}
