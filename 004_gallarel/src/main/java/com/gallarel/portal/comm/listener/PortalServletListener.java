/*
 * Runs the portal's startup steps when the servlet container starts the web application. Shutdown
 * does nothing.
 */
package com.gallarel.portal.comm.listener;

import com.gallarel.portal.comm.rsa.RsaEncryptor;
import com.gallarel.portal.option.OptionService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class PortalServletListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent arg0) {
	}

	@Override
	public void contextInitialized(ServletContextEvent arg0) {
		initialized();
	}

	/**
	 * Calls the three OptionService steps and then the RSA setup, in this fixed order. It can also
	 * be called directly, outside the container event.
	 */
	public void initialized(){
		OptionService.sttingMtxOption();
		OptionService.settingOptionData();
		OptionService.readOptionData();
		RsaEncryptor.initRsa();
	}
}
