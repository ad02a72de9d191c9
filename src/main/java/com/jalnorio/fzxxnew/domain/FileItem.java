/*
 * Pairs a local File with a selection flag, exposed both as public fields and through getters and
 * setters; the constructor sets both.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.File;

/**
 * 本地文件信息
*/

public class FileItem {
	public File file;
	public boolean isSelect;
	public File getFile() {
		return file;
	}
	public boolean isSelect() {
		return isSelect;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
	public FileItem(File file, boolean isSelect) {
		super();
		this.file = file;
		this.isSelect = isSelect;
	}
	
}
