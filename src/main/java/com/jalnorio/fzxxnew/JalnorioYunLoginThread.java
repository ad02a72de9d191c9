/*
 * Logs in through the activity's yunLoader off the main thread and reports to its handler. Success
 * stores the loader in CrashApplication.appConfig and sends 0, and a rejection sends 1 with an
 * error text. Account info is then fetched whichever way login went and is sent as 2 if non-empty.
 * Any exception becomes message 4, carrying either a timeout text or the exception's text.
 */
package com.jalnorio.fzxxnew;

import java.net.SocketTimeoutException;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.conn.ConnectTimeoutException;

class JalnorioYunLoginThread extends Thread {
	final JalnorioYunActivity activity;
	JalnorioYunLoginThread(JalnorioYunActivity activity){
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			if(activity.yunLoader.authenticate()) {
				CrashApplication.appConfig = this.activity.yunLoader;
                this.activity.handler.sendEmptyMessage(0);
            } else {
                this.activity.handler.obtainMessage(1, "错误的用户名或密码").sendToTarget();
            }

            String message = this.activity.yunLoader.getAccountInfo();
			if (!StringUtils.isEmpty(message)) {
				this.activity.handler.obtainMessage(2, message).sendToTarget();
			}
		} catch (Exception e) {
			// authenticate rethrows network errors undeclared, so timeouts are told apart here
			if (e instanceof ConnectTimeoutException || e instanceof SocketTimeoutException) {
				this.activity.handler.obtainMessage(4, "网络超时，请稍后重试").sendToTarget();
			} else {
				this.activity.handler.obtainMessage(4, e.toString()).sendToTarget();
			}
		}

	}

}
