/*
 * Hosts a sliding-menu screen: a SlidFragment is placed in the secondary menu frame, content
 * fragments are swapped into content_frame, and the menu data is loaded on a background thread
 * that starts in onCreate. fetchArticles and fetchSlides each send a form request, parse the
 * response and return the result; on failure they return null and post a message with what set to
 * 4 and a user-facing text to the MainHandler in the handler field. Because that handler is
 * created in onCreate, both fetch methods may only run after onCreate has assigned it.
 * MobclickAgent page and session tracking is started in onResume and ended in onPause.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.cache.ArticleListCache;
import com.jalnorio.fzxxnew.cache.TreeDao;
import com.jalnorio.fzxxnew.json.ArticleListParser;
import com.jalnorio.fzxxnew.json.SlidingParser;
import com.jalnorio.fzxxnew.domain.Arricles;
import com.jalnorio.fzxxnew.domain.SlidInfos;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

public class LeftAndRightActivity extends BaseActivity {

	private SlidFragment menuFragment2;
	
	/**
	 * Static, so it stays true for the whole process once any instance has run onCreate.
	 */
	static boolean sInitialized;
	SlidInfos slidInfos;
	Arricles articles;
	Handler handler;
    ProgressBar progressBar;
	/**
	 * Keeps the ArticleListCache and TreeDao built in onCreate; neither exists until then.
	 */
	ArticleListCache dataManager;
    TreeDao serviceHelper;


    /**
     * Sends chnlId, pNo and pageSize as form parameters to the given url and parses the raw
     * response with ArticleListParser. The call returns only after the response has arrived.
     * Timeouts and any other exception, including one thrown while parsing, are reported to the
     * handler, and the method then returns null.
     */
    final Arricles fetchArticles(String chnlId, String pNo, String pageSize, String url, Context context) {
        Arricles articles = null;
        try {
            if (false) throw new ConnectTimeoutException();
            if (false) throw new SocketTimeoutException();
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            params.add(new BasicNameValuePair("chnlId", chnlId));
            params.add(new BasicNameValuePair("pNo", pNo));
            params.add(new BasicNameValuePair("pageSize", pageSize));
            String result = HttpUtil.sendFormRequest(url, params, context, true);
            Log.i("LeftAndRightActivity", result);
            articles = ArticleListParser
                    .parseArticleList(result);
            return articles;
        } catch (ConnectTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch (SocketTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch (Exception e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "获取数据失败，请稍后重试, ";
            handler.sendMessage(msg);
            Log.i("LeftAndRightActivity", e.toString());
        }
        return articles;
    }

    /**
     * Requests the channel tree with no parameters and parses it with SlidingParser. A blank
     * response returns null without posting any message. Any exception posts a failure message and
     * also returns null.
     */
    final SlidInfos fetchSlides() {
        try {
            if (false) throw new ConnectTimeoutException();
            if (false) throw new SocketTimeoutException();
            List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
            String result =
                    HttpUtil.sendFormRequest(InsideServerUrls.getChannelTreeUrl, params, this, true);
            if (StringUtils.isNotBlank(result)) {
                SlidInfos slidInfos = SlidingParser
                .parseSlidInfos(result, this);
                Log.i("LeftAndRightActivity", slidInfos.toString());
                return slidInfos;
            }
        } catch(ConnectTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch(SocketTimeoutException e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "网络超时，请稍后重试";
            handler.sendMessage(msg);
        } catch(Exception e) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = "获取数据失败，请稍后重试, ";
            handler.sendMessage(msg);
        }
        return null;
    }
	
	/**
	 * Load slide items
	 */
	public void refreshMenu() {
        // Does nothing if onCreate has not yet created the menu fragment.
        if(menuFragment2 != null){
        	menuFragment2.startLoad();
        }
		
	}
	
	/**
	 * Switch fragment
	 */
    public void switchContent(final Fragment fragment) {

        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.commit();

        // This local Handler hides the handler field, so ShowContentRunnable is posted to the
        // looper of the calling thread, not to MainHandler. It runs 50 ms after the transaction is
        // committed, because commit only schedules the fragment replacement.
        Handler handler = new Handler();
        handler.postDelayed(new ShowContentRunnable(LeftAndRightActivity.this), 50l);
    }
	
	/**
	 * Reload the slide menu data
	 */
	public void startLoading() {
        // progressBar must already be assigned, which is why onCreate calls this only after
        // findViewById.
        progressBar.setVisibility(View.VISIBLE);
        Thread thread = new SlidInfoLoadThread(this);
		thread.start();
	}

    /**
     * onBackPressed reads this flag to choose between closing the menu and leaving the activity.
     */
    boolean menuShowing = false;

    /**
     * Toggle the sliding menu
     */
    public void toggleMenu() {
        toggle();

    }

    @Override
    public void onBackPressed() {
        if (menuShowing) {
            toggle();
        } else {
            super.onBackPressed();
        }
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        getSlidingMenu().setMode(0);
        getSlidingMenu().setTouchModeAbove(1);

        // The handler is created before startLoading below, so a failed load that posts a message
        // already has a handler to receive it.
        handler = new MainHandler(this);
        sInitialized = true;
        setContentView(R.layout.content_frame);
        progressBar = (ProgressBar) findViewById(R.id.bar);

		dataManager = new ArticleListCache(this);
        serviceHelper = new TreeDao(this);
		
        // set up the sliding menu
        menuFragment2 = new SlidFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.menu_frame_two, menuFragment2);
        fragmentTransaction.commit();
        // Loading starts right after the menu fragment transaction is committed, so the loader
        // thread runs alongside the fragment being attached.
        startLoading();
        
        this.getSlidingMenu().setSecondaryMenu(R.layout.menu_frame_two);
        this.getSlidingMenu().setSecondaryShadowDrawable(R.drawable.shadowright);
		// The close and open listeners are given this activity.
		this.getSlidingMenu().setOnClosedListener(new MenuClosedListener(LeftAndRightActivity.this));
		this.getSlidingMenu().setOnOpenedListener(new MenuOpenedListener(LeftAndRightActivity.this));
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LeftAndRightActivity");
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LeftAndRightActivity");
        MobclickAgent.onResume(this);

    }

}
