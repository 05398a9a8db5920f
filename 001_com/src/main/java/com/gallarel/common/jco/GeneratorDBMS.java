/*
 * Returns, as one string, the Java source of a class in package matrix.pools that sets up an
 * Apache Commons DBCP connection pool for one database. The package matches the matrix/pools
 * directory that Compile.compile compiles from. The caller's database kind, pool limits, JDBC URL,
 * credentials, class name and driver version are pasted into that source text.
 */
package com.gallarel.common.jco;

import com.gallarel.common.Url;

public class GeneratorDBMS
{
    /**
     * A min or max of 0 selects a default, while negative values pass through unchanged. The
     * statements are joined by ## and #### markers rather than line breaks, and the returned text
     * still contains these markers.
     */
    public static String generator(int dbno,int min,int max,String url,String userid,String passwd,String classname,String dirverver)
    {
        // For example, min 0 and max 20 give setMinIdle(10) and setMaxActive(20), while min 0 and
        // max 0 give 10 and 50.
        min     =   (min == 0?10:min);
        max     =   (max ==0?50:max);

        String  lsText  =   null;
        // The generated static initializer loads the driver class named by Url.getDriver and sizes
        // a GenericObjectPool from min and max. It then builds a PoolableConnectionFactory with no
        // validation query, read-only off and auto-commit on. In Commons DBCP that constructor
        // installs itself as the pool's object factory, which is what lets the pool create
        // connections. A maxWait of -1 makes a borrower wait without limit once max connections
        // are out. Errors in the initializer are only printed, so the class still loads.
        lsText  =   "package matrix.pools;"+
                    "####"+
                    "import java.sql.DriverManager;"+
                    "##"+
                    "import java.sql.Connection;"+
                    "####"+
                    "import org.apache.commons.dbcp.DriverManagerConnectionFactory;"+
                    "##"+
                    "import org.apache.commons.dbcp.PoolableConnectionFactory;"+
                    "##"+
                    "import org.apache.commons.dbcp.PoolingDriver;"+
                    "##"+
                    "import org.apache.commons.pool.impl.GenericObjectPool;"+
                    "##"+
                    "import org.apache.commons.dbcp.ConnectionFactory;"+
                    "####"+
                    "import com.gallarel.common.CLoger;"+
                    "####"+
                    "public class "+
                    classname+
                    "##"+
                    "{"+
                    "##"+
                    "   static  PoolableConnectionFactory   poolablefactory     =   null;"+
                    "##"+
                    "   static  GenericObjectPool           objectpool          =   null;"+
                    "##"+
                    "   static  ConnectionFactory           connectionfactory   =   null;"+
                    "##"+
                    "   static  PoolingDriver               poolingdriver       =   null;"+
                    "##"+
                    "   static  String                      ErrorMessage        =   null;"+
                    "##"+
                    "##"+
                    "   static CLoger cloger = new CLoger();"+
                    "##"+
                    "##"+
                    "   static"+
                    "##"+
                    "   {"+
                    "##"+
                    "       try"+
                    "##"+
                    "       {"+
                    "##"+
                    "           Class.forName(\""+Url.getDriver(dbno,dirverver)+"\");"+
                    "##"+
                    "           poolingdriver = new PoolingDriver();"+
                    "##"+
                    "           objectpool    = new GenericObjectPool(null);"+
                    "##"+
                    "           objectpool.setMaxActive("+max+");"+
                    "##"+
                    "           objectpool.setMinIdle("+min+");"+
                    "##"+
                    "           objectpool.setMaxWait(-1);"+
                    "##"+
                    "           connectionfactory = new DriverManagerConnectionFactory(\""+url+"\",\""+userid+"\",\""+passwd+"\");"+
                    "##"+
                    "           poolablefactory   = new PoolableConnectionFactory(connectionfactory,objectpool,null,null,false,true);"+
                    "##"+
                    "           poolingdriver.registerPool(\""+classname+"\", objectpool);"+
                    "##"+
                    "       }"+
                    "##"+
                    "       catch(Exception error)"+
                    "##"+
                    "       {"+
                    "##"+
                    "           error.printStackTrace(System.out);"+
                    "##"+
                    "       }"+
                    "##"+
                    "   }"+
                    "##"+
                    "   public  String getErrorMessage()"+
                    "##"+
                    "   {"+
                    "##"+
                    "       return ErrorMessage;"+
                    "##"+
                    "   }"+
                    "##"+
                    "   public  Connection getConnection()"+
                    "##"+
                    "   {"+
                    "##"+
                    "       Connection  connect =   null;"+
                    "##"+
                    "       try"+
                    "##"+
                    "       {"+
                    "##"+
                    "           cloger.info(\"Connection("+classname+"): Before: NumActive = \"   +   objectpool.getNumActive() + \", NumIdle = \" + objectpool.getNumIdle());"+
                    "##"+
                    "           connect =   DriverManager.getConnection(\"jdbc:apache:commons:dbcp:"+classname+"\");"+
                    "##"+
                    "           cloger.info(\"Connection("+classname+"):  After: NumActive = \"    +   objectpool.getNumActive() + \", NumIdle = \" + objectpool.getNumIdle());"+
                    "##"+
                    "           return connect;"+
                    "##"+
                    "       }"+
                    "##"+
                    "       catch(Exception error)"+
                    "##"+
                    "       {"+
                    "##"+
                    "           cloger.error(error);"+
                    "##"+
                    "           return null;"+
                    "##"+
                    "       }"+
                    "##"+
                    "   }"+
                    "##"+
                    "   public  void closeConnection(Connection connection)"+
                    "##"+
                    "   {"+
                    "##"+
                    "       PoolingDriver  pooldriver = null;"+
                    "##"+
                    "       try"+
                    "##"+
                    "       {"+
                    "##"+
                    "           pooldriver =   (PoolingDriver)DriverManager.getDriver(\"jdbc:apache:commons:dbcp:\");"+
                    "##"+
                    "           pooldriver.invalidateConnection(connection);"+
                    "##"+
                    "           //pooldriver.closePool(\""+classname+"\");"+
                    "##"+
                    "       }"+
                    "##"+
                    "       catch(Exception error)"+
                    "##"+
                    "       {"+
                    "##"+
                    "           cloger.error(error);"+
                    "##"+
                    "       }"+
                    "##"+
                    "       finally"+
                    "##"+
                    "       {"+
                    "##"+
                    "       \ttry"+
                    "##"+
                    "       \t{"+
                    "##"+
                    "           \tif(pooldriver != null)"+
                    "##"+
                    "           \t\tpooldriver\t=\tnull;"+
                    "##"+
                    "       \t}"+
                    "##"+
                    "       \tcatch(Exception error) {}"+
                    "##"+
                    "       }"+
                    "##"+
                    "   }"+
                    "##"+
                    "}";
        // The pool is registered under classname, and the generated getConnection asks
        // DriverManager for jdbc:apache:commons:dbcp: followed by that same classname. Both names
        // must stay identical for the lookup to reach the pool. When the lookup fails,
        // getConnection logs the error and returns null. The generated closeConnection invalidates
        // the connection in the pool instead of handing it back for reuse.
        return  lsText;
    }
}
