/*
 * Moves the file browser when a list row is tapped. ".." goes to the parent directory, and any
 * other name opens that child of the current directory through browseTo.
 */
package com.jalnorio.fzxxnew;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

class FileBrowserItemClickListener implements AdapterView.OnItemClickListener {

    final FileBrowser browser;

    FileBrowserItemClickListener(final FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onItemClick(final AdapterView parent, final View view,
                            final int position, final long id) {
        // The row id, not the position, indexes entryNames.
        String selectItem = (String) browser.entryNames.get((int) id);
        if (selectItem.equals("..")) {
            // At the filesystem root getParent returns null, so tapping ".." there does nothing.
            if (browser.currentDir.getParent() != null) {
                browser.browseTo(browser.currentDir.getParentFile());
            }
        } else {
            File file = new File(browser.currentDir.getAbsolutePath(),
                    selectItem);
            browser.browseTo(file);
        }
    }
}
