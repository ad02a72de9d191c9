/*
 * Plain holder for a comment draft's author, content and float rating; only the content has a
 * getter.
 */
package com.jalnorio.fzxxnew.course;

public class CommentDraft {
	String author;
	String content;
	float rate;

	public String getContent() {
		return this.content;
	}

	public void setRate(float rate) {
		this.rate = rate;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
