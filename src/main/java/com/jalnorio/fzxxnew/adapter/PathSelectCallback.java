/*
 * Receives the path picked in a file list; an empty string means the selection was cleared.
 */
package com.jalnorio.fzxxnew.adapter;

public interface PathSelectCallback {
    public void onPathSelected(String path);
}
