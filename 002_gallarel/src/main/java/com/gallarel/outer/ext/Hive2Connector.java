/*
 * Opens a Hive JDBC connection after a Kerberos keytab login, taking the principal and keytab path
 * from a marker embedded in the description text. Exceptions are rethrown unchanged.
 */
package com.gallarel.outer.ext;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;

public class Hive2Connector {
	private CLoger cloger = new CLoger();
	
	public Hive2Connector(){		
	}
	
	/* Open DB connection method */
    public Connection getConnectionUrl(String url, String uid, String pwd, String desc) throws SQLException, Exception {
        String driver = null;
        String tmp = null;
        String keyUser = null;
        String keyPath = null;
        String[] args = null;

        try {
        	cloger.debug("url = " + url + 
        			           ", uid = " + uid + ", pwd = ****" + 
        			           ",  Description = " + desc);
        	// The marker has the form [[KERBEROS=user,path]], with up to 256 characters between
        	// '=' and ']]'. For desc "x [[KERBEROS=svc,/keys/svc.keytab]]", keyUser becomes svc
        	// and keyPath becomes /keys/svc.keytab. A value without a comma throws on args[1].
        	if(Util.isPatternInString(desc, "[\\[][\\[][K][E][R][B][E][R][O][S]")) {
            	String langs = Util.getPatternFromSrc(desc, "[\\[][\\[][K][E][R][B][E][R][O][S][=][^\\[]{0,256}[\\]][\\]]", "|");
                tmp = langs.replace("|[[KERBEROS=", "").replace("]]", "");
                args = tmp.split("\\,");
                
                keyUser = args[0];
                keyPath = args[1];            	
            	cloger.debug("Kerberos key user = " + keyUser + 
            			           ",  Kerberos Key path = " + keyPath);
            }
        	
            driver = "org.apache.hive.jdbc.HiveDriver";
            
            // UserGroupInformation settings are static, so this Kerberos configuration and login
            // apply to the whole process, not just this connection.
            Configuration conf = new Configuration();
            conf.set("hadoop.security.authentication", "Kerberos");         
            UserGroupInformation.setConfiguration(conf);
            UserGroupInformation.loginUserFromKeytab(keyUser, keyPath);
            
            // Loading the Hive driver class lets DriverManager resolve the Hive url.
            Class.forName(driver);
            return DriverManager.getConnection(url);

        } catch (java.sql.SQLException sqlerror) {
            throw sqlerror;
        } catch (Exception error) {
            throw error;
        }
    }
}
