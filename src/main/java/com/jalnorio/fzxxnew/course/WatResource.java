/*
 * Title, URL and alias of one coursewatpath entry below level 1, set by CourseXmlHandler2.
 */
package com.jalnorio.fzxxnew.course;

public class WatResource
{
	String title;
	String url;
	String alias;
	public void setTitle(String title)
	{
		this.title = title;
	}
	public void setUrl(String url)
	{
		this.url = url;
	}
	public void setAlias(String alias)
	{
		this.alias = alias;
	}
}
