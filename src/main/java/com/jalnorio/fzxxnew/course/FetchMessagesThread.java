/*
 * Background thread that refreshes the bulletin list through MessageFetcher, then empties the
 * worker slot for the next request.
 */
package com.jalnorio.fzxxnew.course;

class FetchMessagesThread extends Thread {
	final MessageFetcher fetcher;
	
	FetchMessagesThread(MessageFetcher msgFetcher) {
		fetcher = msgFetcher;
	}
	
	@Override
	public void run() {
		fetcher.fetchMessages();
		fetcher.worker = null;
	}
}
