/*
 * Reads configuration and product data from the database. getOption loads every OPTION_CODE and
 * OPTION_VALUE pair from MTX_OPTION into a map. getProductInfo joins the enabled MTX_PRODUCT rows,
 * in PRODUCT_NO order, into one delimited string. Both use plain statements, close them in the
 * method body and again in finally, and log errors through the shared logger.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Hashtable;

public class OptionDAO {
    /**
     * A static logger shared by all instances.
     */
    protected static CLoger cloger    = new CLoger();    
    protected Generator     m_Generator = new Generator();
    
    public OptionDAO() {
    }

    // GET OPTION
    protected Hashtable<String, String> getOption(Connection conn) {
        
        
        // On any error the method returns an empty map rather than null.
        Statement                   stmt    = null;
        ResultSet                   rs      = null;
        Hashtable<String, String>   hash    = null;

        String  option_code  = null;
        String  option_value = null;
        
        String  query = 
            "SELECT" + "\t" +
            "OPTION_CODE" + "  \t\t" + 
            ", OPTION_VALUE " + 
            "FROM" + "\t" +
            "MTX_OPTION ";

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            
            // The map is created before the loop, so a table with no rows yields an empty map.
            hash = new Hashtable<String, String>();
            while(rs.next()) {
                // Concatenating with "" turns a SQL NULL into the text "null", which also keeps
                // Hashtable from rejecting a null value. A duplicate OPTION_CODE keeps the last
                // value read.
                option_code     = "" + rs.getString("OPTION_CODE"); 
                option_value    = "" + rs.getString("OPTION_VALUE");
                hash.put(option_code, option_value);
            }

            rs.close();
            stmt.close();

            return hash;
        } catch(Exception error) {
            cloger.error(error);
            
            // hash is null when the query itself failed, so the empty map is created here.
            if(hash == null) {
                hash = new Hashtable<String, String>();
            }
            hash.clear();
            
            return hash;
        } finally {
          try { if(rs!=null)rs.close();rs=null;} catch(Exception ignored) { }
          try { if(stmt!=null)stmt.close();stmt=null; } catch(Exception ignored) { }
        }
    }

    protected String getProductInfo(Connection conn) {
        Statement stmt      = null;
        ResultSet rs        = null;
        
        String    Result    = null;
        
        String  query = 
            "SELECT PRODUCT_NO, PRODUCT_NAME " + 
            "FROM MTX_PRODUCT " +
            "WHERE ENABLED_FLAG = 'Y' " +
            "ORDER BY PRODUCT_NO ";

        try {
            stmt = conn.createStatement();
            rs = stmt.executeQuery(query);

            // ii only tells the first row, which has no leading <@r@> separator, from the rest.
            int ii = 0;
            while(rs.next()) {
                if( ii==0 ) {
                   Result = rs.getString("PRODUCT_NO") + "<@t@>" + rs.getString("PRODUCT_NAME");
                } else {
                    Result = Result + "<@r@>" + rs.getString("PRODUCT_NO") + "<@t@>" + rs.getString("PRODUCT_NAME");
                }
                ii++;
            }

            rs.close();
            stmt.close();

            return Result;
        } catch(Exception error) {
            cloger.error(error);
            
            return null;
        } finally {
          try { if(rs!=null)rs.close();rs=null;} catch(Exception ignored) { }
          try { if(stmt!=null)stmt.close();stmt=null; } catch(Exception ignored) { }
        }
    }
}
