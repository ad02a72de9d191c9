/*
 * Popup list that shows items from an internal list through an ArrayAdapter and reports the tapped
 * position to a listener. changeData replaces the list contents and refreshes the adapter. A tap
 * first dismisses the popup and then calls the listener. isLeft picks the enter and exit animation
 * style, and the width is derived from density.
 */
package com.jalnorio.fzxxnew.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tsinghua.helper.R;

import java.util.ArrayList;
import java.util.List;

public class StudyPopupWindow extends PopupWindow {
	private Context mContext;
	/**
	 * The adapter wraps this same list object, so changeData edits it in place rather than
	 * replacing it.
	 */
	private List list=new ArrayList();
	private ArrayAdapter adapter;
	private float density;
	private boolean isLeft=true;
	public StudyPopupWindow(Context context,float density,boolean isLeft) {
		super(context);
		mContext=context;
		this.density=density;
		this.isLeft=isLeft;
		initView();
	}
	private void initView() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view=inflater.inflate(R.layout.study_popupwindow, null);
		setContentView(view);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		if(isLeft){
			setAnimationStyle(R.style.popupwindow_animation);
		}else {
			
			setAnimationStyle(R.style.popupwindow_animation_right);
		}
		// Width is 280 times density, for example 840 px at density 3.0. Height wraps the content.
		setWidth((int)(density*280));
	    setFocusable(true);
	    // A background drawable, set together with focusable and outside-touchable, lets a touch
	    // outside the popup dismiss it.
	    setBackgroundDrawable(new BitmapDrawable());
	    setOutsideTouchable(true);
	    ListView popListView=(ListView) view.findViewById(R.id.popupwindow);
	    adapter = new ArrayAdapter(mContext, R.layout.popupwindow_item, R.id.popup_item, list);
		popListView.setAdapter(adapter);
		popListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView parent, View itemView, int position,
					long id) {
				// The popup is dismissed before the callback, so the listener sees it closed. With
				// no listener set, a tap only dismisses.
				dismiss();
				if(listener!=null){
					listener.onPopupWindowItemClick(position);
				}
			}
		});
	}
	public void changeData(List l){
		// The items are copied in, so later edits to the passed list do not show until changeData
		// is called again. A null argument throws at addAll.
		list.clear();
		list.addAll(l);
 		adapter.notifyDataSetChanged();
	}
	OnPopupWindowClickListener listener;

	public void setOnPopupWindowClickListener(OnPopupWindowClickListener l) {
		listener = l;
	}

	public interface OnPopupWindowClickListener {
		void onPopupWindowItemClick(int position);
	}
}
