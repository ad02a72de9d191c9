/*
 * Plain holder for one assignment or submission row filled by Homework's list parsers.
 */
package com.jalnorio.fzxxnew.domain;

public class HomeworkItem {

	public String id;
	public String title;
	public String content;
	public String state = "";

	public String authorId;
	public String authorName;

	public String time;
	public String body = "";
	public String date = "";

	public String cid = "";

	public String end;

}
