/*
 * Prepares a working tree for an embedded web server under ServerUrls.extraUrl by copying asset
 * folders and patching its config. It then starts the server through WebServerManager and reports
 * progress as numbered messages to the supplied Handler. initStoragePath or selectStoragePath
 * picks a writable storage root, saves it as the "path" preference (which also sets extraUrl) and
 * runs startNginx on a helper thread. startNginx and restartNginx either copy everything or
 * refresh only the config and Lua files, then apply a download speed limit. A Timer fires
 * NginxStatusTask once after a second, and that task polls until a positive port appears.
 */
package com.jalnorio.fzxxnew.course;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.util.Log;

import com.jalnorio.WebServerManager;
import com.jalnorio.account.ServerUrls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

public class NginxManager implements Serializable {
	private Context context;
	private Timer timer = new Timer();
	private String settingsName = "Settings";
	/**
	 * Receives the numbered progress messages. It is package-private so the helper threads can
	 * post to it directly.
	 */
	Handler handler;
	/**
	 * Raw list of writable subdirectory names. Each collectWritableDirs call refills it, and
	 * hasMultipleRoots reads its size.
	 */
	private ArrayList dirNames = new ArrayList();
	/**
	 * A single task instance bound to the shared timer. When it fires, it calls checkNginxStatus
	 * once.
	 */
	private TimerTask statusTask = new NginxStatusTask(this);

