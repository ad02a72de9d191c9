/*
 * Applies the outcome of loading teaching plans to a LearnFragment held weakly. Code 0 takes the
 * list from obj and saves every plan to planStore, updating it when its CId already exists and
 * adding it otherwise. Code 4 shows the error text from obj and, if a store is open, falls back to
 * all cached plans. Any exception is logged and the message is dropped.
 */
package com.jalnorio.forum;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.jalnorio.fzxxnew.domain.TeachPlan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

class LearnHandler extends Handler {

    private WeakReference fragmentRef;

    LearnHandler(LearnFragment learnFragment) {
        fragmentRef = new WeakReference<>(learnFragment);
    }

    @Override
    public void handleMessage(Message message) {
        LearnFragment fragment = (LearnFragment) fragmentRef.get();
        if (fragment != null) {
            super.handleMessage(message);
            try {
                switch (message.what) {
                    case 0:/** 加载teachPlans成功 */
                        // The loaded list replaces teachPlans even when there is no store to cache
                        // it in.
                        fragment.teachPlans = (ArrayList) message.obj;
                        if (fragment.planStore != null) {
                            for (TeachPlan teachPlan : (ArrayList<TeachPlan>)fragment.teachPlans) {
                                // Upsert keyed by CId: a plan already cached is updated, and a new
                                // one is added.
                                if (fragment.planStore.existsPlan(teachPlan.getCId())) {
                                    fragment.planStore.updatePlan(teachPlan);
                                } else {
                                    fragment.planStore.addPlan(teachPlan);
                                }
                            }
                        }
                        break;

                    case 4:/** 加载teachPlans失败 */
                        Toast.makeText(fragment.getActivity(), message.obj.toString(), Toast.LENGTH_SHORT).show();
                        if (fragment.planStore != null) {
                            // Without a store, as with a blank account name, teachPlans keeps its
                            // current value after a failure.
                            fragment.teachPlans = fragment.planStore.getAllPlans();
                        }
                        break;
                }
            } catch (Exception exception) {
                Log.i("LearnFragment", (new StringBuilder()).append("eeeeeeee:").append(exception.toString()).toString());
            }
        }
    }
}
