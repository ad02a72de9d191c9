/*
 * Serializable holder for an image id and three URL variants, empty by default.
 */
package com.jalnorio.fzxxnew.domain;

import java.io.Serializable;

public class ImageData implements Serializable {

	public String smallSquareUrl = "";
	public String smallScaleUrl = "";

	public String originalUrl = "";
	public String imgId = "";
}
