/*
 * Opens ImagePagerActivity at index 2 with isLocal, the original URLs and smallSquareUrls as
 * thumbnails. Unlike FirstImageClickListener, it always sends smallSquareUrls.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

class ThirdImageClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    ThirdImageClickListener(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);
        intent.putExtra("isLocal", activity.dynamic.isLocal);
        intent.putExtra("images", activity.dynamic.originalUrls);
        intent.putExtra("scaleImages", activity.dynamic.smallSquareUrls);

        intent.putExtra("image_index", 2);

        activity.startActivity(intent);
    }
}
