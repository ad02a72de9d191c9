/*
 * Gives clickable text spans a different fixed, fully opaque link color with no underline.
 * Subclasses supply only the click action.
 */
package com.jalnorio.fzxxnew.course;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class LightLinkSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(0xff4baceb);
		ds.setUnderlineText(false);
	}

}
