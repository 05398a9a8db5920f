/*
 * Each method opens a default connection, delegates to the inherited overload that takes it, and
 * closes the connection before returning. After logging a failure, getOption returns an empty
 * table and getProductInfo returns null.
 */
package com.gallarel.core;

import com.gallarel.core.dao.OptionDAO;

import java.sql.Connection;
import java.util.Hashtable;

public class Option extends OptionDAO {

    public Hashtable<String, String> getOption() {

    	Connection connect = null;

        try {

	        cloger.debug("Option Information Starting ...");

            connect = m_Generator.getConnectionDefault();

            // The connection is closed in finally only after the delegate has returned its result.
            return getOption(connect);

		} catch(Exception error) {
		    cloger.error(error);
		    return new Hashtable<String, String>();
		} finally {
		    try {
		    	if ( connect != null ) connect.close();
		        connect = null;
		    } catch(Exception e) {
		    }
		}
    }

    public String getProductInfo() {

    Connection connect = null;

        try {

                cloger.debug("Option Information Starting ...");

            connect = m_Generator.getConnectionDefault();

            return getProductInfo(connect);

            } catch(Exception error) {
                cloger.error(error);
                return null;
            } finally {
                try {
                    if ( connect != null ) connect.close();
                    connect = null;
                } catch(Exception e) {
                }
            }
    }
}
