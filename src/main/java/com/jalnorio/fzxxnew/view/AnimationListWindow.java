/*
 * A popup that lists course types through a CourseTypeAdapter. Tapping a row passes its position
 * to the registered listener and then closes the window at once. setCurrent marks a row as
 * selected and redraws the list, while setBackground and setRight swap the background of the
 * ll_type container.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.CourseTypeAdapter;

import java.util.List;

public class AnimationListWindow extends AnimationWindow {
	private LinearLayout ll;
	private CourseTypeAdapter classAdapter;
	private List types;
	public AnimationListWindow(View contentView, Context context,
			List types) {
		super(contentView, context);
		this.types = types;
		ListView lv_menu = (ListView) contentView.findViewById(R.id.lv_menu);
		ll=(LinearLayout) contentView.findViewById(R.id.ll_type);
		classAdapter = new CourseTypeAdapter(context, types,0);
		lv_menu.setAdapter(classAdapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					mListener.onItemClick(position);
				}
				// dis() calls PopupWindow's own dismiss, so a row tap closes the window without
				// the slide-out animation and without firing the dismiss listener.
				dis();
			}
		});
		setFocusable(true); 
	}
	public void setBackground(int rid){
		if(ll!=null){
			ll.setBackgroundResource(rid);
		}
	}
	public void setCurrent(int position) {
		if (classAdapter != null) {
			classAdapter.setSelectedPosition(position);
			classAdapter.notifyDataSetChanged();
		}
	}
	public void setOnItemtClickListener(onItemClickListener mListener) {
		this.mListener = mListener;
	}
	public void setRight(){
		if(ll!=null){
			ll.setBackgroundResource(R.drawable.csmenuright);
		}
	}
	onItemClickListener mListener;
	public interface onItemClickListener {
		public void onItemClick(int position);
	}
	
	/**
	 * The enter animation in AnimationWindow is hooked only to the three-argument overload, so
	 * calling this four-argument form directly does not run pre_star.
	 */
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
		super.showAsDropDown(anchor, xoff, yoff, gravity);
	}
}
