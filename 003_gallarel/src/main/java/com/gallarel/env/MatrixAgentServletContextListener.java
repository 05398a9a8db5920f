/*
 * Servlet context listener that logs readiness when the web application starts and then starts an
 * AgentScheduler built with "AL"; shutdown does no work.
 */
package com.gallarel.env;

import com.gallarel.agent.AgentScheduler;
import com.gallarel.common.CLoger;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class MatrixAgentServletContextListener implements ServletContextListener {

	CLoger cloger;
	
	public void contextInitialized(ServletContextEvent sce) {
		cloger = new CLoger();

		cloger.info("Agent servlet Environment Complete");
		
		AgentScheduler scheduler = new AgentScheduler("AL");
		scheduler.start();

	}

	public void contextDestroyed(ServletContextEvent arg0) {

	}

}
