/*
 * Menu entry whose three strings start empty rather than null.
 */
package com.jalnorio.fzxxnew.domain;

public class Menu {
    public String menuId;
    public String menuName;
    public String menuIoc;

    public Menu() {
        menuId = "";
        menuName = "";
        menuIoc = "";
    }
}
