/*
 * Serializable record for one course or chapter, filled by CourseController and CourseXmlHandler2
 * and passed between them. All fields are public and mutable. The booleans start false and
 * priority starts at 0, while strings start null, so callers such as addUrl need courseName and
 * torrentUrl set first.
 */
package com.jalnorio.fzxxnew.course;

import java.io.Serializable;

public class CourseInfo implements Serializable
{
	/**
	 * Key under which CourseController stores the course in courseMap and the database.
	 */
	public String key;
	public String coverUrl;
	public String title;
	public String jpgPath;
	public String name;
	public String description;
	public String fileSize;
	public String torrentUrl;
	public String dirPath;
	public String createTime;
	public String updateTime;
	public String remark;
	public String courseType;
	public String thumbnailName;
	public String watFileName;
	public String author;
	public String courseName;
	public String torKey;
	public boolean enabled = false;
	public boolean checked = false;
	public boolean local = false;
	public boolean finished = false;
	public String iconPath;
	public int priority = 0;
	public boolean pinned = false;
	public String teacherName;
	public String language;
	public String courseVersion;
	public String category;
	public String subtitle;
	public double progress;
	public int completeCount;
	public int blockCount;
	public String courseLevel;
	public int easyPassTime;
	public String hash;
	public boolean downloaded = false;
	public boolean paused = false;
	public String onlineId, roomId, courseId, fileName, downloadPercent, picLocation, studyPercent, url, teacher,
			torName, totalTime, credit, addTime, netPic, type, sourceType, courseCode;
	public int maxTime, downloadState;
	public boolean selected, expired, loaded, deleted, downloading;
}
