/*
 * Shows one message's title, date and HTML body in a WebView. The body comes either straight from
 * the intent extras or from MessageFetcher by push id, with results delivered to messageHandler.
 * After a login started from here, onActivityResult fetches the message again with the new login
 * type. Back leaves through finishWithRedirect, which opens the main screen after such a login, or
 * the login screen when neither main activity has started.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.course.MessageFetcher;

import java.io.ByteArrayInputStream;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class MessageActivity extends Activity {

    /**
     * Login type passed to MessageFetcher; replaced by the current user's type when one is set.
     */
    private String loginType;
    /**
     * True when opened right after login or after a login result here; back then opens
     * MainFragmentActivity.
     */
    private boolean fromLogin = false;
    String loginTypeDefault="1";
    TextView dateView;
    TextView contentView;
    TextView textView;
    TextView titleView;
    MessageDao userHelper;
    LinearLayout emptyLayout;
    ProgressBar loadingBar;
    MessageFetcher messageLoader;
    WebView webView;
    /**
     * Id of the pushed message to fetch; blank when the content came in the extras.
     */
    String pushMessageId;
    /**
     * Receives MessageFetcher results for this activity.
     */
    public Handler messageHandler = new MessageDetailHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initViews();
        Bundle bundle = getIntent().getExtras();
        pushMessageId = bundle.getString("msgPush");
        loginType = bundle.getString("loginType");
        fromLogin = bundle.getBoolean("fromLogin");
        if (fromLogin) {
        	AppSession.clearList();
        }
        if (AppSession.currentUser != null) {
            if (StringUtils.isNotBlank(AppSession.accountName)) {
                userHelper = new MessageDao(this,AppSession.accountName);
            }
            if (StringUtils.isNotBlank(AppSession.currentUser.type)) {
                loginType = AppSession.currentUser.type;
            }
        }
        // Fetches when a push id is given or no content extra exists; otherwise the extras are
        // rendered. Reaching the else branch means the push id is blank and content is present.
        if (StringUtils.isNotBlank(pushMessageId) || bundle.getString("content") == null) {
            loadingBar.setVisibility(View.VISIBLE);
            messageLoader = new MessageFetcher(null, loginType, messageHandler);
            messageLoader.startFetchMessageDetail(pushMessageId);
        } else if (StringUtils.isBlank(pushMessageId)) {
            // contentView is bound to R.id.title in initViews, so it shows the title.
            contentView.setText(bundle.getString("title"));
            dateView.setText(bundle.getString("date"));
            String content = bundle.getString("content");
            // The body is cleaned and styled by wrapHtml before loading.
            webView.loadDataWithBaseURL("", wrapHtml(content), "text/html", "utf-8", null);
			AppLog.debug("MessageActivity", Html.fromHtml(content).toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Only the first back key event is taken; repeats from holding the key fall through to
    	// default handling.
    	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
    		finishWithRedirect();
    		return true;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * After a login, starts MainFragmentActivity with the current user's type, id, password and
     * token, then finishes. Otherwise it finishes, first opening LoginActivity when neither
     * MainFragmentActivity nor LeftAndRightActivity has started.
     */
    final void finishWithRedirect() {
    	if (fromLogin && AppSession.currentUser != null) {
    		Intent intent = new Intent(this, MainFragmentActivity.class);
    	    intent.putExtra("type",AppSession.currentUser.type);
    	    intent.putExtra("id",  AppSession.currentUser.userId);
    	    intent.putExtra("pass",AppSession.password);
    	    intent.putExtra("token", AppSession.currentUser.token);
    	    startActivity(intent);
    	    finish();
    	} else {
    		if (!MainFragmentActivity.started && !LeftAndRightActivity.sInitialized) {
        		startActivity(new Intent(this, LoginActivity.class));
        	}
        	finish();
    	}
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageActivity");
        MobclickAgent.onResume(this);
    }

    /**
     * Field names and view ids differ: contentView holds R.id.title and titleView holds
     * R.id.content.
     */
    private void initViews() {
        contentView = (TextView) findViewById(R.id.title);
        dateView = (TextView) findViewById(R.id.date);
        titleView = (TextView) findViewById(R.id.content);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
        loadingBar = (ProgressBar) findViewById(R.id.bar);
        textView = (TextView) findViewById(R.id.text);

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new MessageActivityClickListener(this));
        webView = (WebView) findViewById(R.id.wb_article);


        webView.getSettings().setSaveFormData(true);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        // JavaScript stays enabled for the image-resizing script that wrapHtml appends; cached
        // pages are preferred over the network.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }

    /**
     * Reformats to yyyy-MM-dd HH:mm, then drops the year when the input string contains the
     * current year anywhere. So a date from this year becomes MM-dd HH:mm, and one from another
     * year keeps its year.
     */
    final String formatDate(String commartDateString) {
        Date date = DateUtils2.parseDate(commartDateString, DateUtils2.dateTimePattern);
        String formatted = DateUtils2.formatDateWithPattern(date, "yyyy-MM-dd HH:mm");

        String nowYear = DateUtils2.formatYear(new Date());
        if (commartDateString.contains(nowYear)) {
            date = DateUtils2.parseDate(formatted, "yyyy-MM-dd HH:mm");
            formatted = DateUtils2.formatDateWithPattern(date, "MM-dd HH:mm");
        }
        return formatted;
    }

    // Wrap raw HTML fragment with style
    final String wrapHtml(String html) {
        HtmlCleaner cleaner = new HtmlCleaner();
        cleaner.getProperties().setPruneTags(HtmlUtil.ACTIVE_TAGS);
        TagNode rootNode = null;
        try {
            rootNode = cleaner.clean(new ByteArrayInputStream(html.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        html = cleaner.getInnerHtml(rootNode);
        AppLog.writeLogFile("HTML", html);//打印
        html = html.replace("<body>", "<body style=\"background-color:#f8f8f8;font-size:18px;word-break:break-all;line-height:150%\">");
        html = html.replace("</body>", "</body><script type=\"text/javascript\">var imgs=document.getElementsByTagName(\"img\");var cssText=\"width:100%\";for(i=0;i<imgs.length; i++){imgs[i].removeAttribute(\"height\");imgs[i].removeAttribute(\"style\");imgs[i].setAttribute(\"style\",cssText);}</script>");
        return html;
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 means a login finished. loginType from the returned extras wins over the
		// current user's type, and the message is fetched again only when both push id and login
		// type are present.
		switch (resultCode) {
		case 1:
			fromLogin = true;
			loadingBar.setVisibility(View.VISIBLE);
			if (AppSession.currentUser != null && StringUtils.isNotBlank(AppSession.currentUser.type)) {
				loginType = AppSession.currentUser.type;
			}
			if (data.getExtras() != null) {
				loginType = data.getExtras().getString("loginType");
			}
			if (StringUtils.isNotBlank(pushMessageId) && StringUtils.isNotBlank(loginType)) {
				new MessageFetcher(null, loginType, messageHandler).startFetchMessageDetail(pushMessageId);
			}
			break;
		}
	}
}
