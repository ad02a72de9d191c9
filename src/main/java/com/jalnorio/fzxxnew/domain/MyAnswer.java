/*
 * Data holder for one answer entry: display flags, user and content strings, and an upload status.
 */
package com.jalnorio.fzxxnew.domain;

public class MyAnswer {
    public boolean isLeft = true;
    public boolean isText = true;
    public String userId;
    public String userName;
    public String userPic;
    public String content;
    public String answerPic;
    public String answerPicBig;
    public String time;
    public boolean isLocal = false;

    public int uploadStatus = 0;

    /**
     * Sets every string to empty and both flags to true, so a fresh answer has no null strings;
     * isLocal stays false and uploadStatus 0.
     */
    public MyAnswer() {
        this.isLeft = true;
        this.isText = true;
        this.userId = this.userName = this.userPic = this.content = this.time = "";

        this.answerPic = this.answerPicBig = "";
    }
}
