/*
 * Runs EMail.execute() in an endless loop with a sixty-second sleep between runs, until an
 * exception ends it.
 */
package email;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.core.EMail;
import com.gallarel.env.Matrix;

public class Main
{
   //日志
   static  CLoger  cloger  = new CLoger();
   //矩阵
   Matrix m_Matrix = new Matrix(new XMatrix(), XMatrix.PATH_CONTEXTPATH);

   //web网站根目录
   String m_WebRoot = "/";
   public Main(String d_WebRoot)
   {
      this.m_WebRoot     = d_WebRoot;
   }
   
   public void Start()
   {
	   EMail eMail  = null;
	   
	   try
	   {
	      cloger.info("EMail Starting ...");
	      
	      eMail = new EMail(); //定时
	      // Each pass takes the execute time plus 60000 ms, so runs do not start on a fixed
	      // minute.
	      while(true)
	      {
	         cloger.info("Start Date : " + cloger.getDate(null,null));
	         
	         eMail.execute();    //EMail调度
	         
	         Thread.sleep(60000);
	      }
	   }
	   catch(InterruptedException irerror)
	   {
         // An interrupt or any other exception, including one from execute, stops all later runs;
         // details go to standard output.
         irerror.printStackTrace(System.out); 
         System.out.println("EXIT = " + irerror.getMessage());
         
	   }
       catch(Exception error)
       {
         error.printStackTrace(System.out); 
         System.out.println("ERROR = "+error.getMessage());
       }
       finally
       {
          if(eMail != null)
          {
        	  eMail = null;
          }
       }
   }
   /**
    * Needs at least one argument, used as the web root; none throws
    * ArrayIndexOutOfBoundsException.
    */
   public static void main(String[]  args)
   {
	  //解脚本 
	  Main mains = new Main(args[0]);
		  
      mains.Start();
   }
}
