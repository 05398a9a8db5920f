/*
 * At servlet context startup, creates fresh OMatrix and XMatrix objects and builds an OConfig from
 * them. That OConfig loads outer.properties and publishes both objects through OConfigDAO's static
 * fields.
 */
package com.gallarel.outer.env;

import com.gallarel.common.XMatrix;
import com.gallarel.outer.common.OMatrix;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class OMatrixServletContextListener implements ServletContextListener{
	OMatrix omtx = null;
	XMatrix xmtx = null;
	OConfig oconf = null;

	/**
	 * 애플리케이션 시작 시 outer 설정 정보를 미리 로딩한다.
	 */
	public void contextInitialized(ServletContextEvent event){
		
		omtx = new OMatrix();
		xmtx = new XMatrix();
		oconf = new OConfig(omtx, xmtx);
	}

	public void contextDestroyed(ServletContextEvent event){
	}

}
