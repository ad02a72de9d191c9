/*
 * List adapter that shows one row per TeachPlan, with its course name and credit.
 * TeachSelectFragment keeps one adapter per page and swaps in a new backing list through setPlans
 * after each load.
 */
package com.jalnorio.forum;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.jalnorio.fzxxnew.domain.TeachPlan;

import java.util.ArrayList;

class PlanAdapter extends BaseAdapter {
	final TeachSelectFragment fragment;

	private ArrayList plans;
	private Context context;
	public PlanAdapter(TeachSelectFragment fragment, ArrayList plans ,Context context){
		this.fragment = fragment;
		this.plans = plans;
		this.context = context;
	}
	
	/**
	 * Replaces the list reference, not its contents, and asks the list view to redraw.
	 */
	public void setPlans(ArrayList plans){
		this.plans = plans;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return plans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it has no meaning beyond the current list.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TeachPlan teachPlan = (TeachPlan)plans.get(position);
		
		Log.i("TeachSelectFragment", "teachPlan:" + teachPlan.toString());
		// Reuses the recycled row when one is given; only a missing row is inflated.
		if(view==null){
			view = View.inflate(context, R.layout.item_teach_select_list, null);
		}
		TextView tv_coursename = (TextView)view.findViewById(R.id.tv_coursename);
		TextView tv_credit = (TextView)view.findViewById(R.id.tv_credit);
		tv_coursename.setText(teachPlan.getCName());
		// Adds the suffix only when it is missing: a credit of 3 shows as 3学分, while 3学分 stays
		// unchanged.
		if(teachPlan.getCredit().contains("学分")){
			tv_credit.setText(teachPlan.getCredit());
		}else{
			tv_credit.setText(teachPlan.getCredit()+"学分");
		}
		return view;
	}

}
