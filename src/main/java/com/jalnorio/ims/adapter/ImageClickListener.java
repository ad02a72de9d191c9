/*
 * Handles a click on one ImageListAdapter row. It refreshes the adapter, then sends the adapter's
 * handler a message with what set to 2 and arg1 set to that row item's time. It reads the
 * adapter's package-private items and handler fields.
 */
package com.jalnorio.ims.adapter;

import android.os.Message;
import android.view.View;

import com.jalnorio.ims.item.ListItem;

class ImageClickListener implements View.OnClickListener {
	final ImageListAdapter adapter;
	final int position;

	ImageClickListener(ImageListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.notifyDataSetChanged();
		Message message = new Message();
		message.what = 2;
		// The item is looked up at click time using the position captured at bind time, and its
		// long time is narrowed to int.
		message.arg1 = (int) ((ListItem) this.adapter.items.get(this.position)).time;
		adapter.handler.sendMessage(message);
	}
}
