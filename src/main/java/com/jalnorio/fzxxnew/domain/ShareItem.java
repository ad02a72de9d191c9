/*
 * Shared path record; every field starts at its Java default until assigned.
 */
package com.jalnorio.fzxxnew.domain;

public class ShareItem {
    public String shareId;
    public String path;
    public String userid;
    public boolean isDir;
    public long size;
    public long time;
}
