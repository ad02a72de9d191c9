/*
 * Plain holder of one file segment's position, data buffers and completion flag.
 */
package com.jalnorio.fzxxnew.course;

/**
 * 下载块 对应文件的一个片段
 */
class DownloadBlock {
	public long offset;
	public int index, end;
	public byte[] buffer = null;
	public byte[] backup = null;
	public boolean done = false;
}
