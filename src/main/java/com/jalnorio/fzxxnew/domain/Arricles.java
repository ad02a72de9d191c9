/*
 * Serializable wrapper around one page of ArticleDesc entries. items stays null until setItems,
 * and the list is stored and returned as given, not copied.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 文章列表的一页
 */
public class Arricles implements Serializable {
	private static final long serialVersionUID = 1L;
	private ArrayList<ArticleDesc> items;

	public ArrayList<ArticleDesc> getItems() {
		return items;
	}

	public void setItems(ArrayList<ArticleDesc> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "Arricles [items=" + items + "]";
	}
}
