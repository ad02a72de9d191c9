/*
 * A one-method interface whose implementers supply reloadCourse, a no-argument action with no
 * result.
 */
package com.jalnorio.ims;

public abstract interface Callback {
	public abstract void reloadCourse();
}
