/*
 * Receives the results of TeachSelectFragment.loadPlans on the thread that created it and applies
 * them to the fragment. Every message hides the progress bar. Codes 0, 2 and 4 also end the
 * refresh animation on both lists. Code 0 shows the server list and writes each plan to the cache,
 * 4 warns about the network and falls back to cached plans, and 2 shows the empty text.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.TeachPlan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class PlanHandler extends Handler {
	/**
	 * Weak, so a queued message does not keep a destroyed fragment alive; once the fragment is
	 * collected, messages are ignored.
	 */
	private WeakReference fragmentRef; 

		PlanHandler(TeachSelectFragment fragment){
		fragmentRef = new WeakReference(fragment);
	}

	@Override
		public void handleMessage(Message msg) {

			final TeachSelectFragment fragment = (TeachSelectFragment)fragmentRef.get();
			if(fragment!=null){
			super.handleMessage(msg);
			try{
				fragment.progressBar.setVisibility(View.GONE);
				switch (msg.what) {
					case 0:
						fragment.mustListView.onRefreshComplete();
						fragment.checkListView.onRefreshComplete();
						fragment.teachPlans = (ArrayList)msg.obj;
						fragment.showPlans(fragment.teachPlans);
						if(fragment.planStore!=null){

							// Upserts by course id: an existing entry is updated and a new one is
							// added; cached plans missing from the reply remain.
							for(TeachPlan plan:(ArrayList<TeachPlan>)fragment.teachPlans){
								if(fragment.planStore.existsPlan(plan.getCId())){
									fragment.planStore.updatePlan(plan);
								}else{
									fragment.planStore.addPlan(plan);
								}
							}
						}
						break;
					case 4:
						fragment.mustListView.onRefreshComplete();
						fragment.checkListView.onRefreshComplete();
						Toast.makeText(fragment.getActivity(), "当前网络不给力哦", Toast.LENGTH_SHORT).show();
						if(fragment.planStore!=null){
							// Without a cache, the plans last held by the fragment are shown
							// again.
							fragment.teachPlans=fragment.planStore.getAllPlans();
						}
						fragment.showPlans(fragment.teachPlans);
						break;
					case 2:
						fragment.mustListView.onRefreshComplete();
						fragment.checkListView.onRefreshComplete();
						Toast.makeText(fragment.getActivity(), "暂无学习计划", Toast.LENGTH_SHORT).show();
						fragment.emptyView.setVisibility(View.VISIBLE);
						break;
					default:
						break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}	
		}


		}
}
