/*
 * List row click handler for DynamicFragment. It marks the tapped message read in memory, and in
 * the store when it exists there. It then opens DynamicDetailActivity with the message's author
 * and the id part before any '@'.
 */
package com.jalnorio.forum;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.account.MessageInfo;
import com.jalnorio.fzxxnew.DynamicDetailActivity;

class ItemClickListener2 implements AdapterView.OnItemClickListener {

    final  DynamicFragment fragment;
    ItemClickListener2(DynamicFragment fragment){
        this.fragment=fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // Assumes the row position indexes the fragment's messages list directly.
        MessageInfo message = (MessageInfo) fragment.messages.get(pos);
        if(fragment.store!=null&&fragment.store.existsMessage(message.id)){
            fragment.store.updateReadStatus(message.id, true);
        }
        message.isRead = true;
        fragment.adapter.notifyDataSetChanged();
        Intent intent = new Intent(fragment.getActivity(),
                DynamicDetailActivity.class);
        intent.putExtra("userId", message.author);
        // For example, "42@abc" sends "42"; an id without '@' is sent whole.
        intent.putExtra("dynamicId", message.id.split("@")[0]);
        fragment.startActivity(intent);
    }

}
