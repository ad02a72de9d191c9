/*
 * Shows ListItem entries as rows with a title, an hh:mm:ss time taken from seconds, and an
 * optional thumbnail. The thumbnail is read from the jalnorioCourses/pics folder in external
 * storage, using the item's image field as the file name. Each image is decoded in two passes: the
 * first reads only its size, and the second decodes it subsampled to about 120 dp wide. Each bound
 * row gets an ImageClickListener for its position, which posts the item's time to handler, so
 * items and handler stay package-visible.
 */
package com.jalnorio.ims.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.ims.item.ListItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

public class ImageListAdapter extends BaseAdapter {
	private Context context;
	List items;
	Handler handler;
	private boolean highlighted;
	/**
	 * The external storage path is read once, when the adapter is constructed.
	 */
	private String storageDir = Environment.getExternalStorageDirectory().toString();
	
	public ImageListAdapter(Context context, List items, Handler handler, boolean highlight) {
		this.context = context;
		this.items = items;
		this.handler = handler;
		this.highlighted = highlight;
	}
	
	private int dpToPx(float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; at density 2.0, 120 dp gives 240 px.
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}
	
	// time is in milliseconds; formats as hh:mm:ss
	private String formatDuration(long time) {
		long hours = time % 86400000 / 3600000;
		long minutes = time % 3600000 / 60000;
		long seconds = time % 60000 / 1000;
		String result = "";
		// Example: 45296000 ms formats as "12:34:56", with no leading spaces.
		result += (hours >= 10 ? "" + hours : "0" + hours) + ":";
		result += (minutes >= 10 ? "" + minutes : "0" + minutes) + ":";
		result += (seconds >= 10 ? "" + seconds : "0" + seconds);
		return result;
	}
	
	private void setImageLayout(ImageView image, int viewWidth, double scale) {
		// The height is the width times the image's height/width ratio, truncated; a width of 240
		// with ratio 0.75 gives 180.
		LinearLayout.LayoutParams lay = new LinearLayout.LayoutParams(viewWidth, (int)(viewWidth * scale));
		lay.setMargins(0, dpToPx(5), 0, dpToPx(5));
		image.setLayoutParams(lay);
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int location) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		// A negative position yields a null view, with no binding done.
		if (position < 0) {
			v = null;
		} else {
			if (v == null) {
				v = LayoutInflater.from(context).inflate(R.layout.imagelist, null);
			}

			TextView title = (TextView) v.findViewById(R.id.image_title);
			TextView time = (TextView) v.findViewById(R.id.image_time);
			title.setText(((ListItem) items.get(position)).title);
			time.setText(formatDuration(((ListItem) items.get(position)).time * 1000));
			
			File file = new File(storageDir + "/jalnorioCourses/pics/" + ((ListItem) items.get(position)).image);
			
			if(file.exists()) {
				ImageView image = (ImageView) v.findViewById(R.id.image);
				int target = dpToPx(120);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the decoder fills only outWidth and outHeight and
				// allocates no pixels.
				opt.inJustDecodeBounds = true;
				try {
					BitmapFactory.decodeStream(new FileInputStream(file), null, opt);
					int scale = 1;
					double ratio = opt.outHeight / (opt.outWidth * 1.0);
					if (opt.outWidth > target) {
						// Integer division: a 1000 px wide image with a 240 px target gives scale
						// 4, so it decodes about 250 px wide; the decoder rounds inSampleSize down
						// to a power of two.
						scale = opt.outWidth / target;
					}
					setImageLayout(image, target, ratio);
					opt = new BitmapFactory.Options();
					opt.inSampleSize = scale;
					// RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888.
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(file), null, opt);
					// If decoding returns null, the ImageView keeps whatever it showed before.
					if(bitmap != null) {
						image.setImageBitmap(bitmap);
					}
				}catch(Exception e) {
					//fail to load bitmap
					Log.e("ImageListAdapter", e.toString());
				}
			}
			
			// A new listener is attached on each bind, so a recycled view reports its current
			// position.
			View.OnClickListener lis = new ImageClickListener(this, position);
			v.setOnClickListener(lis);
			if (highlighted) {
				v.setBackgroundResource(R.drawable.setting_click_trans);
			}
		}
		return v;
	}
}
