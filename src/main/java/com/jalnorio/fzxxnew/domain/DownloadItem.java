/*
 * Plain holder for a long size and two strings, store and rev.
 */
package com.jalnorio.fzxxnew.domain;

public class DownloadItem {
	public long size;
	public String store;
	public String rev;
}
