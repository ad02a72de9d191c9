/*
 * Routes messages for the account list screen to its activity, held through a weak reference so
 * that messages arriving after the activity is collected are dropped. what 0 returns the chosen
 * account's loginId and password as the result and closes, 1 asks to confirm a deletion, 2 closes,
 * 3 ends loading and redraws the list, and 4 starts deleting the account at arg1.
 */
package com.jalnorio.fzxxnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.jalnorio.fzxxnew.domain.Account;

import java.lang.ref.WeakReference;

class AccountHandler extends Handler {
	private final WeakReference activityRef;
    
    AccountHandler(AccountActivity activity) {
    	activityRef = new WeakReference(activity);
    }
    @Override
    public void handleMessage(Message msg) {
    	AccountActivity activity = (AccountActivity)this.activityRef.get();
    	if(activity == null) {
    	    return;
	    }
		super.handleMessage(msg);	
		if (msg.what == 0) {
			// Taps are ignored until message 3 hides the progress bar.
			if (activity.progressBar.getVisibility() == View.VISIBLE ) return;
			Account account = (Account) activity.accounts.get(msg.arg1);
			Intent intent = new Intent();
			intent.putExtra("usr", account.loginId);
			intent.putExtra("pass", account.password);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else if (msg.what == 1) {
			if (activity.progressBar.getVisibility() == View.VISIBLE ) return;
			activity.showDeleteDialog(msg.arg1);			
		} else if (msg.what == 2) {
			activity.finish();
		} else if (msg.what == 3) {
			activity.progressBar.setVisibility(View.GONE);
			activity.adapter.notifyDataSetChanged();
		} else if (msg.what == 4) {
			activity.startDelete(msg.arg1);
		}
	}
}
