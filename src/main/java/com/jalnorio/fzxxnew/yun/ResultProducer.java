/*
 * Supplies the value a BackgroundTask computes; call declares no checked exceptions.
 */
package com.jalnorio.fzxxnew.yun;

public interface ResultProducer {
	Object call();
}
