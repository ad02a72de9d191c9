/*
 * Maps site names to SiteCourseFlags so course features can be looked up per site. The constructor
 * parses a local type.xml through SiteConfigHandler when that file exists and is non-empty;
 * otherwise it fills built-in defaults. Either way it then starts a DownloadThread that replaces
 * type.xml in the background, so a newly fetched file only takes effect when a later instance is
 * constructed.
 */
package com.jalnorio.fzxxnew.domain;

import android.util.Log;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.course.DownloadThread;
import com.jalnorio.fzxxnew.course.SiteCourseFlags;
import com.jalnorio.fzxxnew.course.SiteConfigHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Type {
	private static final String TAG = "Type";
	private HashMap<String, SiteCourseFlags> map = new HashMap<String, SiteCourseFlags>();

	public Type() {
		init();
	}

	private SiteCourseFlags getInfo(int index) {
		SiteCourseFlags info = new SiteCourseFlags();
		// Preset 1 sets only courseEvaluation, 2 sets only courseCatalog, and 3 sets all four
		// flags; any other index returns a new object with no flag set here.
		switch (index) {
		case 1:
			info.courseEvaluation = true;
			break;
		case 2:
			info.courseCatalog = true;
			break;
		case 3:
			info.courseCatalog = true;
			info.courseForum = true;
			info.courseResources = true;
			info.courseEvaluation = true;
			break;
		}
		return info;
	}

	/**
	 * 读取本地的站点配置，没有则使用默认参数，随后在后台更新配置文件
	 */
	private void init() {
		File xml = new File(ServerUrls.extraUrl + "type.xml");
		DownloadThread download = new DownloadThread(
				"http://inside.lms.example/wat/fzxxconfig/fzxxconfig.xml", null, xml);
		try {
			if (xml.exists() && xml.isFile()) {
				String info = readFile(xml);// 读取已有的xml文件，不存在则使用代码的默认参数
				if (info.isEmpty() == false) {
					XMLReader reader = SAXParserFactory.newInstance()
							.newSAXParser().getXMLReader();
					// 不解析外部实体
					try {
						reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					} catch (SAXException e) {
						Log.e(TAG, e.toString());
					}
					SiteConfigHandler handler = new SiteConfigHandler(map);
					reader.setContentHandler(handler);
					reader.parse(new InputSource(new ByteArrayInputStream(info
							.getBytes())));
					handler.defaultName();
					download.start();// 更新xml
					return;
				}
			}
		} catch (Exception e) {
			Log.e("Type", e.toString());
		}

		setDefault();// 使用代码的默认参数.
		download.start();// 更新xml
	}

	/**
	 * Reads the whole file in 512-byte reads into one string.
	 */
	private String readFile(File file) throws IOException {
		FileInputStream stream = new FileInputStream(file);
		StringBuffer buffer = new StringBuffer();
		byte[] b = new byte[512];
		int len;
		while ((len = stream.read(b)) != -1) {
			buffer.append(new String(b, 0, len));
		}
		stream.close();
		return buffer.toString();
	}

	private void setDefault() {
		// Each key gets its own new flags object from getInfo, so entries never share an instance.
		map.put("code62", getInfo(1));
		map.put("code114", getInfo(2));
		map.put("code128", getInfo(2));
		map.put("code131", getInfo(3));
		map.put("code137", getInfo(3));
		map.put("code138", getInfo(3));
		map.put("code139", getInfo(3));
		map.put("code121", getInfo(3));
		map.put("code145", getInfo(3));
		map.put("code172", getInfo(3));
		map.put("code134", getInfo(3));
		map.put("code181", getInfo(3));
		map.put("code176", getInfo(3));
		map.put("code177", getInfo(3));
		map.put("code182", getInfo(3));
		map.put("code173", getInfo(3));
		map.put("code174", getInfo(3));
	}

	public SiteCourseFlags getType(String siteName) {
		// Returns null for an unknown site name.
		return map.containsKey(siteName) ? map.get(siteName) : null;
	}
}
