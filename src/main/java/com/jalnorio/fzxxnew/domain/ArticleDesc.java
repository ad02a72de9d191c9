/*
 * Serializable bean for one entry of an article list, with plain getters and setters for id,
 * title, time and desc.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;

/**
 * 文章列表中的一条
 */
public class ArticleDesc implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String time;
	private String desc;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getDesc() {
		return desc;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@Override
	public String toString() {
		// desc is left out, so logged entries show only id, title and time.
		return "ArticleDesc [id=" + id + ", title=" + title + ", time=" + time + "]";
	}
}
