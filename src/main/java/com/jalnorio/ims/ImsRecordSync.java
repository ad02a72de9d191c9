/*
 * Keeps one user's learning record for one course as a JSON tree whose items carry runtime data,
 * with lesson location, status and times at fixed positions in a core array. The record lives in a
 * per-user, per-site .stu file, with a .me copy beside it and an optional .sync file. loadRecord
 * parses the record into the caller's treeState. If that fails, it rebuilds the tree from the
 * course manifest, reads the old .stu into a separate in-memory tree, and writes a merged record
 * to .me. The commit methods post a record as an updatescorm form and store the first returned row
 * in both files. After each load, calcProgress and calcTotalTime walk treeState from the root to
 * fill folder statuses, SCO counts and summed times, and the deepest level is handed back through
 * depthHolder.
 */
package com.jalnorio.ims;

import android.content.Context;
import android.util.Log;

import com.jalnorio.WebServerManager;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.CourseInfo;
import com.jalnorio.fzxxnew.course.HttpUtil;
import com.jalnorio.ims.item.ImsItem;
import com.jalnorio.tree.treeview.InMemoryTreeStateManager;
import com.jalnorio.tree.treeview.TreeBuilder;
import com.jalnorio.tree.treeview.TreeNodeInfo;
import com.jalnorio.tree.treeview.TreeStateManager;
import com.jalnorio.urlencode.UrlEncode;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Each instance is bound to one course and to AppSession.currentUser as it was at construction;
 * treeState and depthHolder belong to the caller and are cleared and refilled in place, so
 * whatever reads them sees each reload.
 */
public class ImsRecordSync {
	private CourseInfo course;
	/**
	 * Fraction of completed SCO leaves over all SCO leaves, set by calcProgress; for example 3 of
	 * 4 gives 0.75, and it stays 0 until a load has run.
	 */
	private float progress;
	private Context context;
	/**
	 * The tree the user sees; getChildren(null) yields the top-level items, and every walk in this
	 * class starts from that null root.
	 */
	private TreeStateManager treeState;
	/**
	 * After the constructor this is the full path of the .stu file; the .me and .sync files are
	 * found by appending those suffixes to it.
	 */
	private String recordPath;
	private TreeBuilder treeBuilder;
	/**
	 * Second tree filled from the local .stu by initFromJson; only the merge branches of the item
	 * builders read it, as the source of earlier status and time.
	 */
	private TreeStateManager memoryTreeState;
	private TreeBuilder memoryTreeBuilder;
	/**
	 * Shared with ImsManifestParser; loadFromJson leaves exactly one entry in it, the value of
	 * maxDepth.
	 */
	private ArrayList depthHolder;
	private double totalStudyTime;
	/**
	 * Only ever raised, so the value handed to depthHolder is the deepest nesting seen by this
	 * instance across all its loads; top-level items count as level 0.
	 */
	private int maxDepth = 0;
	/**
	 * totalStudyTime rendered by formatSeconds as HH:mm:ss.
	 */
	private String totalTimeText = "";
	private String saveDir;

	/**
	 * Needs AppSession.currentUser with at least one entry in currentSite, since both the folder
	 * and the file name are built from the first site.
	 */
	public ImsRecordSync(TreeStateManager treeState, CourseInfo course,
			ArrayList depthHolder, Context context) {
		this.treeState = treeState;
		this.course = course;
		this.depthHolder = depthHolder;
		this.context = context;
		// 学习记录保存目录
		saveDir = ServerUrls.extraUrl + "/html/jalnorioData/wats/Save/";
		// At first this holds only the folder, for example saveDir + "u1/siteA/", so that mkdirs
		// below creates the user and site levels.
		recordPath = saveDir + AppSession.currentUser.userID + "/"
				+ AppSession.currentUser.currentSite[0].name + "/";
		// Creating missing folders here lets the FileOutputStream calls on recordPath and its .me
		// copy open without a missing parent.
		File file = new File(recordPath);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		// Now the record file itself, for example ".../u1/siteA/c101.stu", named after
		// course.name.
		recordPath = saveDir + AppSession.currentUser.userID + "/"
				+ AppSession.currentUser.currentSite[0].name + "/" + course.name
				+ ".stu";

	}

	/**
	 * Any exception from the first attempt, such as no file, bad JSON or the empty-record check in
	 * restoreItemsWithCleanup, leads to the rebuild path. Exceptions raised inside that path reach
	 * the caller through the throws clause.
	 */
	public void loadRecord() throws IOException,
			ParserConfigurationException, SAXException {
		try {
			String data = readRecordFile();
			loadFromJson(new JSONObject(data));
		} catch (Exception ex) {
			// Order matters here: the manifest refills treeState first, then the old .stu fills
			// memoryTreeState, and only then can writeRecordFile(true) merge the two by sid into
			// .me.
			fetchManifest();
			loadFromLocalFile();
			writeRecordFile(true);
		}
	}

	/**
	 * Same as loadRecord, but it reads only the .me copy and never falls back to the .stu file.
	 */
	public void loadBackupRecord() throws IOException,
			ParserConfigurationException, SAXException {
		try {
			String data = readBackupFile();
			loadFromJson(new JSONObject(data));
		} catch (Exception ex) {
			fetchManifest();
			loadFromLocalFile();
			writeRecordFile(true);
		}
	}

	@SneakyThrows
	public void commitRecord(String url) {
		if (StringUtils.isBlank(url)) {
			url = InsideServerUrls.zhanhuiUrl;
		}

		// The message is rebuilt from the current treeState by toJsonTree(null), not read from
		// disk, so it reflects statuses and times computed since the last load.
		String json = toJsonTree(null);
		// toJsonEntry puts each value between quotes as given, so a value that already holds a
		// quoted null would come out as ""null""; this replace leaves a single quoted token.
		json = json.replace("\n", "").replace("\"\"null\"\"", "\"null\"");
		byte[] buf = json.getBytes();
		byte[] encoded = UrlEncode.urlEncode(buf, buf.length, 0);
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("command", "updatescorm"));
		nvps.add(new BasicNameValuePair("website",
				AppSession.currentUser.currentSite[0].name));
		nvps.add(new BasicNameValuePair("studentid",
				AppSession.currentUser.userID));
		nvps.add(new BasicNameValuePair("courseid", this.course.name));
		String encodedData = new String(encoded);
		// The encoded record is wrapped in square brackets, so the server receives a one-element
		// array.
		nvps.add(new BasicNameValuePair("message", "[" + encodedData + "]"));
		// References to the large copies are dropped and a collection is requested before the
		// request, so those buffers can be reclaimed while the reply is awaited.
		json = null;
		encoded = null;
		encodedData = null;
		buf = null;
		System.gc();
		String result = HttpUtil.sendFormRequest(url, nvps, context, true);
		AppLog.info("ImsReader", "recordCommit:" + result);
		// Newlines are removed from the reply so the whole of it parses as one JSON object.
		result = result.replace("\n", "");
		JSONObject responseObj = new JSONObject(result);
		// A reply with failure "true" is rethrown as a RuntimeException carrying errorInfo.
		// RuntimeException is not a JSONException, so it passes this catch, which only absorbs a
		// reply lacking those keys.
		try {
			if (responseObj.getString("failure").equals("true")) {
				String errInfo = responseObj.getString("errorInfo");
				throw new RuntimeException(errInfo);
			}
		} catch (JSONException e) {
		}

