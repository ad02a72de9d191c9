/*
 * Directory entry pairing a File with a count and a selection flag.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.File;

public class PhotoDirItem {
    public File file;
    public int num;
    public boolean selected;
}
