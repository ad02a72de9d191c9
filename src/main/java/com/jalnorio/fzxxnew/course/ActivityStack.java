package com.jalnorio.fzxxnew.course;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityStack {

	private static ActivityStack instance = new ActivityStack();
	private List<Activity> activities;

	private ActivityStack() {
		activities = new ArrayList<Activity>();
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activities)
			if (activity != null) {
				activity.finish();
			}
	}
}
