package com.jalnorio.ims;

/**
 * Model for storing valid video height and width.
 * 
 */
public class VideoSize {

	public int width;

	public int height;

	/**
	 * Stored on its own, never derived from width and height here.
	 */
	public float ratio;
}
