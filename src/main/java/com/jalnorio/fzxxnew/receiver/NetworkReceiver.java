package com.jalnorio.fzxxnew.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class NetworkReceiver extends BroadcastReceiver {
	private boolean connected;
	private String prefsName = "Settings";
	private Context context;
	
	private boolean readBooleanSetting(String key) {
		SharedPreferences settings = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		return settings.getBoolean(key, false);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// Stored here because readBooleanSetting reads preferences through this context.
		this.context = context;
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null) {
			connected = false;
			Toast.makeText(context, "没有可用网络", Toast.LENGTH_SHORT).show();
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				Toast.makeText(context, "建立WIFI连接", Toast.LENGTH_SHORT).show();
				connected = true;
			} else {
				Toast.makeText(context, "WIFI连接中断", Toast.LENGTH_SHORT).show();
				// When WiFi drops, the stored "3G" setting decides connected, and a missing key
				// counts as false.
				connected = readBooleanSetting("3G");
			}
		}
	}

}
