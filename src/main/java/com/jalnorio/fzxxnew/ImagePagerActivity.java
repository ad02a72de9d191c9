/*
 * Pages full-screen through image URIs passed in the intent, with a circle indicator. It opens on
 * "image_index", or on the saved position after re-creation. onCreate initialises the global
 * ImageLoader, builds the display options and gives the adapter this activity. The adapter can
 * call the decode, save and toast helpers through that reference.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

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
import com.jalnorio.fzxxnew.course.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class ImagePagerActivity extends Activity {

	HackyViewPager pager;
	PageIndicator indicator;
	String[] scaleImages;
	boolean isLocal;

	@SuppressWarnings("deprecation")
	DisplayImageOptions displayOptions;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Samples the file to 800, scales it with 200.0, then rotates it by the angle
	 * BitmapUtils.readRotation reads from the file.
	 */
	Bitmap decodeBitmap(String absoultPath) throws IOException {
		Bitmap bitmap= decodeThumbnail(absoultPath);
		int angle= BitmapUtils.readRotation(absoultPath);
		return BitmapUtils.rotateBitmap(bitmap,angle);
	}


	/**
	 * Writes the bytes to Download/图片/ on external storage and creates the folder if it is
	 * missing. A file with the same name is overwritten. Failures are printed and otherwise
	 * ignored.
	 */
	final void saveImage(byte[] data,String name){
		String path = Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/Download/"+"图片/";
		FileOutputStream fOut = null;
		try {
			File file  = new File(path);
			if(!file.exists())
				file.mkdirs();
			String fileName=name;
			file = new File(path + fileName);
			fOut = new FileOutputStream(file);
			fOut.write(data);
			fOut.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Bitmap decodeThumbnail(
			String absoultPath) throws IOException {

		Bitmap bitmap= BitmapUtils.decodeSampled(absoultPath, 800);
		bitmap= BitmapUtils.scaleBitmap(bitmap, 200.0);
		return bitmap;
	}

	final void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}


	public void initImageLoader(Context context) {
		// Sets thread priority 3 and MD5 file names for disk-cached images. LIFO order loads the
		// most recently requested image first, and only one size per image is kept in memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();


		// Universal Image Loader keeps its first configuration; a later init without destroy
		// leaves it unchanged.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		initImageLoader(this);
		Bundle bundle = getIntent().getExtras();
		String[] images = bundle.getStringArray("images");
		scaleImages=bundle.getStringArray("scaleImages");
		int pagerPosition = bundle.getInt("image_index", 0);
		isLocal=bundle.getBoolean("isLocal");

		// After re-creation the saved page wins over the index from the intent.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		// Images are reset before loading, cached on disk, scaled exactly, decoded as ARGB_8888
		// and faded in over 300 ms.
		displayOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300))
				.build();

		pager = (HackyViewPager) findViewById(R.id.pager);
		pager.setAdapter(new ImagePagerAdapter(this,images,this));
		pager.setCurrentItem(pagerPosition);

		indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		// Puts the indicator on the same starting page as the pager.
		indicator.setCurrentItem(pagerPosition);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Stores the current page so onCreate can reopen the pager on it.
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
	}
}
