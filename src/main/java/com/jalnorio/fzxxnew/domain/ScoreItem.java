/*
 * Score entry with string details and an integer rate; every field starts at its Java default.
 */
package com.jalnorio.fzxxnew.domain;

public class ScoreItem {
    public String id;
    public String author;
    public String replyTo;
    public String date;
    public String content;
    public int rate;
}
