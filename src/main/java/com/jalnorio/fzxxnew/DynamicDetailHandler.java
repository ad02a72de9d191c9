/*
 * Main-thread handler for DynamicDetailActivity's background results. Loading the dynamic, posting
 * a comment, and deleting a comment or the dynamic each report back as numbered messages. The
 * activity is held weakly, so messages are dropped once it is gone, and any exception in a case is
 * logged.
 */
package com.jalnorio.fzxxnew;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Review;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

class DynamicDetailHandler extends Handler {

    private WeakReference activityRef;

    DynamicDetailHandler(DynamicDetailActivity activity){
        activityRef = new WeakReference(activity);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        DynamicDetailActivity activity = (DynamicDetailActivity) activityRef.get();
        if (activity == null) return;
        super.handleMessage(message);
        try{
            switch (message.what) {
                case 1://动态获取成功
                    activity.progressBar.setVisibility(View.GONE);
                    String result = (String) message.obj;

                    // A blank result or the literal "[]" counts as no data: only the failure toast
                    // shows, and contentLayout is not made visible.
                    if(StringUtils.isNotBlank(result) && !"[]".equals(result)) {
                        activity.contentLayout.setVisibility(View.VISIBLE);
                        activity.parseDynamic(result);
                        activity.bindDynamicData();
                    } else {
                        activity.showToast("获取动态详情失败");
                    }
                    break;
                // Case 4 carries its own error text in obj and also hides the progress bar.
                case 4:
                    activity.progressBar.setVisibility(View.GONE);
                    activity.showToast((String) message.obj);
                    break;
                case 7://提交评论成功
                    activity.showToast("评论成功");
                    activity.editText.setText("");
                    // The new Review arrives in obj and is appended locally, so the list updates
                    // without fetching the dynamic again.
                    Review review = (Review) message.obj;
                    activity.dynamic.reviews.add(review);

                    activity.refreshComments();

                    break;
                case 8://提交评论失败
                    activity.showToast("评论失败，请您重新提交..");
                    break;
                case 11:
                    activity.toggleKeyboard();
                    break;
                case 17:
                    if(activity.deleteDialog!=null && activity.deleteDialog.isShowing()){
                        activity.deleteDialog.dismiss();
                    }
                    activity.showToast("删除动态失败");
                    break;
                // Case 18 asks HomePageActivity's handler, when one exists, to process message 20.
                // It then removes the dynamic from accountStore when present and closes this
                // screen.
                case 18:
                    String deleteReponse = (String) message.obj;
                    if(HomePageActivity.uiHandler!=null)
                        HomePageActivity.uiHandler.sendEmptyMessage(20);
                    activity.showToast("删除动态成功");
                    if(activity.accountStore!=null){
                        activity.accountStore.deleteDynamic(activity.dynamic.id);
                    }

                    activity.finish();
                    break;
                // Case 19 has the deleted comment's id in obj and removes the first review whose
                // comId matches. The loop breaks right after remove, since continuing a for-each
                // over the modified ArrayList would throw ConcurrentModificationException.
                case 19:
                    if(activity.deleteDialog!=null && activity.deleteDialog.isShowing()){
                        activity.deleteDialog.dismiss();
                    }
                    String deleteRes = (String) message.obj;
                    activity.showToast("删除评论成功");
                    for(Review r: (ArrayList<Review>) activity.dynamic.reviews){
                        if(r.comId.equals(deleteRes)){
                            activity.dynamic.reviews.remove(r);
                            break;
                        }
                    }
                    activity.refreshComments();
                    break;
                case 24:
                    activity.showToast("获取动态详情失败");
                    break;
            }
        }catch(Exception ex){
            Log.e("DynamicDetailActivity", ex.toString());
        }
    }
}
