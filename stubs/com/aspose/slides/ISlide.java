/*
 * Replacement for Aspose.Slides for Java (com.aspose.slides), which no public registry serves.
 * Only what com.gallarel.portal.comm.aspose.ConvertPptToImg calls. Slides are read and drawn by
 * Apache POI (XSLF for .pptx; HSLF for .ppt, which needs poi-scratchpad at run time).
 */
package com.aspose.slides;

import java.awt.image.BufferedImage;

public interface ISlide {

	/** The slide drawn at its page size multiplied by scaleX and scaleY. */
	BufferedImage getThumbnail(float scaleX, float scaleY);
}
