/*
 * Item listener for the comment list that follows the same rule as CommentClickListener: delete
 * menu for deletable or own comments, and a reply dialog for isCanDel "0". For a reply it passes
 * dynamicId as the first argument.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.domain.Review;

class ReviewItemClickListener implements AdapterView.OnItemClickListener {

    final DynamicDetailActivity activity;

    ReviewItemClickListener(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        AppLog.info("DynamicDetailActivity","条目被点击了");
        // Position i indexes dynamic.reviews directly, so the list must show reviews in that same
        // order.
        Review review = (Review) activity.dynamic.reviews.get(i);
        if(("1".equals(review.isCanDel) || AppSession.currentUser.userId.equals(review.comUserId))){
            activity.showDeleteMenu(review.comUserId, review.comId, "1");
        }else if("0".equals(review.isCanDel)){
            activity.showCommentDialog(activity.dynamicId, review.comUserId, review.comUserName, true);
        }
    }
}
