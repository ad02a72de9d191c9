/*
 * Plain holder for one menu tree entry. The menu code reads title, message and status to decide
 * what a tap opens, and reads the two drawable ids to draw the entry's expand arrow.
 */
package com.jalnorio.fzxxnew.adapter;

/**
 * Node of the portal menu tree (SlidFragment, TreeMenuAdapter). status is the menu type, message
 * its parameter; pageNumber and pageSize hold the collapsed and expanded arrow drawables (0: leaf).
 */
public class PageInfo {
	// tree level: 0, 1 or 2
	private int level;
	public String title;
	private String message;
	private int status;
	private int pageNumber;
	private int pageSize;
	public int pageTotal;
	public String summary;
	public String url;

	/**
	 * level is set only here and has no setter, so a node cannot move between tree levels after
	 * construction.
	 */
	public PageInfo(int level) {
		this.level = level;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
