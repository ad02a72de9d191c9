/*
 * Mutable record of one subtitle cue: start and end in milliseconds plus its text.
 */
package com.jalnorio.fzxxnew.domain;

/**
 * 一条字幕：起止时间（毫秒）和文字
 */
public class SRT {
	/**
	 * Times are int, which holds roughly 24 days of milliseconds; nothing here checks that
	 * beginTime precedes endTime.
	 */
	private int beginTime;
	private int endTime;
	private String srtBody;

	public int getBeginTime() {
		return beginTime;
	}
	public int getEndTime() {
		return endTime;
	}
	public String getSrtBody() {
		return srtBody;
	}
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}
	public void setEndTime(int endTime) {
		this.endTime = endTime;
	}
	public void setSrtBody(String srtBody) {
		this.srtBody = srtBody;
	}
}
