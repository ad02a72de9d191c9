/*
 * Serializable comment record; the string fields start empty, isCanDel is a string, and atFriend
 * stays null unless set.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;

public class Review implements Serializable {
    public String comId = "";
    public String comUserPic = "";
    public String comUserName = "";
    public String comContent = "";
    public String comPublishDate = "";
    public String comUserId = "";

    public String isCanDel = "";

    public Friend atFriend;
}
