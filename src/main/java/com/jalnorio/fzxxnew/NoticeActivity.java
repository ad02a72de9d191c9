/*
 * Shows a single notice or message, with title, author and date in text views and the body as
 * cleaned HTML in a WebView. The intent extras choose the source: type 0 fetches the body through
 * LoadBodyThread with the notice id. Other types fetch through LoadMessageThread when fromNet is
 * set, or otherwise post message 0 to the handler. populateViews, which nothing in this class
 * calls, fills the text views from the fields, renders content, and for type 1 starts
 * UpdateNoticeThread. Phones are held in portrait, while devices flagged isPad may rotate.
 */
package com.jalnorio.fzxxnew;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.domain.JPush;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class NoticeActivity extends Activity {
    String id;
    String time;
    String author;
    private String title;
    String content;
    private boolean isPad;
    private int type;
    Handler handler;
    ProgressBar progressBar;
    JPush jPush;
    private WebView webView;
    String noticeUrl = "http://notices.example/snscomponent/announcement/entity/noticeDetail.jsp";
    private boolean fromNet = false;
    private boolean contentLoaded = false;

    private void loadDetailFromNet() {
        new LoadMessageThread(this).start();
    }

    /**
     * Turns CRLF into <br/>, cleans the markup with HtmlCleaner pruning HtmlUtil.ACTIVE_TAGS, and
     * strips script-bearing attributes. It then restyles the body, appends the image script and
     * loads the result. contentLoaded is set before any of this work.
     */
    private void renderHtml(final String htmlContent) {
        contentLoaded = true;
        String htmlBody = htmlContent.replace("\r\n", "<br/>");
        HtmlCleaner cleaner = new HtmlCleaner();
        cleaner.getProperties().setPruneTags(HtmlUtil.ACTIVE_TAGS);
        TagNode root = null;
        try {
            root = cleaner.clean(new ByteArrayInputStream(
                    htmlBody.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // getAllElements(true) walks the descendants recursively, so the root is handled on its
        // own first.
        if (root != null) {
            removeScriptAttributes(root);
            for (TagNode node : root.getAllElements(true)) {
                removeScriptAttributes(node);
            }
        }
        String htmlString = cleaner.getInnerHtml(root);
        // Only a literal "<body>" tag is matched, so a body tag that keeps attributes after
        // cleaning does not get this style.
        htmlBody = htmlString.replace("<body>","<body style=\"background-color:#ffffff;font-size:18px;word-break:break-all;line-height:150%\">");
        // Stretch every image to the full width of the page
        htmlBody = htmlBody.replace("</body>","</body>"
        				 .concat("<script type=\"text/javascript\">")
        				 .concat("var imgs=document.getElementsByTagName(\"img\");")
                         .concat("var cssText=\"width:100%\";")
                         .concat("for(i=0;i<imgs.length; i++){")
                         .concat("imgs[i].removeAttribute(\"height\");")
                         .concat("imgs[i].removeAttribute(\"style\");")
                         .concat("imgs[i].setAttribute(\"style\",cssText);")
                         .concat("}</script>"));
        
        // The image script appended above runs only because onCreate enables JavaScript on this
        // WebView.
        webView.loadDataWithBaseURL("", htmlBody,
                "text/html", "utf-8",null);
        webView.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the key set first so removing attributes does not disturb the loop. Names starting
     * with "on" in any case are removed. Values are also removed when, after dropping all
     * whitespace and lower-casing, they start with "javascript:" or "vbscript:"; for example "
     * Java Script:x()" becomes "javascript:x()" and goes. Null values compare as empty and stay.
     */
    private static void removeScriptAttributes(TagNode node) {
        for (String name : new ArrayList<String>(node.getAttributes().keySet())) {
            String value = node.getAttributeByName(name);
            String lowerValue = value == null ? "" : value.replaceAll("\\s", "").toLowerCase(Locale.ENGLISH);
            if (name.toLowerCase(Locale.ENGLISH).startsWith("on")
                    || lowerValue.startsWith("javascript:")
                    || lowerValue.startsWith("vbscript:")) {
                node.removeAttribute(name);
            }
        }
    }

    private void loadRemoteNotice(List<NameValuePair> params,String file) {
        new LoadBodyThread(this, params).start();
    }

    final void populateViews() {
        ((TextView) findViewById(R.id.title))
                .setText(title);
        ((TextView) findViewById(R.id.author))
                .setText(author);
        ((TextView) findViewById(R.id.date))
                .setText(time);
        renderHtml(content);
        if(type==1)
            new UpdateNoticeThread(this).start();
    }

    final boolean onBackClicked() {
        finish();
        return true;
    }

    /**
     * Only acts on non-pad devices that are currently in landscape. It runs at creation and again
     * on every configuration change.
     */
    private void forcePortrait() {
        if (!isPad
                && (getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        forcePortrait();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.notice);
        // A missing "type" or "fromNet" reads as 0 or false, so such an intent is treated as a
        // notice and fetched by id.
        Bundle data = this.getIntent().getExtras();
        id = data.getString("id");
        title = data.getString("title");
        author = data.getString("author");
        time = data.getString("time");
        isPad = data.getBoolean("isPad");
        type = data.getInt("type");
        fromNet = data.getBoolean("fromNet");
        content = data.getString("content");
        webView = (WebView) findViewById(R.id.content);
        webView.getSettings().setSaveFormData(true);// 保存表单数据
        webView.getSettings().setLoadsImagesAutomatically(true);// 下载图片
        webView.getSettings().setSupportMultipleWindows(true);// 新窗口
        webView.getSettings().setAllowFileAccess(true);// 允许访问文件
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webView.getSettings().setJavaScriptEnabled(true);// 支持JS
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        handler = new NoticeHandler(this);
        progressBar = (ProgressBar) findViewById(R.id.bar);
        ((ImageButton) findViewById(R.id.back))
                .setOnClickListener(new NoticeClickListener(this));
        forcePortrait();
        TextView topic = (TextView) findViewById(R.id.top);
        // Type 0 is a notice whose body is always fetched; every other type is a message.
        if (type == 0) {
        	topic.setText("通知内容");
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("id", id));
            loadRemoteNotice(nameValuePairs,id);
        } else {
            topic.setText("消息内容");
            jPush = new JPush(this);
            if (fromNet) {
                loadDetailFromNet();
            } else {
                // Without a fetch, message 0 is queued on the handler, so the display step runs
                // after onCreate returns.
                handler.sendEmptyMessage(0);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent key) {
        // The first back press finishes the activity; auto-repeat events have a non-zero repeat
        // count and fall through to the default case.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (key.getRepeatCount() == 0) {
                    return onBackClicked();
                }
            default:
                return super.onKeyDown(keyCode, key);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("NoticeActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("NoticeActivity");
        MobclickAgent.onResume(this);
    }
}