		// A reply without a success key makes getString throw a JSONException, which @SneakyThrows
		// lets out; a value other than "true" writes nothing.
		if (responseObj.getString("success").equals("true")) {
			JSONArray rows = responseObj.getJSONArray("rows");
			JSONObject resultData = rows.getJSONObject(0);
			// Turns each comments object into a string, the same form buildRtData writes, so the
			// stored file matches what this class produces itself.
			decodeComments(resultData);
			buf = resultData.toString().getBytes();
			FileOutputStream fos = new FileOutputStream(recordPath);
			// Writes in 1024-byte chunks and then the remainder; a 2500-byte record is written as
			// two chunks of 1024 followed by 452 bytes.
			int length = 1024;
			int t = buf.length / length;
			for (int i = 0; i < t; i++) {
				fos.write(buf, i * length, length);
			}

			int len = buf.length - t * length;
			if (len > 0) {
				fos.write(buf, t * length, len);
			}
			fos.flush();
			fos.close();

			fos = null;
			// The same bytes go to the .me copy, so readRecordFile and readBackupFile see the same
			// record after a successful commit.
			fos = new FileOutputStream(recordPath + ".me");
			t = buf.length / length;
			for (int i = 0; i < t; i++) {
				fos.write(buf, i * length, length);
			}

			len = buf.length - t * length;
			if (len > 0) {
				fos.write(buf, t * length, len);
			}
			fos.flush();
			fos.close();
			fos = null;
			buf = null;
			resultData = null;
			result = null;
			responseObj = null;
			nvps = null;
			rows = null;
			System.gc();
			Log.e("tagg", "finish record file " + recordPath);
		}
	}
	
	@SneakyThrows
	public void commitRecordTo(String url) {
		byte[] buf = readBackupFile().replace("\n", "")
				.replace("\"\"null\"\"", "\"null\"").getBytes();
		byte[] encoded = UrlEncode.urlEncode(buf, buf.length, 0);
		buf = null;
		System.gc();
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("command", "updatescorm"));
		nvps.add(new BasicNameValuePair("website",
				AppSession.currentUser.currentSite[0].name));
		nvps.add(new BasicNameValuePair("studentid",
				AppSession.currentUser.userID));
		nvps.add(new BasicNameValuePair("courseid", this.course.name));
		String encodedData = new String(encoded);
		nvps.add(new BasicNameValuePair("message", "[" + encodedData + "]"));
		encodedData = null;
		encoded = null;
		System.gc();
		// Newlines are removed from the reply before it is parsed, as in commitRecord.
		String result = HttpUtil.sendFormRequest(url, nvps, context, true)
				.replace("\n", "");
		JSONObject responseObj = new JSONObject(result);
		// A failure reply is raised with its errorInfo, while a reply lacking those keys falls
		// through to the success check.
		try {
			if (responseObj.getString("failure").equals("true")) {
				String errInfo = responseObj.getString("errorInfo");
				throw new RuntimeException(errInfo);
			}
		} catch (JSONException e) {
		}

		// On success the returned first row replaces both .stu and .me, in the same chunked way as
		// commitRecord.
		if (responseObj.getString("success").equals("true")) {
			JSONArray rows = responseObj.getJSONArray("rows");
			JSONObject resultData = rows.getJSONObject(0);
			decodeComments(resultData);
			buf = resultData.toString().getBytes();
			FileOutputStream fos = new FileOutputStream(recordPath);
			int length = 1024;
			int t = buf.length / length;
			for (int i = 0; i < t; i++) {
				fos.write(buf, i * length, length);
			}

			int len = buf.length - t * length;
			if (len > 0) {
				fos.write(buf, t * length, len);
			}
			fos.flush();

			fos.close();
			fos = null;
			fos = new FileOutputStream(recordPath + ".me");
			t = buf.length / length;
			for (int i = 0; i < t; i++) {
				fos.write(buf, i * length, length);
			}

			len = buf.length - t * length;
			if (len > 0) {
				fos.write(buf, t * length, len);
			}
			fos.flush();

			fos.close();
			fos = null;
			buf = null;
			resultData = null;
			result = null;
			responseObj = null;
			nvps = null;
			rows = null;
			System.gc();

			Log.e("tagg", "finish record file " + recordPath);
		}
	}

	/**
	 * Walks a record tree and, where RTData is present and not the text null, replaces
	 * RTData.comments with its string form. The root written by this class has RTData null, so
	 * only its items are changed. Any JSONException, for example when comments is already a string
	 * or items is missing, ends the walk at that node, and its children are left as they were.
	 */
	private void decodeComments(JSONObject node) {
		try {
			String rtData = node.getString("RTData");
			if (rtData != null && !"null".equals(rtData)) {
				JSONObject commentsObj = node.getJSONObject("RTData")
						.getJSONObject("comments");
				if (commentsObj != null) {
					node.getJSONObject("RTData").put("comments",
							commentsObj.toString());
				}
			}
			// Recursion goes through each child in order, so every level of the tree is converted
			// before the record is serialised.
			JSONArray subitemsArray = node.getJSONArray("items");
			for (int i = 0; i < subitemsArray.length(); i++) {
				JSONObject subNode = subitemsArray.getJSONObject(i);
				decodeComments(subNode);
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Loads the server's first row straight into treeState and recomputes progress, but writes no
	 * file; returns false when success is anything other than "true", and throws if the reply is
	 * not JSON or lacks success.
	 */
	public boolean applyServerResponse(String response) throws JSONException {
		boolean success = false;
		JSONObject responseObj = new JSONObject(response);
		if (responseObj.getString("success").equals("true")) {
			success = true;
			JSONArray dataArray = responseObj.getJSONArray("rows");
			JSONObject dataObj = dataArray.getJSONObject(0);
			decodeComments(dataObj);
			loadFromJson(dataObj);
		}
		return success;
	}

	/**
	 * Stores the server's first row only in the .stu file and then calls loadRecord, which now
	 * finds .stu and parses it. Any error, including one from that reload, is logged, not thrown.
	 */
	public void saveServerResponse(String response) {
		try {
			JSONObject responseObj = new JSONObject(response);
			if (responseObj.getString("success").equals("true")) {
				JSONArray dataArray = responseObj.getJSONArray("rows");
				JSONObject dataObj = dataArray.getJSONObject(0);

				byte[] buf = null;
				decodeComments(dataObj);
				buf = dataObj.toString().getBytes();

				FileOutputStream fos = new FileOutputStream(recordPath);
				int length = 1024;
				int t = buf.length / length;
				for (int i = 0; i < t; i++) {
					fos.write(buf, i * length, length);
				}

				int len = buf.length - t * length;
				if (len > 0) {
					fos.write(buf, t * length, len);
				}
				fos.flush();
				fos.close();
				fos = null;
				buf = null;

				System.gc();
				Log.e("tagg", "写STU——————finish record file " + recordPath);
				// The reload runs only after the file is closed, so readRecordFile reads the
				// complete new record.
				loadRecord();
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.error("ImsReader", e.toString());
		}
	}

	/**
	 * Does nothing unless a .sync file exists. Its text is sent unchanged apart from the newline
	 * and null clean-up, under the same form fields as commitRecord.
	 */
	@SneakyThrows
	public void commitSyncFile(String url) {
		File file = new File(recordPath + ".sync");
		if (file.exists() && file.isFile()) {
			String data = readSyncFile();
			byte[] buf = data.replace("\n", "").replace("\"\"null\"\"", "\"null\"").getBytes();
			byte[] encoded = UrlEncode.urlEncode(buf, buf.length, 0);
			System.gc();
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("command", "updatescorm"));
			nvps.add(new BasicNameValuePair("website", AppSession.currentUser.currentSite[0].name));
			nvps.add(new BasicNameValuePair("studentid", AppSession.currentUser.userID));
			nvps.add(new BasicNameValuePair("courseid", course.name));
			nvps.add(new BasicNameValuePair("message", "[" + new String(encoded) + "]"));
			buf = null;
			encoded = null;
			System.gc();
			String response = HttpUtil.sendFormRequest(url, nvps, context, true);
			
			AppLog.info("ImsReader", response);
			response = response.replace("\n", "");
			JSONObject responseObj = new JSONObject(response);
			
			// A failure reply throws with errorInfo before the delete below, so the .sync file
			// stays for a later attempt.
			try {
				if (responseObj.getString("failure").equals("true")) {
					String errInfo = responseObj.getString("errorInfo");
					throw new RuntimeException(errInfo);
				}
			} catch (JSONException e) {
			}
			if (responseObj.getString("success").equals("true")) {
				JSONArray dataArray = responseObj.getJSONArray("rows");
				JSONObject dataObj = dataArray.getJSONObject(0);
				decodeComments(dataObj);
				// The .sync file is deleted only after a success reply, so the same record is not
				// sent twice.
				file.delete();
				System.gc();
				Log.e("tagg", "finish record file " + recordPath + ".sync");
			}
		}
	}

	/**
	 * Replaces the whole visible tree. calcProgress must run before calcTotalTime and before
	 * anything reads folder statuses, because it caches SCO counts on folders and writes their
	 * completion ratios.
	 */
	public void loadFromJson(JSONObject obj) throws JSONException {
		treeState.clear();
		treeBuilder = new TreeBuilder(treeState);
		restoreItemsWithCleanup(obj, 0);
		calcProgress(null);
		totalStudyTime = calcTotalTime(null);
		totalTimeText = formatSeconds(totalStudyTime);
		// depthHolder ends with one entry, the deepest level reached, for example 2 when items
		// have children with children.
		depthHolder.clear();
		depthHolder.add(maxDepth);
	}

	/**
	 * Fills a brand-new memoryTreeState and never touches treeState, progress or the record files,
	 * so it can run after fetchManifest without undoing the manifest tree.
	 */
	public void initFromJson(JSONObject obj) throws JSONException {
		treeBuilder = new TreeBuilder(treeState);
		memoryTreeState = new InMemoryTreeStateManager();
		memoryTreeBuilder = new TreeBuilder(memoryTreeState);
		restoreItems(obj, 0);
	}

	/**
	 * Takes in a player's return for a page that shows the tree: the tree is kept as it is, with
	 * the time the player credited to its items, and only its state is recomputed (refreshState:
	 * progress, total time, the .me backup). A failure is logged.
	 */
	public void reload() {
		try {
			refreshState();
		} catch (Exception e) {
			AppLog.error("ImsReader", "reload:" + e.toString());
		}
	}

	/**
	 * Recomputes progress and times on the tree as it stands and rewrites only .me, through
	 * buildItems(false), so no merge with the memory tree takes place.
	 */
	public void refreshState() {
		calcProgress(null);
		totalStudyTime = calcTotalTime(null);
		totalTimeText = formatSeconds(totalStudyTime);
		writeRecordFile(false);
	}

	/**
	 * Reads the .stu file into the memory tree; any failure is printed and memoryTreeState keeps
	 * whatever it held before.
	 */
	public void loadFromLocalFile() {
		try {
			String localRecord = readLocalFile();
			JSONObject localObj = new JSONObject(localRecord);
			initFromJson(localObj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Pre-order walk that adds each item to treeState at its depth. Core entries are read by
	 * position: 2 location, 4 status, 7 total time, 9 session time and 10 uncommitted time, the
	 * same order buildCore writes.
	 */
	private void restoreItemsWithCleanup(JSONObject obj, int level)
			throws JSONException {
		JSONArray subItems = obj.getJSONArray("items");

		// Recursion is entered only for items whose items array is non-empty, so this check can
		// trip only on the root. An empty record deletes both .stu and .me, so the fallback in
		// loadRecord and later loads start from the manifest.
		if (subItems.length() <= 0 && obj.isNull("RTData")) {
			File recordFile = new File(recordPath);
			if (recordFile.exists() && recordFile.isFile()) {
				recordFile.delete();
			}

			recordFile = new File(recordPath + ".me");
			if (recordFile.exists() && recordFile.isFile()) {
				recordFile.delete();
			}

			throw new RuntimeException("同步学习记录异常");
		}

		for (int i = 0; i < subItems.length(); i++) {
			JSONObject itemObj = subItems.getJSONObject(i);

			ImsItem item = new ImsItem();
			item.rid = itemObj.getString("rid");
			item.sid = itemObj.getString("sid");
			item.title = itemObj.getString("title");
			item.href = itemObj.getString("href");
			item.visible = true;

			JSONObject ctData = itemObj.getJSONObject("RTData");
			String scoType = ctData.getString("scoType");
			// Only an RTData scoType equal to "sco" marks the item as a SCO; SCO leaves are the
			// only items counted toward progress.
			if ("sco".equals(scoType)) {
				item.sco = true;
			} else {
				item.sco = false;
			}

			// Items without core start with empty texts, zero total time and status attempted.
			if (!ctData.isNull("core")) {
				JSONArray core = ctData.getJSONArray("core");
				item.location = core.getJSONObject(2).getString("value");
				item.session = core.getJSONObject(9).getString("value");
				item.uncommit = core.getJSONObject(10).getString("value");
				// The total time is kept only when the uncommitted-time value is not JSON null;
				// otherwise it starts at zero.
				if (!core.getJSONObject(10).isNull("value")) {
					item.total = core.getJSONObject(7).getString("value");
				} else {
					item.total = "00:00:00.0";
				}

				item.status = core.getJSONObject(4).getString("value");
			} else {
				item.location = "";
				item.session = "";
				item.uncommit = "";
				item.total = "00:00:00.0";
				item.status = "attempted";
			}

			// sequentiallyAddNextNode takes nodes in pre-order with their level, so children must
			// be added right after their parent, which the recursion below provides.
			treeBuilder.sequentiallyAddNextNode(item, level);
			if (itemObj.getJSONArray("items").length() > 0) {
				// The level is raised for the children and restored afterwards, so later siblings
				// are added at the parent's depth again.
				level++;
				if (level > maxDepth) {
					maxDepth = level;
				}
				restoreItemsWithCleanup(itemObj, level);
				level--;
			}
		}
	}

	/**
	 * Same parsing as restoreItemsWithCleanup, but into memoryTreeState. It deletes no file and
	 * leaves maxDepth alone.
	 */
	private void restoreItems(JSONObject obj, int level) throws JSONException {
		JSONArray subItems = obj.getJSONArray("items");

		if (subItems.length() <= 0 && obj.isNull("RTData")) {
			throw new RuntimeException("同步学习记录异常");
		}

		for (int i = 0; i < subItems.length(); i++) {
			JSONObject itemObj = subItems.getJSONObject(i);

			ImsItem item = new ImsItem();
			item.rid = itemObj.getString("rid");
			item.sid = itemObj.getString("sid");
			item.title = itemObj.getString("title");
			item.href = itemObj.getString("href");
			item.visible = true;

			JSONObject ctData = itemObj.getJSONObject("RTData");
			String scoType = ctData.getString("scoType");
			if ("sco".equals(scoType)) {
				item.sco = true;
			} else {
				item.sco = false;
			}

			if (!ctData.isNull("core")) {
				JSONArray core = ctData.getJSONArray("core");
				item.location = core.getJSONObject(2).getString("value");
				item.session = core.getJSONObject(9).getString("value");
				item.uncommit = core.getJSONObject(10).getString("value");
				if (!core.getJSONObject(10).isNull("value")) {
					item.total = core.getJSONObject(7).getString("value");
				} else {
					item.total = "00:00:00.0";
				}

				item.status = core.getJSONObject(4).getString("value");
			} else {
				item.location = "";
				item.session = "";
				item.uncommit = "";
				item.total = "00:00:00.0";
				item.status = "attempted";
			}

			memoryTreeBuilder.sequentiallyAddNextNode(item, level);
			if (itemObj.getJSONArray("items").length() > 0) {
				level++;
				restoreItems(itemObj, level);
				level--;
			}
		}
	}

	/**
	 * Renders seconds as HH:mm:ss with fractions dropped; for example 3725.4 gives 01:02:05. Zero,
	 * negative values and anything above 356400, which is 99 hours, all give 00:00:00, matching
	 * the two-digit limit of padTwoDigits.
	 */
	private String formatSeconds(double seconds) {
		String time;
		if (seconds > 356400.0) {
			time = "00:00:00";
		} else if (seconds <= 0) {
			time = "00:00:00";
		} else {
			int hours = seconds > 3600.0 ? (int) seconds / 3600 : 0;
			int minutes = seconds > 60.0 ? (int) seconds % 3600 / 60 : 0;
			int secs = seconds >= 1.0 ? (int) seconds % 60 : 0;
			time = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":"
					+ padTwoDigits(secs);
		}
		return time;
	}

	/**
	 * Values from 1 to 99 are padded to two digits, for example 7 becomes 07. Zero, negative
	 * values and values above 99 all come back as 00.
	 */
	private static String padTwoDigits(int x) {
		String result = "00";
		if (x <= 99 && x >= 1) {
			if (x <= 9) {
				result = "0" + x;
			} else {
				result = "" + x;
			}
		}
		return result;
	}

	/**
	 * A null item stands for the root. Leaves add their parsed total, folders add their children's
	 * sums, and every non-root node's total is overwritten with the formatted sum. A leaf at
	 * 00:01:30.5 is stored back as 00:01:30, while the returned double keeps the .5 for its
	 * parent. Any exception counts the subtree as zero.
	 */
	private double calcTotalTime(ImsItem item) {
		double totalTime = 0.0D;
		try {
			if ((item != null) && (!this.treeState.getNodeInfo(item).isWithChildren())) {
				totalTime = parseTimeToSeconds(item.total);
			}
			List children = this.treeState.getChildren(item);
			int length = children.size();
			for (int i = 0; i < length; i++) {
				totalTime += calcTotalTime((ImsItem) children.get(i));
			}
			if (item != null) {
				String totalStr = formatSeconds(totalTime);
				item.total = totalStr;
			}
		} catch (Exception ex) {
			Log.e("ImsReader", "CalStudyTotalTimeDouble:" + ex.toString());
			totalTime = 0.0D;
		}
		return totalTime;
	}

	/**
	 * Counts SCO leaves whose status is exactly "completed". Each folder's status becomes its
	 * ratio over totalNumOfScoPoint, so 2 of 4 stores "0.5". That field must already be set by
	 * countScoPoints; a folder with no SCOs stores NaN, from 0 divided by 0.0.
	 */
	private int countCompleted(ImsItem item) {
		int completed = 0;

		if (item != null) {
			TreeNodeInfo nodeInfo = this.treeState.getNodeInfo(item);
			if ((item.sco) && (!nodeInfo.isWithChildren())
					&& ("completed".equals(item.status))) {
				completed++;
			}

		}

		List children = this.treeState.getChildren(item);
		int length = children.size();
		for (int i = 0; i < length; i++) {
			completed += countCompleted((ImsItem) children.get(i));
		}

		if ((item != null) && (this.treeState.getNodeInfo(item).isWithChildren())) {
			item.status = String.valueOf(completed / (1.0D * item.totalNumOfScoPoint));
		}

		return completed;
	}

	/**
	 * For a non-null leaf this returns its status, or "not attempted" when that status is empty or
	 * the text null. For the root or a folder it counts leaves and stores the ratio in progress.
	 */
	private String calcProgress(ImsItem item) {
		String currentStatus = "not attempted";
		if (item != null) {
			if (!item.status.isEmpty() && !item.status.equals("null")) {
				currentStatus = item.status;
			}
			if (!this.treeState.getNodeInfo(item).isWithChildren()) {
				return currentStatus;
			}
		}
		// countScoPoints runs first because countCompleted divides by the totalNumOfScoPoint
		// values it caches on each folder.
		int scoPointCount = countScoPoints(item);
		int completedCount = countCompleted(item);
		if (completedCount < 0) {
			completedCount = 0;
		}
		// The divisor is clamped to 1, so a course without SCO leaves yields progress 0, not a
		// division by zero.
		if (scoPointCount < 1) {
			scoPointCount = 1;
		}

		this.progress = (1.0F * completedCount / scoPointCount);
		currentStatus = String.valueOf(1.0F * completedCount / scoPointCount);
		return currentStatus;
	}

	/**
	 * Returns a cached count above 1 without walking; counts of 0 or 1 are recomputed each time.
	 * Each non-root node stores its own count, so a later call on the same folder can return at
	 * once.
	 */
	private int countScoPoints(ImsItem item) {
		int count = 0;
		if ((item != null) && (item.totalNumOfScoPoint > 1)) {
			return item.totalNumOfScoPoint;
		}
		if (item != null) {
			TreeNodeInfo nodeInfo = this.treeState.getNodeInfo(item);
			if (item.sco && !nodeInfo.isWithChildren()) {
				count++;
			}
		}

		List children = this.treeState.getChildren(item);
		int length = children.size();
		for (int i = 0; i < length; i++) {
			count += countScoPoints((ImsItem) children
					.get(i));
		}

		if (item != null) {
			item.totalNumOfScoPoint = count;
		}

		return count;
	}

	/**
	 * Parses HH:mm:ss with an optional fraction after the dot, scaled by its digit count. For
	 * example "01:02:03.25" gives 0.25 + 3 + 120 + 3600 = 3723.25. A null input gives 0, and text
	 * that does not fit the pattern raises ParseException.
	 */
	public static double parseTimeToSeconds(String time) throws ParseException {
		double totalTime = 0.0D;
		if (time != null) {
			double millionms = 0.0D;
			if ((time.contains("."))
					&& (time.indexOf(".", 0) < time.length())) {
				String millionTime = time
						.substring(time.indexOf(".", 0) + 1);
				int millionNumber = Integer.parseInt(millionTime);
				int divisor = 1;
				for (int i = 0; i < millionTime.length(); i++) {
					divisor *= 10;
				}
				millionms = millionNumber * 1.0F / divisor;
				time = time.substring(0, time.indexOf(".", 0));
			}

			// SimpleDateFormat and the Date getters both use the default time zone, so the hour
			// read back is the hour that was parsed.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
			Date recvTime = sdf.parse(time);
			totalTime = millionms + recvTime.getSeconds()
					+ recvTime.getMinutes() * 60 + recvTime.getHours() * 60
					* 60;
		}
		return totalTime;
	}

	private void fetchManifest() throws IOException,
			ParserConfigurationException, SAXException {
		// The manifest comes from the local web server, under jalnorioWats for local courses and
		// WHATYP2PDATA otherwise. It is parsed into treeState, cleared first with depthHolder so
		// that the tree is rebuilt, not appended to, and the course is then marked paused.
		String courseID = this.course.courseName;
		String url = course.local ? "http://127.0.0.1:"
				+ (WebServerManager.getNginxPort() + "/wats/jalnorioWats/"
						+ courseID + "/imsmanifest.xml") : "http://127.0.0.1:"
				+ (WebServerManager.getNginxPort() + "/WHATYP2PDATA/wats/" + courseID
						+ "/imsmanifest.xml");
		String manifestText = PageFetcher.fetchTextOrEmpty(url);
		treeState.clear();
		depthHolder.clear();
		// The text is turned into bytes with the platform default charset before SAX parsing.
		parseManifest(manifestText.getBytes());
		this.course.paused = true;
	}

	/**
	 * Runs a namespace-aware SAX parse in which ImsManifestParser fills treeState and depthHolder.
	 * A malformed or empty manifest throws SAXException, which leaves loadRecord through its
	 * throws clause because this runs inside its catch block.
	 */
	private void parseManifest(byte[] buf) throws IOException,
			ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		spf.setNamespaceAware(true);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();
		ImsManifestParser parser = new ImsManifestParser(treeState, depthHolder);
		xr.setContentHandler(parser);
		xr.parse(new InputSource(new ByteArrayInputStream(buf)));
		parser.getBlankValue();
	}

	/**
	 * Prefers .stu and falls back to .me when .stu is absent. If neither exists,
	 * FileNotFoundException is what sends loadRecord to the manifest rebuild.
	 */
	private String readRecordFile() throws IOException {
		File recordFile = new File(recordPath);
		if (!recordFile.exists() || !recordFile.isFile()) {
			recordFile = new File(recordPath + ".me");
		}

		FileInputStream fr = new FileInputStream(recordFile);

		// The buffer is sized from the file length and filled by one read, then decoded with the
		// platform default charset.
		byte[] buf = new byte[(int) recordFile.length()];
		fr.read(buf);
		fr.close();

		return new String(buf);
	}

	/**
	 * Reads only the .me copy; a missing file throws FileNotFoundException to loadBackupRecord or
	 * commitRecordTo.
	 */
	private String readBackupFile() throws IOException {
		File recordFile = new File(recordPath + ".me");

		FileInputStream fr = new FileInputStream(recordFile);

		byte[] buf = new byte[(int) recordFile.length()];
		fr.read(buf);
		fr.close();

		return new String(buf);
	}

	/**
	 * Reads the .stu file for the merge source; when it is missing, the FileNotFoundException is
	 * caught and printed by loadFromLocalFile.
	 */
	private String readLocalFile() throws IOException {
		File recordFile = new File(recordPath);
		if (!recordFile.exists() || !recordFile.isFile()) {
		}

		FileInputStream fr = new FileInputStream(recordFile);

		byte[] buf = new byte[(int) recordFile.length()];
		fr.read(buf);
		fr.close();

		return new String(buf);
	}

	/**
	 * Reads the pending .sync record, which commitSyncFile sends and deletes.
	 */
	private String readSyncFile() throws IOException {
		File syncFile = new File(recordPath + ".sync");

		FileInputStream fr = new FileInputStream(syncFile);

		byte[] buf = new byte[(int) syncFile.length()];
		fr.read(buf);
		fr.close();

		return new String(buf);
	}

	/**
	 * Writes only the .me copy, which readRecordFile uses whenever .stu is absent. The root's
	 * RTData is the text null: JSONObject.isNull does not treat that as null, while decodeComments
	 * skips it.
	 */
	private void writeRecordFile(boolean justFinished) {
		try {
			JSONObject root = new JSONObject();
			root.put("rid", "");
			root.put("studentID", AppSession.currentUser.userID);
			root.put("courseName", this.course.title);
			root.put("parseJSON", "");
			root.put("scoType", "null");
			root.put("courseID", this.course.name);
			root.put("sid", "T0C0");
			root.put("RTData", "null");
			root.put("visible", "true");
			root.put("title", this.course.title);
			root.put("toJSONString", "");
			root.put("href", "#");
			// With justFinished set, each item's runtime data is merged with the memory tree, so a
			// fresh manifest tree keeps earlier status and study time.
			root.put("items", buildItems(justFinished));
			String json = root.toString();
			File recordFile = new File(recordPath);
			if (recordFile.exists() && recordFile.isFile()) {
			}

			File backupRecordFile = new File(recordPath + ".me");
			FileOutputStream fout = new FileOutputStream(backupRecordFile);
			FileChannel fcout = fout.getChannel();
			FileLock flock = null;
			// tryLock returns null while another process holds the file, and the loop retries
			// every 500 ms. A lock already held inside this JVM throws
			// OverlappingFileLockException, which the catch below logs.
			while (true) {
				flock = fcout.tryLock();
				if (flock != null) {
					fout.write(json.getBytes());
					flock.release();
					fcout.close();
					fout.close();
					// After a merge, progress is recomputed, because buildMergedCore has just
					// rewritten item statuses and totals.
					if (justFinished) {
						calcProgress(null);
					}
					return;
				} else {
					Thread.sleep(500L);
				}
			}
		} catch (Exception e) {
			Log.e("ImsReader", "write json: " + e.toString());
		}
	}

	/**
	 * Merging goes through appendMergedItems, which matches by sid level by level; otherwise
	 * appendItems writes each item's own data through buildRtData.
	 */
	private JSONArray buildItems(boolean merge) throws JSONException {
		JSONArray items = new JSONArray();
		if (merge) {
			appendMergedItems(null, null, items, merge);
		} else {
			appendItems(null, items, merge);
		}
		return items;
	}

	// 按 sid 与内存树中对应节点合并记录；未找到时沿用上一个匹配节点
	private void appendMergedItems(ImsItem item, ImsItem memoryItem,
			JSONArray items, boolean merge) throws JSONException {
		// Sibling order follows treeState, and each child is looked up among the children of the
		// memory node paired with its parent; memoryItem null means the memory root.
		List children = this.treeState.getChildren(item);
		int length = children.size();
		ImsItem lastMatched = null;
		for (int i = 0; i < length; i++) {
			ImsItem child = (ImsItem) children.get(i);
			JSONObject itemObj = new JSONObject();
			itemObj.put("rid", child.rid);
			itemObj.put("studentID", AppSession.currentUser.userID);
			itemObj.put("courseName", this.course.title);
			itemObj.put("parseJSON", "");
			itemObj.put("scoType", "null");
			itemObj.put("courseID", this.course.name);
			itemObj.put("sid", child.sid);
			itemObj.put("visible", "true");
			itemObj.put("title", child.title);
			itemObj.put("toJSONString", "");
			itemObj.put("href", child.href);

			ImsItem matched = lastMatched;
			// Only a sid match adds an RTData key. For example, if treeState has A and B but the
			// memory tree has only A, B is written without RTData and its children are searched
			// under memory A.
			if (merge) {
				Iterator iterator = this.memoryTreeState.getChildren(memoryItem).iterator();
				while (iterator.hasNext()) {
					ImsItem candidate = (ImsItem) iterator.next();
					if (child.sid.equals(candidate.sid)) {
						itemObj.put("RTData", buildMergedRtData(child, candidate));
						matched = candidate;
						break;
					}
				}
			} else {
				itemObj.put("RTData", buildRtData(child));
			}

			items.put(itemObj);
			JSONArray subItems = new JSONArray();
			itemObj.put("items", subItems);
			// An empty items array is always attached, so leaves serialise with "items":[], which
			// restoreItemsWithCleanup relies on when it reads items.
			if (!this.treeState.getChildren(child).isEmpty()) {
				appendMergedItems(child, matched, subItems, merge);
			}
			lastMatched = matched;
		}
	}

	/**
	 * With merge, items are matched by rid only against the memory root's children, at every
	 * depth. The only shown call passes merge false, so RTData comes from buildRtData.
	 */
	private void appendItems(ImsItem item, JSONArray items, boolean merge)
			throws JSONException {
		List children = this.treeState.getChildren(item);
		int length = children.size();
		for (int i = 0; i < length; i++) {
			ImsItem child = (ImsItem) children.get(i);
			JSONObject itemObj = new JSONObject();
			itemObj.put("rid", child.rid);
			itemObj.put("studentID", AppSession.currentUser.userID);
			itemObj.put("courseName", this.course.title);
			itemObj.put("parseJSON", "");
			itemObj.put("scoType", "null");
			itemObj.put("courseID", this.course.name);
			itemObj.put("sid", child.sid);
			itemObj.put("visible", "true");
			itemObj.put("title", child.title);
			itemObj.put("toJSONString", "");
			itemObj.put("href", child.href);

			if (merge) {
				Iterator iterator = this.memoryTreeState.getChildren(null).iterator();
				while (iterator.hasNext()) {
					ImsItem candidate = (ImsItem) iterator.next();
					if (child.rid.equals(candidate.rid)) {
						itemObj.put("RTData", buildMergedRtData(child, candidate));
						break;
					}
				}
			} else {
				itemObj.put("RTData", buildRtData(child));
			}

			items.put(itemObj);
			JSONArray subItems = new JSONArray();
			itemObj.put("items", subItems);
			if (!this.treeState.getChildren(child).isEmpty()) {
				appendItems(child, subItems, merge);
			}
		}
	}

	/**
	 * Builds an item's RTData from its own fields. Comments are stored as a JSON string, scoID is
	 * the item's rid, and student_data holds a single mastery_score of 0.
	 */
	private JSONObject buildRtData(ImsItem item) throws JSONException {
		JSONObject rtData = new JSONObject();
		rtData.put("core", buildCore(item));
		JSONArray cmiParL1 = new JSONArray();
		cmiParL1.put("suspend_data");
		cmiParL1.put("launch_data");
		cmiParL1.put("comments");
		rtData.put("cmiParL1", cmiParL1);
		JSONArray cmiParL2 = new JSONArray();
		cmiParL2.put("core");
		cmiParL2.put("student_data");
		rtData.put("cmiParL2", cmiParL2);
		rtData.put("launch_data", "");
		rtData.put("launchData", "");
		JSONObject masteryScore = buildField("0", "mastery_score", "r");
		JSONArray studentData = new JSONArray();
		studentData.put(masteryScore);
		rtData.put("student_data", studentData);
		rtData.put("suspend_data", "");
		rtData.put("suspendData", "");
		if (item.sco) {
			rtData.put("scoType", "sco");
		} else {
			rtData.put("scoType", "");
		}
		JSONObject comments = new JSONObject();
		comments.put("quiz", new JSONArray());
		comments.put("lastStudyTime", "");
		rtData.put("comments", comments.toString());
		rtData.put("scoID", item.rid);
		rtData.put("toJSONString", "null");
		rtData.put("parseJSON", "null");
		return rtData;
	}

	/**
	 * Same shape as buildRtData; only the core differs, and buildMergedCore also rewrites the
	 * item's status and total as a side effect.
	 */
	private JSONObject buildMergedRtData(ImsItem item, ImsItem memoryItem)
			throws JSONException {
		JSONObject rtData = new JSONObject();
		rtData.put("core", buildMergedCore(item, memoryItem));
		JSONArray cmiParL1 = new JSONArray();
		cmiParL1.put("suspend_data");
		cmiParL1.put("launch_data");
		cmiParL1.put("comments");
		rtData.put("cmiParL1", cmiParL1);
		JSONArray cmiParL2 = new JSONArray();
		cmiParL2.put("core");
		cmiParL2.put("student_data");
		rtData.put("cmiParL2", cmiParL2);
		rtData.put("launch_data", "");
		rtData.put("launchData", "");
		JSONObject masteryScore = buildField("0", "mastery_score", "r");
		JSONArray studentData = new JSONArray();
		studentData.put(masteryScore);
		rtData.put("student_data", studentData);
		rtData.put("suspend_data", "");
		rtData.put("suspendData", "");
		if (item.sco) {
			rtData.put("scoType", "sco");
		} else {
			rtData.put("scoType", "");
		}
		JSONObject comments = new JSONObject();
		comments.put("quiz", new JSONArray());
		comments.put("lastStudyTime", "");
		rtData.put("comments", comments.toString());
		rtData.put("scoID", item.rid);
		rtData.put("toJSONString", "null");
		rtData.put("parseJSON", "null");
		return rtData;
	}

	/**
	 * Twelve fields in a fixed order. restoreItemsWithCleanup reads positions 2, 4, 7, 9 and 10
	 * back, so inserting or reordering entries here changes what is loaded. Folders are always
	 * written as completed with 00:00:00, whatever their computed values.
	 */
	private JSONArray buildCore(ImsItem item) throws JSONException {
		JSONArray core = new JSONArray();
		core.put(buildField(AppSession.currentUser.userID, "student_id", "r"));
		core.put(buildField("", "student_name", "r"));
		core.put(buildField(item.location, "lesson_location", "rw"));
		core.put(buildField("", "credit", "r"));
		TreeNodeInfo nodeInfo = this.treeState.getNodeInfo(item);
		core.put(nodeInfo.isWithChildren() ? buildField("completed", "lesson_status", "rw")
				: buildField(item.status, "lesson_status", "rw"));
		core.put(buildField("", "entry", "r"));
		core.put(buildField("", "score", "null"));
		core.put(nodeInfo.isWithChildren() ? buildField("00:00:00", "total_time", "r")
				: buildField(item.total, "total_time", "r"));
		core.put(buildField("", "exit", "w"));
		core.put(buildField(item.session, "session_time", "w"));
		core.put(buildField(item.uncommit, "uncommit_time", "rw"));
		core.put(buildField("", "lesson_mode", "r"));
		return core;
	}

	// 合并两份记录的学习状态，并累加学习时长
	private JSONArray buildMergedCore(ImsItem item, ImsItem memoryItem)
			throws JSONException {
		JSONArray core = new JSONArray();
		core.put(buildField(AppSession.currentUser.userID, "student_id", "r"));
		core.put(buildField("", "student_name", "r"));
		core.put(buildField(item.location, "lesson_location", "rw"));
		core.put(buildField("", "credit", "r"));
		this.treeState.getNodeInfo(item);
		// The stronger status of the two records wins: completed if either is completed, otherwise
		// incomplete if either is, otherwise not attempted.
		if (!"completed".equals(item.status) && !"completed".equals(memoryItem.status)) {
			if (!"incomplete".equals(item.status) && !"incomplete".equals(memoryItem.status)) {
				item.status = "not attempted";
			} else {
				item.status = "incomplete";
			}
		} else {
			item.status = "completed";
		}
		core.put(buildField(item.status, "lesson_status", "rw"));
		core.put(buildField("", "entry", "r"));
		core.put(buildField("", "score", "null"));
		// Adds the memory tree's total to this item's uncommitted and session times; for example
		// 10:00 + 1:00 + 0:30 gives 690000 ms, stored as 00:11:30.0.
		long totalMillis = timeToMillis(memoryItem.total) + timeToMillis(item.uncommit)
				+ timeToMillis(item.session);
		// timeToMillis returns whole seconds, so the remainder is 0, fraction is "0.0", and its
		// third character makes the suffix .0.
		String fraction = String.valueOf(totalMillis % 1000L / 1000.0F);
		item.total = formatMillis(totalMillis) + "." + fraction.charAt(2);
		core.put(buildField(item.total, "total_time", "r"));
		core.put(buildField("", "exit", "w"));
		core.put(buildField(item.session, "session_time", "w"));
		core.put(buildField(item.uncommit, "uncommit_time", "rw"));
		core.put(buildField("", "lesson_mode", "r"));
		return core;
	}

	/**
	 * For the score id the given value is ignored, and the value becomes an array of raw 0.0, min
	 * and max sub-fields; any other id stores the value as given.
	 */
	private JSONObject buildField(String value, String id, String io)
			throws JSONException {
		JSONObject field = new JSONObject();
		field.put("type", "");
		field.put("toJSONString", "null");
		field.put("parseJSON", "null");
		if ("score".equals(id)) {
			JSONArray scores = new JSONArray();
			scores.put(buildSubField("0.0", "raw", "rw"));
			scores.put(buildSubField("", "min", "rw"));
			scores.put(buildSubField("", "max", "rw"));
			field.put("value", scores);
		} else {
			field.put("value", value);
		}
		field.put("id", id);
		field.put("io", io);
		return field;
	}

	/**
	 * A plain field without the score special case, used for the raw, min and max entries.
	 */
	private JSONObject buildSubField(String value, String id, String io)
			throws JSONException {
		JSONObject field = new JSONObject();
		field.put("type", "");
		field.put("toJSONString", "null");
		field.put("parseJSON", "null");
		field.put("value", value);
		field.put("id", id);
		field.put("io", io);
		return field;
	}

	/**
	 * Builds by hand the same record layout as writeRecordFile and buildRtData. The root (null)
	 * gets rid "", sid T0C0, RTData as JSON null and the course title, and children are serialised
	 * recursively in treeState order.
	 */
	private String toJsonTree(ImsItem item) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");

		if (item == null) {
			sb.append("\"rid\":\"\",");
		} else {
			sb.append("\"rid\":\"" + item.rid + "\",");
		}

		sb.append("\"studentID\":\"" + AppSession.currentUser.userID + "\",");
		sb.append("\"courseName\":\"" + this.course.title + "\",");
		sb.append("\"parseJSON\":\"\",");
		sb.append("\"scoType\":null,");

		sb.append("\"items\":[");
		StringBuffer subItemsSB = new StringBuffer();
		List subItems = this.treeState.getChildren(item);
		int subLength = subItems.size();

		for (int i = 0; i < subLength; i++) {
			subItemsSB.append(toJsonTree((ImsItem) subItems.get(i)));
			// Commas go only between children, so the last child has none and an empty folder
			// yields "items":[].
			if (i != subLength - 1) {
				subItemsSB.append(",");
			}
		}

		sb.append(subItemsSB);
		sb.append("],");

		sb.append("\"courseID\":\"" + this.course.name + "\",");
		if (item == null) {
			sb.append("\"sid\":\"T0C0\",");
		} else {
			sb.append("\"sid\":\"" + item.sid + "\",");
		}

		sb.append("\"RTData\":");
		if (item == null) {
			sb.append("null,");
		} else {
			sb.append("{");
			sb.append("\"core\":[");
			sb.append(toJsonEntry(AppSession.currentUser.userID,
					"student_id", "r") + ",");
			sb.append(toJsonEntry("", "student_name", "r") + ",");
			sb.append(toJsonEntry(item.location, "lesson_location", "rw")
					+ ",");
			sb.append(toJsonEntry("", "credit", "r") + ",");

			TreeNodeInfo nodeInfo = this.treeState.getNodeInfo(item);
			// Folders report completed and 00:00:00, as in buildCore, while leaves report their
			// own status and total.
			if (nodeInfo.isWithChildren()) {
				sb.append(toJsonEntry("completed", "lesson_status", "rw")
						+ ",");
			} else {
				sb.append(toJsonEntry(item.status, "lesson_status", "rw")
						+ ",");
			}

			sb.append(toJsonEntry("", "entry", "r") + ",");

			sb.append(toJsonEntry("", "score", "null") + ",");

			if (nodeInfo.isWithChildren()) {
				sb.append(toJsonEntry("00:00:00", "total_time", "r") + ",");
			} else {
				sb.append(toJsonEntry(item.total, "total_time", "r") + ",");
			}

			sb.append(toJsonEntry("", "exit", "w") + ",");

			sb.append(toJsonEntry(item.session, "session_time", "w") + ",");

			sb.append(toJsonEntry(item.uncommit, "uncommit_time", "rw")
					+ ",");

			sb.append(toJsonEntry("", "lesson_mode", "r"));
			sb.append("],");

			// Comments are written as an escaped string holding an empty quiz list and
			// lastStudyTime, the same form that decodeComments produces.
			sb.append("\"comments\":\"{\\\"quiz\\\":[],\\\"lastStudyTime\\\":\\\"\\\"}\",");

			sb.append("\"launchData\":\"\",");
			sb.append("\"suspendData\":\"\",");
			sb.append("\"scoID\":\"" + item.rid + "\",");
			if (item.sco) {
				sb.append("\"scoType\":\"sco\",");
			} else {
				sb.append("\"scoType\":\"\",");
			}

			sb.append("\"toJSONString\":null,");
			sb.append("\"parseJSON\":null,");
			sb.append("\"cmiParL1\":[\"suspend_data\",\"launch_data\",\"comments\"],");
			sb.append("\"cmiParL2\":[\"core\",\"student_data\"],");
			sb.append("\"launch_data\":\"\",");
			sb.append("\"student_data\":[");
			sb.append(toJsonEntry("0", "mastery_score", "r"));
			sb.append("],");
			sb.append("\"suspend_data\":\"\"");

			sb.append("},");
		}

		sb.append("\"visible\":\"true\",");

		if (item == null) {
			sb.append("\"title\":\"" + this.course.title + "\",");
		} else {
			sb.append("\"title\":\"" + item.title + "\",");
		}

		sb.append("\"toJSONString\":\"\",");

		if (item == null) {
			sb.append("\"href\":\"#\"");
		} else {
			sb.append("\"href\":\"" + item.href + "\"");
		}

		sb.append("}");
		return sb.toString();
	}

	/**
	 * Produces one field object by concatenation; for example ("x","credit","r") gives
	 * {"value":"x","id":"credit","type":"","toJSONString":null,"parseJSON":null,"io":"r"}. The
	 * score id recurses for raw, min and max.
	 */
	private String toJsonEntry(String value, String id, String io) {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"value\":");
		if (id.equals("score")) {
			sb.append("[");
			sb.append(toJsonEntry("0.0", "raw", "rw") + ",");
			sb.append(toJsonEntry("", "min", "rw") + ",");
			sb.append(toJsonEntry("", "max", "rw"));
			sb.append("],");
		} else {
			sb.append("\"" + value + "\",");
		}

		sb.append("\"id\":\"" + id + "\",");
		sb.append("\"type\":\"\",");
		sb.append("\"toJSONString\":null,");
		sb.append("\"parseJSON\":null,");
		sb.append("\"io\":\"" + io + "\"");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Hours are taken modulo 24, so 90000000 ms, which is 25 hours, is rendered as 01:00:00;
	 * minutes and seconds are always two digits.
	 */
	protected String formatMillis(long millis) {
		long hours = millis % (24 * 60 * 60 * 1000) / (60 * 60 * 1000);
		long minutes = millis % (60 * 60 * 1000) / (60 * 1000);
		long seconds = millis % (60 * 1000) / 1000;

		String ms = "";

		if (hours >= 10) {
			ms = ms + hours;
		} else {
			ms = ms + "0" + hours;
		}
		if (minutes >= 10) {
			ms = ms + ":" + minutes;
		} else {
			ms = ms + ":" + "0" + minutes;
		}
		if (seconds >= 10) {
			ms = ms + ":" + seconds;
		} else {
			ms = ms + ":" + "0" + seconds;
		}

		return ms;

	}

	/**
	 * Blank input counts as zero, and fractions after the dot are dropped, so "01:02:03.7" gives
	 * 3723000. A parse failure is logged and yields 0, so a malformed time adds nothing to a
	 * merged total.
	 */
	private long timeToMillis(String info) {
		long total = 0;
		try {
			if (StringUtils.isBlank(info)) {
				info = "00:00:00.0";
			}
			String recvTime = "";
			if (info.contains(".")) {
				recvTime = info.substring(0, info.indexOf("."));
			} else {
				recvTime = info;
			}
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss",
					Locale.CHINA);
			Date time = sdf.parse(recvTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(time);
			long seconds = cal.get(Calendar.SECOND)
					+ 60 * cal.get(Calendar.MINUTE);
			seconds = seconds + 60 * 60 * cal.get(Calendar.HOUR_OF_DAY);
			total = seconds * 1000;
		} catch (Exception e) {
			Log.e("ImsReader", "add time error " + e.toString());
		}
		return total;
	}

	/**
	 * Returns the ratio last stored by calcProgress; it is 0 before any load has run.
	 */
	public float getProgress() {
		return progress;
	}

}
