/*
 * Serializable holder pairing an id with a list of SlidInfo items; toString prints both, including
 * each item's own toString.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 存放滑动界面的内容
 */
public class SlidInfos implements Serializable {
	/**
	 * Fixed at 1 so serialized forms remain readable while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;
	private int id ;
	private List<SlidInfo> items;
	public int getId() {
		return id;
	}
	public List<SlidInfo> getItems() {
		return items;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setItems(List<SlidInfo> items) {
		this.items = items;
	}
	
	@Override
	public String toString() {
		return "SlidInfos [id=" + id + ", items=" + items + "]";
	}
	
}
