/*
 * Data entry that PPTSAXHandler.newItem fills by setting its fields directly. hide is
 * package-private and has only a getter, so only code in this package can set it. title and passed
 * also have setters.
 */
package com.jalnorio.ims.item;

/**
 * One entry of a chapter's media.xml: a point of the video (time in seconds) with its title,
 * outline level, slide page and picture, or a quiz page.
 */
public class ListItem {
    public String title = "";
    /** start of the entry in the video, in seconds; -1 for an entry without a time */
    public long time;
    /** outline level; the shallowest level of the file makes the chapter groups */
    public int level;
    /** slide page (.htm/.html/.swf), relative to the chapter directory */
    public String file;
    /** picture of the page (name in the chapter's pic/ directory); null when none */
    public String image;
    /** page number; the mouse track of the page is &lt;index&gt;.xml */
    public int index;
    /** quiz id of a quiz entry */
    public String quiz;
    /**
     * Set by the parser when quiz is non-blank; isQuiz reads this flag, not quiz itself.
     */
    public boolean bquiz;
    /**
     * Starts from the passed attribute; setPass can change it later.
     */
    public boolean passed;
    boolean hide;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public String getFile() {
        return file;
    }

    public String getImage() {
        return image;
    }

    public boolean isQuiz() {
        return bquiz;
    }

    public boolean isPass() {
        return passed;
    }

    public void setPass(boolean passed) {
        this.passed = passed;
    }

    public boolean isHide() {
        return hide;
    }
}
