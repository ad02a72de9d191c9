/*
 * Keeps one process-wide list of activities so they can be closed together: push prunes null or
 * finishing entries before adding the new one, and finishAll finishes every remaining entry and
 * empties the list.
 */
package com.jalnorio.fzxxnew.course;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityStack {

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static ActivityStack instance = new ActivityStack();
	private List<Activity> activities;

	private ActivityStack() {
		activities = new ArrayList<Activity>();
	}

	public static ActivityStack getInstance() {
		return instance;
	}

	public void push(Activity activity) {
		for (Iterator<Activity> it = activities.iterator(); it.hasNext();) {
			Activity a = it.next();
			if (a == null || a.isFinishing())
				it.remove();
		}
		activities.add(activity);
	}

	public void finishAll() {
		for (Activity activity : activities)
			if (activity != null) {
				activity.finish();
			}
		activities.clear();
	}
}
