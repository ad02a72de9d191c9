package com.jalnorio.fzxxnew.domain;

public class LocalFileItem {
    /**
     * 文件ID
     */
    public String id = "";
    public String local = "";
    public long time;
    /**
     * 文件存储绝对路径
     */
    public String diskPath;
    /**
     * 是否上传
     * true 已上传 false 未上传
     */
    public boolean upload;
}
