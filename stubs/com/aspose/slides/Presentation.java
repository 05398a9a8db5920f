/*
 * Replacement for Aspose.Slides for Java (com.aspose.slides), which no public registry serves.
 * Only what com.gallarel.portal.comm.aspose.ConvertPptToImg calls. Slides are read and drawn by
 * Apache POI (XSLF for .pptx; HSLF for .ppt, which needs poi-scratchpad at run time).
 */
package com.aspose.slides;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;

/** A presentation file (.ppt or .pptx), read completely when opened. */
public class Presentation {

	private final SlideShow<?, ?> show;

	public Presentation(String path) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			show = SlideShowFactory.create(in);
		} catch (IOException error) {
			throw error;
		} catch (Exception error) {
			throw new IOException("Cannot read presentation " + path + ": " + error.getMessage(), error);
		}
	}

	public ISlideCollection getSlides() {
		final List<? extends Slide<?, ?>> slides = show.getSlides();
		final Dimension page = show.getPageSize();
		return new ISlideCollection() {
			public int size() {
				return slides.size();
			}

			public ISlide get_Item(int index) {
				final Slide<?, ?> slide = slides.get(index);
				return new ISlide() {
					public BufferedImage getThumbnail(float scaleX, float scaleY) {
						int width = Math.max(1, Math.round(page.width * scaleX));
						int height = Math.max(1, Math.round(page.height * scaleY));
						BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
						Graphics2D graphics = image.createGraphics();
						graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
						graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
						graphics.setColor(Color.WHITE);
						graphics.fillRect(0, 0, width, height);
						graphics.scale(scaleX, scaleY);
						slide.draw(graphics);
						graphics.dispose();
						return image;
					}
				};
			}
		};
	}
}
