/*
 * Gives clickable text spans a fixed, fully opaque link color with no underline. Subclasses supply
 * only the click action.
 */
package com.jalnorio.fzxxnew.course;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class DarkLinkSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xff2f5da9);
		ds.setUnderlineText(false);
	}

}
