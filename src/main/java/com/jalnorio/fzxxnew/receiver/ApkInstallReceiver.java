package com.jalnorio.fzxxnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 安装卸载广播接收
 */
public class ApkInstallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("ApkInstall","安装");
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// substring(8) drops the leading "package:" of the data string, so "package:com.a.b"
			// gives "com.a.b".
			String addpackage = intent.getDataString().substring(8);
			Log.i("ApkInstall","安装:" + addpackage + "包名的程序");
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
	                String packageName = intent.getDataString().substring(8);
			Log.i("ApkInstall","卸载:" + packageName + "包名的程序");
			//本应用被卸载时，尝试启动其SplashActivity
			if(packageName.equals("com.jalnorio.fzxxnew")){
				Intent intent2 = new Intent();
				// The target class name is built from the package name, which gives
				// com.jalnorio.fzxxnew.SplashActivity.
				intent2.setClassName(packageName, packageName+".SplashActivity");
				intent2.setAction(Intent.ACTION_MAIN);  
	            intent2.addCategory(Intent.CATEGORY_LAUNCHER);  
	            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            context.startActivity(intent2);
			}
	    }

	}

}
