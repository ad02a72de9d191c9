/*
 * Serializable node of the sliding-menu tree. Each node carries id, title, type, url and image
 * url, and its children sit in items, so a whole menu is one root SlidInfo nesting others
 * recursively.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 滑动菜单的一个节点，子节点在 items 中
 */
public class SlidInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int id;
	private String title;
	private String type;
	private String url;
	private String imgUrl;
	/**
	 * Null or empty on a leaf. toString includes it, so printing a node prints its entire subtree.
	 */
	private List<SlidInfo> items;

	public int getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public List<SlidInfo> getItems() {
		return items;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setItems(List<SlidInfo> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "SlidInfo [id=" + id + ", title=" + title + ", items=" + items + "]";
	}
}
