/*
 * Drives a course table-of-contents tree. It binds each node's title, indent, status icon and
 * study time or percentage, and opens the course item a user taps. A tap on a leaf goes through
 * handleItemClick to openCourse, which runs its gates and the study-time limit and records the
 * current chapter and leaf. openCourseItem then builds a local-server launch URL and either
 * registers torrent downloads or starts configuration threads. Several package-private steps
 * depend on state that openCourseItem sets: loadMediaFiles reads launchUrl and startPageLoad reads
 * selectedItem.
 */
package com.jalnorio.ims;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.TorStat;
import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.CrashApplication;
import com.jalnorio.fzxxnew.cache.CourseDbUtil;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.CourseXmlHandler;
import com.jalnorio.fzxxnew.course.DensityUtil;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.tree.treeview.AbstractTreeViewAdapter;
import com.jalnorio.tree.treeview.TreeNodeInfo;
import com.jalnorio.tree.treeview.TreeStateManager;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.lang3.StringUtils;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 课程树
 */
public class CourseTreeAdapter extends AbstractTreeViewAdapter {


	/**
	 * 当前章节或叶子节点
	 */
	public static ImsItem currentLeaf, currentChapter;
	/**
	 * Top-level item whose expand or collapse row was last clicked; set in handleItemClick.
	 */
	private ImsItem topItem;

	/**
	 * 完成比例，取自 scormconfig.xml
	 */
	double completionRatio = 0.7;
	/**
	 * Set by openCourseItem: true only when a torrent for the chosen wat file exists, is below
	 * 100% done and reports activity code 4.
	 */
	boolean downloading;
	/**
	 * Parsed scormconfig.xml contents, replaced on each loadScormConfig call; its title and
	 * progress drive singleFile and completionRatio.
	 */
	private ResourceEntry scormConfig;

	/**
	 * 计算所有章节总时间
	 */
	private float totalStudyTime = 0.0F;

	private RotateAnimation rotateIn = null;
	private RotateAnimation rotateOut = null;
	boolean showIcon = true;
	boolean isPad;

	/**
	 * 课程数据
	 */
	CourseInfo courseData;
	/**
	 * Full launch URL for selectedItem, built by openCourseItem; it stays null until an item has
	 * been opened.
	 */
	String launchUrl;

	/**
	 * 当前选择的Item
	 */
	ImsItem selectedItem;
	/**
	 * 当前节点
	 */
	TreeNodeInfo currentNode;

	boolean shouldPlay;
	/**
	 * An ImsAdapterHandler bound to this adapter; sendTypeCheckMessage posts its outcome here.
	 */
	Handler handler;
	/**
	 * WAT名称
	 */
	String watFileName;
	Context context;
	/**
	 * 是否连贯播放
	 */
	boolean singleFile;

	/**
	 * 已经开始任务
	 */
	boolean taskStarted = false;

	/**
	 * Static, so it always holds the state manager of the most recently constructed adapter.
	 */
	public static TreeStateManager treeStateManager;
	/**
	 * 学分锁
	 */
	private boolean limitReached = false;

	/**
	 * 课程已学习时间
	 *
	 * @param durationText
	 * @return
	 */
	private float parseDuration(String durationText) {
		// A null text throws here, outside the try; addStudyTime catches that.
		String trimmed = durationText.trim();
		float seconds = 0.0F;
		// Expects H:MM:SS with optional fractional seconds, e.g. "01:02:03.5" gives 3600 + 120 +
		// 3.5 = 3723.5. Parsing stops at the first bad or missing part and returns the sum so far,
		// so "2" gives 7200.
		try {
			String[] parts = trimmed.split(":");
			seconds = 0.0F + 3600 * Integer.parseInt(parts[0]);
			seconds += 60 * Integer.parseInt(parts[1]);
			seconds = seconds + Float.parseFloat(parts[2]);
		} catch (Exception e) {

			Log.e("ImsAdapter", e.toString());
		}
		return seconds;
	}

	/**
	 * 课程树Adapter
	 *
	 * @param context 上下文
	 * @param manager  树状管理
	 * @param treeId   ID
	 */
	public CourseTreeAdapter(Context context, TreeStateManager manager,
			int treeId, boolean isPad) {
		// The context must be an Activity whose Application is a CrashApplication, or the casts
		// throw.
		super((Activity) context, manager, treeId);
		this.isPad = isPad;
		this.isPad = false;
		handler = new ImsAdapterHandler(this);
		this.context = context;
		treeStateManager = getManager();
		// courseData may be null, in which case openCourse does nothing.
		courseData = ((CrashApplication) ((Activity) context).getApplication())
				.getCurrentCourse();
	}

