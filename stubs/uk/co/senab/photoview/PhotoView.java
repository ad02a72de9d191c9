// Stand-in for the project's PhotoView variant: an image view for the full-size image pager that
// loads by URL like SmartImageView (setImageUrl with an OnCompleteListener).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;

import com.loopj.android.image.SmartImageView;

/**
 * Handles no pinch-zoom or panning, unlike the real PhotoView.
 */
public class PhotoView extends SmartImageView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
