/*
 * Keys under which converters are registered in the converter pool.
 */
package com.gallarel.outer.export.image;

public final class ImageTypes {

	public static final String JPEG = "JPEG";
	public static final String PNG = "PNG";
}
