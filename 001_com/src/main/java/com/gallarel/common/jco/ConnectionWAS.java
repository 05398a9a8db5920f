/*
 * Gets JDBC connections from a container DataSource looked up by JNDI name, and can validate each
 * one with a product-specific query before returning it. The short getConnection fills in product
 * number 1 and a retry limit of 10, then delegates to the full overload. In failover mode, that
 * overload calls check on each new connection and discards those that fail.
 */
package com.gallarel.common.jco;

import com.gallarel.common.CLoger;
import com.gallarel.util.QueryUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

public class ConnectionWAS
{
    
    static  CLoger  cloger	=	new CLoger();
    
    public Connection getConnection(String jndi,String failover,String jndifailover) throws Exception
    {
        int     productno   =   1;
        int     dbmin       =   10;
        return  getConnection(jndi,failover,jndifailover,productno,dbmin);
    }
    
	/**
	 * When failover equals "1", the loop makes up to dbmin + 1 attempts (11 for the default 10).
	 * It stops at the first connection that passes check and returns null if none passes. Any
	 * other failover value returns the first connection unchecked. jndifailover is only written to
	 * the debug log.
	 */
	public Connection getConnection(String jndi,String failover,String jndifailover,int productno,int dbmin) throws Exception
	{
		DataSource      dsource     =   null;
        Context         context     =   null;
        Connection      connect     =   null;

		try
		{
            cloger.debug("JNDI = "+jndi+", FAIL OVER = "+failover+", FAIL OVER JNDI = "+jndifailover);

            context = new InitialContext();
            dsource =   (DataSource)context.lookup(jndi);
			if (failover != null && failover.equals("1"))
            {
                for(int ii = 0; ii <=dbmin; ii++)
                {
                    // If the DataSource returns null, that attempt is skipped and connect stays
                    // null.
                    connect =   dsource.getConnection();
                    if (connect != null)
                    {
                        if (check(productno,connect))
                            break;
                        else
                        {
                            try
                            {
                                if (connect != null) connect.close();
                                connect =   null;
                            }
                            catch(Exception error) {}
                        }
                    }
                }
            }
            else
            {
                connect =   dsource.getConnection();
            }

			return  connect;
		}
		catch(Exception error)
		{
            // On any lookup or connection error, the connection obtained so far and the naming
            // context are closed, and the error is then logged and rethrown.
            try
            {
                if (connect != null) connect.close();
                connect =   null;
                if (context != null) context.close();
                context =   null;
            }
            catch(Exception error2){}
            cloger.error(error);
			throw error;
		}
        finally
        {
            try
            {
                if (context != null) context = null;
            }
            catch(Exception error) {}
        }
    }

    /**
     * Runs the validation SQL for productno and returns true only when the first column of the
     * first row is greater than zero. An empty result counts as 0. Any error, including one while
     * building the SQL, returns false instead of throwing.
     */
    public  boolean check(int productno,Connection connect) throws Exception
    {
        cloger.debug(" ConnectionWAS.check DBMS     Product = "+productno);

        Statement   stmt            =   null;
        ResultSet   result          =   null;
        int         cnt             =   0;
        String      sql             =   null;

        try
        {
            sql =   QueryUtil.getSQL_ValidCheck(productno);
            stmt    =   connect.createStatement();
            result  =   stmt.executeQuery(sql);

            cnt =   0;
            if(result.next())   cnt =   result.getInt(1);
            if(cnt > 0)
            {
                return true;
            }else
            {
                return false;
            }

        }
        catch(Exception error)
        {
            return  false;
        }
        finally
        {
            try
            {
                // The result set is closed before its statement, each in its own try, so a failure
                // on one still lets the other close. The connection stays open for the caller.
                if(result != null) result.close();
                result  =   null;
            }catch(Exception error) {}
            try
            {
                if(stmt != null) stmt.close();
                stmt    =   null;
            }catch(Exception error) {}
        }
    }
}
