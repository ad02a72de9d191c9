/*
 * Opens ImagePagerActivity at index 1 with isLocal, the original URLs and smallSquareUrls as
 * thumbnails. Unlike FirstImageClickListener, it always sends smallSquareUrls.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

class SecondImageClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    SecondImageClickListener(DynamicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("isLocal", activity.dynamic.isLocal);
        intent.putExtra("images", activity.dynamic.originalUrls);
        intent.putExtra("scaleImages", activity.dynamic.smallSquareUrls);

        intent.putExtra("image_index", 1);

        activity.startActivity(intent);
    }
}
