/*
 * Replacement for Aspose.Slides for Java (com.aspose.slides), which no public registry serves.
 * Only what com.gallarel.portal.comm.aspose.ConvertPptToImg calls. Slides are read and drawn by
 * Apache POI (XSLF for .pptx; HSLF for .ppt, which needs poi-scratchpad at run time).
 */
package com.aspose.slides;

import java.io.InputStream;

/** This replacement takes no licence: setLicense always refuses. */
public class License {

	public License() {
	}

	public void setLicense(InputStream stream) {
		throw new IllegalStateException("This replacement of Aspose.Slides accepts no licence");
	}
}
