package com.gallarel.core;

import java.io.File;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.DefaultFileItemFactory;
import org.apache.commons.fileupload.DiskFileUpload;

/**
 * The upload for commons-fileupload versions other than 1.2.1 (matrix.jar.fileuploadver): the
 * same work as Upload121, with the request read through the older DiskFileUpload API.
 */
public class Upload extends Upload121
{
	public Upload(HttpServletRequest p_Req, HttpServletResponse p_Res) throws Exception
	{
		super(p_Req, p_Res);
	}

	protected List<?> parseRequest(File rpt) throws Exception
	{
		DiskFileUpload dfu = new DiskFileUpload(new DefaultFileItemFactory(1024 * 1024, rpt));

		m_Loger.debug("Upload Repository Path = " + rpt.getAbsolutePath());

		dfu.setSizeMax(904 * 1024 * 1024L);
		return dfu.parseRequest(m_REQ);
	}
}
