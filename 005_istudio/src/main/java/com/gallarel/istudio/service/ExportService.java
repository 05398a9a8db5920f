/*
 * Static checks that compare a format code with the StudioEnum export type constants; because
 * equals is called on the constant, a null format gives false.
 */
package com.gallarel.istudio.service;

import com.gallarel.istudio.comm.StudioEnum;

/**
 * Export file formats of a grid export (StudioEnum.EXPORT_TYPE_* codes).
 */
public class ExportService {

	public static boolean chkCSV(String format) {
		return StudioEnum.EXPORT_TYPE_CSV.equals(format);
	}

	public static boolean chkText(String format) {
		return StudioEnum.EXPORT_TYPE_TEXT.equals(format);
	}

	public static boolean chkHtml(String format) {
		return StudioEnum.EXPORT_TYPE_HML.equals(format);
	}
}
