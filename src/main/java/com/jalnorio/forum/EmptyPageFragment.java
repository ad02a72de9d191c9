/*
 * Placeholder page that inflates an empty layout, shows the title passed to newInstance and
 * reports page start and end to analytics under one page name.
 */
package com.jalnorio.forum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tsinghua.helper.R;
import com.umeng.analytics.MobclickAgent;

public class EmptyPageFragment extends Fragment {
	
	private String title;
	private View rootView;
	
	/**
	 * The title travels in the argument bundle, which onCreate reads back, so instances must be
	 * created through this method.
	 */
	public static EmptyPageFragment newInstance(String title) {
		EmptyPageFragment fragment = new EmptyPageFragment();
		Bundle args = new Bundle();
		
		args.putString("title", title);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        Bundle args = getArguments();
        title = args.getString("title");
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // Inflated once and cached; later calls detach the cached view from its old parent so it
        // can be returned again.
        if (rootView == null) { 
            rootView = inflater.inflate(R.layout.page_empty, container, false);
            
	        TextView title = (TextView) rootView.findViewById(R.id.title);
	        title.setText(this.title);
        } else {
            ViewGroup Parent = (ViewGroup) rootView.getParent();
            if( Parent!= null ){
                Parent.removeAllViewsInLayout();
            }
        }

        return rootView;
    }
	
    @Override    
    public void onPause() {    
        super.onPause();    
        MobclickAgent.onPageEnd("EmptyFragment");
    }  
    
	@Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("EmptyFragment"); //统计页面    
	}
}