	/**
	 * Builds the base URL of the selected item's top folder on the local server. For example,
	 * pathFragment "c1" and href "sco1/index.htm" give .../wats/c1/sco1/, and an href without a
	 * slash is appended whole. selectedItem must already be set.
	 */
	private String buildCourseUrl(String pathFragment, boolean flag) {
		StringBuffer urlBuffer = new StringBuffer();
		// A torKey of "local" selects the jalnorioData tree. Anything else, including null, selects
		// the P2P data tree.
		if ((courseData.torKey == null) || (!courseData.torKey.equals("local"))) {
			urlBuffer.append("http://127.0.0.1:"
					+ WebServerManager.getNginxPort()
					+ "/WHATYP2PDATA/wats/" + pathFragment + "/");
		} else {
			urlBuffer.append("http://127.0.0.1:"
					+ WebServerManager.getNginxPort()
					+ "/jalnorioData/wats/" + pathFragment + "/");
		}
		int slashIndex = selectedItem.href.indexOf("/");
		if (slashIndex != -1) {
			urlBuffer.append(selectedItem.href.substring(0, slashIndex));
		} else {
			urlBuffer.append(selectedItem.href);
		}
		urlBuffer.append("/");
		return urlBuffer.toString();
	}

	/**
	 * Fetches and parses the course's scormconfig.xml into scormConfig, then derives singleFile
	 * and completionRatio from it; IO, parser and SAX failures propagate to the caller.
	 */
	final void loadScormConfig() throws IOException,
			ParserConfigurationException, SAXException {
		String currentCourse = courseData.courseName;
		String dir;
		if ((courseData.torKey == null)
				|| (!courseData.torKey.equals("local"))) {
			dir = "http://127.0.0.1:" + WebServerManager.getNginxPort()
					+ "/WHATYP2PDATA/wats/";
		} else {
			dir = "http://127.0.0.1:" + WebServerManager.getNginxPort()
					+ "/jalnorioData/wats/";
		}
		// Split courses read their config from the shared model folder: "abc_wats" reads
		// .../abc_model/navigate/scormconfig.xml, and any other name reads its own folder.
		if (currentCourse.contains("_wats")) {
			dir = dir
					+ currentCourse.substring(0, currentCourse.indexOf("_wats"))
					+ "_model";
		} else {
			dir = dir + currentCourse;
		}
		Log.i("ImsAdapter", dir + "/navigate/scormconfig.xml");
		String xmlContent = PageFetcher.fetchTextOrEmpty(dir
				+ "/navigate/scormconfig.xml");
		scormConfig = new ResourceEntry();
		XMLReader courseXmlParser = SAXParserFactory.newInstance()
				.newSAXParser().getXMLReader();
		try {
			// CourseXmlHandler matches element names by localName, which only a namespace-aware
			// reader fills in.
			courseXmlParser.setFeature("http://xml.org/sax/features/namespaces", true);
			courseXmlParser.setFeature(
					"http://xml.org/sax/features/external-general-entities", false);
			courseXmlParser.setFeature(
					"http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException ignored) {
			// 解析器不支持时保持默认设置
		}
		CourseXmlHandler xmlHandler = new CourseXmlHandler(scormConfig);
		courseXmlParser.setContentHandler(xmlHandler);
		courseXmlParser.parse(new InputSource(new ByteArrayInputStream(
				xmlContent.getBytes())));
		xmlHandler.getDescription();
		// Only the exact title "single" turns singleFile on; every other title clears it.
		if (this.scormConfig.getTitle().equals("single")) {
			this.singleFile = true;
		} else {
			this.singleFile = false;
		}
		// Replaces the 0.7 default on each successful load.
		this.completionRatio = this.scormConfig.getProgress();
	}

	/**
	 * Maps torName.torrent on the local web server to a file under
	 * extraUrl/html/jalnorioData/wats/. A non-empty popatrName is inserted as a folder, e.g.
	 * ("x.wat", "c1", "t") maps t.torrent to .../wats/c1/x.wat.
	 */
	private void addTorrentUrl(String fileName, String popatrName,
			String torName) {
		Log.i("ImsAdapter", "addurl " + torName + ".torrent");
		String fileUrl;
		if (popatrName.length() > 0) {
			fileUrl = ServerUrls.extraUrl
					+ "/html/jalnorioData/wats/" + popatrName + "/" + fileName;
		} else {
			fileUrl = ServerUrls.extraUrl
					+ "/html/jalnorioData/wats/" + fileName;
		}
		WebServerManager
				.addurl(torName + ".torrent", fileUrl.toString());
	}

	private boolean isCourseValid() {
		return true;
	}

	/**
	 * 是否超过试用时间
	 *
	 * @return
	 */
	private boolean isTrialExpired() {
		return false;
	}

	/**
	 * 累积学习时间
	 *
	 * @param durationText
	 */
	private void addStudyTime(String durationText) {
		try {
			// Accumulates into totalStudyTime, so the caller must reset it first;
			// exceedsStudyLimit zeroes it before summing.
			this.totalStudyTime += parseDuration(durationText);
		} catch (Exception e) {
			Log.e("ImsAdapter", e.toString());
		}
	}

	/**
	 * Derives the video, page folder, media.xml and picture paths from launchUrl and hands them to
	 * a DownloadStatusThread.
	 */
	final void loadMediaFiles() {

		Log.e("ImsAdapter", "ppt based " + launchUrl);
		String[] mediaPaths = resolveMediaPaths(launchUrl);
		new DownloadStatusThread(this, mediaPaths).start();
	}

	/**
	 * For example, .../c/sco1/page/index.html?x cuts to .../c/sco1/page/index.html. That gives
	 * loc1 .../c/sco1/page and loc2 .../c/sco1, so the result is .../c/sco1/video.mp4,
	 * .../c/sco1/page, .../c/sco1/media.xml and .../c/sco1/pic.
	 */
	private String[] resolveMediaPaths(String pageUrl) {
		String pagePath = null;
		// .html is tested before .htm because ".htm" also matches inside ".html" and would drop
		// the trailing l.
		if (pageUrl.contains(".html")) {
			int end = pageUrl.indexOf(".html") + 5;
			pagePath = pageUrl.substring(0, end);
		} else if (pageUrl.contains(".htm")) {
			int end = pageUrl.indexOf(".htm") + 4;
			pagePath = pageUrl.substring(0, end);
		} else {
			int end = pageUrl.indexOf(".swf") + 4;
			pagePath = pageUrl.substring(0, end);
		}
		String[] res = new String[4];
		String loc1 = pagePath.substring(0, pagePath.lastIndexOf("/"));
		String loc2 = loc1.substring(0, loc1.lastIndexOf("/"));
		res[0] = (loc2 + "/video.mp4");
		res[1] = loc1;
		res[2] = (loc2 + "/media.xml");
		res[3] = (loc2 + "/pic");
		return res;
	}

	/**
	 * Opens and reads the URL only to see whether it answers. A SocketTimeoutException from either
	 * the 10 s connect limit or the 2 s read limit gives 2.
	 */
	final int checkUrlStatus(String url) {
		//1:reachable 2:timeout 0:error
		int status = 1;
		try {
			Log.i("ImsAdapter", "xml path " + url);
			URLConnection connection = new URL(
					url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(2000);
			connection.connect();
			InputStream input = connection
					.getInputStream();
			connection.getContentLength();
			input.close();
		} catch (SocketTimeoutException timeout) {
			status = 2;
		} catch (EOFException eof) {
			status = 1;
		} catch (Exception e) {
			status = 0;
		}
		return status;
	}

	/**
	 * Classifies the fetched text by substring, and ".htm" is checked first, so a page naming both
	 * extensions gives 1. A timeout gives 2; any other failure is logged and leaves 0.
	 */
	final int detectContentType(String path) {
		//0:unknown 1:htm 2:timeout 3:swf
		int type = 0;
		try {
			Log.i("ImsAdapter", "xml path " + path);
			String content = PageFetcher.fetchTextStrict(path);
			if (content.contains(".htm")) {
				type = 1;
			} else if (content.contains(".swf")) {
				type = 3;
			}
		} catch (SocketTimeoutException timeout) {
			type = 2;
		} catch (Exception e) {
			Log.e("ImsAdapter", e.toString());
		}
		return type;
	}

	/**
	 * Probes type.xml under the P2P data tree whatever torKey is. A timeout posts what 2, an error
	 * posts what 5, and a reachable file posts what 7 with the base URL in the "url" extra.
	 */
	final void sendTypeCheckMessage() {
		String baseUrl = "http://127.0.0.1:" + WebServerManager.getNginxPort()
				+ "/WHATYP2PDATA/wats/" + courseData.courseName + "/";
		Message msg = new Message();
		int type = checkUrlStatus(baseUrl + "type.xml");
		if (type == 2) {
			msg.what = 2;
		} else if (type == 0) {
			msg.what = 5;
		} else if (type == 1) {
			msg.what = 7;
			Bundle bundle = new Bundle();
			bundle.putString("url", baseUrl);
			msg.setData(bundle);
		}
		handler.sendMessage(msg);
	}

	/**
	 * 绑定节点视图
	 *
	 * @param view
	 * @param nodeInfo
	 * @return
	 */
	public RelativeLayout bindNodeView(View view,
			TreeNodeInfo nodeInfo) {
		// Fills one row view from its node. Parent rows show a status icon and a completion
		// percentage; leaves below the top level show a worded status and the study time.
		RelativeLayout relativeLayout = (RelativeLayout) view;
		TextView titleText = (TextView) relativeLayout.findViewById(R.id.name);
		ImsItem treeItem = (ImsItem) nodeInfo.getId();
		titleText.setText(treeItem.title);
		ImageView imageView = null;
		if (this.isPad) {
			imageView = (ImageView) relativeLayout.findViewById(R.id.image);
		}
		TextView timeText = (TextView) relativeLayout.findViewById(R.id.time);
		TextView statusText = (TextView) relativeLayout
				.findViewById(R.id.status);
		LinearLayout recordLayout = (LinearLayout) relativeLayout
				.findViewById(R.id.ll_record);
		ImageView dividerImage = (ImageView) relativeLayout
				.findViewById(R.id.divider);
		ImageView statusImage = (ImageView) relativeLayout
				.findViewById(R.id.iv_status);
		ImageView arrowImage = (ImageView) relativeLayout
				.findViewById(R.id.iv_arr);
		// 左缩进
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) recordLayout
				.getLayoutParams();
		// Indent grows 10 dp per level, starting at 10 dp for level 0; level 2 gets 30 dp.
		lp.setMargins(DensityUtil.dip2px(context, (nodeInfo.getLevel() + 1) * 10), 0, 0, 0);
		recordLayout.setLayoutParams(lp);
		// 分割线缩进
		RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) dividerImage
				.getLayoutParams();
		lp2.setMargins(DensityUtil.dip2px(context, (nodeInfo.getLevel() + 1) * 10), 0, 0, 0);
		dividerImage.setLayoutParams(lp2);
		// Parent rows get a minimum height of 58 dp and leaves 64 dp; the arrow is hidden in both
		// cases.
		if (nodeInfo.isWithChildren()) {
			statusText.setVisibility(View.VISIBLE);
			statusImage.setVisibility(View.VISIBLE);
			relativeLayout.setMinimumHeight(DensityUtil
					.dip2px(context, 58.0F));
			timeText.setVisibility(View.GONE);
			arrowImage.setVisibility(View.GONE);
		} else {
			statusImage.setVisibility(View.GONE);
			relativeLayout.setMinimumHeight(DensityUtil
					.dip2px(context, 64.0F));
			relativeLayout
					.setBackgroundResource(R.drawable.message_list_click);
			statusText.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.VISIBLE);
			arrowImage.setVisibility(View.GONE);
		}
		String status;
		// Leaves below the top level take the worded-status branch; all other nodes, including a
		// childless top-level node, take the percentage branch below.
		if ((!nodeInfo.isWithChildren())
				&& (nodeInfo.getLevel() != 0)) {
			// Matching ignores case. "completed" and "incomplete" must match exactly, while any
			// value containing "attempted", such as "not attempted", counts as not started. Other
			// non-blank values are shown as their lowercased raw text.
			status = treeItem.status.toLowerCase();
			if (StringUtils.isNotBlank(status)) {
				if (status.equals("completed")) {
					status = "已完成";
					statusText.setTextColor(this.context.getResources()
							.getColor(R.color.finish_color));
					if (statusImage.getVisibility() == View.VISIBLE) {
						if (nodeInfo.isExpanded()) {
							statusImage
									.setImageResource(R.drawable.course_selectdownico2_48_48);
						} else {
							statusImage
									.setImageResource(R.drawable.course_selectico2_40_28);
						}
					}
					if (isPad) {
						imageView.setBackgroundResource(R.drawable.item_big_green);
					}
				} else if (status.equals("incomplete")) {
					status = "进行中";
					statusText.setTextColor(this.context.getResources()
							.getColor(R.color.yellow_color));
					if (statusImage.getVisibility() == View.VISIBLE) {
						if (nodeInfo.isExpanded()) {
							statusImage
									.setImageResource(R.drawable.course_selectdownico1_48_48);
						} else {
							statusImage
									.setImageResource(R.drawable.course_selectico1_40_28);
						}
					}
					if (isPad) {
						imageView.setBackgroundResource(R.drawable.item_big_red);
					}
				} else if (status.contains("attempted")) {
					status = "未开始";
					statusText.setTextColor(this.context.getResources()
							.getColor(R.color.beizhu_color));
					if (statusImage.getVisibility() == View.VISIBLE) {
						if (nodeInfo.isExpanded()) {
							statusImage
									.setImageResource(R.drawable.course_selectdownico3_48_48);
						} else {
							statusImage
									.setImageResource(R.drawable.course_selectico3_40_28);
						}
					}
					if (isPad) {
						imageView.setBackgroundResource(R.drawable.item_big_gray);
					}
				}
			} else {
				statusImage.setVisibility(View.GONE);
			}
			// A literal "null" total is rewritten in the item itself, so later binds show zero
			// time too.
			if ("null".equals(treeItem.total)) {
				treeItem.total = "00:00:00";
			}
			timeText.setText("已学习：" + treeItem.total);
			statusText.setText(status);
		} else {
			relativeLayout.setMinimumHeight(DensityUtil
					.dip2px(context, 58.0F));
			if (nodeInfo.isExpanded()) {
				relativeLayout.setBackgroundResource(R.color.record_background_color);
			} else {
				relativeLayout.setBackgroundResource(R.color.bg_color);
			}
			// Rewrites the item's status in place to a ratio string: "1" for completed, and "0"
			// for attempted or incomplete. Later binds then parse the number directly.
			treeItem.status = treeItem.status.toLowerCase();
			if (StringUtils.isNotBlank(treeItem.status)) {
				if (treeItem.status.contains("attempted")) {
					treeItem.status = "0";
				} else if ("completed".equals(treeItem.status)) {
					treeItem.status = "1";
				} else if (treeItem.status.contains("incomplete")) {
					treeItem.status = "0";
				}
			} else {
				statusImage.setVisibility(View.GONE);
			}

			float percentage;
			try {
				// A status that is still not a number is reset to "0" so the BigDecimal below can
				// parse it.
				percentage = Float.parseFloat(treeItem.status);
			} catch (Exception pe) {
				percentage = 0;
				Log.e("tagg", treeItem.title + " wrong state " + treeItem.status);
				treeItem.status = "0";
			}
			// Ratios above 1 are clamped to "1" for the percentage text.
			if (percentage > 1) {
				treeItem.status = "1";
			} else if (percentage == 1) {
				if (nodeInfo.isExpanded()) {
					statusImage
							.setImageResource(R.drawable.course_selectdownico2_48_48);
				} else {
					statusImage
							.setImageResource(R.drawable.course_selectico2_40_28);
				}
			} else if (percentage > 0) {
				if (nodeInfo.isExpanded()) {
					statusImage
							.setImageResource(R.drawable.course_selectdownico1_48_48);
				} else {
					statusImage
							.setImageResource(R.drawable.course_selectico1_40_28);
				}
			} else {
				if (nodeInfo.isExpanded()) {
					statusImage
							.setImageResource(R.drawable.course_selectdownico3_48_48);
				} else {
					statusImage
							.setImageResource(R.drawable.course_selectico3_40_28);
				}
			}
			if (isPad) {
				if (percentage >= 1) {
					imageView.setBackgroundResource(R.drawable.item_big_green);
				} else {
					imageView.setBackgroundResource(R.drawable.item_big_red);
				}
			}

			// Shows the ratio as a percentage with at least two integer digits: "0.456" gives
			// "45.6%", "0.05" gives "05.0%" and "1" gives "100.0%".
			BigDecimal bigDecimal = new BigDecimal(treeItem.status);
			bigDecimal = bigDecimal.multiply(new BigDecimal(100));
			DecimalFormat decimalFormat = new DecimalFormat("00.0");
			String percent = decimalFormat.format(bigDecimal);
			timeText.setText("已学习：" + treeItem.total);
			statusText.setText(percent + "%");
			statusText.setTextColor(Color.BLACK);
			statusText.setBackgroundColor(0);
		}
		return relativeLayout;
	}

	/**
	 * 打开当前节点
	 *
	 * @param nodeInfo 当前节点数据
	 */
	public void openCourse(TreeNodeInfo nodeInfo, boolean whether) {
		// The gates run in order: expiry, then a pending record fetch for this course key, then
		// the study-time limit. The item opens only when all of them pass.
		if (courseData != null) {
			if (!isCourseValid()) {
				Toast.makeText(this.context, "该课程已过期，不能观看",
						Toast.LENGTH_LONG).show();
			} else if (AppSession.sessionInfo.activeUrls.contains(courseData.key)) {
				Toast.makeText(this.context, "正在获取学习记录，请稍等", Toast.LENGTH_SHORT).show();
			} else if (exceedsStudyLimit(nodeInfo)) {
				// The lock is sticky: once set, exceedsStudyLimit returns true at once for every
				// later tap on this adapter.
				limitReached = true;
				Toast.makeText(this.context, "课程总学习时长已达到上限，不能继续学习",
						Toast.LENGTH_LONG).show();
			} else {
				// The root item at tree position 0 records the sid of the node being opened.
				ImsItem location = (ImsItem) getTreeId(0);
				location.location = ((ImsItem) nodeInfo.getId()).sid;
				// Tapping a top-level node makes its first child the current leaf, or the node
				// itself when it has no children.
				if (nodeInfo.getLevel() == 0) {
					currentChapter = (ImsItem) nodeInfo.getId();
					List<ImsItem> children = getManager()
							.getChildren(currentChapter);
					if (children.isEmpty()) {
						currentLeaf = currentChapter;
					} else {
						currentLeaf = children.get(0);
					}
				} else {
					ImsItem parent = (ImsItem) getManager()
							.getParent(nodeInfo.getId());
					currentChapter = parent;
					currentLeaf = (ImsItem) nodeInfo.getId();
				}
				openCourseItem(nodeInfo, whether);
			}
		}
	}

	/**
	 * 是否超过学习上限
	 *
	 * @param child 子节点
	 * @return
	 */
	private boolean exceedsStudyLimit(TreeNodeInfo child) {
		// Climbs from the tapped node to its top-level ancestor and walks that item's siblings in
		// both directions. It sums the study time of every top-level item, saves the total and
		// compares it with easyPassTime.
		ImsItem prevItem;
		ImsItem nextItem;
		ImsItem current;
		ImsItem parent;
		boolean result = false;
		if (limitReached) {
			result = true;
		} else if (isTrialExpired()) {
			limitReached = true;
			result = true;
		} else {
			totalStudyTime = 0.0f;
			current = (ImsItem) child.getId();
			parent = (ImsItem) getManager().getParent(current);
			// 向上找到最顶层节点
			while (true) {
				if (parent == null) {
					break;
				}
				current = parent;
				parent = (ImsItem) getManager().getParent(current);
			}
			prevItem = (ImsItem) getManager().getPreviousSibling(current);
			while (true) {
				if (prevItem == null) {
					break;
				}
				addStudyTime(prevItem.total);
				prevItem = (ImsItem) getManager().getPreviousSibling(prevItem);
			}
			nextItem = (ImsItem) getManager().getNextSibling(current);
			while (true) {
				if (nextItem == null) {
					break;
				}
				addStudyTime(nextItem.total);
				nextItem = (ImsItem) getManager().getNextSibling(nextItem);
			}
			addStudyTime(current.total);
			// The total is saved even when the limit is not reached.
			saveStudyTime((int) totalStudyTime);
			Log.e("ImsAdapter", totalStudyTime + ", " + courseData.easyPassTime);

			// An easyPassTime of 0 means no limit. Otherwise the seconds sum must strictly exceed
			// it: totals 00:30:00 and 01:00:00 give 5400, which exceeds 3600.
			if (courseData.easyPassTime == 0) {
				result = false;
			} else if (totalStudyTime > courseData.easyPassTime) {
				noopStub(courseData.key, "" + totalStudyTime);
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 空实现
	 * @param courseKey
	 * @param message
	 */
	private void noopStub(String courseKey, String message) {
	}

	/**
	 * 记录学习时间
	 *
	 * @param seconds
	 */
	private void saveStudyTime(int seconds) {
		// Formats the seconds as HH:mm:ss in UTC, e.g. 5400 gives "01:30:00". HH is hour of day,
		// so 24 hours or more wrap: 90000 gives "01:00:00". The text is kept in
		// courseData.createTime and written to the course's row by key.
		SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss",
				Locale.CHINA);
		timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		courseData.createTime = timeFormat.format(Long
				.valueOf(seconds * 1000));
		CourseDbUtil util = CourseDbUtil
				.getInstance(context);
		// open and close use the same class-name tag and must stay paired around the update.
		util.open(getClass().getName());
		util.updateTotalTime(courseData.key,
				courseData.createTime);
		util.close(getClass().getName());
	}

	// 开始页面加载
	void startPageLoad(CourseInfo courseInfo, boolean whether, String url){
		// Starts a SettingsCheckThread on selectedItem's base folder, so openCourseItem must
		// already have chosen an item.
		String loc = buildCourseUrl(courseInfo.courseName, courseInfo.local);
		new SettingsCheckThread(this, loc, whether, url).start();
	}

	/**
	 * 打开课程项
	 *
	 * @param nodeInfo
	 *            课程节点信息
	 */
	final void openCourseItem(final TreeNodeInfo nodeInfo, final boolean whether) {
		// Records the node, then chooses a playable item and builds launchUrl. After that it
		// either sets up downloads or starts configuration loading.
		currentNode = nodeInfo;
		Toast.makeText(this.context, "正在进入课程...", Toast.LENGTH_LONG).show();
		selectedItem = (ImsItem) nodeInfo.getId();
		// Skips forward over siblings until an href contains ".htm" (which also matches ".html") or
		// ".swf". If none remains it returns after the toast and starts nothing.
		while (!selectedItem.href.contains(".htm") && !selectedItem.href.contains(".swf")) {
			selectedItem = (ImsItem) getManager().getNextSibling(selectedItem);
			if (selectedItem == null){
				return;
			}
		}
		String totalHref = null;
		String popatrName = null;
		// For a split course the href's first folder names the wat file: href "p1_x/index.htm"
		// gives popatrName "p1_x" and watFileName "p1_x.wat". The href is also used directly under
		// wats/.
		if (courseData.courseName.contains("_wats")) {
			String head = selectedItem.href;
			popatrName = head.substring(0, head.indexOf("/"));
			watFileName = (popatrName + ".wat");
			if ((courseData.torKey == null)
					|| (!courseData.torKey.equals("local"))) {
				// The query carries courseid, scoid, imspath and courseNameOfPlatform, and ends
				// with an empty href= parameter.
				totalHref = "http://127.0.0.1:"
						+ WebServerManager.getNginxPort()
						+ "/WHATYP2PDATA/wats/" + selectedItem.href
						+ "?courseid=" + courseData.name + "&scoid="
						+ selectedItem.sid
						+ "&imspath=/WHATYP2PDATA/wats/"
						+ courseData.courseName + "/" + "&courseNameOfPlatform=" +courseData.title+ "&href=";
			} else {
				totalHref = "http://127.0.0.1:"
						+ WebServerManager.getNginxPort()
						+ "/jalnorioData/wats/" + selectedItem.href
						+ "?courseid=" + courseData.name + "&scoid="
						+ selectedItem.sid
						+ "&imspath=/jalnorioData/wats/"
						+ courseData.courseName + "/" + "&courseNameOfPlatform=" +courseData.title+ "&href=";
			}
		} else {
			watFileName = (courseData.courseName + ".wat");
			if ((courseData.torKey == null)
					|| (!courseData.torKey.equals("local"))) {
				totalHref = "http://127.0.0.1:"
						+ WebServerManager.getNginxPort()
						+ "/WHATYP2PDATA/wats/" + courseData.courseName
						+ "/" + selectedItem.href + "?courseid="
						+ courseData.name + "&scoid=" + selectedItem.sid
						+ "&imspath=/WHATYP2PDATA/wats/" + courseData.courseName + "/" + "&courseNameOfPlatform=" +courseData.title+ "&href=";
			} else {
				totalHref = "http://127.0.0.1:"
						+ WebServerManager.getNginxPort()
						+ "/jalnorioData/wats/" + courseData.courseName
						+ "/" + selectedItem.href + "?courseid="
						+ courseData.name + "&scoid=" + selectedItem.sid
						+ "&imspath=/jalnorioData/wats/" + courseData.courseName + "/" + "&courseNameOfPlatform=" +courseData.title+ "&href=";
			}
		}
		launchUrl = totalHref;
		// Local courses need no download, so downloading is cleared.
		if ((courseData.torKey != null)
				&& (courseData.torKey.equals("local"))) {
			downloading = false;
		} else {
			// A null status means no torrent is registered for this wat file yet.
			TorStat torStat = (TorStat) WebServerManager.gettorstat(watFileName);
			courseData.downloaded = true;
			if (torStat == null) {
				Log.i("ImsAdapter", "tor " + watFileName);
				// With allow3G off and a network type of 2, downloads are refused with a toast,
				// but the ScormConfigThread below still starts.
				if (!CrashApplication.allow3G
						&& 2 == HttpUtil.getNetworkType(context)) { // mobile
					Toast.makeText(context,
							"3G网络不允许下载,可在设置中开启!",
							Toast.LENGTH_SHORT).show();
				} else {
					AppSession.sessionInfo.prepareDownload(courseData, "");
					if (popatrName != null) {
						// A split course registers two torrents, its own wat file and the shared
						// model file; "p1_x" gives p1_x.wat and p1_model.wat. Each torrent URL has
						// torKey replaced by that file's name.
						String torUrl = this.courseData.torrentUrl.replace(
								this.courseData.torKey, this.watFileName);
						addTorrentUrl(popatrName, courseData.courseName,
								torUrl);
						String name = popatrName.split("_")[0] + "_model.wat";
						torUrl = courseData.torrentUrl.replace(
								courseData.torKey, name);
						addTorrentUrl(name, courseData.courseName, torUrl);
					} else {
						addTorrentUrl(courseData.courseName, "",
								courseData.torrentUrl);
					}
				}
				// This path returns before the taskStarted check, so each tap that reaches it
				// starts a new thread.
				new ScormConfigThread(this).start();
				return;
			} else {
				if (torStat.percentDone < 1.0D && torStat.activity == 4)
					downloading = true;
				else {
					downloading = false;
				}
			}
		}
		// Nothing in this class clears taskStarted, so the worker thread starts at most once per
		// adapter.
		if (taskStarted == false) {
			taskStarted = true;
			new ScormConfigWorkerThread(this).start();
		}
	}

	@Override
	public long getItemId(int position) {
		// Item ids are the list positions themselves.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getNewChildView(TreeNodeInfo nodeInfo) {
		RelativeLayout relativeLayout;
		// Pad rows use the menuitem_pad layout, others menuitem; both are bound through
		// bindNodeView.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		if (this.isPad) {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.menuitem_pad, null);
		} else {
			relativeLayout = (RelativeLayout) inflater.inflate(
					R.layout.menuitem, null);
		}
		return bindNodeView(relativeLayout, nodeInfo);
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * 重写父类方法，当点击目录的时候
	 */
	@Override
	public void handleItemClick(View view, Object id) {
		ImsItem treeItem = (ImsItem) id;
		TreeNodeInfo info = getManager().getNodeInfo(treeItem);
		// Rows with children only expand or collapse through the base class; leaves open their
		// course.
		if (info.isWithChildren()) {
			if (info.getLevel() == 0) {
				topItem = treeItem;
			}
			super.handleItemClick(view, id);
		} else {
			openCourse(info, false);
			// Refreshing redraws the rows so changed status and time values appear.
			getManager().refresh();
		}
	}

	@Override
	public View updateView(View view, TreeNodeInfo nodeInfo) {
		// Recycled rows are rebound exactly like new ones.
		return bindNodeView(view, nodeInfo);
	}
}
