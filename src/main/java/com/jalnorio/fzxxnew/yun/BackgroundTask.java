/*
 * Runs a ResultProducer on whatever thread calls run, and keeps the result unless cancelled. The
 * result is stored, the task marked done, the listener told and waiting threads woken, all under
 * the task's own lock.
 */
package com.jalnorio.fzxxnew.yun;

public class BackgroundTask implements Cancellable, Runnable {
	private volatile boolean cancelled;
	private boolean done;
	private ResultProducer producer;
	private Object result;
	private CompletionListener listener;
	
	public BackgroundTask(ResultProducer producer, CompletionListener listener) {
		this.producer = producer;
		this.listener = listener;
	}

	public void run() {
		Object obj = null;
		if (!cancelled) {
			try {
				// If call throws, the trace is printed and null goes on as the result.
				obj = producer.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A cancel seen after the call drops the result: done stays false, and no listener is
		// told.
		if (cancelled) {
			return;
		}
		synchronized (this) {
			result = obj;
			done = true;
			if (listener != null) {
				listener.onComplete(this);
			}
			notifyAll();
		}
	}
}
