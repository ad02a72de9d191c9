/*
 * One message record filled by JPush; isRead starts false.
 */
package com.jalnorio.fzxxnew.domain;

public class JPushItem {
    public String id;
    public String title;
    public String date;
    public String author;
    public String content;
    public boolean isRead = false;
}
