/*
 * Opens the detail dialog for a tapped row of the second page's list, mapping the row position to
 * checkPlans by subtracting one, so the first data row (position 1) reads index 0.
 */
package com.jalnorio.forum;

import android.view.View;
import android.widget.AdapterView;

import com.jalnorio.fzxxnew.domain.TeachPlan;

class CheckItemClickListener implements AdapterView.OnItemClickListener {
	final TeachSelectFragment fragment;
	CheckItemClickListener(TeachSelectFragment f){
		fragment=f;
	}

	@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position 0 is the pull-to-refresh header
			TeachPlan plan = (TeachPlan)fragment.checkPlans.get(position-1);
			fragment.showPlanDialog(plan);
		}
}
