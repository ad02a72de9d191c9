/*
 * Opens the remote image pager at the second image (index 1) and always sends the square
 * thumbnails, while the first-image listener sends scaled ones for a single image.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

class SecondImageClickListener3 implements View.OnClickListener {
	final QuestionDetailActivity activity;
	SecondImageClickListener3(QuestionDetailActivity activity) {
		this.activity = activity;				
	}
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("isLocal", false);
		intent.putExtra("images", activity.question.originalUrls);
		intent.putExtra("scaleImages", activity.question.smallSquareUrls);
		intent.putExtra("image_index", 1);
		activity.startActivity(intent);				
	}
}
