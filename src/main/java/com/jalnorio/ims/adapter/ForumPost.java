/*
 * Public-field holder for one topic or reply. Every value, counts and times included, is kept as a
 * string, and fields stay null until filled.
 */
package com.jalnorio.ims.adapter;

/**
 * A course-forum topic or reply as the forum screens show it.
 */
public class ForumPost {
	public String fid;
	public String forumId;
	public String title;
	public String content;
	public String creator;
	public String username;
	public String createTime;
	public String postTime;
	public String reNum;
	public String replyCount;
	public String lastReplier;
	public String lastReplyUserName;
	public String lastReplyTime;
}
