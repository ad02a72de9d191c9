/*
 * Loads the signed-in user's bulletins from the server, keeps a per-account local cache of them
 * and reports results to a UI Handler. startFetchMessages and startFetchMessageDetail each start
 * one background thread and store it in worker. That thread runs fetchMessages or
 * fetchMessageDetail and then sets worker back to null, so only one fetch runs at a time, and a
 * start call made during a fetch is dropped rather than queued. Results reach the Handler as what
 * 0 with the parsed object, what 4 with an error string, and 6 or 7 for markMessageRead.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.jalnorio.account.DirectoryListing;
import com.jalnorio.account.MessageInfo;
import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.MessageDao;
import com.jalnorio.fzxxnew.domain.MessageDetail;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MessageFetcher {
	
	/**
	 * Holds the running background fetch, or null when idle. The start methods check it, and the
	 * shown thread classes clear it when run ends.
	 */
	Thread worker = null;
	
	private Context context;
	private String account;
	private Handler handler;
	
	public MessageFetcher(Context ctx, String acctName, Handler mHandler) {
		this.context = ctx;
		this.account = acctName;
		this.handler = mHandler;
	}
	
	/**
	 * Receivers of what 4 get the text as obj, so they cast obj to String.
	 */
	private void postMessage(int what, String content) {
		handler.obtainMessage(what, content).sendToTarget();
	}
	
	/**
	 * Deletes cached type "0" messages whose id is no longer in the server list; for example,
	 * cached ids a, b, c against a fetched list of a and c deletes only b.
	 */
	private void removeStaleMessages(ArrayList<MessageInfo> list, MessageDao msgDao) {
		// remove un-exists message
		List<String> localIdList = msgDao.listMessageIds("0");
		for (String localId: localIdList) {
			if (!containsBulletin(localId, list)) {
				msgDao.deleteMessage(localId);
			}
		}
	}
	
	private boolean containsBulletin(String mId, ArrayList<MessageInfo> list) {
		for (MessageInfo msg: list) {
			if (mId.equals(msg.id)) {
				return true;
			}
		}
		return false;
	}
	
	final void fetchMessages() {
		MessageDao mDao = null;
		// Reloads the session when no user is in memory, because the request parameters below read
		// currentUser and its first site.
		if (AppSession.currentUser == null) {
			AppSession.loadAccount(context);
		}
		// With a blank account name no cache is opened: bulletins are still returned, but none are
		// stored, pruned or counted as unread.
		if (StringUtils.isNotBlank(AppSession.accountName)) {
			mDao = new MessageDao(context, AppSession.accountName);
		}
		
		int newMsgCount = 0;
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginName));
			params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
			params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));

			// The logged copy of the request masks the token as ***.
			AppLog.verbose("_request", ServerUrls.getBulletinUrl + "?loginID="+AppSession.currentUser.loginName+
					"&siteCode=" + AppSession.currentUser.sites[0].siteCode + "&loginToken=***");
			String resultJson =  HttpUtil.sendRequest(ServerUrls.getBulletinUrl, params, context, true);
			AppLog.writeLogFile("获取消息", resultJson);
			JSONObject jsonObj = new JSONObject(resultJson);
			if (jsonObj.getBoolean("success")) {
				// parse bulletin to DirectoryListing
				DirectoryListing result = new DirectoryListing();
				JSONArray bulletinArray = jsonObj.getJSONArray("info");
				
				// fill default info
				result.files = new ArrayList<MessageInfo>();
				result.sharedItems = new ArrayList<>();
				result.subdirectories = new ArrayList<>();
				
				for (int idx=0; idx < bulletinArray.length(); idx++) {
					JSONObject bulletinObj = bulletinArray.getJSONObject(idx);
					MessageInfo info = new MessageInfo();
					
					info.author = bulletinObj.getString("bulletinAuthor");
					info.content = bulletinObj.getString("bulletinContent");
					info.date = bulletinObj.getString("bulletinTime");
					info.id = bulletinObj.getString("bulletinID");
					info.title = bulletinObj.getString("bulletinTitle");
					info.msgTop = bulletinObj.getString("bulletinIsTop");
					info.isRead = bulletinObj.getBoolean("bulletinRead");
					if (mDao != null) {
						boolean stored = mDao.existsMessage(info.id);
						// Every fetched bulletin is tagged type "0", the type removeStaleMessages
						// lists, so the branch below always runs.
						info.typeId = "0";
						if (info.typeId.equals("0")) {
							// Unread bulletins are counted whether or not they are already cached,
							// so three bulletins with one marked read give unReadNum 2.
							if (info.isRead == false) { // count unread messages
								newMsgCount ++;
							}
							// Existing rows are left as they are; only ids missing from the cache
							// are inserted.
							if (!stored) {
								mDao.insertMessage(info);
							}
						}
					}
					
					result.files.add(info);
				}
				// Pruning is skipped for an empty server list, so an empty reply never wipes the
				// whole cache.
				if (mDao != null && result.files != null && result.files.size() > 0) {
					removeStaleMessages(result.files, mDao);
				}
				// send broadcast
				Intent intent = new Intent("com.jalnorio.whatyschool.news");
				intent.putExtra("unReadNum",newMsgCount);
				context.sendBroadcast(intent);
				handler.obtainMessage(0, result).sendToTarget();
			} else {
				postMessage(4, "获取消息列表失败，请稍后重试");
			}
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			postMessage(4, "连接超时，请稍后重试");
		} catch (Exception e) {
			postMessage(4, "获取消息列表失败，请稍后重试, " + e.getMessage());
			AppLog.error("GetMessages", e.getMessage());
		}
	}
	
	/**
	 * Posts a MessageDetail as what 0, the same code the list fetch uses, so the Handler must tell
	 * the two apart by the type of obj.
	 */
	final void fetchMessageDetail(String bulletinId) {
		try {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginName));
			params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
			params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
			params.add(new BasicNameValuePair("bulletinID", bulletinId));
			AppLog.verbose("_request", ServerUrls.getBulletinDetailUrl + "?loginID="+AppSession.currentUser.loginName+
					"&siteCode=" + AppSession.currentUser.sites[0].siteCode + "&loginToken=***" + "&bulletinID="+ bulletinId);
			String resultJson =  HttpUtil.sendRequest(ServerUrls.getBulletinDetailUrl, params, context, true);
			// parsing json data
			JSONObject jsonObj = new JSONObject(resultJson);
			if (jsonObj.getBoolean("success")) {
				MessageDetail result = new MessageDetail();
				JSONObject detailObj = jsonObj.getJSONObject("info");
				
				// Author is optional and becomes an empty string when absent. The other fields use
				// getString, so a missing one throws and is reported as a generic failure.
				result.setMsgAuthor(detailObj.optString("bulletinAuthor"));
				result.setMsgContent(detailObj.getString("bulletinContent"));
				result.setMsgDate(detailObj.getString("bulletinTime"));
				result.setMsgId(detailObj.getString("bulletinID"));
				result.setMsgTitle(detailObj.getString("bulletinTitle"));
				
				handler.obtainMessage(0, result).sendToTarget();
			} else {
				// A false success flag is thrown so that it takes the generic what 4 failure path
				// below.
				throw new Exception("msg detail success is false!");
			}
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			handler.obtainMessage(4, "网络超时，请稍后重试").sendToTarget();
		} catch (Exception e) {
			handler.obtainMessage(4, "获取数据失败，请稍后重试").sendToTarget();
		}
	}
	
	public void startFetchMessages() {
		if (worker == null) {
			worker = new FetchMessagesThread(this);
			worker.start();
		}
	}
	
	public void startFetchMessageDetail(String bulletinId) {
		if (worker == null) {
			worker = new FetchDetailThread(this, bulletinId);
			worker.start();
		}
	}
	
	/**
	 * Runs on the calling thread, not through worker. Any exception, including a false success
	 * flag, becomes empty message 7; success is empty message 6.
	 */
	public void markMessageRead(String bulletinId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("loginID", AppSession.currentUser.loginName));
		params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));
		params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));
		params.add(new BasicNameValuePair("bulletinID", bulletinId));

		try {
			String resultJson =  HttpUtil.sendRequest(ServerUrls.setMarkBulletinUrl, params, context, true);
			JSONObject jsonObj = new JSONObject(resultJson);
			boolean isSuccess = jsonObj.getBoolean("success");
			if (isSuccess) {
				handler.sendEmptyMessage(6);
			} else {
				throw new Exception("mark the msg state  fail ！");
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(7);
		}
	}

}
