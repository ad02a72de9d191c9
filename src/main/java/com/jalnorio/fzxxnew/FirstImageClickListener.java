/*
 * Opens ImagePagerActivity at index 0 for the dynamic's images, passing isLocal, the original URLs
 * and a list of thumbnail URLs.
 */
package com.jalnorio.fzxxnew;

import android.content.Intent;
import android.view.View;

class FirstImageClickListener implements View.OnClickListener {

    final DynamicDetailActivity activity;

    FirstImageClickListener(DynamicDetailActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, ImagePagerActivity.class);

        intent.putExtra("isLocal", activity.dynamic.isLocal);
        intent.putExtra("images", activity.dynamic.originalUrls);
        // A single image sends smallScaleUrls and several send smallSquareUrls; when images is
        // null no scaleImages extra is sent.
        if (activity.dynamic.images != null) {
            if (activity.dynamic.images.size() == 1) {
                intent.putExtra("scaleImages", activity.dynamic.smallScaleUrls);
            } else {
                intent.putExtra("scaleImages", activity.dynamic.smallSquareUrls);
            }
        }

        intent.putExtra("image_index", 0);

        activity.startActivity(intent);
    }
}
