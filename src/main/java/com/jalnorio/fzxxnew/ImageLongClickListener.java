/*
 * A long press on a pager image offers a single save-to-local option. SaveDialogClickListener
 * handles the choice and reads this listener's position.
 */
package com.jalnorio.fzxxnew;

import android.app.AlertDialog;
import android.view.View;

class ImageLongClickListener implements View.OnLongClickListener {
	final ImagePagerAdapter pagerAdapter;
	final int position;

	ImageLongClickListener(ImagePagerAdapter pagerAdapter,int position) {
		this.pagerAdapter = pagerAdapter;
		this.position = position;
	}

	@Override
	public boolean onLongClick(View v) {
		String[] items = new String[] { "保存到本地" };

		new AlertDialog.Builder(pagerAdapter.activity)
				.setItems(items, new SaveDialogClickListener(this)).show();
		// Returning false leaves the long press unconsumed.
		return false;
	}

}
