/*
 * A fullscreen toggle callback that stores the new web activity, while its toggledFullscreen body
 * does nothing when fullscreen switches.
 */
package com.jalnorio.ims;

import com.jalnorio.ims.view.VideoEnabledWebChromeClient.ToggledFullscreenCallback;

class FullscreenToggleCallback implements ToggledFullscreenCallback{
   
   final NewWebActivity activity;
   
   FullscreenToggleCallback( NewWebActivity context )
   {
      activity = context;
   }
   
   public void toggledFullscreen(boolean fullscreen)
   {
   }
}
