/*
 * Resolves a cover image for one list position and reports its local path to a UI Handler as
 * message 4105, with the position and the path in a Bundle. Both load methods take the file name
 * from the last path segment of their input and look for it as a .jpg under the wats folder of
 * ServerUrls.extraUrl. An existing file is reported at once, but only when useCache is set.
 * Otherwise a DownloadThread fetches the image into imageFile, and LoaderHandler answers its
 * message 13 by calling sendBitmapUrl. The callback reads imageFile, so a second load call before
 * it arrives changes which path is reported.
 */
package com.jalnorio.fzxxnew.course;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.jalnorio.account.ServerUrls;

import java.io.File;

public class AsyncBitmapLoader
{
	// 加载完成后，我们需要发送消息到前台界面
	private Handler listener = null; 
	private int position = 0;
	private DownloadThread loader = null;
	private boolean useCache;
	// 发送的地址
	File imageFile = null;
	
	
	/**
	 * Holds this loader only through a WeakReference, so a pending download message does not keep
	 * the loader alive.
	 */
	private Handler loaderHandler = new LoaderHandler(this);
			
	public AsyncBitmapLoader(Handler listener,int position,boolean useCache)
	{
		this.listener = listener;
		this.position = position;
		this.useCache = useCache;

	}
    /**
     * 发送图片路径消息给前台界面
     */
	final void sendBitmapUrl(String url) {
		Message msg = listener.obtainMessage(4105);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		bundle.putString("bitmapURL", url);
		msg.setData(bundle);
		listener.sendMessage(msg);

	}

	 /**
	  * 加载图片方法 
	  */
    public void loadBitmap(String training){
    	
    	String bitmapURL=null;
		try {
			
			// For example, "course/abc.wat" gives "abc". Input without a dot makes substring
			// throw, and the method then logs and returns without reporting anything.
			bitmapURL = training.substring(training.lastIndexOf("/")+1,training.lastIndexOf("."));
		} catch (Exception e) {
			Log.e("tag", e.toString());
			return;
		}
    	String jpgURL = ""; // 要下载的jpg文件路径
    	String watfile = training;
    	// The input minus its extension becomes the download source, so "course/abc.wat" is
    	// fetched as "course/abc.jpg".
    	jpgURL = watfile.substring(0, watfile.lastIndexOf("."));

		imageFile = new File(ServerUrls.extraUrl+"html/jalnorioData/wats/"
				+ bitmapURL + ".jpg");
		if (imageFile.exists()) {
			if (useCache)
				sendBitmapUrl(imageFile.getAbsolutePath());
		} else {
			jpgURL += ".jpg";
			if (loader == null) {
				loader = new DownloadThread(jpgURL, loaderHandler, imageFile);
			}
			loader.start();
			// 下载结果经 loaderHandler 回调 sendBitmapUrl() 通知前台界面
		}
    	
    }
    
    public void loadBitmapFromUrl(String localPath, String giffile) {
        String bitmapURL = "";
        try {
            bitmapURL = localPath.substring(localPath.lastIndexOf("/") + 1, localPath.lastIndexOf("."));
        } catch (Exception e) {
            Log.e("AsyncBitmapLoader",e.toString());
            return;
        }
        String jpgURL = "";
        jpgURL = localPath.substring(0, localPath.lastIndexOf("."));

        imageFile = new File(ServerUrls.extraUrl+"html/jalnorioData/wats/"
                + bitmapURL + ".jpg");
        String url = "";
        if (imageFile.exists()) {
            if (useCache)
                sendBitmapUrl(imageFile.getAbsolutePath());
        } else {
            jpgURL += ".jpg";
            if (loader == null) {
                // Here the download source is giffile rather than the .jpg path derived from
                // localPath.
                url = giffile;
                loader = new DownloadThread(url, loaderHandler, imageFile);
            }
            loader.start();
            // 下载结果经 loaderHandler 回调 sendBitmapUrl() 通知前台界面
        }
    }

    
}
