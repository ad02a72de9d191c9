package com.jalnorio.fzxxnew.domain;

import java.io.File;

public class PhotoDirItem {
    public File f;
    public int num;
    public boolean selected;
}
