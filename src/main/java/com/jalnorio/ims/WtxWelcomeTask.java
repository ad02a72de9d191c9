/*
 * Timer task that sends message 16, which WtxMessageHandler shows as a greeting toast; nothing is
 * sent when handler is null.
 */
package com.jalnorio.ims;

import java.util.TimerTask;

/**
 * Task for showing welcome Toast.
 */
class WtxWelcomeTask extends TimerTask {

	WtxBaseActivity activity;

	WtxWelcomeTask(WtxBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.handler != null) {
			activity.handler.sendEmptyMessage(16);
		}
	}

}
