/*
 * Updates SendAnswerActivity from upload-result messages: what 0 clears a row's upload status, 1
 * ends a successful submit and closes the screen, 4 marks a row failed, and 8 parses a server
 * response. The activity is held through a WeakReference, so a pending message does not keep it
 * reachable; once it is collected, messages are dropped. One try block wraps every case, so JSON
 * errors or bad positions are logged rather than thrown.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用处理上传答案结果消息，如果是发送成功，提示基本信息，如果是失败，提示失败信息
 * 
 */
class SendAnswerHandler extends Handler{
	
	private WeakReference activityRef;
	
	SendAnswerHandler(SendAnswerActivity activity){
		this.activityRef = new WeakReference<SendAnswerActivity>(activity);
	}
	
	@Override
	public void handleMessage(Message msg) {
		SendAnswerActivity activity = (SendAnswerActivity)activityRef.get();
		if(null == activity){
			return;
		}
		
		super.handleMessage(msg);
		try{
			switch(msg.what){
			case 0:
				// arg1 is an index into activity.messages. Status 0 hides both the progress bar
				// and the failure icon.
				int position = msg.arg1;
				activity.adapter.updateUploadStatus(position, 0);
				break;
				
			case 1:   //提交成功
				activity.isBusy = false;
				activity.progressBar.setVisibility(View.GONE);					
				Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
				
				activity.finish();
				
				break;
				
			case 8:
		        String content1 = (String)msg.obj;	
		        if(StringUtils.isNotBlank(content1)){
			        JSONObject jso = new JSONObject(content1);
			        // The expected shape is {"page":{"items":[{"success", "link"}]}} and only the
			        // first item is read. A missing key throws JSONException, which the catch
			        // below logs.
			        JSONObject obj = jso.getJSONObject("page");
			        JSONArray array = obj.getJSONArray("items");
			        JSONObject data = array.getJSONObject(0);
			        String successStr = data.getString("success");
			        //success为 1 表示的意思是获取成功
			        if("1".equals(successStr)){
				        String answerId = data.getString("link");
					}
		        }		        
		        break;
		        
			case 4:               //上传答案失败
				activity.isBusy = false;
				int position4 = msg.arg1;
				activity.adapter.updateUploadStatus(position4, 2);
				
				activity.progressBar.setVisibility(View.GONE);	
				
				Toast.makeText(activity, "对不起,本次提交未成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}			
		}catch(Exception e){
			Log.e("SendAnswerActivity", e.toString())	;
		}
		
		
	}
	
}
