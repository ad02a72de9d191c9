/*
 * Serializable bean for one full article: a title and its content.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;

/**
 * 文章详细信息
 */
public class ArticleDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		// content is omitted so that logging a detail never prints the whole article body.
		return "ArticleDetail [title=" + title + "]";
	}
}
