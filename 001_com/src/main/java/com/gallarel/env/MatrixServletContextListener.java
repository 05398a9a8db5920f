/*
 * Runs once when the web application starts: it resolves the application's real root path, builds
 * the global XMatrix and a Matrix from it, creates a logger, loads a DocumentXML named "MTXRPTY"
 * and, if XMatrix.WEB_SCHEDULER is set, starts a Scheduler. Shutdown does nothing.
 */
package com.gallarel.env;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DocumentXML;
import com.gallarel.core.Scheduler;
import com.gallarel.util.Util;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class MatrixServletContextListener implements ServletContextListener{
	Matrix m_Matrix;
 	XMatrix m_XMatrix;
 	DocumentXML m_Document;
 	CLoger cloger;
  
 	@Override
	public void contextInitialized(ServletContextEvent event){
 		String ctxpath = null;
 		ctxpath = event.getServletContext().getRealPath("/");
 		ctxpath = Util.deleteEndString(ctxpath, File.separator);
		//1.전역변수 settting
    	m_XMatrix = new XMatrix();
 		m_Matrix = new Matrix(m_XMatrix, ctxpath);
          
    	//2.log
    	cloger = new CLoger();
    	cloger.info("Environment Complete");
          
    	//3.XML 진단
    	m_Document = new DocumentXML("MTXRPTY");
    	cloger.info("XML Complete");
 		
 		//4.Scheduler start
 		if(XMatrix.WEB_SCHEDULER){
 			Scheduler sched = new Scheduler();
 			sched.start();
 		}
 	}
 	@Override
 	public void contextDestroyed(ServletContextEvent event){
	}	
}
