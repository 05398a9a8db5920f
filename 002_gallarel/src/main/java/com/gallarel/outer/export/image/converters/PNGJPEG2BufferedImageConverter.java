/*
 * Reads a PNG or JPEG file with ImageIO and returns it as a one-element list of images, failing
 * with an IOException when no reader can decode the file.
 */
package com.gallarel.outer.export.image.converters;

import com.gallarel.outer.export.Image2BufferedImageConverter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * PNG / JPEG 파일을 BufferedImage 한 장으로 읽는다.
 */
public class PNGJPEG2BufferedImageConverter implements Image2BufferedImageConverter {

	public ArrayList<BufferedImage> convert(String sourceImagePath) throws IOException {
		BufferedImage image = ImageIO.read(new File(sourceImagePath));
		// ImageIO.read returns null when no registered reader accepts the file, so that case
		// becomes an exception instead of a null list entry.
		if (image == null) {
			throw new IOException("Unsupported image : " + sourceImagePath);
		}
		ArrayList<BufferedImage> images = new ArrayList<BufferedImage>();
		images.add(image);
		return images;
	}
}
