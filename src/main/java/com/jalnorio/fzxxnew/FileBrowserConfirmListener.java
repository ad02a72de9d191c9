/*
 * Confirm button handler for the file browser. When the browser was opened with fromType 0, it
 * stores the current directory as the chosen path, points ServerUrls.extraUrl beneath that path,
 * saves the path under the preference "path", returns result code 10 and closes.
 */
package com.jalnorio.fzxxnew;

import android.view.View;

import com.jalnorio.account.ServerUrls;

class FileBrowserConfirmListener implements View.OnClickListener {

    final FileBrowser browser;

    FileBrowserConfirmListener(final FileBrowser browser) {
        this.browser = browser;
    }

    @Override
    public void onClick(final View v) {
        if (browser.fromType == 0) {
            browser.selectedPath = browser.currentDir.getAbsolutePath();
            // For example, "/sdcard" gives "/sdcard/JalnorioCommon".
            ServerUrls.extraUrl = browser.selectedPath + "/JalnorioCommon";
            browser.savePref("path", browser.selectedPath);
            browser.setResult(10);
            browser.finish();
        }
    }
}
