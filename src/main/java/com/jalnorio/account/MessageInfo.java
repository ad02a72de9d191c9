/*
 * Serializable message record whose fields default to empty strings and false.
 */
package com.jalnorio.account;

import java.io.Serializable;

public class MessageInfo implements Serializable {

	public String id = "";
	public String date = "";
	public String author = "";
	public String title = "";
	public String content = "";
	public boolean isRead = false;
	public String typeId = "";
	public String msgTop = "";
	public boolean isDelete = false;
	public boolean isSelected = false;
	
	/**
	 * Lists every field except isSelected.
	 */
	@Override
	public String toString() {
		return "MessageInfo [id=" + id + ", date=" + date + ", author="
				+ author + ", title=" + title + ", content=" + content
				+ ", isRead=" + isRead + ", typeId=" + typeId + ", msgTop="
				+ msgTop + ", isDelete=" + isDelete + "]";
	}
	
}
