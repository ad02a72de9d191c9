/*
 * Runs off the UI thread to publish a new post. It takes up to three encoded image paths and the
 * tagged friends from the SendDynamicActivity, sends them with the text as a multipart POST, and
 * reports back through activity.handler. When the server's success flag is true, it sends what 1
 * carrying a locally built Dynamic. Timeouts and other exceptions send what 4 with a message text,
 * and a blank response sends nothing.
 */
package com.jalnorio.fzxxnew;

import android.os.Message;
import android.widget.Toast;

import com.jalnorio.account.ServerUrls;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.fzxxnew.domain.Friend;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.DateUtils2;
import com.jalnorio.fzxxnew.course.HttpUtil;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传动态的线程
 * 
 */
class UploadDynamicThread extends Thread {
	
	/**
	 * Shared with the UI thread: encodedImages, imagePaths, atFriends and handler are all read
	 * from it while this thread runs.
	 */
	final SendDynamicActivity activity;
	
	final String loginId;
	
	final String dynamicContent;
	
	UploadDynamicThread(SendDynamicActivity activity, final String loginId, final String dynamicContent){
		this.activity = activity;
		this.loginId = loginId;
		this.dynamicContent = dynamicContent;
	}

	@Override
	public void run() {
		// Missing slots stay "". For example, with two encoded images filePath3 is sent as "", and
		// any entries past the third are ignored.
		String filePath1 = "";
		String filePath2 = "";
		String filePath3 = "";
		int size = activity.encodedImages.size();
		for(int i=0; i<size; i++){
			if(i == 0){
				filePath1 = (String) activity.encodedImages.get(i);
			}else if(i == 1){
				filePath2 = (String) activity.encodedImages.get(i);
			}else if(i == 2){
				filePath3 = (String) activity.encodedImages.get(i);
			}
		}
		// With no tagged friends, atFriendsJson stays null, toFriends is sent as "", and the built
		// Dynamic gets no tagged friends.
		JSONArray atFriendsJson = null;
		String toFriends = "";
		try{
			if(null != activity.atFriends && activity.atFriends.size() > 0){
				atFriendsJson = new JSONArray();
				for(Friend f : (ArrayList<Friend>) activity.atFriends){
					JSONObject json = new JSONObject();
					json.put("userId", f.id);
					json.put("userName", f.userName);
					
					atFriendsJson.put(json);
				}
				
				if(null != atFriendsJson){
					toFriends = atFriendsJson.toString();
				}					
			}				
		}catch(Exception e1){
			e1.printStackTrace();
		}
		
		
	  	   // These form fields go with the files. siteCode comes from the first site of the
	  	   // current user.
	  	   List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();		        	  	 
	  	   params.add(new BasicNameValuePair("loginToken", AppSession.currentUser.loginToken));  //loginToken
	  	   params.add(new BasicNameValuePair("loginID", loginId));  //loginID
	  	   params.add(new BasicNameValuePair("dynamicContent", dynamicContent));  //动态内容
	  	   params.add(new BasicNameValuePair("toFriends", toFriends));   //标记的好友列表
	  	   params.add(new BasicNameValuePair("appName", "泛在学习中心"));
	  	   params.add(new BasicNameValuePair("siteCode", AppSession.currentUser.sites[0].siteCode));  //SiteCode
	  	   
	  	   try{
	  		 String content = "";
	  		 // The logged URL shows "***" in place of the login token and omits toFriends.
	  		 AppLog.verbose("_request", ServerUrls.publishDynamicUrl + "?loginToken=***" +
	  				 "&loginID=" + loginId + "&dynamicContent=" + dynamicContent +
	  				 "&appName=泛在学习中心" + 
	  				 "&siteCode=" + AppSession.currentUser.sites[0].siteCode);
	  		 content = HttpUtil.postMultipart(ServerUrls.publishDynamicUrl, filePath1, filePath2, filePath3, params, activity);
	  		 AppLog.info("SendDynamicActivity", "filePath1=" + filePath1 +  " filePath2=" + filePath2 + " filePath3=" + filePath3);
	  		 AppLog.info("SendDynamicActivity", "上传文件响应结果：" + content);	  		 
	  		 
	  		 if(StringUtils.isNotBlank(content)){
	  			 String dynamicId = "";
	  			 String shareUrl = "";
	  			 boolean success = true;
				 // The expected shape is {"info":{"dynamicID","shareUrl","success"}}. A missing
				 // key throws JSONException, which the generic catch turns into what 4.
				 JSONObject json = new JSONObject(content);
				 JSONObject info = json.getJSONObject("info");
				 dynamicId = info.getString("dynamicID");
				 shareUrl = info.getString("shareUrl");
				 success = info.getBoolean("success");
				  
	  			 if(success){					  							 
					 // The post is rebuilt from local data with the current time, marked isLocal
					 // and isCanDel, so the handler can show it without fetching it back from the
					 // server.
					 final Dynamic dynamic = new Dynamic();
					 if(null != atFriendsJson){
						 dynamic.initAtFriend2(atFriendsJson);
					 }
					 String now = DateUtils2.formatDateWithPattern(new Date(),
							 DateUtils2.dateTimePattern);					
					 dynamic.id = dynamicId;
					 dynamic.time = now;
					 dynamic.userId = AppSession.currentUser.userId;
					 dynamic.nick = AppSession.currentUser.nick;
					 dynamic.content = dynamicContent;
					 dynamic.initLocalImages(activity.imagePaths, activity.encodedImages);
					 dynamic.userPic = AppSession.currentUser.userPic;
					 dynamic.isLocal = true;
					 dynamic.isCanDel = true;
					 dynamic.shareUrl = shareUrl;
					 
					Message msg = new Message();							   
					msg.what = 1;
					msg.obj = dynamic;			         		
					activity.handler.sendMessage(msg);

	  			}else{  //发送动态失败，提示重新发送
					Toast.makeText(activity, "发表动态失败，请您重新发送", Toast.LENGTH_SHORT).show();
				}
	  		 }	 
	  	   }catch(ConnectTimeoutException e){
	  		   // Both timeout types send the same text. Any other exception sends what 4 with its
	  		   // toString appended.
	  		   Message msg = new Message();
	  		   msg.what = 4;
	  		   msg.obj = "网络超时，请稍后重试"; 
	  		   activity.handler.sendMessage(msg);
	  	   }catch(SocketTimeoutException e){
	  		   Message msg = new Message();
	  		   msg.what = 4;
	  		   msg.obj = "网络超时，请稍后重试"; 
	  		   activity.handler.sendMessage(msg);
	  	   }catch(Exception e){
	  		   Message msg = new Message();
	  		   msg.what = 4;
	  		   msg.obj = "获取数据失败，请稍后重试, " + e.toString(); 
	  		   activity.handler.sendMessage(msg);
	  	   }
			     	   
			     	  
	}
	
}
