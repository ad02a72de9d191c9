/*
 * Receives push broadcasts from the JPush SDK and turns each custom message into one rolling
 * status-bar notification plus a stored message record. onReceive acts on custom messages only
 * when the "allowPush" preference allows it. showNotification parses the JSON extra into a
 * PushMessage, saves it through saveMessage, pings open screens through their static handlers, and
 * picks what a tap opens. The unread count and pending types live in AppSession.listOffset and
 * AppSession.cachedItems, which this class only grows. With one pending message the tap opens that
 * message's screen through createIntentForMessage; with several it opens a screen chosen by
 * getDominantTypeIndex and createNotiIntent.
 */
package com.jalnorio.fzxxnew;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import cn.jpush.android.api.JPushInterface;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.forum.DynamicFragment;
import com.jalnorio.fzxxnew.cache.AccountDao;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Account;
import com.jalnorio.fzxxnew.domain.PushMessage;
import com.jalnorio.fzxxnew.json.JsonParser;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MyReceiver extends BroadcastReceiver {
	// Returns the type shared by all pending messages, or 4 when they differ.
	private int getDominantTypeIndex(List<String> types) {
		int index = 0, t0 = 0, t1 = 0, t2 = 0, t3 = 0;
		for (int i = 0; i < types.size(); i++) {
			if ("0".equals(types.get(i)))
				t0++;
			else if ("1".equals(types.get(i)))
				t1++;
			else if ("2".equals(types.get(i)))
				t2++;
			else if ("3".equals(types.get(i)))
				t3++;
		}
		// Only a unanimous list picks a type: ["2","2"] gives 2, while ["1","2"] gives 4. Any
		// value outside "0" to "3" also forces 4. An empty list gives 0, because t0 and the size
		// are both zero.
		if (t0 == types.size())
			index = 0;
		else if (t1 == types.size())
			index = 1;
		else if (t2 == types.size())
			index = 2;
		else if (t3 == types.size())
			index = 3;
		else
			index = 4;
		return index;
	}
	
	/**
	 * Builds the tap target for a lone message from its type id. With no logged-in user it goes to
	 * SplashActivity with a boolean flag for the type; otherwise it opens a screen for that type.
	 * The passed-in intent comes back unchanged for an unknown type, or for types 1 to 3 when the
	 * user is logged in but accountName is blank.
	 */
	private Intent createIntentForMessage(Context ctx,PushMessage message,Intent intent){
		if("0".equals(message.getMsgTypeId())){
			// Unlike types 1 to 3, type 0 ignores accountName and opens MessageActivity directly
			// for a logged-in user.
			if (AppSession.currentUser == null) {
				intent = new Intent(ctx, SplashActivity.class);
				intent.putExtra("message", true);
				intent.putExtra("msgPush", message.getMsgPush());
				intent.putExtra("msgType", message.getMsgTypeId());
			} else {
				intent = new Intent(ctx, MessageActivity.class);
				intent.putExtra("msgPush", message.getMsgPush());
				intent.putExtra("loginType", AppSession.currentUser.loginType);
				intent.putExtra("msgType", message.getMsgTypeId());
				intent.putExtra("fromLogin", true);
			}
		}else if("1".equals(message.getMsgTypeId())){
			if (AppSession.currentUser == null) {
				intent = new Intent(ctx, SplashActivity.class);
				intent.putExtra("need2sys", true);
				
			} else if(StringUtils.isNotBlank(AppSession.accountName)){
				// A started MainFragmentActivity needs only the title; SINGLE_TOP lets an instance
				// already on top take the intent instead of stacking a new copy.
				if(MainFragmentActivity.started){
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","系统消息");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}else{
					// Not started yet, so the session values go along as extras in addition to the
					// title. This is the same set createNotiIntent and the mixed-type branch send.
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","系统消息");
					intent.putExtra("type", AppSession.currentUser.loginType);
					intent.putExtra("id", AppSession.currentUser.userId);
					intent.putExtra("pass", AppSession.password);
					intent.putExtra("token", AppSession.currentUser.token);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
		}else if("2".equals(message.getMsgTypeId())){
			if (AppSession.currentUser == null) {
				intent = new Intent(ctx, SplashActivity.class);
				intent.putExtra("need2lesson", true);
				
			} else if(StringUtils.isNotBlank(AppSession.accountName)){
				if(MainFragmentActivity.started){
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","课程消息");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}else{
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","课程消息");
					intent.putExtra("type", AppSession.currentUser.loginType);
					intent.putExtra("id", AppSession.currentUser.userId);
					intent.putExtra("pass", AppSession.password);
					intent.putExtra("token", AppSession.currentUser.token);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
		}else if("3".equals(message.getMsgTypeId())){
			if (AppSession.currentUser == null) {
				intent = new Intent(ctx, SplashActivity.class);
				intent.putExtra("need2dynamic", true);
				
			} else if(StringUtils.isNotBlank(AppSession.accountName)){
				if(MainFragmentActivity.started){
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","dynamic");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}else{
					intent = new Intent(ctx, MainFragmentActivity.class);
					intent.putExtra("fromNoti", true);
					intent.putExtra("title","dynamic");
					intent.putExtra("type", AppSession.currentUser.loginType);
					intent.putExtra("id", AppSession.currentUser.userId);
					intent.putExtra("pass", AppSession.password);
					intent.putExtra("token", AppSession.currentUser.token);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				}
			}
			
		}
		return intent;
	}
	
	/**
	 * Makes the same three-way choice as createIntentForMessage, but for a batch of one type.
	 * intentFlag names the boolean extra SplashActivity gets when nobody is logged in, and flag
	 * becomes the "title" extra for MainFragmentActivity. Unlike createIntentForMessage, it does
	 * not check accountName.
	 */
	private Intent createNotiIntent(Context ctx,String intentFlag,String flag){	
		Intent intent = null;
		if (AppSession.currentUser == null) {
			intent = new Intent(ctx, SplashActivity.class);
			intent.putExtra(intentFlag, true);			
		} else if(MainFragmentActivity.started){
			intent = new Intent(ctx, MainFragmentActivity.class);
			intent.putExtra("fromNoti", true);
			intent.putExtra("title",flag);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}else{
			intent = new Intent(ctx, MainFragmentActivity.class);
			intent.putExtra("fromNoti", true);
			intent.putExtra("title",flag);
			intent.putExtra("type", AppSession.currentUser.loginType);
			intent.putExtra("id", AppSession.currentUser.userId);
			intent.putExtra("pass", AppSession.password);
			intent.putExtra("token", AppSession.currentUser.token);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		return intent;
	}

	/**
	 * Renders every extra as "key:..., value:..." lines for the debug log. The notification id is
	 * read with getInt; every other key is read with getString.
	 */
	private static String bundleToString(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * Builds and posts the notification for one custom message; nothing is posted when parseObject
	 * returns null. Every post uses the same id, AppSession.pageSize, so each new message replaces
	 * the previous notification, and its text shows the running count. For example, the third
	 * message reads as 3 unread.
	 */
	private void showNotification(Context context, Bundle bundle) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		PushMessage msg = (PushMessage) JsonParser.parseObject(
				bundle.getString(JPushInterface.EXTRA_EXTRA), PushMessage.class);
		Notification notification = new Notification();
		notification.when = System.currentTimeMillis();
		notification.tickerText = "学历在线";
		notification.icon = R.drawable.icon;
		notification.defaults = Notification.DEFAULT_SOUND;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(context.getPackageName(),
				R.layout.course_notification);
		contentView.setTextViewText(R.id.text, title);
		if (msg != null) {
			Log.i("MyReceiver", msg.toString());
			MessageInfo msgi = new MessageInfo();
			msgi.id = msg.getMsgPush();
			msgi.author = msg.getMsgAuthor();
			msgi.content = "notify";
			msgi.isRead = false;
			msgi.title = title;
			msgi.typeId = msg.getMsgTypeId();
			msgi.date = msg.getMsgDate();
			// Type-3 ids get the arrival time appended, e.g. "42" becomes "42@<millis>", so each
			// arrival is stored under its own id.
			if ("3".equals(msgi.typeId))
				msgi.id = msgi.id + "@" + System.currentTimeMillis();
			// Neither the counter nor the type list is reset in this class. Their growth is what
			// moves the tap target from a single message to a batch view.
			AppSession.listOffset++;
			AppSession.cachedItems.add(msg.getMsgTypeId());
			contentView.setTextViewText(R.id.tv_count, "您有"
					+ AppSession.listOffset + "条未读消息");
			Intent intent = new Intent();
			// Type 0 is not saved here, while types 1 to 3 are; type 3 also sends what 8 to
			// DynamicFragment when its handler exists.
			if ("1".equals(msg.getMsgTypeId())) {
				saveMessage(context, msgi);
			} else if ("2".equals(msg.getMsgTypeId())) {
				saveMessage(context, msgi);
			}else if("3".equals(msg.getMsgTypeId())){
				saveMessage(context, msgi);
				if(DynamicFragment.handler!=null)
					DynamicFragment.handler.sendEmptyMessage(8);
			}
			if (MainFragmentActivity.handler != null)
				MainFragmentActivity.handler.sendEmptyMessage(8);
			// listOffset was just incremented, so it is at least 1; a value of 1 means this is the
			// only pending message.
			if (AppSession.listOffset > 1) {
				int index = getDominantTypeIndex(AppSession.cachedItems);
				if(index==0){
					intent = createNotiIntent(context,"need2notice","notice");
				}else if(index==1){
					intent = createNotiIntent(context,"need2sys","系统消息");
				}else if(index==2){
					intent = createNotiIntent(context,"need2lesson","课程消息");
				}else if(index==3){
					intent = createNotiIntent(context,"need2dynamic","dynamic");
				}else{
					// Mixed types: the same three-way pattern as createNotiIntent, using the
					// "need2messageList" flag and the "messageList" title.
					if (AppSession.currentUser == null) {
						intent = new Intent(context, SplashActivity.class);
						intent.putExtra("need2messageList", true);						
					} else if(MainFragmentActivity.started){
						intent = new Intent(context, MainFragmentActivity.class);
						intent.putExtra("fromNoti", true);
						intent.putExtra("title","messageList");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}else{
						intent = new Intent(context, MainFragmentActivity.class);
						intent.putExtra("fromNoti", true);
						intent.putExtra("title","messageList");
						intent.putExtra("type", AppSession.currentUser.loginType);
						intent.putExtra("id", AppSession.currentUser.userId);
						intent.putExtra("pass", AppSession.password);
						intent.putExtra("token", AppSession.currentUser.token);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
					}
				}
			} else {
				intent = createIntentForMessage(context,msg,intent);
			}
			// The post-incremented AppSession.maxCount gives each post a distinct request code.
			// FLAG_UPDATE_CURRENT therefore only rewrites a PendingIntent with that same code, not
			// one held by an earlier notification.
			PendingIntent pIntent = PendingIntent.getActivity(context,
					(AppSession.maxCount++), intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.contentView = contentView;
			notification.contentIntent = pIntent;
			// Swiping the notification away broadcasts "com.jalnorio.noticlear"; request code 0
			// and no flags make every post share that PendingIntent.
			Intent intent1 = new Intent("com.jalnorio.noticlear");
			PendingIntent delIntent = PendingIntent.getBroadcast(context, 0,
					intent1, 0);
			notification.deleteIntent = delIntent;
			AppLog.info("MyReceiver", "count:"+AppSession.listOffset);
			notificationManager.notify(AppSession.pageSize, notification);
		}
	}

	/**
	 * With no logged-in user, the message goes to the table of the last stored account. With a
	 * user, it goes to the table for AppSession.accountName, and nothing is saved if that name is
	 * blank. In both paths an id already present is not inserted again.
	 */
	private void saveMessage(Context context, MessageInfo msgi) {
		if (AppSession.currentUser == null) {
			saveMessageForAccount(context, msgi);
		} else if(StringUtils.isNotBlank(AppSession.accountName)){
			MessageDao messageDao = new MessageDao(context,
					AppSession.accountName);
			if (!messageDao.existsMessage(msgi.id)) {
				messageDao.insertMessage(msgi);
			}
		}
	}

	/**
	 * Relies on getLastAccount returning an account. Blank ids are skipped here, a check the
	 * logged-in path in saveMessage does not make.
	 */
	private void saveMessageForAccount(Context context, MessageInfo msgi) {
		AccountDao dao = new AccountDao(context);
		Account account = dao.getLastAccount();
		MessageDao messageDao = new MessageDao(context, account.name);
		if (StringUtils.isNotBlank(msgi.id)&&!messageDao.existsMessage(msgi.id)){
			messageDao.insertMessage(msgi);
		}
	}

	/**
	 * Dispatches on the intent action. Only ACTION_MESSAGE_RECEIVED leads to a notification;
	 * registration, unregistration, notification-received and rich-push actions are only logged,
	 * and ACTION_NOTIFICATION_OPENED does nothing.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null)
			AppLog.debug("MyReceiver", "onReceive - " + intent.getAction()
					+ ", extras: " + bundleToString(bundle));
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d("MyReceiver",
					"接收Registration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));
		} else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
			Log.d("MyReceiver",
					"接收UnRegistration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			SharedPreferences sP = context.getSharedPreferences("allowPush",
					Context.MODE_PRIVATE);
			// The push toggle is kept in a preference file and key both named "allowPush"; a
			// missing key counts as allowed.
			if (sP.getBoolean("allowPush", true)) {
				AppLog.debug("MyReceiver",
						"接收到推送下来的自定义消息: "
								+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
				showNotification(context, bundle);
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			Log.d("MyReceiver", "接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("MyReceiver", "接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d("MyReceiver",
					"用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else {
			Log.d("MyReceiver", "Unhandled intent - " + intent.getAction());
		}
	}

}
