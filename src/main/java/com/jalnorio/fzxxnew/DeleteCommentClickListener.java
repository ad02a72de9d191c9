/*
 * Click listener that passes its three strings unchanged, in constructor order, to
 * DynamicDetailActivity.deleteDynamic. Their meaning is set by whoever builds it.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

class DeleteCommentClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;
    final String first;
    final String second;
    final String third;

    DeleteCommentClickListener(DynamicDetailActivity activity, String first, String second, String third) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void onClick(View view) {
        activity.deleteDynamic(first, second, third);
    }
}
