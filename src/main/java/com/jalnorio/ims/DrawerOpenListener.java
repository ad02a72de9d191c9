/*
 * Sets the PPT activity's panel handle background to the hide drawable each time its sliding
 * drawer opens, the counterpart of the close listener.
 */
package com.jalnorio.ims;

import android.widget.SlidingDrawer;

import com.tsinghua.helper.R;

class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
  
		final PPTActivity activity;
		
		DrawerOpenListener(PPTActivity context){
			activity = context;
		}
	
	    public void onDrawerOpened() {
	    	activity.panelHandle.setBackgroundResource(R.drawable.hide);
	    }     
}
