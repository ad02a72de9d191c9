/*
 * Receives results on the main thread and swaps the activity's content frame to match. Message 0
 * carries the slide infos sent by SlidInfoLoadThread after it stored activity.articles. Message 2
 * carries one single-type slide to show as a web page, and message 4 rebuilds the article list
 * from locally stored JSON. Every message first hides the progress bar, and any exception during
 * handling is printed instead of thrown.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.tsinghua.helper.R;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.json.ArticleListParser;
import com.jalnorio.fzxxnew.json.SlidingParser;
import com.jalnorio.fzxxnew.domain.Arricles;
import com.jalnorio.fzxxnew.domain.SlidInfo;
import com.jalnorio.fzxxnew.domain.SlidInfos;
import com.jalnorio.forum.ArticleListFragment;
import com.jalnorio.forum.WebFragment;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

class MainHandler extends Handler {
	
	/**
	 * Held weakly so a pending message does not keep a finished activity alive; handleMessage
	 * returns early once it has been collected.
	 */
	private final WeakReference activityRef;

	MainHandler(LeftAndRightActivity activity) {
		activityRef = new WeakReference(activity);
	}

	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		
		LeftAndRightActivity activity = (LeftAndRightActivity)activityRef.get();
		if(activity == null) {
			return;
		}
		
		activity.progressBar.setVisibility(View.GONE);
		super.handleMessage(msg);
		try {
		switch (msg.what) {
		// The list fragment is built from the first slide's title, id and image together with the
		// articles already fetched, so an empty items list throws and is caught below.
		case 0:
			SlidInfos inf = null;
			List<SlidInfo> items = null;
			inf = (SlidInfos) msg.obj;
			items = inf.getItems();
			if(activity.articles!=null){
				FragmentManager manager = activity.getSupportFragmentManager();
				Fragment td = ArticleListFragment.newInstance(items.get(0).getTitle(),
				        InsideServerUrls.getArticleListUrl,String.valueOf(items.get(0).getId()),items.get(0).getImgUrl(),activity.articles.getItems());
				FragmentTransaction ft = manager
						.beginTransaction();
				ft.replace(R.id.content_frame, td);
				// commitAllowingStateLoss lets the replace go through even after the activity has
				// saved its state.
				ft.commitAllowingStateLoss();
			}
			break;
		case 2:
			SlidInfo inf2 = (SlidInfo) msg.obj;
			WebFragment wb = WebFragment.newInstance(inf2.getTitle(),inf2.getUrl());
			FragmentManager manager = activity.getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction();
			ft.replace(R.id.content_frame, wb);
			ft.commitAllowingStateLoss();
			break;
		case 4://加载本地读取的数据
			// On the cached path, the first slide in the stored tree JSON selects which stored
			// article list to show; nothing changes if either JSON string is blank.
			if (activity.serviceHelper != null && activity.dataManager != null) {
				String json = activity.serviceHelper.getLatestTreeContent();
				if (StringUtils.isNotBlank(json)) {
					SlidInfos slidInfos = SlidingParser.parseSlidInfos(json,activity);
					SlidInfo firstSlide = (SlidInfo) slidInfos.getItems().get(0);
					int id = firstSlide.getId();
					String articlejson = activity.dataManager.getListContent(String.valueOf(id));
					if(StringUtils.isNotBlank(articlejson)){
						Arricles	articles = ArticleListParser
					             .parseArticleList(articlejson);
					if(articles != null){
						FragmentManager man = activity.getSupportFragmentManager();
						Fragment td = ArticleListFragment.newInstance(firstSlide.getTitle(),
						InsideServerUrls.getArticleListUrl,String.valueOf(firstSlide.getId()),firstSlide.getImgUrl(),articles.getItems());
						FragmentTransaction ft2 = man
							.beginTransaction();
						ft2.replace(R.id.content_frame, td);
						ft2.commitAllowingStateLoss(); }
					}
				}
			}
			break;
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
