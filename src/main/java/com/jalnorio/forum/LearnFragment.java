/*
 * Screen with two entries, a teaching plan selector and a score selector, which opens one of them
 * at a time as a sub-fragment added to R.id.content. currentTab records what is open. onClick
 * opens a sub-fragment only when nothing is open, and closeSubFragment removes it. The
 * TeachPlanListener and ScoreListener set on the sub-fragments call closeSubFragment back.
 * teachPlans and planStore are package fields that LearnHandler fills from network results or from
 * the local cache.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;
import com.jalnorio.fzxxnew.AppSession;
import com.jalnorio.fzxxnew.cache.TeachPlanDao;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class LearnFragment extends Fragment implements View.OnClickListener {
    /**
     * 0 means no sub-fragment is shown, 1 the teach plan selector, 2 the score selector.
     */
    private int currentTab = 0;
    private View rootView;
    private TeachSelectFragment teachPlanFragment;
    private ScoreSelectFragment scoreFragment;
    ArrayList teachPlans;
    private Handler messageHandler;
    private String title;
    TeachPlanDao planStore;
    
    private String type;

    /**
     * Returns true when a sub-fragment was open and has been removed, and false when currentTab
     * was 0, so callers can tell whether anything was closed.
     */
    public boolean closeSubFragment() {
        boolean res = false;
        if (currentTab == 1 || currentTab == 2) {
            if (currentTab == 1) {
                getActivity().getSupportFragmentManager().beginTransaction().remove(teachPlanFragment).commit();
            } else if (currentTab == 2) {
                // The score filter panel is hidden before its fragment is removed.
                scoreFragment.hideFilterPanel();
                getActivity().getSupportFragmentManager().beginTransaction().remove(scoreFragment).commit();
            }
            currentTab = 0;
            res = true;
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_teach:
                // Clicks are ignored while a sub-fragment is open, so two are never added on top
                // of each other.
                if (currentTab == 0) {
                    currentTab = 1;
                    // Sub-fragments are created on first open and reused afterwards, so they keep
                    // the teachPlans list and type passed at that first creation.
                    if (teachPlanFragment == null) {
                        teachPlanFragment = TeachSelectFragment.newInstance(teachPlans, type);
                        teachPlanFragment.setBackListener(new TeachPlanListener(this));
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, teachPlanFragment).commit();
                }
                
                break;

            case R.id.ll_score:
                if (currentTab == 0) {
                    currentTab = 2;
                    
                    if(scoreFragment == null) {
                        scoreFragment = ScoreSelectFragment.newInstance(type);
                        scoreFragment.setSelectCallback(new ScoreListener(this));
                    }
                    getActivity().getSupportFragmentManager().beginTransaction().add(R.id.content, scoreFragment).commit();
                }
                

                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold title and type; both are read once here and used later when
        // views and sub-fragments are built.
        title = getArguments().getString("title");
        type = getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (StringUtils.isNotBlank(AppSession.accountName)) {
            // The plan store is reopened only when the logged-in account differs from the one its
            // database was opened for; with a blank account name it stays as it was, possibly
            // null.
            if (planStore == null || !AppSession.accountName.equals(planStore.getDbName())) {
                planStore = new TeachPlanDao(getActivity(), AppSession.accountName);
            }
        }
        View view = inflater.inflate(R.layout.fragment_learn, null);
        rootView = view;
        messageHandler = new LearnHandler(this);
        TextView titleText = (TextView) view.findViewById(R.id.title);
        titleText.setText(title);
        LinearLayout llTeach = (LinearLayout) view.findViewById(R.id.ll_teach);
        LinearLayout llScore = (LinearLayout) view.findViewById(R.id.ll_score);

        llTeach.setOnClickListener(this);
        llScore.setOnClickListener(this);
        // Each new view starts with an empty plan list until LearnHandler stores loaded plans.
        teachPlans = new ArrayList();
        
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Analytics timing for this page starts in onResume and ends here, so each visible period
        // is reported as one pair.
        MobclickAgent.onPageEnd("LearnFragment");
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LearnFragment");
    }
}
