/*
 * Computes which portal module codes the session user may view. It uses numeric per-module
 * authority levels and a semicolon-separated USER_ROLE string, both read from the session. The
 * result always starts with the POWER module code. A comma and another code follow for each module
 * the user qualifies for.
 */
package com.gallarel.portal.comm.util;

import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.ModuleBean;

import javax.servlet.http.HttpSession;

public class AuthUtil {
	public static String getModuleCodes_viewer(HttpSession session) {
		String moduleCodes = XPortal.POWER.getModuleCode();
		
		int matrixAuth = 0;
		int canvasAuth = 0;
		int metaAuth = 0;
		int studioAuth = 0;
		// Attributes are parsed in the order MATRIX, CANVAS, META, STUDIO, and the first missing
		// or non-numeric one aborts the rest. For example, a bad CANVAS_AUTH leaves META and
		// STUDIO at 0, which denies them.
		try {
			matrixAuth = Integer.parseInt( (String)session.getAttribute("MATRIX_AUTH") );
			canvasAuth = Integer.parseInt( (String)session.getAttribute("CANVAS_AUTH") );
			metaAuth = Integer.parseInt( (String)session.getAttribute("META_AUTH") );
			studioAuth = Integer.parseInt( (String)session.getAttribute("STUDIO_AUTH") );
		} catch(Exception ex) {}
		
	    String userRole = (String)session.getAttribute("USER_ROLE");
	    String[] rolls = userRole.split(";");
	    
	    if(hasViewerAuth(matrixAuth, rolls, XPortal.MATRIX)) {
	    	moduleCodes += "," + XPortal.MATRIX.getModuleCode();
	    }
	    if(hasViewerAuth(canvasAuth, rolls, XPortal.CANVAS)) {
	    	moduleCodes += "," + XPortal.CANVAS.getModuleCode();
	    }
	    if(hasViewerAuth(studioAuth, rolls, XPortal.STUDIO)) {
	    	moduleCodes += "," + XPortal.STUDIO.getModuleCode();
	    }
	    
	    // STREAM is granted by role membership alone, matched against its module code rather than
	    // a viewer group code, and has no numeric level check.
	    if(hasRole(rolls, XPortal.STREAM.getModuleCode())) {
	    	moduleCodes += "," + XPortal.STREAM.getModuleCode();
	    }
	    
	    if(hasViewerAuth(metaAuth, rolls, XPortal.META)) {
	    	// For META the viewer group code is appended instead of the module code.
	    	moduleCodes += ',' + XPortal.META.getVGroupCode();
	    }
	    
		return moduleCodes;
	}
	
	public static boolean hasRole(String[] rolls, String rolNo)
	{
		for(int i=0;i<rolls.length;i++) {
			if(rolNo.equals(rolls[i])) {
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Designer access requires level 2 or higher plus the module's designer group code among the
	 * roles. Viewer access requires level 1 or higher plus the viewer group code.
	 */
	public static boolean hasDesignerAuth(int authNo, String[] rolls, ModuleBean moduleInfo) {
		if(authNo>=2 && hasRole(rolls, moduleInfo.getDGroupCode())) {
			return true;
		}
		return false;
	}
	public static boolean hasViewerAuth(int authNo, String[] rolls, ModuleBean moduleInfo) {
		if(authNo>=1 && hasRole(rolls, moduleInfo.getVGroupCode())) {
			return true;
		}
		return false;
	}
}
