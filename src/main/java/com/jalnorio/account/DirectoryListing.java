/*
 * Plain holder for a path and untyped lists of shared items, files and subdirectories.
 */
package com.jalnorio.account;

import java.util.ArrayList;

public class DirectoryListing {
    public String path;
    public ArrayList sharedItems;
    public ArrayList files;
    public ArrayList subdirectories;
}
