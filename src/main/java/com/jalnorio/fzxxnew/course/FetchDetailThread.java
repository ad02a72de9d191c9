/*
 * Background thread that loads one bulletin's detail through MessageFetcher, then empties the
 * worker slot so a later request can start.
 */
package com.jalnorio.fzxxnew.course;

class FetchDetailThread extends Thread {
	final MessageFetcher fetcher;
	final String bulletinId;
	
	FetchDetailThread(MessageFetcher msgFetcher, String bulletinID) {
		fetcher = msgFetcher;
		bulletinId = bulletinID;
	}
	
	@Override
	public void run() {
		fetcher.fetchMessageDetail(bulletinId);
		fetcher.worker = null;
	}
}
