/*
 * Replacement for Aspose.Slides for Java (com.aspose.slides), which no public registry serves.
 * Only what com.gallarel.portal.comm.aspose.ConvertPptToImg calls. Slides are read and drawn by
 * Apache POI (XSLF for .pptx; HSLF for .ppt, which needs poi-scratchpad at run time).
 */
package com.aspose.slides;

public interface ISlideCollection {

	int size();

	ISlide get_Item(int index);
}
