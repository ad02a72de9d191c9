/*
 * Callback for the full-size image load in a pager page. It always hides the spinner. On success
 * it also hides the thumbnail preview beneath; on failure it keeps the thumbnail visible and shows
 * a short error toast.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.loopj.android.image.SmartImageTask;
import com.loopj.android.image.SmartImageView;

class ImageLoadListener extends SmartImageTask.OnCompleteListener {
	final ImagePagerAdapter pagerAdapter;
	final ProgressBar progressBar;
	final SmartImageView imageView;

	ImageLoadListener(ImagePagerAdapter pagerAdapter,ProgressBar progressBar,SmartImageView imageView) {
		this.pagerAdapter = pagerAdapter;
		this.progressBar = progressBar;
		this.imageView = imageView;
	}

	@Override
	public void onComplete() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.GONE);
	}

	@Override
	public void onFail() {
		progressBar.setVisibility(View.GONE);
		imageView.setVisibility(View.VISIBLE);
		Toast.makeText(pagerAdapter.activity, "对不起,图片加载失败...", Toast.LENGTH_SHORT).show();
	}
	
}
