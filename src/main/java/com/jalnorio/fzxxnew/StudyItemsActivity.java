package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.cache.MenuDao;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.HtmlUtil;
import com.jalnorio.fzxxnew.domain.StudyItem;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class StudyItemsActivity extends Activity {
	private ListView listView;
	private StudyItemsAdapter adapter;
	Handler handler;
	StudyItem studyItem;
	ProgressBar progressBar;
	private TextView titleView;
	private TextView dateView;
	private WebView webView;
	String menuId;
	private LinearLayout infoLayout;
	TextView emptyView;
	MenuDao menuDao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_items);
		if (StringUtils.isNotBlank(AppSession.accountName)){
			if(menuDao == null || !AppSession.accountName.equals(menuDao.getUserId())){
				menuDao = new MenuDao(this, AppSession.accountName);
			}
		}
		handler = new StudyItemsHandler(this);
		menuId = getIntent().getStringExtra("menuId");
		String menuName = getIntent().getStringExtra("menuName");
		progressBar = (ProgressBar) findViewById(R.id.bar);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(menuName);
		listView = (ListView) findViewById(R.id.lv_studyItems);
		infoLayout = (LinearLayout) findViewById(R.id.ll_info);
		titleView = (TextView) findViewById(R.id.title);
		dateView = (TextView) findViewById(R.id.date);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.wb_article);

		listView.setOnItemClickListener(new StudyItemClickListener(this));
		ImageButton backButton = (ImageButton) findViewById(R.id.back);
		backButton.setOnClickListener(new StudyItemsBackListener(this));
		emptyView = (TextView) findViewById(R.id.tv_none);
		fetchItems();
	}

	private void fetchItems() {
		StudyItemsFetchThread loginThread = new StudyItemsFetchThread(this);
		loginThread.start();
	}

	@SuppressWarnings("deprecation")
	final void updateView() {
		if ("1".equals(studyItem.resultType)) {
			listView.setVisibility(View.VISIBLE);
			infoLayout.setVisibility(View.GONE);
			if (studyItem.resultList.length > 0){
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			if (adapter == null) {
				adapter = new StudyItemsAdapter(this, this);
			}
			listView.setAdapter(adapter);
		} else if ("0".equals(studyItem.resultType)) {
			infoLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			titleView.setText(studyItem.resultInfo.recordTitle);
			String temp = studyItem.resultInfo.recordDate;
			if(temp.contains(".")) {
				temp = temp.substring(0, temp.lastIndexOf("."));
			}
			temp = DateUtils2.formatDateWithPattern(DateUtils2.parseDate(temp, DateUtils2.dateTimePattern),
					"yyyy-MM-dd HH:mm");
			if (StringUtils.isNotBlank(temp)){
				dateView.setText(temp);
			} else {
				dateView.setText(studyItem.resultInfo.recordDate);
			}
			if (StringUtils.isNotBlank(studyItem.resultInfo.recordContent)){
				emptyView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.VISIBLE);
			}
			webView.getSettings().setSaveFormData(true);
			webView.getSettings().setLoadsImagesAutomatically(true);
			webView.getSettings().setSupportMultipleWindows(true);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setUseWideViewPort(false);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(1);
			HtmlCleaner cleaner = new HtmlCleaner();
			cleaner.getProperties().setPruneTags(HtmlUtil.ACTIVE_TAGS);
			TagNode node = null;
			try {
				node = cleaner.clean(new ByteArrayInputStream(studyItem.resultInfo.recordContent
						.getBytes("UTF-8")));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			removeScriptAttributes(node);
			String content = cleaner.getInnerHtml(node);
			content = content.replace("<body>",
					"<body style=\"background-color:#f8f8f8;font-size:18px;word-break:break-all;"
							+ "line-height:150%\">");
			content = content
					.replace(
							"</body>",
							"</body><script type=\"text/javascript\">var imgs=document.getElementsByTagName(\"img\");var cssText=\"width:100%\";for(i=0;i<imgs.length; i++){imgs[i].removeAttribute(\"height\");imgs[i].removeAttribute(\"style\");imgs[i].setAttribute(\"style\",cssText);}</script>");
			webView.loadDataWithBaseURL("", content, "text/html", "utf-8", null);
		}

	}

	private static void removeScriptAttributes(TagNode root) {
		if (root == null) {
			return;
		}
		for (TagNode element : root.getAllElements(true)) {
			for (Object key : new ArrayList<Object>(element.getAttributes().keySet())) {
				String name = String.valueOf(key);
				String value = element.getAttributeByName(name);
				String normalized = value == null ? ""
						: value.replaceAll("[\\s\\u0000-\\u001f]", "").toLowerCase(Locale.US);
				if (name.toLowerCase(Locale.US).startsWith("on") || name.equalsIgnoreCase("srcdoc")
						|| normalized.startsWith("javascript:") || normalized.startsWith("vbscript:")) {
					element.removeAttribute(name);
				}
			}
		}
	}
}
