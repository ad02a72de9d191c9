/*
 * Adds a tapped tag to a free slot on Welcome3Activity, up to three choices. A tag whose text
 * already matches a visible item row is ignored. Otherwise the first item row that is GONE gets
 * the tag's text and background, its add row is hidden, selectedCount rises and the third nav
 * button is relabelled.
 */
package com.jalnorio.fzxxnew;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

class ChoiceTagClickListener implements View.OnClickListener {
	final Welcome3Activity activity;
	ChoiceTagClickListener(Welcome3Activity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		TextView tag = (TextView) v;
		for (int i = 0; i < this.activity.itemNames.length; i++) {
			if (this.activity.itemNames[i].getText().toString()
					.equals(tag.getText().toString())
					&& this.activity.itemRows[i].getVisibility() == View.VISIBLE) {
				return;
			}
		}

		// Three is the cap on chosen tags, so taps past it change nothing.
		if (this.activity.selectedCount < 3) {
			Log.d("Welcome3Activity", "current:" + this.activity.selectedCount);
			int position = 0;
			for (int i = 0; i < this.activity.itemRows.length; i++) {
				if (this.activity.itemRows[i].getVisibility() == View.GONE) {
					position = i;
					break;
				}
			}
			String name = tag.getText().toString();
			this.activity.addRows[position].setVisibility(View.GONE);
			this.activity.itemRows[position].setVisibility(View.VISIBLE);
			this.activity.itemNames[position].setText(name);
			this.activity.itemNames[position].setBackground(tag
					.getBackground());
			this.activity.selectedCount++;
			if (this.activity.selectedCount > 0) {
				this.activity.navButtons[2].setText("下一页");
			} else {
				this.activity.navButtons[2].setText("跳过");
			}
		}
	}

}
