/*
 * Walks a file tree recursively, depth-first, to count plain files, sum their sizes or delete
 * everything. Deletion goes through deleteTree, which reports progress after each removed file to
 * either a FriendListener or a SettingCacheActivity. The deleted counter is instance state reset
 * by each public delete call, so one instance runs one deletion at a time.
 */
package com.jalnorio.fzxxnew.course;

import com.jalnorio.fzxxnew.SettingCacheActivity;

import java.io.File;

/**
 * 递归统计、计算大小和删除文件
 */
public class FileDeleter {
	/**
	 * Number of files removed in the current delete or deleteDir call; directories are not
	 * counted.
	 */
	private int deleted;

	public FileDeleter() {
	}

	/**
	 * Number of plain files under the file (1 for a plain file).
	 */
	public int countFiles(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return 1;
		int count = 0;
		// listFiles returns null for an unreadable directory, which then counts as empty.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				count += countFiles(child);
		return count;
	}

	/**
	 * Total byte count of the plain files under the file.
	 */
	public long getSize(File file) {
		if (file == null || !file.exists())
			return 0;
		if (!file.isDirectory())
			return file.length();
		long size = 0;
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				size += getSize(child);
		return size;
	}

	/**
	 * Deletes the file or directory tree. After each plain file the listener gets
	 * onFinishWithCode with the count deleted so far, and onFinish when everything is done.
	 */
	public void delete(File file, FriendListener listener) {
		deleted = 0;
		deleteTree(file, listener, null);
		if (listener != null)
			listener.onFinish();
	}

	/**
	 * Deletes the directory tree and reports the count deleted so far to the activity's progress.
	 */
	public void deleteDir(File dir, SettingCacheActivity activity) {
		deleted = 0;
		deleteTree(dir, null, activity);
	}

	private void deleteTree(File file, FriendListener listener, SettingCacheActivity activity) {
		if (file == null || !file.exists())
			return;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null)
				for (File child : children)
					deleteTree(child, listener, activity);
			// Children are deleted first because a directory must be empty before it can be
			// deleted. The directory's own delete result is neither checked nor counted.
			file.delete();
			return;
		}
		// Only a successful delete advances the counter, so the final count matches countFiles
		// only when every file is removed.
		if (file.delete()) {
			deleted++;
			if (listener != null)
				listener.onFinishWithCode(deleted);
			if (activity != null)
				activity.updateProgress(deleted);
		}
	}
}
