/*
 * Supplies images for Html.fromHtml by mapping an image source to the bundled drawable with the
 * same base name, shown at half its natural size.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

final class ResourceImageGetter implements Html.ImageGetter {

	final Context context;
	ResourceImageGetter(Context context) {
		this.context = context;
	}
	@Override
	public Drawable getDrawable(String source) {
		AppLog.info("TextUtil", "SOURCE：" + source);
		// Keeps the text between the last slash and the last dot, so img/smile.png becomes smile;
		// the source must have a dot after its last slash or substring throws.
		String fileName = source.substring(source.lastIndexOf("/") + 1, source.lastIndexOf("."));
		int resId = HtmlUtil.getResourceId(fileName);
		Drawable draw = null;
		if (resId != 0) {
			draw = (Drawable)context.getResources().getDrawable(resId);
			draw.setBounds(0, 0, draw.getIntrinsicWidth() / 2, draw.getIntrinsicHeight()/ 2);
		}
		return draw;
	}
}
