/*
 * Contract for turning one image file path into a list of decoded pictures.
 */
package com.gallarel.outer.export;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;

public interface Image2BufferedImageConverter {

	public ArrayList<BufferedImage> convert(String sourceImagePath) throws IOException;

}
