/*
 * Handles a tap on an article row by recording the article's time, showing the progress bar and
 * starting an ArticleDetailThread for that article.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.ArticleDesc;

class ArticleItemClickListener implements AdapterView.OnItemClickListener {
	final ArticleListFragment fragment;

	ArticleItemClickListener(ArticleListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one, so position 1 maps to items index 0.
		ArticleDesc articleDesc = ((ArticleDesc) fragment.items.get(position - 1));
		// Saved so handler case 6 can format a date when the detail has to come from the cache.
		fragment.lastArticleTime = articleDesc.getTime();
		fragment.progressBar.setVisibility(View.VISIBLE);
		ArticleDetailThread thread = new ArticleDetailThread(this, articleDesc);
		thread.start();
	}
}
