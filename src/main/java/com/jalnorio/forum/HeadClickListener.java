/*
 * Opens ProfileFragment's avatar photo dialog when the head image view is tapped.
 */
package com.jalnorio.forum;

import android.view.View;

class HeadClickListener implements View.OnClickListener {

	final ProfileFragment owner;
	
	HeadClickListener(ProfileFragment owner){
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.showPhotoDialog();
	}
}
