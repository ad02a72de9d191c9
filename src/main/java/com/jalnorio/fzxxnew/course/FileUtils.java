/*
 * Formatting helpers for file listings: human-readable size, a file-type icon chosen by extension,
 * date text from a seconds timestamp, and a lowercase hex MD5 of a string. formatSize and
 * formatTime combine in formatSizeAndTime.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Handler;
import android.widget.ImageView;

import com.tsinghua.helper.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FileUtils {

	Handler handler;

	public FileUtils(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Below 100 bytes the size shows as bytes, below 102,400 as KB, then as MB up to 1024 MB and
	 * GB beyond. For example, 500 gives "0.5KB", 2048 gives "2.0KB" and 5,242,880 gives "5.0MB".
	 */
	public static String formatSize(long filesize) {
		DecimalFormat df = new DecimalFormat("######0.0");
		String file_size;
		if (filesize < 100) {
			file_size = filesize + "B";
		} else if (filesize < 1024 * 100) {
			file_size = df.format((float) filesize / 1024) + "KB";
		} else {
			float sizeInMb = (float) filesize / (1024f * 1024f);
			if (sizeInMb < 1024f) {
				file_size = df.format(sizeInMb) + "MB";
			} else {
				file_size = df.format(sizeInMb / 1024f) + "GB";
			}
		}
		return file_size;
	}

	public static void setFileIcon(ImageView iv, String fileName){
		//没有定义的文件类型就显示不认识的icon
		int fileIcon = R.drawable.ft_pdf;
		
		// The extension is the text after the last dot; a name with no dot uses the whole name,
		// and the match ignores case, so "Report.PDF" gets the pdf icon.
		String type = fileName.substring(fileName.lastIndexOf(".") + 1,
				fileName.length());
		if(type.equalsIgnoreCase("apk")){
			fileIcon = R.drawable.ft_apk;
		}else if(type.equalsIgnoreCase("html")){
			fileIcon = R.drawable.ft_html;
		}else if(type.equalsIgnoreCase("ico")){
			fileIcon = R.drawable.ft_ico;
		}else if(type.equalsIgnoreCase("gif")){
			fileIcon = R.drawable.ft_gif;
		}else if(type.equalsIgnoreCase("jpg")){
			fileIcon = R.drawable.ft_jpg;
		}else if(type.equalsIgnoreCase("png")){
			fileIcon = R.drawable.ft_png;
		}else if(type.equalsIgnoreCase("bmp")){
			fileIcon = R.drawable.ft_bmp;
		}else if(type.equalsIgnoreCase("zip")){
			fileIcon = R.drawable.ft_zip;
		}else if(type.equalsIgnoreCase("mp3")){
			fileIcon = R.drawable.ft_mp3;
		}else if(type.equalsIgnoreCase("m4a")){
			fileIcon = R.drawable.ft_m4a;
		}else if(type.equalsIgnoreCase("mp4")){
			fileIcon = R.drawable.ft_mp4;
		}else if(type.equalsIgnoreCase("rmvb")){
			fileIcon = R.drawable.ft_rmvb;
		}else if(type.equalsIgnoreCase("swf")){
			fileIcon = R.drawable.ft_swf;
		}else if(type.equalsIgnoreCase("flac")){
			fileIcon = R.drawable.ft_flac;
		}else if(type.equalsIgnoreCase("flv")){
			fileIcon = R.drawable.ft_flv;
		}else if(type.equalsIgnoreCase("avi")){
			fileIcon = R.drawable.ft_avi;
		}else if(type.equalsIgnoreCase("java")){
			fileIcon = R.drawable.ft_java;
		}else if(type.equalsIgnoreCase("log")){
			fileIcon = R.drawable.ft_log;
		}else if(type.equalsIgnoreCase("iso")){
			fileIcon = R.drawable.ft_iso;
		}else if(type.equalsIgnoreCase("txt")){
			fileIcon = R.drawable.ft_txt;
		}else if(type.equalsIgnoreCase("pdf")){
			fileIcon = R.drawable.ft_pdf;
		}else if(type.equalsIgnoreCase("ppt")){
			fileIcon = R.drawable.ft_ppt;
		}else if(type.equalsIgnoreCase("pptx")){
			fileIcon = R.drawable.ft_pptx;
		}else if(type.equalsIgnoreCase("pdf")){
			fileIcon = R.drawable.ft_pdf;
		}else if(type.equalsIgnoreCase("doc")){
			fileIcon = R.drawable.ft_doc;
		}else if(type.equalsIgnoreCase("docx")){
			fileIcon = R.drawable.ft_docx;
		}else if(type.equalsIgnoreCase("xls")){
			fileIcon = R.drawable.ft_xls;
		}else if(type.equalsIgnoreCase("xlsx")){
			fileIcon = R.drawable.ft_xlsx;
		}else if(type.equalsIgnoreCase("epub")){
			fileIcon = R.drawable.ft_epub;
		}else {
			// Any extension not listed gets ft_know.
			fileIcon = R.drawable.ft_know;
		}
		iv.setImageResource(fileIcon);
	}
	
	public static String formatTime(long time) {
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd   HH:mm",
				Locale.CHINA);
		Calendar calendar = java.util.Calendar.getInstance();
		// The input is in seconds and is scaled to milliseconds; it is formatted in the device's
		// default time zone with three spaces between date and time.
		calendar.setTimeInMillis(1000 * time);
		return s.format(calendar.getTime()).toString();
	}

	public String formatSizeAndTime(long filesize, long time) {
		// Three spaces separate the size from the time, for example "2.0KB   2020-01-01   08:00".
		return formatSize(filesize) + "   " + formatTime(time);
	}

	/**
	 * 
	 * 计算字符串的md5值
	 */
	public String md5(String plainText) {
		MessageDigest MD5;
		try {
			MD5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			e.printStackTrace();
			// Returns an empty string if no MD5 digest is available.
			return "";
		}

		// Each char is narrowed to its low 8 bits, so ASCII text hashes as its ASCII bytes.
		char[] charArray = plainText.toCharArray();
		byte[] byteArray = new byte[charArray.length];
		for (int i = 0; i < charArray.length; i++)
			byteArray[i] = (byte) charArray[i];

		byte[] md5Bytes = MD5.digest(byteArray);
		StringBuffer hexValue = new StringBuffer();
		// Each byte is zero-padded to two hex digits (0x0a becomes "0a"), giving 32 characters.
		for (int i = 0; i < md5Bytes.length; i++) {
			int val = md5Bytes[i] & 0xff;
			if (val < 16) {
				hexValue.append("0");
			}
			hexValue.append(Integer.toHexString(val));
		}
		return hexValue.toString();
	}
}
