/*
 * Handles taps in the local file list. ".." and readable folders navigate and relist. Files toggle
 * their absolute path in the browser's selectedPaths set. The upload button's background and count
 * label track that set.
 */
package com.jalnorio.fzxxnew.yun;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.tsinghua.helper.R;

import java.io.File;

class FileBrowserItemClickListener implements OnItemClickListener {
	final FileBrowser browser;
	
	FileBrowserItemClickListener(FileBrowser browser) {
		this.browser = browser;
	}

	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Only the name is taken from the list; the File is rebuilt against currentDir below.
		String name = ((File) browser.files.get((int)id)).getName();
		if (name.equals("..")) {
			File file = browser.currentDir.getParentFile();
			// At the filesystem root getParentFile returns null, so the tap does nothing.
			if (file != null) {
				browser.pathText.setText(file.getAbsolutePath());
				browser.listDirectory(file);
			}
		} else {
			File file = new File(browser.currentDir.getAbsolutePath(), name);
			if (file.isDirectory()) {
				if (file.canRead()) {
					// Entering a folder clears the selection before relisting, so no paths stay
					// selected from the folder being left.
					browser.selectedPaths.clear();
					browser.pathText.setText(file.getAbsolutePath());
					browser.listDirectory(file);
					// If the toggle is on, a simulated click flips it; otherwise the upload button
					// is reset here to its unselected look.
					if (browser.toggleChecked) {
						browser.toggleButton.performClick();
					} else {
						browser.uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
						browser.uploadButton.setText("上传");
					}
				} else {
					Toast.makeText(browser, "系统保护目录，没有读权限", Toast.LENGTH_SHORT).show();
				}
			} else {
				ImageView iv = (ImageView)v.findViewById(R.id.arrow);
				// Selection is keyed by absolute path: a second tap removes the path, and the
				// button reverts once the set is empty.
				if (browser.selectedPaths.contains(file.getAbsolutePath())) {
					browser.selectedPaths.remove(file.getAbsolutePath());
					iv.setImageResource(R.drawable.checkbox_off);
					if (browser.selectedPaths.isEmpty()) {
						browser.uploadButton.setBackgroundResource(R.drawable.btn_green_enabled);
						browser.uploadButton.setText("上传");
					}
				} else {
					// Unreadable files cannot be selected. On add, the label shows the new count,
					// e.g. three selected files give "上传(3)".
					if (file.canRead()) {
						browser.selectedPaths.add(file.getAbsolutePath());
						iv.setImageResource(R.drawable.checkbox_on);
						browser.uploadButton.setBackgroundResource(R.drawable.upload_btn);
						browser.uploadButton.setText("上传(" + browser.selectedPaths.size() + ")");
					} else {
						Toast.makeText(browser, "系统保护文件，没有读权限", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
