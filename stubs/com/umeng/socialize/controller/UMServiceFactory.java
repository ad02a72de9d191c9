/*
 * Stand-in for the Umeng social SDK's factory (com.umeng.socialize.controller.UMServiceFactory).
 * The service it returns accepts the calls the app makes; openShare shows a Toast saying that
 * sharing is not available, since no share service is present.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.widget.Toast;

public class UMServiceFactory {

    /**
     * The descriptor is ignored, and each call builds a new service.
     */
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService() {
            @Override
            public void openShare(Activity activity, boolean forceShow) {
                Toast.makeText(activity, "分享功能不可用", Toast.LENGTH_SHORT).show();
            }
        };
    }
}
