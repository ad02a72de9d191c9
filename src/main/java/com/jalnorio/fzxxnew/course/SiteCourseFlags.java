/*
 * Four per-site course feature switches, all false until the XML sets them.
 */
package com.jalnorio.fzxxnew.course;

public class SiteCourseFlags {
	public boolean courseCatalog = false;
	public boolean courseForum = false;
	public boolean courseEvaluation = false;
	public boolean courseResources = false;
}
