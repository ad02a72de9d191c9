/*
 * Plain holder for a resource's title, URL and progress, with getters and setters that do no
 * checks.
 */
package com.jalnorio.ims;

/**
 * Model to represent a single resource item
 *
 */
public class ResourceEntry {

	String title;

	String url;

	/**
	 * Stored exactly as set, with no range enforced.
	 */
	float progress;

	public String getTitle() {
		return this.title;
	}

	public void setProgress(float value) {
		this.progress = value;
	}

	public void setTitle(String value) {
		this.title = value;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String value) {
		this.url = value;
	}

	public float getProgress() {
		return this.progress;
	}

}
