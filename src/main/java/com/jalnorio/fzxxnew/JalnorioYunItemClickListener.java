package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

class JalnorioYunItemClickListener implements AdapterView.OnItemClickListener {
	final JalnorioYunActivity activity;
	JalnorioYunItemClickListener(JalnorioYunActivity activity){
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (this.activity.loadingBar.getVisibility() != View.VISIBLE) {
			 // Clicks are ignored while loading. onItemClick receives position - 1, so the row
			 // at position 0 maps to -1.
			 this.activity.onItemClick(position - 1, view);
		}
	}

}
