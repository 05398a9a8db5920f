/*
 * Appends one timestamped line per call, naming the item, client address and parameter, to
 * TRANSFER.txt under the configured log directory. A failure is kept in ErrorMessage instead of
 * being thrown.
 */
package com.gallarel.man;

import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TransferLoger {
	static SimpleDateFormat gformat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS] " );

	String ErrorMessage = null;

	public void log( String item, String addr, String param) {
		String path = null;
		PrintWriter pw = null;
		try {
			path = XMatrix.PATH_LOGERPATH + File.separator + "TRANSFER.txt";
			// The true flag opens the file in append mode, so earlier lines are kept and the file
			// is created if it is missing.
			pw = new PrintWriter(new FileOutputStream(path, true));
			pw.println( formatLog() + "item=" + item + ", address ip=" + addr + ", param=" + param);
			pw.flush();
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
		} finally {
			try {
				if( pw != null ) pw.close(); pw = null;
			} catch( Exception e){}
		}	
	}

	String formatLog(){
		Calendar cals = Calendar.getInstance();
		return gformat.format( cals.getTime() );
	}	
}
