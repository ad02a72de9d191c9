/*
 * Share entry data; index starts at -1 and the other fields at Java defaults.
 */
package com.jalnorio.fzxxnew.domain;

public class MyShareItem {
    public String shareId;
    public String dir;
    public String base;
    public boolean isDir;
    public boolean selected;
    public long size;
    public long time;



    public int index = -1;
}