	public NginxManager(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	private int getPrefInt(String key, int defValue) {
		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		int result = settings.getInt(key, defValue);
		return result;
	}

	/**
	 * Rebuilds dirNames from the given entries, keeping only directories that accept a probe file.
	 * A null array leaves the list empty.
	 */
	private void collectWritableDirs(File[] files) {
		dirNames.clear();

		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					if (canWriteDir(file.getAbsolutePath())) {
						String dirName = file.getName();
						dirNames.add(dirName);
					}
				}
			}
		}
	}

	/**
	 * Probes writability by creating, writing and deleting path/test.a. Any exception, including
	 * one from a missing directory, yields false, and an existing test.a there is overwritten and
	 * removed.
	 */
	private boolean isWritable(String path) {
		boolean result = true;
		File file = new File( path + "/test.a");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write("test".getBytes());
			out.close();
			file.delete();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * Missing keys read as an empty string, which initStoragePath treats as no saved path.
	 */
	private String getPrefString(String key) {
		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		String result = settings.getString(key, "");
		return result;
	}

	/**
	 * Copies an asset tree into destPath, which must end with '/' because names are appended
	 * directly. Names containing '.' are copied as files (a listing may name them with their
	 * subfolders, "lua/course.htm", which are made first) and all others are treated as
	 * subdirectories. Existing files are kept, except .conf files, which are replaced. The first
	 * failure sends 18 with the exception text and ends the loop.
	 */
	private boolean copyAssetsDir(String parentPath, String destPath) {
		boolean result = true;
		String[] list;
		InputStream is = null;
		try {
			list = context.getResources().getAssets().list(parentPath);
		} catch (Exception e) {
			result = false;
			Message msg = null;
			msg = handler.obtainMessage(18, e.toString());
			handler.sendMessage(msg);
			return result;
		}

		File desFile = new File(destPath);
		if (!desFile.exists()) {
			desFile.mkdirs();
		}
		for (int i = 0; i < list.length; i++) {
			try {
				if (list[i].contains(".")) {
					File destFile = new File(desFile, list[i]);
					if (destFile.exists()) {
						// Replacing .conf files lets a fresh copy pick up the bundled config,
						// while other existing files are left untouched.
						if (list[i].contains(".conf")) {
							destFile.delete();
						} else {
							continue;
						}
					}

					/* copy file to dest folder */
					destFile.getParentFile().mkdirs();
					// An empty parentPath means the asset root, so the name is opened without a
					// leading separator.
					if (parentPath.length() != 0) {
						is = context.getAssets().open(
								parentPath + "/" + list[i]);
					} else {
						is = context.getAssets().open(list[i]);
					}
					OutputStream os = new FileOutputStream(destFile);
					byte[] buffer = new byte[1024];
					int length;
					while ((length = is.read(buffer)) > 0) {
						os.write(buffer, 0, length);
					}
					is.close();
					os.close();
				} else {
					/* copy sub folder recursively */
					if (parentPath.length() == 0) {
						// The recursive call sends its own message 18 on failure.
						copyAssetsDir(list[i], destPath + list[i] + "/");
					} else {
						copyAssetsDir(parentPath + "/" + list[i], destPath
								+ list[i] + "/");
					}
				}
			} catch (Exception e) {
				Message msg = null;
				msg = handler.obtainMessage(18, e.toString());
				handler.sendMessage(msg);
				result = false;
				break;
			}
		}
		return result;
	}

	// 获取存储 Preferences
	private boolean getPrefBoolean(String key, boolean defValue) {
		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		boolean result = settings.getBoolean(key, defValue);
		return result;
	}

	/**
	 * Calls StorageManager's hidden getVolumePaths method by reflection and keeps only volumes
	 * whose root is writable. On a reflection failure the trace is printed and the list collected
	 * so far is returned.
	 */
	@SuppressLint({ "NewApi", "NewApi", "NewApi" })
	private ArrayList getStorageVolumes() {

		ArrayList<File> volumes = new ArrayList<File>();
		StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

		try {

			String[] paths = (String[]) sm.getClass()
					.getMethod("getVolumePaths", null).invoke(sm, null);

			for (int i = 0; i < paths.length; i++) {

				File file = new File(paths[i]);
				if (file.canWrite()) {
					volumes.add(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return volumes;
	}

	/**
	 * Same probe as isWritable, done through a FileWriter: it writes dirPath/test.a, deletes it
	 * and reports whether no exception occurred.
	 */
	private boolean canWriteDir(String dirPath) {
		boolean result = true;
		String fileName = dirPath + "/test.a";
		File file = new File(fileName);
		try {
			FileWriter out = new FileWriter(file);
			out.write("test");
			out.close();
			file.delete();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Scans the parent of the primary external storage directory; for /storage/emulated/0 that is
	 * /storage/emulated. Returns true when more than one child directory accepts a probe file.
	 */
	final boolean hasMultipleRoots() {
		File file = Environment.getExternalStorageDirectory();
		String s = file.getParent();
		File sdcard = new File(s);
		collectWritableDirs(sdcard.listFiles());
		return dirNames.size() > 1;
	}
	/**
	 * Probes the primary external storage root; initStoragePath sends 15 when this fails.
	 */
	private boolean isExternalWritable() {
		boolean result = true;
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test.a");
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write("test".getBytes());
			out.close();
			file.delete();
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	/**
	 * Writes logs/nginx.pid with fixed content only when the file is absent, then patches
	 * nginx.conf for the current root. Each step logs its own failure, so the second still runs if
	 * the first fails.
	 */
	private void initNginxPid() {
		try {
			// nginx.pid不存在则写入一个nginx.pid
			File nginxPidFile = new File(ServerUrls.extraUrl + "/logs",
					"nginx.pid");
			if (!nginxPidFile.exists()) {
				OutputStream output = new FileOutputStream(nginxPidFile);
				byte[] buffer = "32133\n".getBytes();
				output.write(buffer, 0, buffer.length);
				output.close();
			}
		} catch (IOException e) {
			AppLog.error("NginxUtil", e.getMessage());
		}
		try {
			this.rewriteNginxConf();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asset configs hold /mnt/sdcard paths, which are rewritten when extraUrl lies elsewhere.
	 * extraUrl must contain /JalnorioCommon.
	 */
	private boolean rewriteNginxConf() throws IOException {
		boolean isChanged = false;
		// 判断配置文件的地址路径当前 和 nginx.conf写入的路径是否一样，如果不一样重写一下。
		String path = ServerUrls.extraUrl.substring(0, ServerUrls.extraUrl.indexOf("/JalnorioCommon"));
		if (!"/mnt/sdcard".equals(path)) {
			isChanged = true;
		}
		// 地址变化后写人
		if (isChanged) {

			File f = new File(ServerUrls.extraUrl + "/conf/nginx.conf");
			File newF = new File(ServerUrls.extraUrl + "/conf/nginx.conff");
			FileInputStream fis = new FileInputStream(f);
			byte[] b = new byte[(int) f.length()];
			fis.read(b);
			fis.close();

			// Swaps every /mnt/sdcard for the real root, then turns every literal 28 into the new
			// html root length. For example, /storage/sdcard1 gives 16 + 20 = 36.
			String newStr = new String(b).replace("/mnt/sdcard", path);
			// 28 为 /mnt/sdcard/JalnorioCommon/html 的长度
			newStr = newStr.replace("28", ""
					+ (path.length() + "/JalnorioCommon/html".length()));
			// The result goes to nginx.conff first, then replaces the original by delete and
			// rename.
			FileWriter fw = new FileWriter(newF);
			fw.write(newStr);
			fw.flush();
			fw.close();
			f.delete();
			newF.renameTo(f);
		}
		return true;
	}

	/**
	 * Reads update.txt from assets: its first line is a count N and the next N lines are file
	 * names. Each html/lua asset named there is copied over the working copy. Any failure, such as
	 * a non-numeric first line, is logged and skips the remaining files.
	 */
	private void updateLuaFiles() {
		// 更新lua文件
		try {
		    
			InputStream is = context.getAssets().open("update.txt");
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			int total = Integer.parseInt(in.readLine());
			// Makes the target folder so the writes below can create their files.
			new File(ServerUrls.extraUrl + "/html/lua/").mkdirs();
			for (int i=0; i<total; i++){
			    String str = in.readLine();
			    InputStream asset_is = context.getAssets().open("html/lua/" + str);
			    OutputStream asset_os = new FileOutputStream(ServerUrls.extraUrl + "/html/lua/" + str);
			    byte[] buffer = new byte[1024];
				int length;
				while ((length = asset_is.read(buffer)) > 0) {
					asset_os.write(buffer, 0, length);
				}
				asset_is.close();
				asset_os.close();
			}
			in.close();
			is.close();
		}catch(Exception e){
		    AppLog.error("NginxUtil", "update lua error "+e.toString());
		}
	}

	/**
	 * Runs on the timer thread and blocks, polling WebServerManager every two seconds until it
	 * reports a positive port. It then sets isFinish to true and sends 13. There is no timeout, so
	 * it waits for as long as no port is reported.
	 */
	final void checkNginxStatus() {
		int port = 0;
		while (port <= 0) {
			port = WebServerManager.getNginxPort();
			if (port > 0) {
				break;
			}
			AppLog.error("NginxUtil", "CheckNginxStatusThread, port is " + port);
			SystemClock.sleep(2000);
		}
		AppLog.error("NginxUtil", "CheckNginxStatusThread nginxrunning , port is ：" +port);
		if (!getPrefBoolean("isFinish", false)) {
			putPrefBoolean("isFinish", true);
		}
		handler.sendEmptyMessage(13);

	}

	/**
	 * 从assets恢复nginx.conf
	 */
	private void restoreNginxConf() {
		try {
			InputStream in = context.getAssets().open("conf/nginx.conf");// 获得资源文件配置
			OutputStream out = new FileOutputStream(ServerUrls.extraUrl + "/conf/nginx.conf");

			byte buffer[] = new byte[1024];

			int i = -1;
			while ((i = in.read(buffer)) != -1) {
				out.write(buffer, 0, i);
			}
			in.close();
			out.close();
			// Needed because the bundled copy holds the /mnt/sdcard paths that rewriteNginxConf
			// replaces.
			this.rewriteNginxConf();
		} catch (Exception e) {
			AppLog.error("NginxUtil", "fix error "+e.toString());
		}
	}

	/**
	 * ICS is a false constant, so this always uses StatFs and returns block size times available
	 * blocks, for example 4096 x 1000 = 4096000. The long block size keeps the product in long.
	 */
	@SuppressWarnings("deprecation")
	public long getAvailableBytes(File directory) {
		long availableBytes = 0;
		if (!ICS) {
			StatFs fs = new StatFs(directory.getAbsolutePath());
			long block = fs.getBlockSize();
			availableBytes = block * fs.getAvailableBlocks();
		} else {
			availableBytes = 0;
		}
		return availableBytes;
	}

	/**
	 * Saving "path" also points ServerUrls.extraUrl at value + /JalnorioCommon. commit writes
	 * synchronously.
	 */
	public void putPrefString(String key, String value) {
		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		if ("path".equals(key)) {
			ServerUrls.extraUrl = value + "/JalnorioCommon";
		}
		SharedPreferences.Editor ed;
		ed = settings.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public void putPrefBoolean(String key, boolean value) {
		SharedPreferences settings = context.getSharedPreferences(settingsName,
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor ed;
		ed = settings.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public void startNginx(final boolean isDados) {
		// A positive port means the server is already up, so only 13 is sent and no files are
		// touched.
		if (WebServerManager.getNginxPort() > 0) {
			AppLog.error("NginxUtil", "服务器端口号 : " + WebServerManager.getNginxPort());
			handler.sendEmptyMessage(13);
			return;
		}
		// The status task fires once after one second and then blocks on the timer thread until a
		// port appears.
		timer.schedule(statusTask, 1000);

		File destFile = new File(ServerUrls.extraUrl);
		handler.sendEmptyMessageDelayed(13, 500);
		
		File htmlDir = new File(ServerUrls.extraUrl + "/html/");
		File logsDir = new File(ServerUrls.extraUrl + "/logs/");
		File confDir = new File(ServerUrls.extraUrl + "/conf/");
		// A full copy runs when requested or when the root is missing. isFinish is cleared first,
		// and checkNginxStatus sets it again once a port appears.
		if (isDados || (!destFile.exists())) {
			// 复制nginx运行所需文件到sd卡目录下
			putPrefBoolean("isFinish", false);
			destFile.mkdirs();
			copyAssetsDir("html", ServerUrls.extraUrl + "/html/");
			copyAssetsDir("client_body_temp", ServerUrls.extraUrl
					+ "/client_body_temp/");
			copyAssetsDir("fastcgi_temp", ServerUrls.extraUrl
					+ "/fastcgi_temp/");
			copyAssetsDir("logs", ServerUrls.extraUrl + "/logs/"); // 从apk的assets目录中复制所有文件到sd卡目录
			copyAssetsDir("proxy_temp", ServerUrls.extraUrl + "/proxy_temp/");
			copyAssetsDir("scgi_temp", ServerUrls.extraUrl + "/scgi_temp/");
			copyAssetsDir("uwsgi_temp", ServerUrls.extraUrl + "/uwsgi_temp/");
			copyAssetsDir("conf", ServerUrls.extraUrl + "/conf/");
			copyAssetsDir("web", ServerUrls.extraUrl + "/web/");
			
			this.initNginxPid();
		}else if (!(htmlDir.exists() && logsDir.exists() && confDir.exists())){
			// 如果没走上面if里面的copy
			  
			destFile.delete();
			// Reached when the root exists but html, logs or conf is missing; the same full copy
			// as above follows.
			destFile.mkdirs();
			copyAssetsDir("html", ServerUrls.extraUrl + "/html/");
			copyAssetsDir("client_body_temp", ServerUrls.extraUrl
					+ "/client_body_temp/");
			copyAssetsDir("fastcgi_temp", ServerUrls.extraUrl
					+ "/fastcgi_temp/");
			copyAssetsDir("logs", ServerUrls.extraUrl + "/logs/"); // 从apk的assets目录中复制所有文件到sd卡目录
			copyAssetsDir("proxy_temp", ServerUrls.extraUrl + "/proxy_temp/");
			copyAssetsDir("scgi_temp", ServerUrls.extraUrl + "/scgi_temp/");
			copyAssetsDir("uwsgi_temp", ServerUrls.extraUrl + "/uwsgi_temp/");
			copyAssetsDir("conf", ServerUrls.extraUrl + "/conf/");
			copyAssetsDir("web", ServerUrls.extraUrl + "/web/");
			
			this.initNginxPid();
		
		} else {
			// All three folders exist, so only the config is reset and the listed Lua files are
			// refreshed, while other files stay as they are.
			this.restoreNginxConf();
			this.updateLuaFiles();
		}

		// HOME and the web root must point into the prepared tree before startServer is called.
		WebServerManager.setenv("HOME", ServerUrls.extraUrl + "/");
		WebServerManager.setenv("TRANSMISSION_WEB_HOME", ServerUrls.extraUrl + "/web");
		WebServerManager.startServer(ServerUrls.extraUrl + "/");
		WebServerManager.setPause(1);

		WebServerManager.LimitSpeed(0, false);
		WebServerManager.LimitSpeed(1, true);

		if (getPrefBoolean("limit", false)) {
			int downSpeed = getPrefInt("down", 100);
			// The stored value is scaled by 1800/2000 and then by 1000. The default of 100 gives
			// 90, so 90000 is set, and without the limit flag 1800000 is used.
			downSpeed = (int) (downSpeed / 2000f * 1800);
			WebServerManager.SetSpeedLimitBps(1,
					downSpeed * 1000);
		} else {
			WebServerManager.SetSpeedLimitBps(1,
					1800000);
		}

		// Here 5000 is a message code, sent after a 200 ms delay.
		handler.sendEmptyMessageDelayed(5000, 200);
	}

	/**
	 * Fixed at false, so getAvailableBytes always queries StatFs, and initStoragePath's first
	 * branch depends only on removability and the saved path.
	 */
	private static final boolean ICS = false;

	/**
	 * Chooses a storage root, saves it as "path" and starts the server on a new thread. With
	 * exactly two writable volumes, the one with more free space wins, and a tie goes to the
	 * second. Any other count falls back to the primary external storage.
	 */
	public void selectStoragePath() {
		String path = "";
		ArrayList list = getStorageVolumes();
		/***
		 * 
		 * 遍历可写盘符 设备至少有一个盘
		 * 
		 */
		File maxCanUseFile = null;

		if (list.size() == 2) {

			long canUseSpaceSizeA = getAvailableBytes((File) list.get(0));
			long canUseSpaceSizeB = getAvailableBytes((File) list.get(1));
			// 两个可写的盘先找到可用空间多的
			if (canUseSpaceSizeA > canUseSpaceSizeB) {

				maxCanUseFile = (File) list.get(0);
			} else {
				maxCanUseFile = (File) list.get(1);
			}
			path = maxCanUseFile.getAbsolutePath();

		} else {

			path = Environment.getExternalStorageDirectory().getPath();
		}

		// If the chosen root rejects a probe file, KitKat and later fall back to the app's
		// external files directories; on older versions nothing starts.
		if (isWritable(path)) {
			putPrefString("path", path);
			new VolumeStartThread(this).start();
			
		} else { // kitkat 判断是否是外置SD卡路径
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				LinkedList<String> kitkatPath = new LinkedList<String>();
				try {
					File[] files = context.getExternalFilesDirs(null);
					for (int i = 0; i < files.length; i++) {
						if (files[i] == null || "".equals(files[i])) {
							continue;
						}
						String s = files[i].getAbsolutePath();
						// Cuts the path back to the volume root, so
						// /storage/sdcard1/Android/data/<pkg>/files becomes /storage/sdcard1.
						s = s.substring(0, s.lastIndexOf("/Android"));
						// 0是系统路径 非0是kitkat路径
						if (isWritable(s)) {
							// Writable roots go to the front, and unwritable volumes are placed at
							// index 1 as their full app directory. For example, a writable primary
							// followed by an unwritable card gives [primary root, card app dir],
							// and the card directory is chosen.
							kitkatPath.add(0, s);
						} else {
							kitkatPath.add(Math.min(1, kitkatPath.size()), files[i].getAbsolutePath());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only entry 1 is used. With fewer than two entries nothing is saved and no thread
				// starts.
				String directoryPath = kitkatPath.size() > 1 ? kitkatPath.get(1) : null;
				if (directoryPath != null && !"".equals(directoryPath)) {//判断路径是否为空

					putPrefString("path", directoryPath);
					new ExternalDirStartThread(this).start();
				}

			}
		}
	}

	/**
	 * Has three outcomes. On non-removable primary storage with no saved path, a thread counts
	 * writable roots and reports 15 or 16. If primary storage fails the probe, 15 is sent.
	 * Otherwise the saved path, or the primary root on first run, sets extraUrl and startNginx
	 * runs on a new thread.
	 */
	public void initStoragePath() {
		boolean isNotRemovable = false;
		// isExternalStorageRemovable needs API 9, so older devices keep isNotRemovable false.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			isNotRemovable = !Environment.isExternalStorageRemovable();
		}
		if (!ICS && isNotRemovable && ("".equals(getPrefString("path"))))
		// 判断系统是否大于2.2，同时存储目录不可移除，同时SP中没有存储路径
		{
			new StoragePathCheckThread(this).start();
		} else if (!isExternalWritable()) {
			handler.sendEmptyMessage(15);
		} else {

			String path = getPrefString("path");
			if (path.isEmpty()) {
				path = Environment.getExternalStorageDirectory().getAbsolutePath();
				// putPrefString also sets extraUrl here, matching the else branch.
				putPrefString("path", path);
			} else {
				ServerUrls.extraUrl = path
						+ "/JalnorioCommon";
			}
			new ServerStartThread(this).start();
		}
	}

	/**
	 * Rebuilds or refreshes the tree and restarts the server without first checking for a running
	 * port. With isSomethingWrong set or a missing root, an existing root is handed to FileDeleter
	 * and every asset folder is copied again. Otherwise the config and Lua files are refreshed,
	 * and web and menu-images only gain missing files, since copyAssetsDir skips existing
	 * non-.conf files.
	 */
	public void restartNginx(boolean isSomethingWrong) {
		File destFile = new File(ServerUrls.extraUrl);
		Log.e("NginxUtil", "路径=" + ServerUrls.extraUrl);
		if (isSomethingWrong || (!destFile.exists())) {
			// 删除原有的nginx目录
			if (destFile.exists()) {
				new FileDeleter().delete(destFile, new LoggingDeleteListener(this));

			}
			// 复制nginx运行所需文件到sd卡目录下
			destFile.mkdirs();
			copyAssetsDir("html", ServerUrls.extraUrl + "/html/");
			copyAssetsDir("client_body_temp", ServerUrls.extraUrl
					+ "/client_body_temp/");
			copyAssetsDir("fastcgi_temp", ServerUrls.extraUrl
					+ "/fastcgi_temp/");
			copyAssetsDir("logs", ServerUrls.extraUrl + "/logs/"); // 从apk的assets目录中复制所有文件到sd卡目录
			copyAssetsDir("proxy_temp", ServerUrls.extraUrl + "/proxy_temp/");
			copyAssetsDir("scgi_temp", ServerUrls.extraUrl + "/scgi_temp/");
			copyAssetsDir("uwsgi_temp", ServerUrls.extraUrl + "/uwsgi_temp/");
			copyAssetsDir("conf", ServerUrls.extraUrl + "/conf/");
			copyAssetsDir("web", ServerUrls.extraUrl + "/web/");
			// 初始化并写入nginx.pid
			this.initNginxPid();
		} else {
			this.restoreNginxConf();
			this.updateLuaFiles();
			copyAssetsDir("web", ServerUrls.extraUrl + "/web/");
			
			copyAssetsDir("html/lua/menu-images", ServerUrls.extraUrl + "/html/lua/menu-images/");
		}
		WebServerManager.setenv("HOME", ServerUrls.extraUrl + "/");
		WebServerManager.setenv("TRANSMISSION_WEB_HOME", ServerUrls.extraUrl + "/web");
		WebServerManager.startServer(ServerUrls.extraUrl + "/");

		WebServerManager.setPause(1);
		WebServerManager.LimitSpeed(0, false);
		WebServerManager.LimitSpeed(1, true);

		if (getPrefBoolean("limit", false)) {
			int downSpeed = getPrefInt("down", 100);
			downSpeed = (int) (downSpeed / 2000f * 1800);
			WebServerManager.SetSpeedLimitBps(1,
					downSpeed * 1000);
		} else {
			WebServerManager.SetSpeedLimitBps(1,
					1800000);
		}
		timer.schedule(statusTask, 1000);
		handler.sendEmptyMessage(5000);
	}

}
