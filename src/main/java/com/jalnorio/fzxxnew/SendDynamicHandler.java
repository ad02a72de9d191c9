/*
 * UI-thread handler for the send-dynamic screen, holding the activity weakly so messages after it
 * is gone are ignored. what 1 carries the created Dynamic. After resetting the submitting state,
 * it either opens the share dialog or returns the Dynamic as an activity result, chosen by
 * requestCode. what 4 logs the error text in obj and shows a failure toast. what 5 reports
 * soft-keyboard changes in arg1 and switches the emoji button, its icon and the emoji panel.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Dynamic;
import com.jalnorio.forum.FriendDynamicFragment;

import java.lang.ref.WeakReference;

class SendDynamicHandler extends Handler {
    private final WeakReference activityRef;

    SendDynamicHandler(SendDynamicActivity activity) {
        activityRef = new WeakReference(activity);
    }

    @Override
    public void handleMessage(Message message) {
        SendDynamicActivity activity = (SendDynamicActivity) activityRef.get();
        if (activity != null) {
          super.handleMessage(message);
          try {
            switch (message.what) {
              case 1:
            	activity.submitting = false;
                activity.progressBar.setVisibility(View.GONE);
                // obj must be a Dynamic here; it supplies shareUrl, shareDesc and id to the share
                // dialog, or is passed back whole.
                Dynamic dyn = (Dynamic)message.obj;
                Toast.makeText(activity, "提交成功", Toast.LENGTH_SHORT).show();
                // When sending is false and requestCode is neither 11 nor 12, nothing more happens
                // and the screen stays open.
                if(activity.sending){
                    activity.showShareDialog(dyn.shareUrl, dyn.shareDesc,dyn.id);
                  }else{
                	  //进入好友页面
                	  if(activity.requestCode== 11){
                		  // setResult does not launch the class named here. The caller gets this
                		  // Intent with the Dynamic under the serializable extra dy.
                		  Intent intent = new Intent(activity,FriendDynamicFragment.class);
                		  Bundle b = new Bundle();
                      	  b.putSerializable("dy", dyn);
                      	  intent.putExtras(b);
                      	activity.setResult(Activity.RESULT_OK, intent);
                      	activity.finish();
                	  }else if(activity.requestCode== 12){//进入个人中心页面
                		  // Same result shape as case 11; only the component class in the Intent
                		  // differs.
                		  Intent intent = new Intent(activity,HomePageActivity.class);
                		  Bundle b = new Bundle();
                      	  b.putSerializable("dy", dyn);
                      	  intent.putExtras(b);
                      	activity.setResult(Activity.RESULT_OK, intent);
                      	activity.finish();
                	  }
                  }

                break;

              case 4:
                activity.submitting = false;
                // obj must be a String for code 4. Any other type throws a ClassCastException,
                // which the outer catch logs, and then the progress bar and toast are skipped.
                AppLog.error("SendDynamicActivity",((String)message.obj).toString());
                activity.progressBar.setVisibility(View.GONE);
      	    	Toast.makeText(activity, "对不起,本次提交未成功", Toast.LENGTH_SHORT).show();
                break;

              case 5://软键盘显示或收回

            	  // arg1 1 is the keyboard closing: the emoji button is hidden unless the emoji
            	  // panel is showing, in which case it keeps the tongue20 icon.
            	  if(message.arg1==1){
            		  if(!activity.faceVisible){
            			  activity.faceButton.setVisibility(View.GONE);
            		  }else{
            			  activity.setFaceIcon(R.drawable.tongue20);
            		  }
            		  AppLog.info("SendDynamicActivity", "软键盘收回");
            	  }else if(message.arg1==0){
            		  AppLog.info("SendDynamicActivity", "软键盘弹出");
            		  activity.faceButton.setVisibility(View.VISIBLE);
            		  activity.setFaceIcon(R.drawable.tongue_out);
            		  //软键盘弹出则隐藏表情选择窗
            		  if(activity.faceLayout!=null && activity.faceLayout.getVisibility()==View.VISIBLE){
            			  AppLog.info("SendDynamicActivity", "软键盘弹出2");
            			  activity.faceLayout.setVisibility(View.GONE);
            			  activity.faceVisible = false;
            			  // Once the panel is closed, the emoji button's margins are set to zero.
            			  RelativeLayout.LayoutParams lp= (RelativeLayout.LayoutParams) activity.faceButton.getLayoutParams();
          		        lp.setMargins(0,0,0,0);
          		        activity.faceButton.setLayoutParams(lp);
            		  }
            	  }
            	  break;
            }
          } catch (Exception ex) {
            Log.e("SendDynamicActivity", ex.toString());
          }
        }
    }
}
