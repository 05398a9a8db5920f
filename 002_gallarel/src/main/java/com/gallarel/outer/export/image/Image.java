/*
 * Holds one source file's pictures, decoded once at construction by the converter registered for
 * its type. If the type is unregistered, the lookup returns null and construction fails.
 */
package com.gallarel.outer.export.image;

import com.gallarel.outer.export.Image2BufferedImageConverterPool;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

public class Image {

	String imageType;
	String sourcePath;
	ArrayList<BufferedImage> bufferedImages;

	public Image(String sourcePath, String imageType) throws IOException {
		this.imageType = imageType;		
		this.sourcePath = sourcePath;
		this.bufferedImages = Image2BufferedImageConverterPool.getConverter(imageType).convert(this.sourcePath);
	}

	public ArrayList<BufferedImage> getBufferedImages() {
		return this.bufferedImages;
	}

}
