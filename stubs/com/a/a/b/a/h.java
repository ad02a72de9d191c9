// Stand-in for Universal Image Loader's QueueProcessingType under its obfuscated name: each
// constant hands on the real one of the same name (com.nostra13.universalimageloader 1.9.5).
package com.a.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public enum h {
	FIFO, LIFO;

	public QueueProcessingType real() {
		return QueueProcessingType.valueOf(name());
	}
}
