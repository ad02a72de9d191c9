/*
 * Accepts only names starting with "cache_", the prefix ImageDiskCache gives the files it writes.
 */
package com.jalnorio.fzxxnew.course;

import java.io.File;
import java.io.FilenameFilter;

final class CacheFileFilter implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.startsWith("cache_");
	}
}
