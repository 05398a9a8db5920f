/*
 * Process-wide registry that maps image type keys to converters. Registering the same key again
 * replaces the earlier converter, and looking up an unknown key returns null.
 */
package com.gallarel.outer.export;

import java.util.HashMap;

public class Image2BufferedImageConverterPool {

	static HashMap<String, Image2BufferedImageConverter> converters;

	static {
		converters = new HashMap();
	}

	public static void registerNewConverter(String imageType, Image2BufferedImageConverter converter) {
		converters.put(imageType, converter);
	}

	public static Image2BufferedImageConverter getConverter(String imageType) {
		return converters.get(imageType);
	}

}
