/*
 * Shows a pull-to-refresh article list for one channel, with a title and an optional header image
 * taken from the fragment's arguments. Network work runs on helper threads that call fetchArticles
 * or fetchArticleDetail, write the results into this fragment's fields and post numbered messages
 * to handler. ArticleMessageHandler then replaces or extends items, rebuilds the adapter and
 * updates the views on the main thread. Successful responses are also written to listCache or
 * detailCache, and failed requests post message 4 or 6 so the handler can fall back to the cached
 * JSON. The fetch methods report through handler, so it has to exist before any of them runs.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.cache.ArticleCache;
import com.jalnorio.fzxxnew.cache.ArticleListCache;
import com.jalnorio.fzxxnew.domain.Arricles;
import com.jalnorio.fzxxnew.domain.ArticleDesc;
import com.jalnorio.fzxxnew.domain.ArticleDetail;
import com.jalnorio.fzxxnew.json.ArticleDetailParser;
import com.jalnorio.fzxxnew.json.ArticleListParser;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class ArticleListFragment extends Fragment {
	private String title;
	String url;
	String channelId;
	private String imageUrl;
	/**
	 * This is the page last requested; it starts at 0, and ListRefreshListener increments it
	 * before each pull-to-refresh request.
	 */
	int pageNo = 0;
	int pageSize = 10;
	/**
	 * This holds the latest full list result, written by the load threads and read by handler case
	 * 0; it is null after a failed fetch.
	 */
	Arricles articles;
	/**
	 * Written by ArticleDetailThread and read by handler case 1 to open the detail screen.
	 */
	ArticleDetail articleDetail;
	/**
	 * The adapter reads this list directly; handler cases 0 and 4 replace it, and appendArticles
	 * inserts into it.
	 */
	ArrayList items = new ArrayList();// 文章内容
	Handler handler;
	ArticleAdapter adapter;
	ListView listView;
	PullToRefreshListView refreshListView;
	/**
	 * The inflated view is kept so that onCreateView can return the same view again instead of
	 * rebuilding it.
	 */
	private View rootView;
	/**
	 * This is non-null only while an ArticleLoadThread runs, which lets loadArticles refuse to
	 * start a second one.
	 */
	Thread loadThread;
	private SmartImageView headerImage;
	private int screenWidth;
	ArticleListCache listCache;
	ArticleCache detailCache;
	/**
	 * Written by ArticleItemClickListener and read by handler case 6.
	 */
	String lastArticleTime;
	ProgressBar progressBar;
	LinearLayout emptyLayout;

	/**
	 * The keys used here ("title", "url", "chnlId", "imgUrl") must match the ones onCreate reads.
	 */
	public static ArticleListFragment newInstance(String title, String url,
			String channelId, String imageUrl) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("chnlId", channelId);
		bundle.putString("imgUrl", imageUrl);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * This works the same as the variant above, but also stores the given list as a serializable
	 * under "articles".
	 */
	public static ArticleListFragment newInstance(String title, String url,
			String channelId, String imageUrl, ArrayList articles) {
		ArticleListFragment fragment = new ArticleListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("url", url);
		bundle.putString("chnlId", channelId);
		bundle.putString("imgUrl", imageUrl);
		bundle.putSerializable("articles", articles);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page tracking is ended here and started in onResume under the same page name, so the two
		// calls stay paired.
		MobclickAgent.onPageEnd("NewTrendsFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NewTrendsFragment");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The screen width and both caches are set up only while attached; existing caches are
		// reused rather than replaced.
		if (getActivity() != null) {
			WindowManager wm = (WindowManager) getActivity().getSystemService(
					android.content.Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			if (listCache == null)
				listCache = new ArticleListCache(getActivity());
			if (detailCache == null)
				detailCache = new ArticleCache(getActivity());
		}
		new InitialLoadThread(this);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This throws if the fragment was created without arguments, so instances are expected to
		// come from newInstance.
		this.title = getArguments().getString("title");
		this.url = getArguments().getString("url");
		this.channelId = getArguments().getString("chnlId");
		this.imageUrl = getArguments().getString("imgUrl");
		Log.i("NewTrendsFragment", "imgUrl:" + imageUrl);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup parent = null;
		// The view tree is built only once; on later calls the kept view is removed from its old
		// parent so the framework can attach it again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_main, null);
			if (listCache == null && getActivity() != null)
				listCache = new ArticleListCache(getActivity());
			if (detailCache == null && getActivity() != null)
				detailCache = new ArticleCache(getActivity());
			emptyLayout = (LinearLayout) rootView.findViewById(R.id.ll_none);
			progressBar = (ProgressBar) rootView.findViewById(R.id.bar);
			ImageView btn = (ImageView) rootView
					.findViewById(R.id.btn);
			TextView tvTitle = (TextView) rootView
					.findViewById(R.id.title);
			headerImage = (SmartImageView) rootView
					.findViewById(R.id.smartimg);
			if (getActivity() != null) {
				DisplayMetrics dm = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				screenWidth = dm.widthPixels;
			}
			if (StringUtils.isNotBlank(imageUrl)) {
				headerImage.setVisibility(View.VISIBLE);
				headerImage.setImageUrl(imageUrl);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerImage
						.getLayoutParams();
				// The header height keeps a 125:320 ratio to the screen width; for example, 720 px
				// gives 720*125/320 = 281 px with integer division.
				params.height = screenWidth * 125 / 320;
				Log.i("NewTrendsFragment", "height+:" + params.height);
				headerImage.setLayoutParams(params);
			} else
				headerImage.setVisibility(View.GONE);
			tvTitle.setText(title);
			// The handler is created before loadArticles below, so that a fetch thread started
			// here always has a handler to post to.
			handler = new ArticleMessageHandler(this);
			btn.setOnClickListener(new MenuToggleListener(this));
			refreshListView = (PullToRefreshListView) rootView
					.findViewById(R.id.lv_article);
			refreshListView.setOnRefreshListener(new ListRefreshListener(this));
			listView = refreshListView.getRefreshableView();
			listView.setDivider(new ColorDrawable(0xffb2b2b2));
			listView.setDividerHeight(0);
			listView.setCacheColorHint(0);
			listView.setOnItemClickListener(new ArticleItemClickListener(this));

			// The network load runs only when there are no items; when the view is rebuilt while
			// items still hold data, the existing list is shown with a fresh adapter.
			if (items == null || items.size() == 0) {
				loadArticles();
			} else {
				adapter = new ArticleAdapter(this);
				listView.setAdapter(adapter);
			}
		} else {
			parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeAllViewsInLayout();
		}
		return rootView;
	}

	/**
	 * 请求一页文章列表并写入缓存，失败时通知界面
	 */
	Arricles fetchArticles(String channel, String page, String size,
			String requestUrl, Context context) {
		// The request sends three form fields: chnlId, pNo and pageSize.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("chnlId", channel));
		params.add(new BasicNameValuePair("pNo", page));
		params.add(new BasicNameValuePair("pageSize", size));
		try {
			String json = HttpUtil.sendRequest(requestUrl, params, context, true);
			Log.i("NewTrendsFragment", json);
			// The cache is written before parsing, so a response that later fails to parse is
			// still stored; an existing page is updated by channel, and a missing one is inserted
			// with its page and size.
			if (listCache != null) {
				if (listCache.hasList(channel)) {
					if (listCache.hasListPage(channel, Integer.parseInt(page),
							Integer.parseInt(size))) {
						listCache.updateListContent(channel, json);
					} else {
						listCache.insertList(channel, Integer.parseInt(page),
								Integer.parseInt(size), json);
					}
				} else {
					listCache.insertList(channel, Integer.parseInt(page),
							Integer.parseInt(size), json);
				}
			}
			return ArticleListParser.parseArticleList(json);
		} catch (ConnectTimeoutException e) {
			Message message = new Message();
			message.what = 4;
			message.obj = "网络超时，请稍后重试";
			handler.sendMessage(message);
		} catch (SocketTimeoutException e) {
			Message message = new Message();
			message.what = 4;
			message.obj = "网络超时，请稍后重试";
			handler.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 4;
			message.obj = "获取数据失败，请稍后重试,";
			handler.sendMessage(message);
		}
		return null;
	}

	/**
	 * 请求文章详情并写入缓存，失败时通知界面（消息内容以 & 附带文章 id）
	 */
	final ArticleDetail fetchArticleDetail(String articleId, String requestUrl,
			Context context) {
		// The request's only parameter is articleId; the response is stored in detailCache,
		// updating an existing entry or saving a new one, and is then parsed.
		List params = new ArrayList();
		params.add(new BasicNameValuePair("articleId", articleId));
		try {
			String json = HttpUtil.sendRequest(requestUrl, params, context, true);
			if (detailCache != null) {
				if (detailCache.hasArticle(articleId)) {
					detailCache.updateArticle(articleId, json);
				} else {
					detailCache.saveArticle(articleId, json);
				}
			}
			Log.i("NewTrendsFragment", json);
			return ArticleDetailParser.parseArticleDetail(json);
		} catch (ConnectTimeoutException e) {
			Message message = new Message();
			message.what = 6;
			// The article id follows "&" so that handler case 6 can split on it and read index 1
			// to find the cached detail.
			message.obj = "网络超时，请稍后重试&" + articleId;
			handler.sendMessage(message);
		} catch (SocketTimeoutException e) {
			Message message = new Message();
			message.what = 6;
			message.obj = "网络超时，请稍后重试&" + articleId;
			handler.sendMessage(message);
		} catch (Exception e) {
			Message message = new Message();
			message.what = 6;
			message.obj = "获取数据失败，请稍后重试,&" + articleId;
			handler.sendMessage(message);
		}
		return null;
	}

	/**
	 * 加载指定页的文章
	 * 
	 * */
	void loadPage(int pageNo) {
		new ArticlePageThread(this, pageNo).start();
	}

	/**
	 * Null or empty pages are ignored. Each article whose id is new is inserted at index 0, so a
	 * page [a, b, c] ends up at the top as c, b, a. An adapter must already be set before
	 * notifyDataSetChanged runs.
	 */
	void appendArticles(Arricles newArticles) {
		if (newArticles != null) {
			ArrayList newItems = newArticles.getItems();
			if (newItems.size() > 0) {
				Iterator iterator = newItems.iterator();
				while (iterator.hasNext()) {
					ArticleDesc articleDesc = (ArticleDesc) iterator.next();
					if (!isDuplicate(articleDesc))
						items.add(0, articleDesc);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 启动加载新闻线程
	 */
	final boolean loadArticles() {
		// Returns true only when this call started a new ArticleLoadThread; while one is running,
		// loadThread is non-null and the call does nothing.
		boolean isLoad = false;
		if (loadThread == null) {
			progressBar.setVisibility(View.VISIBLE);
			loadThread = new ArticleLoadThread(this);
			loadThread.start();
			isLoad = true;
		}
		return isLoad;
	}

	/**
	 * The duplicate check is a linear scan comparing ids against every current item.
	 */
	private boolean isDuplicate(ArticleDesc articleDesc) {
		boolean yesNo = false;
		ArrayList copyItems = items;
		int id = articleDesc.getId();
		Iterator iterator = copyItems.iterator();
		while (iterator.hasNext()) {
			ArticleDesc ad = (ArticleDesc) iterator.next();
			int desId = ad.getId();
			if (id == desId) {
				yesNo = true;
				break;
			}
		}
		return yesNo;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

}
