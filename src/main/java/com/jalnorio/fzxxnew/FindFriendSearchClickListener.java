/*
 * Search button handler for the find-friend screen. It trims the typed name and rejects a blank
 * one with a toast. Otherwise it saves the name as the activity's keyword, hides the
 * recommendation views and shows the search views, starts the search, and closes the dialog if it
 * is showing.
 */
package com.jalnorio.fzxxnew;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import org.apache.commons.lang3.StringUtils;

class FindFriendSearchClickListener implements View.OnClickListener {

    final FindFriendActivity activity;

    final Dialog dialog;

    FindFriendSearchClickListener(final FindFriendActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        String keyword = activity.searchEdit.getText().toString().trim();
        if (StringUtils.isBlank(keyword)) {
            Toast.makeText(activity, "输入的姓名不能为空", Toast.LENGTH_SHORT).show();
        } else {
            // The keyword is saved before searching because the pull listeners reuse it and do
            // nothing while it is blank.
            activity.keyword = keyword;
            activity.progressBar.setVisibility(View.VISIBLE);
            activity.friendList.setVisibility(View.GONE);
            activity.friendListView.setVisibility(View.GONE);
            activity.searchList.setVisibility(View.VISIBLE);
            activity.searchListView.setVisibility(View.VISIBLE);
            activity.searchFriends(keyword);
            // dialog may be null, so it is checked before it is dismissed.
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
