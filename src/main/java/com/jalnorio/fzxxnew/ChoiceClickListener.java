/*
 * Undoes one choice on Welcome3Activity when its delete icon is tapped: the icon's index picks the
 * slot whose item row is hidden and add row shown again, selectedCount drops by one, and the third
 * nav button is relabelled by whether any choice is left.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.ImageView;

class ChoiceClickListener implements View.OnClickListener {
	final Welcome3Activity activity;
	ChoiceClickListener(Welcome3Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageView delete = (ImageView) v;
		int position = 0;
		for (int i = 0; i < this.activity.deleteButtons.length; i++) {
			if (this.activity.deleteButtons[i].equals(v)) {
				position = i;
			}
		}

		this.activity.addRows[position].setVisibility(View.VISIBLE);
		this.activity.itemRows[position].setVisibility(View.GONE);
		this.activity.selectedCount--;
		if (this.activity.selectedCount > 0) {
			this.activity.navButtons[2].setText("下一页");
		} else {
			this.activity.navButtons[2].setText("跳过");
		}

	}

}
