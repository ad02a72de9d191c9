package com.jalnorio.ims.item;

/**
 * One item of a web course's config.xml.
 */
public class ConfigItem {
    /** course mode handed to the course page */
    public String mode;
    /** course name on the platform */
    public String name;
}
