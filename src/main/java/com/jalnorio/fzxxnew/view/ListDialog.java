/*
 * A dialog form of the course-type list, shown 90 dp below the top at 85% of the screen width. A
 * row tap reports its position to the listener and then dismisses the dialog. The window height is
 * estimated from the first row's measured height times the item count plus the dividers and 32 dp
 * of padding. Past 350 dp, the height is capped at eight rows.
 */
package com.jalnorio.fzxxnew.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.adapter.CourseTypeAdapter;
import com.jalnorio.fzxxnew.course.DensityUtil;

import java.util.List;

public class ListDialog extends Dialog {

	public ListDialog(Context context) {
		super(context);
		initView(context);
	}

	public ListDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		initView(context);
	}

	/**
	 * types is assigned before initView runs, because initView reads it both for the adapter and
	 * for the height sum.
	 */
	public ListDialog(List types, Context context, int theme) {
		super(context, theme);
		this.types = types;
		initView(context);
	}

	private void initView(Context context) {
		View v = View.inflate(context, R.layout.dialog_list, null);
		ListView lv_menu = (ListView) v.findViewById(R.id.lv_menu);
		ll = (LinearLayout) v.findViewById(R.id.ll_type);
		classAdapter = new CourseTypeAdapter(context, types, 0);
		lv_menu.setAdapter(classAdapter);
		lv_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mListener != null) {
					mListener.onItemClick(position);
				}
				// This is Dialog's ordinary dismiss, with no animation.
				dismiss();
			}
		});
		setContentView(v);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		final float density = dm.density;

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.y = DensityUtil.dip2px(context, 90);
		lp.width = (int) (dm.widthPixels * 0.85);
		lp.alpha = 1f;
		// The first row is measured with unspecified specs and used as a template, so every row is
		// assumed to be as tall as it.
		View item = lv_menu.getAdapter().getView(0, null, lv_menu);
		item.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int allHeight = item.getMeasuredHeight();
		// For example, 5 rows of 120 px with 2 px dividers give 600 + 2 × 4 = 608 px.
		int sum = (allHeight) * types.size();
		int dHeight = lv_menu.getDividerHeight();
		sum += dHeight * (lv_menu.getCount() - 1);
		// too tall lists are limited to the height of 8 rows
		if (sum > dm.density * 350) {
			// At density 3 the threshold is 1050 px, and the capped height is 120 × 8 + 96 = 1056
			// px.
			lp.height = (int) (allHeight * 8 + density * 32);
		} else {
			// Continuing the example, 608 px plus 32 dp (96 px at density 3) gives 704 px.
			lp.height = (int) (sum + density * 32);
		}
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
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

	public void setRight() {
		if (ll != null) {
			ll.setBackgroundResource(R.drawable.csmenuright);
		}
	}

	@Override
	public void show() {
		// The adapter is refreshed before showing, so a selection made through setCurrent is
		// drawn.
		if (classAdapter != null) {
			classAdapter.notifyDataSetChanged();
		}
		super.show();
	}

	onItemClickListener mListener;

	public interface onItemClickListener {
		public void onItemClick(int position);
	}

	private List types;
	private CourseTypeAdapter classAdapter;
	private LinearLayout ll;
}
