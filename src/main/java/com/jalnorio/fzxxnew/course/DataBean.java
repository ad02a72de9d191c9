/*
 * Plain holder of public string fields, with no logic or validation. Every field starts null until
 * a caller assigns it.
 */
package com.jalnorio.fzxxnew.course;

public class DataBean {
    public String title;
    public String subtitle;
    public String image;
    public String link;
    public String leftLabel;
    public String rightLabel;
    public String id, content, author, creator, pubTime, postTime, createTime, userType;
}
