/*
 * Plain holder for a push message's type id, date, author, level and push strings, with getters
 * and setters that store values unchanged and a toString that prints all five.
 */
package com.jalnorio.fzxxnew.domain;

public class PushMessage {
	private String msgTypeId;
	private String msgDate;
	private String msgAuthor;
	private String msgLevel;
	private String msgPush;

	public String getMsgAuthor() {
		return msgAuthor;
	}
	public String getMsgDate() {
		return msgDate;
	}
	public String getMsgLevel() {
		return msgLevel;
	}
	public String getMsgPush() {
		return msgPush;
	}

	public String getMsgTypeId() {
		return msgTypeId;
	}
	public void setMsgAuthor(String msgAuthor) {
		this.msgAuthor = msgAuthor;
	}
	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}
	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}
	public void setMsgPush(String msgPush) {
		this.msgPush = msgPush;
	}
	public void setMsgTypeId(String msgTypeId) {
		this.msgTypeId = msgTypeId;
	}
	@Override
	public String toString() {
		return "PushMessage [msgTypeId=" + msgTypeId + ", msgDate=" + msgDate
				+ ", msgAuthor=" + msgAuthor + ", msgLevel=" + msgLevel
				+ ", msgPush=" + msgPush + "]";
	}
}
