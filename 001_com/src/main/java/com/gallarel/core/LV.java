package com.gallarel.core;

import javax.servlet.jsp.JspWriter;

/**
 * 라이센스 정보 출력 클래스
 */


public class LV {

	com.gallarel.env.Matrix mtx = new com.gallarel.env.Matrix();

	/**
	 * Writes each license field from com.gallarel.env.Matrix as one HTML line. On an error the trace
	 * goes to System.out, and lines already written stay on the page.
	 */
	public LV (JspWriter out) {
		try {
			out.println("<br><strong>Matrix License Start</strong><br><br>");
			out.println("키 =	" + mtx.getSerialKey() + "<br>");
			out.println("호스트 ID =	" + mtx.getHostID() + "<br>");
			out.println("CPU(Core) 수 =	" + mtx.getCPU() + "<br>");
			out.println("Context Path =	" + mtx.getContextPath() + "<br>");
			out.println("Viewer 수 =	" + mtx.getViewer() + "<br>");
			out.println("Designer 수 =	" + mtx.getDesigner() + "<br>");
			out.println("TDM 수 =	" + mtx.getTDM() + "<br>");
			out.println("CRUD 여부 =	" + mtx.getCRUD() + "<br>");
			out.println("유효시작일자 =	" + mtx.getStartDate() + "<br>");
			out.println("유효종료일자 =	" + mtx.getEndDate() + "<br>");
			out.println("버전 =	" + mtx.getVersion() + "<br>");

		} catch (Exception error) {
			error.printStackTrace(System.out);
		}
	}
}
