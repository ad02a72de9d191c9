/*
 * Supplies the local image viewer's pages from the activity's mutable imageUrls list, decoding
 * each file through activity.loadImage into a zoomable PhotoView. The thumbnail and spinner in the
 * shared page layout are hidden because nothing loads in the background here. Pages are rebuilt
 * after every data change, which is how deletions made by DeleteConfirmListener appear.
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
import com.jalnorio.fzxxnew.course.AppLog;

import java.io.IOException;

import uk.co.senab.photoview.PhotoView;

class LocalPagerAdapter extends PagerAdapter {
	
	final ImagePagerLocalActivity activity;

	private LayoutInflater inflater;
	private Context context;

	LocalPagerAdapter(ImagePagerLocalActivity activity,Context context) {
		this.activity = activity;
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
		return activity.imageUrls.size();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every existing page as stale, so notifyDataSetChanged recreates all
		// pages rather than keeping one at a removed index.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view,
				false);
		PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
		SmartImageView imageView2 = (SmartImageView) imageLayout
				.findViewById(R.id.iv_content);
		final ProgressBar spinner = (ProgressBar) imageLayout
				.findViewById(R.id.loading);
		imageView2.setVisibility(View.GONE);
		spinner.setVisibility(View.GONE);

		String url = (String) activity.imageUrls.get(position);
		AppLog.info("ImagePagerLocalActivity","Viewpager更新了，页码为:" + position + "图片路径为:" + url);
		try {
			// A failed decode is printed and the page is still added without a bitmap.
			imageView.setImageBitmap(activity.loadImage(url));
		} catch (IOException e) {
			e.printStackTrace();
		}
		((ViewPager) view).addView(imageLayout, 0);
		return imageLayout;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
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
