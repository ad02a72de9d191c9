/*
 * Opens the remote image pager at the question's first image. The thumbnails sent depend on the
 * image count: a single image sends the scaled thumbnails, more than one sends the square ones,
 * and null images sends no thumbnail list.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

class FirstImageClickListener2 implements View.OnClickListener {
	final QuestionDetailActivity activity;
	FirstImageClickListener2(QuestionDetailActivity activity) {
		this.activity = activity;				
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("isLocal", false);
		intent.putExtra("images", activity.question.originalUrls);
		if (activity.question.images != null) {
			if (activity.question.images.size() == 1){
				intent.putExtra("scaleImages", activity.question.smallScaleUrls);
			} else {
				intent.putExtra("scaleImages", activity.question.smallSquareUrls);
			}
		}
		
		intent.putExtra("image_index", 0);
		activity.startActivity(intent);				
	}
}
