/*
 * TextWatcher bound to one WtxBaseActivity; the two other callbacks are empty and only the final
 * text is used.
 */
package com.jalnorio.ims;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Locale;

/**
 * Filters the chapter list while the search text is typed.
 */
class WtxSearchWatcher implements TextWatcher {

	final WtxBaseActivity activity;

	WtxSearchWatcher(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is trimmed and lowercased with the fixed Locale.US, so "  Intro " filters as
		// "intro" on any device.
		activity.filterChapters(s.toString().trim().toLowerCase(Locale.US));
	}
}
