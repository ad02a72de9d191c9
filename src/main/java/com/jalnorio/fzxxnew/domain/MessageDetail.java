/*
 * Plain holder for one message's id, title, date, author and content plus top and read flags,
 * reached through getters and setters that store values without any checks.
 */
package com.jalnorio.fzxxnew.domain;

public class MessageDetail {
    private String msgId;
    private String msgTitle;
    private String msgDate;
    private String msgAuthor;
    private String msgContent;
    private boolean isTop;
    private boolean isRead;

    public String getMsgAuthor() {
        return msgAuthor;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgDate() {
        return msgDate;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    /**
     * The read flag's accessors follow the JavaBeans boolean style, isRead() and setRead(boolean),
     * not getIsRead.
     */
    public boolean isRead() {
        return isRead;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setMsgAuthor(String msgAuthor) {
        this.msgAuthor = msgAuthor;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public void setMsgDate(String msgDate) {
        this.msgDate = msgDate;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /**
     * Prints the five string fields only; isTop and isRead are left out of the text.
     */
    @Override
    public String toString() {
        return "MessageDetail [msgId=" + msgId + ", msgTitle=" + msgTitle
                + ", msgDate=" + msgDate + ", msgAuthor=" + msgAuthor
                + ", msgContent=" + msgContent + "]";
    }
}
