/*
 * Feedback form that sends the user's text to the suggestion endpoint. submit rejects empty text,
 * hides the keyboard, shows the progress bar and starts a FeedSubmitThread. postFeedback builds a
 * device and app description, posts it with the user id, the note and JGID as a form request, and
 * returns the server's response. On failure it returns null after posting message 4 with a
 * readable reason to the activity's FeedHandler. onResume and onPause report page start and end to
 * Umeng analytics.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;

@SuppressWarnings({ "deprecation", "unused" })
public class FeedActivity extends Activity {

	Handler handler;
	EditText contentEdit;
	private EditText contactEdit;
	ProgressBar progressBar;

	@SuppressWarnings("deprecation")
	final String postFeedback(String content, String userId, String JGID,String contact, Context context) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		StringBuilder builder1 = new StringBuilder();
		try {
			// appInfo is a chain of "{label:value}" blocks for device name, OS release, device id,
			// app name and app version. If the package lookup fails first, appInfo is sent empty.
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String version = packageInfo.versionName;
			TelephonyManager tm = (TelephonyManager) context.getSystemService(TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String model = Build.VERSION.RELEASE;
			builder1.append("{");
			builder1.append("设备名称:");
			builder1.append(Build.DEVICE);
			builder1.append("}");
			builder1.append("{");
			builder1.append("系统版本:");
			builder1.append(model);
			builder1.append("}");
			builder1.append("{");
			builder1.append("设备号:");
			builder1.append(imei);
			builder1.append("}");
			builder1.append("{");
			builder1.append("App应用名称:");
			builder1.append("学历在线");
			builder1.append("}");
			builder1.append("{");
			builder1.append("App应用版本:");
			builder1.append(version);
			builder1.append("}");
			Log.i("DEVICE", builder1.toString());
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		params.add(new BasicNameValuePair("userID", userId));
		params.add(new BasicNameValuePair("note", content));
		params.add(new BasicNameValuePair("appInfo", builder1.toString()));
		params.add(new BasicNameValuePair("JGID",JGID));
		try {
			return HttpUtil.sendFormRequest(InsideServerUrls.suggestionUrl, params, context,true);
		} catch (ConnectTimeoutException cte) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "网络超时，请稍后重试";
			handler.sendMessage(msg);
		} catch (SocketTimeoutException ste) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "网络超时，请稍后重试";
			handler.sendMessage(msg);
		} catch (Exception e) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = "获取数据失败，请稍后重试, " + e.toString();
			handler.sendMessage(msg);
		}
		return null;
	}
	
	// Every exception is swallowed. For example, getCurrentFocus returns null when no view has
	// focus, and the resulting exception is ignored, leaving the keyboard as it was.
	private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
        }
    }

	// Both fields are trimmed, so input of only spaces counts as empty and only a toast is shown.
	// The contact field is not required.
	final void submit() {
		String content = contentEdit.getText().toString().trim();
		String contact = contactEdit.getText().toString().trim();
		if (content.isEmpty()) {
			Toast.makeText(this, "请填写意见", Toast.LENGTH_SHORT).show();
		} else {
			hideKeyboard();
			progressBar.setVisibility(View.VISIBLE);
			new FeedSubmitThread(this, content, contact).start();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		progressBar = (ProgressBar) findViewById(R.id.bar);
		contentEdit = (EditText) findViewById(R.id.edit);
		contactEdit = (EditText) findViewById(R.id.num);
		// Must be assigned before any submit, because postFeedback reports its errors through this
		// handler.
		handler = new FeedHandler(this);
		findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.ok).setOnClickListener(new ExpandClickListener(this));
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Must pair with the onPageStart/onResume calls in onResume for Umeng's page timing.
		MobclickAgent.onPageEnd("FeedActivity");
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FeedActivity");
		MobclickAgent.onResume(this);

	}

}
