/*
 * Stand-in for the Umeng social SDK's share controller (com.umeng.socialize.controller.UMSocialService).
 */
package com.umeng.socialize.controller;

import android.app.Activity;

public interface UMSocialService {

    /** Opens the share panel; the stand-in only tells the user that sharing is not available. */
    void openShare(Activity activity, boolean forceShow);
}
