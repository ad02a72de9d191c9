/*
 * Timer task that commits the activity's study record to the sync-record URL on each run. When the
 * activity has no loader yet, it builds an ImsRecordSync and stores it on the activity, so later
 * runs reuse it.
 */
package com.jalnorio.ims;

import com.jalnorio.account.InsideServerUrls;
import com.jalnorio.fzxxnew.course.AppLog;

import java.util.TimerTask;

class DetailSyncTask extends TimerTask {
	
	final DetailBaseActivity activity;
	
	DetailSyncTask(DetailBaseActivity act) {
		activity = act;
	}
	
	@Override
	public void run() {	
		if (activity.courseLoader != null) {
    		// Exceptions are caught and logged because an exception escaping run would end the
    		// Timer's thread and stop all later syncs.
    		try {
				AppLog.debug("DetailBaseActivity"," 执行了一次同步学习记录的操作");
    			activity.courseLoader.commitRecordTo(InsideServerUrls.syncStudyRecordUrl);
    		} catch (Exception e) {
    			e.printStackTrace();
    			AppLog.debug("DetailBaseActivity", e.toString());
    		}
    	} else {
    		activity.courseLoader = new ImsRecordSync(activity.treeState,
    				activity.courseInfo, activity.treeIds, activity);
    		AppLog.debug("DetailBaseActivity"," 执行了一次同步学习记录的操作");
    		try {
    			activity.courseLoader.commitRecordTo(InsideServerUrls.syncStudyRecordUrl);
    		} catch (Exception e) {
    			e.printStackTrace();
    			AppLog.debug("DetailBaseActivity", e.toString());
    		}
    		
    	}
	}
}
