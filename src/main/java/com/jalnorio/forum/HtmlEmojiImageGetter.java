/*
 * Supplies inline images for HTML text by turning each image source's file name into a drawable
 * resource, which the adapter's fragment looks up by name.
 */
package com.jalnorio.forum;

import android.graphics.drawable.Drawable;
import android.text.Html;

class HtmlEmojiImageGetter implements Html.ImageGetter
{
	private DynamicAdapter adapter;

	HtmlEmojiImageGetter(DynamicAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public Drawable getDrawable(String source)
	{
		// Takes the text between the last "/" and the last ".gif", so "img/smile.gif" gives
		// "smile". A source without ".gif" makes substring throw.
		String emojiName = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf(".gif"));
		Drawable d = adapter.fragment.getResources().getDrawable(adapter.fragment.getResourceIdByName(emojiName));
		// Each side is one third of the intrinsic size, so 90x90 becomes 30x30.
		d.setBounds(0, 0, d.getIntrinsicWidth() / 3, d.getIntrinsicHeight() / 3);
		return d;
	}
}
