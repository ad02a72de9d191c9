/*
 * Opens a tapped notice in MessageActivity and marks it read. Items come from the network listing
 * once one has loaded, and otherwise from the local list that NoticeListHandler falls back to.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.tsinghua.helper.R;
import com.jalnorio.account.MessageInfo;

class NoticeItemClickListener implements AdapterView.OnItemClickListener {

    final NoticeListActivity activity;

    NoticeItemClickListener(final NoticeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageInfo message;
        // the pull-to-refresh list has a header row
        int index = position - 1;
        // Example: tapping the first notice gives position 1 and index 0. The network listing is
        // used whenever it is non-null.
        if (activity.noticeData != null)
            message = (MessageInfo) activity.noticeData.files.get(index);
        else
            message = (MessageInfo) activity.noticeList.get(index);
        // First open of an unread item: mark it read in memory, and in the store when one exists,
        // hide its new badge and broadcast the news action.
        if (!message.isRead) {
            message.isRead = true;
            if (activity.messageStore != null)
                activity.messageStore.updateReadStatus(message.id,
                        message.isRead);
            View v = view.findViewById(R.id.iv_new);
            v.setVisibility(View.INVISIBLE);
            Intent intent = new Intent(
                    "com.jalnorio.whatyschool.news");
            activity.sendBroadcast(intent);
            // Content of "notify" means only the id and type are sent for MessageActivity to use;
            // returning here avoids a second launch from the branch below.
            if (message.content.equals("notify")) {
                Intent intent1 = new Intent(
                        activity,
                        MessageActivity.class);
                intent1.putExtra("msgPush", message.id);
                intent1.putExtra("msgType", message.typeId);
                activity.startActivity(intent1);
                return;
            }
        }
        if (message.content.equals("notify")) {

            Intent intent = new Intent(activity, MessageActivity.class);
            intent.putExtra("msgPush", message.id);
            intent.putExtra("msgType", message.typeId);
            activity.startActivity(intent);
        } else {
            // Ordinary items already hold their text, so every field goes in the intent.
            Intent intent = new Intent(activity, MessageActivity.class);
            intent.putExtra("title", message.title);
            intent.putExtra("date", message.date);
            intent.putExtra("author", message.author);
            intent.putExtra("content", message.content);
            intent.putExtra("msgType", message.typeId);
            activity.startActivity(intent);
        }
    }
}
