/*
 * Supports an SAP JCo setup in two ways. generator returns the Java source text of a class named
 * by the JDBCPOOLNAME entry. generatorDestination turns connection settings from the same kind of
 * Hashtable into JCo destination properties and, through createDestinationDataFile, writes them to
 * a file named after DBNAME with the .jcoDestination suffix. Both read their values by key, so the
 * caller must fill the Hashtable with the expected keys.
 */
package com.gallarel.common.jco;

import com.gallarel.common.CLoger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class GeneratorSAP
{
    protected  static  CLoger    cloger           =   new CLoger();

	public GeneratorSAP() {}

	/**
	 * The returned text has no package declaration and joins statements with ## markers instead of
	 * line breaks. Its getConnection creates a new executor object on each call. A missing
	 * JDBCPOOLNAME is inserted as the text null.
	 */
	public static String generator(Hashtable<String,String> hashtable)
	{
		String  lsText  =   null;
		String  classname   = hashtable.get("JDBCPOOLNAME");

        lsText	=	"import java.lang.*;" +
        			"##" +
        			"import net.xntech.xncsa.XNC_TABLE;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_COMPEVENT;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_COMPLISTENER;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_EXCEPEVENT;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_EXECUTE;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_PARSER;" +
        			"##" +
        			"import net.xntech.xnqpa.XNQ_SQLSTATEMENT;" +
        			"##" +
        			"import net.xntech.xntmg.XNM_BIMATRIX;" +
        			"##" +
        			"import net.xntech.xntmg.XNM_TABLEMGR;" +
        			"##" +
        			"import net.xntech.xnutl.XNU_EXCEPTION;" +
        			"##" +
        			"public class " +
        			classname +
        			"##" +
        			"{" +
        			"##" +
        			"    statis String\tErrorMessage  =   null;" +
        			"##" +
        			"    public String getErrorMessage()" +
        			"##" +
        			"    {" +
        			"##" +
        			"        return ErrorMessage;" +
        			"##" +
        			"    }" +
        			"##" +
        			"    public XNQ_EXECUTE getConnection()" +
        			"##" +
        			"    {" +
        			"##" +
        			"        XNQ_EXECUTE m_XnqExecute = null;" +
        			"##" +
        			"        try" +
        			"##" +
        			"        {" +
        			"##" +
        			"            m_XnqExecute = new XNQ_EXCUTE();" +
        			"##" +
        			"            return m_XnqExecute;" +
        			"##" +
        			"        }" +
        			"##" +
        			"        catch(Exception error)" +
        			"##" +
        			"        {" +
        			"##" +
        			"            error.printStackTrace(System.err);" +
        			"##" +
        			"            ErrorMessage = error.getMessage();" +
        			"##" +
        			"            return null;" +
        			"##" +
        			"        }" +
        			"##" +
        			"    }" +
        			"##" +
        			"    public void closeConnection(Connection pConnection)" +
        			"##" +
        			"    {" +
        			"##" +
        			"        try" +
        			"##" +
        			"        {" +
        			"##" +
        			"            if(! pConnection.isClosed())" +
        			"##" +
        			"                pConnection.close();" +
        			"##" +
        			"            pConnection = null;" +
        			"##" +
        			"        }" +
        			"##" +
        			"        catch(Exception error)" +
        			"##" +
        			"        {" +
        			"##" +
        			"            error.printStackTrace(System.err);" +
        			"##" +
        			"        }" +
        			"##" +
        			"    }" +
        			"##" +
        			"}";
		return lsText;
	}

	public static void generatorDestination(Hashtable<String,String> hashtable)
	{
		cloger.debug("GeneratorSAP.generatorDestination Call !!!! ");

		// DBNAME names the destination and thus the file. The keys URL, PORT, SID, UID, PWD,
		// charset, MIN and MAX supply, in that order, the application server host, system number,
		// client, user, password, logon language, pool capacity and peak limit.
		String DESTINATION_NAME = hashtable.get("DBNAME");

		Properties connectionProperties = new Properties();
		// Properties rejects null values like any Hashtable, so a missing key throws
		// NullPointerException here, before any file is written.
		connectionProperties.setProperty("jco.client.ashost",hashtable.get("URL"));
		connectionProperties.setProperty("jco.client.sysnr",hashtable.get("PORT"));
		connectionProperties.setProperty("jco.client.client",hashtable.get("SID"));
		connectionProperties.setProperty("jco.client.user",hashtable.get("UID"));
		connectionProperties.setProperty("jco.client.passwd",hashtable.get("PWD"));
		connectionProperties.setProperty("jco.client.lang",hashtable.get("charset"));
		connectionProperties.setProperty("jco.destination.pool_capacity",hashtable.get("MIN"));
		connectionProperties.setProperty("jco.destination.peak_limit",hashtable.get("MAX"));

		createDestinationDataFile(DESTINATION_NAME, connectionProperties);
	}

	static void createDestinationDataFile(String destinationName, Properties connectionProperties)
    {
		File destCfg = null;
		FileOutputStream fos = null;
		String path =	null;
		try
		{
			// The path is relative, so the file is created in the process's working directory.
			// Opening with append false replaces any earlier file of the same name.
			path =	destinationName + ".jcoDestination";
			cloger.debug("GeneratorSAP.createDestinationDataFile  Call  path :  " + path);
			destCfg = new File(path);
			fos = new FileOutputStream(destCfg, false);
			// store writes the properties with the given text as a header comment; any failure is
			// rethrown unchecked, with the original exception as its cause.
			connectionProperties.store(fos, "for tests only !");
			fos.close();
		}
		catch (Exception e)
		{
			throw new RuntimeException("Unable to create the destination files", e);
		}
		finally
		{
	        try
			{
	        	// This close covers the case where store or the first close threw; after a
	        	// successful close, closing the stream again has no effect.
	        	if (fos != null) fos.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
    }
}
