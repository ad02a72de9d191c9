/*
 * Marker interface with no methods; BackgroundTask implements it.
 */
package com.jalnorio.fzxxnew.yun;

public interface Cancellable {
}
