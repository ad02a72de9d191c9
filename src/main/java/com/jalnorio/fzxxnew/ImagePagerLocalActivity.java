/*
 * Shows the image paths passed in the "imgs" extra in a swipeable pager with a circle indicator,
 * and lets the user delete the current image after a confirmation prompt. The pager starts at the
 * "position" extra, unless a saved instance state holds a position, which then takes precedence.
 * LocalPagerAdapter, DeleteClickListener and DeleteConfirmListener each receive this activity.
 * Pressing back never simply closes the screen: it always hands the current imageUrls list back to
 * the caller as an OK result under the same "imgs" key.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tsinghua.helper.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.HackyViewPager;
import com.viewpagerindicator.PageIndicator;
import com.jalnorio.fzxxnew.course.AppLog;
import com.jalnorio.fzxxnew.course.BitmapUtils;
import com.jalnorio.fzxxnew.view.PromptDialog;

import java.io.IOException;
import java.util.ArrayList;

public class ImagePagerLocalActivity extends Activity {
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	HackyViewPager viewPager;
	ArrayList imageUrls;

	DisplayImageOptions displayOptions;

    LocalPagerAdapter adapter;
	PageIndicator indicator;

    /**
     * Decodes the file through BitmapUtils with a size argument of 800, then compresses that
     * bitmap with an argument of 200; an IOException from either step reaches the caller.
     */
    private Bitmap loadThumbnail(String path) throws IOException {
        return BitmapUtils.compressBitmap(BitmapUtils.decodeBitmap(path, 800), 200d);
    }

    // Decodes the picture and applies the rotation stored with the file
    Bitmap loadImage(String path) throws IOException {
        // The rotation is read from the original file path but applied to the already decoded and
        // compressed bitmap.
        return BitmapUtils.rotateBitmap(loadThumbnail(path), BitmapUtils.readRotation(path));
    }

    /**
     * Sets up the global ImageLoader singleton with MD5-hashed disk cache names, one cached size
     * per image in memory, and last-in-first-out task order, so the page most recently requested
     * loads first; onCreate calls this before the pager is built.
     */
    public void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onBackPressed() {
		returnResult();
	}

    /**
     * The result Intent carries the list under the same "imgs" key that onCreate reads, so the
     * caller reads it back the way it sent it.
     */
    final void returnResult() {
        Intent data = new Intent(this, SendDynamicActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgs", imageUrls);
            data.putExtras(bundle);
            setResult(RESULT_OK, data);
            AppLog.debug("ImagePagerLocalActivity","调用了exit方法");
            finish();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager_local);
        initImageLoader(this);

		Bundle bundle = getIntent().getExtras();
		// Defaults to page 0 when the caller gives no position.
		int pageIndex = bundle.getInt("position", 0);
		imageUrls = (ArrayList) bundle.getSerializable("imgs");
        if (savedInstanceState != null) {
			pageIndex = savedInstanceState.getInt("STATE_POSITION");
		}

		// Empty URIs and failed loads show fixed drawables, and each loaded image fades in over
		// 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true).cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new FadeInBitmapDisplayer(300)).build();
        TextView delete = (TextView) this.findViewById(R.id.delete);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(new DeleteClickListener(this));


        viewPager = (HackyViewPager) findViewById(R.id.pager);
        adapter = new LocalPagerAdapter(this, this);
        viewPager.setAdapter(adapter);
        // The pager and the indicator are both moved to the same start page, so the dots match the
        // image shown first.
        viewPager.setCurrentItem(pageIndex);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setCurrentItem(pageIndex);
	}

    /**
     * The position is passed to DeleteConfirmListener, which acts only on the positive button; the
     * negative button has no listener.
     */
    void confirmDelete(final int position) {
        final PromptDialog dialog = new PromptDialog(this, R.style.dialog);
        dialog.setTitle("提示");
        dialog.setMessage("您确定要要删除这张照片吗吗？");
        dialog.setPositiveButton("确定", new DeleteConfirmListener(ImagePagerLocalActivity.this, position));
        dialog.setNegativeButton("取消", null);

        dialog.show();
    }

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the key that onCreate reads, so a recreated activity returns to the page
		// that was showing.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}
}
