/*
 * Builds the matrix, logger and calendar, stores the first argument as web root, then creates and
 * starts a Scheduler and returns.
 */
package scheduler;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.Scheduler;
import com.gallarel.env.Matrix;

import java.util.Calendar;

public class Main
{
   //日志
   static  CLoger  cloger  = null;
   //矩阵
   Matrix m_Matrix = null;
   //丰富
   XMatrix m_XMatrix = null;
   //web网站根目录
   String m_WebRoot = "/";
   //时区
   Calendar  m_Cals = null;
   
   public Main(String d_WebRoot)
   {
      this.m_XMatrix     = new  XMatrix();  
      this.m_Matrix     = new  Matrix(this.m_XMatrix,XMatrix.PATH_CONTEXTPATH);  
      // The static logger is null until a Main is constructed, so Start depends on the constructor
      // having run.
      this.cloger     = new  CLoger();  
      this.m_WebRoot     = d_WebRoot;
      // Calendar.getInstance captures the default time zone and locale once, at construction.
      this.m_Cals              = Calendar.getInstance();
   }
   
   /**
    * Creates and starts the Scheduler thread; a failure is only printed to standard output.
    */
   public void Start()
   {
	   Scheduler scheduler  = null;
	   
	   try
	   {
	      cloger.info("Scheduler Starting ...");
	      
	      scheduler = new Scheduler(); //定时
	      scheduler.start();
	   }
	   
       catch(Exception error)
       {
         error.printStackTrace(System.out); 
         System.out.println("ERROR = "+error.getMessage());
       }
       finally
       {
          // Nulling the local variable only drops this method's reference; it calls nothing on the
          // scheduler.
          if(scheduler != null)
          {
        	  scheduler = null;
          }
       }
   }
  
   public static void main(String[]  args)
   {
	  //解脚本 
	  Main mains = new Main(args[0]);
		  
      mains.Start();
   }
}
