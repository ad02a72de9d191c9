/*
 * Supplies the image viewer's pages, one per URL in imageUrls. Each page stacks a zoomable
 * PhotoView over a thumbnail from activity.scaleImages at the same index, so both arrays must be
 * at least as long as imageUrls. Remote images show the thumbnail and a spinner while the full
 * image downloads, and local ones are decoded directly. Each page's inflated view doubles as its
 * page key.
 */
package com.jalnorio.fzxxnew;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.loopj.android.image.SmartImageView;
import com.tsinghua.helper.R;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

class ImagePagerAdapter extends PagerAdapter {
	
	final ImagePagerActivity activity;

	private String[] imageUrls;
	private LayoutInflater inflater;
	private Context context;

	ImagePagerAdapter(ImagePagerActivity activity,String[] imageUrls, Context context) {
		this.activity = activity;
		this.imageUrls = imageUrls;
		this.context = context;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		SmartImageView imageView2 = (SmartImageView) imageLayout
				.findViewById(R.id.iv_content);
		imageView.setOnLongClickListener(new ImageLongClickListener(this,position));
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		// On the remote path the thumbnail shows at once, and ImageLoadListener hides it and the
		// spinner when the full image arrives or fails.
		if (!activity.isLocal) {
			String smallScale = activity.scaleImages[position];
			imageView2.setImageUrl(smallScale);
			String imageUrl = imageUrls[position];
			spinner.setVisibility(View.VISIBLE);
			imageView.setImageUrl(imageUrl, new ImageLoadListener(this,spinner,imageView2));
		} else {
			// On the local path both the thumbnail and the full image are decoded from files; an
			// IOException is printed and the page is still added.
			try {
				imageView2.setImageBitmap(activity.decodeBitmap(activity.scaleImages[position]));
				imageView.setImageBitmap(activity.decodeBitmap(imageUrls[position]));
				spinner.setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated layout itself, so a page matches its view by
		// equality.
		return view.equals(object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

}
