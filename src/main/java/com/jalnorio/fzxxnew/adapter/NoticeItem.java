/*
 * Holds one notice's title, author, content, time and url as plain strings with getters and
 * setters. Every field stays null until its setter runs, and NoticeListAdapter reads the title,
 * time and author to draw a row.
 */
package com.jalnorio.fzxxnew.adapter;

/**
 * One course notice or public message row.
 */
public class NoticeItem {
	private String title;
	private String author;
	private String content;
	private String time;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
