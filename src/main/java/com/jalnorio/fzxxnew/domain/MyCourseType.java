/*
 * Id and name pair; both fields start null.
 */
package com.jalnorio.fzxxnew.domain;

public class MyCourseType {
    public String id;
    public String name;
}
