/*
 * Hides the emoji panel when the user touches well above the bottom of the screen. It returns
 * false, so the touch still reaches the view's normal handling.
 */
package com.jalnorio.fzxxnew;

import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalnorio.fzxxnew.course.DensityUtil;

class BottomPanelTouchListener implements View.OnTouchListener{
	
	final SendDynamicActivity activity;
	
	BottomPanelTouchListener(SendDynamicActivity activity){
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float currentY = event.getRawY();
		// getRawY is measured from the top of the screen, so this checks for a touch more than
		// 145dp above the bottom. For example, with screenHeight 1920 and density 3 the threshold
		// is 435px, so touches with rawY below 1485 qualify.
		if(activity.screenHeight - currentY > DensityUtil.dpToPx(activity, 145f)){  //点击到编辑区域
			if(null != activity.faceLayout){
				int visible = activity.faceLayout.getVisibility();
				if(visible == View.VISIBLE){
					activity.faceLayout.setVisibility(View.GONE);	
					activity.faceVisible = false;
					
	                // The face button's margins are reset and the button is hidden, and
	                // faceVisible is cleared, so the flag stays in step with the panel.
	                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) activity.faceButton.getLayoutParams();
                	params.setMargins(0, 0, 0, 0);
                	activity.faceButton.setLayoutParams(params);
                	activity.faceButton.setVisibility(View.GONE);
	            				
				}
			}
			
		}
		
		return false;		
	}

}
