package com.gallarel.outer.common;

import com.gallarel.util.Util;

import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * <pre>
 *  Trace Log
 * </PRE>
 *
 */
public final class TLoger {
			
	/**
	 * 성공("S") trace 기록.
	 * 
	 */
	public void trace(String sname, String furl) {
		
		trace(getDate(), getLocalAddress(), sname, furl, "S", "#");
	}	
	
	
	/**
	 * 성공 여부와 메시지를 지정한 trace 기록.
	 * 
	 */
	public void trace(String sname, String furl, String succ, String message) {
		
		trace(getDate(), getLocalAddress(), sname, furl, succ, message);
	}
	
	
	/**
	 * <pre>
	 * 콤마로 구분한 한 줄을 로그 파일에 추가.
	 * </pre>
	 * 
	 * @param date
	 * @param laddr
	 * @param sname
	 * @param furl
	 * @param succ
	 * @param message
	 */
	private void trace(String date, String laddr, String sname, String furl, String succ, String message) {
		
		PrintWriter pw		= null;
		String data 			= null;
		
		if (Util.isEmpty(OMatrix.PATH_LOGERNAMEPATH)) {
			System.out.println("Trace Path is not exist. !!!!");
			return;
		}
		
		try {
			data = date + "," + laddr + "," + sname + "," + furl+","+succ+","+message;

			pw = new PrintWriter(new FileOutputStream(OMatrix.PATH_LOGERNAMEPATH, true));
			
			pw.println(data);
			pw.flush();
		} catch (Exception error) {
			error.printStackTrace(System.out);
		} finally {
			try {
				if (pw != null) {
					pw.close();
					pw	= null;
				}
			} catch (Exception ignore) {
			}
		}
	}	/* END-OF-METHOD */
	
	
	/**
	 * <pre>
	 * Get Current Date.
	 * </pre>
	 * 
	 * @return	String
	 */
	private String getDate() {
		
		
		SimpleDateFormat form	=	null;
		Calendar cals 				= null;
		String date						= "";
		
		try {
			form	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			cals	= Calendar.getInstance();
			date	= form.format(cals.getTime());
		} catch (Exception error) {
			error.printStackTrace(System.out);
			date	= "<@e@>";
		} finally {
			if (form != null) {
				form	= null;
			}
			if (cals != null) {
				cals	= null;
			}
		}
		return date;
	}	/* END-OF-METHOD */
	 
	
	/**
	 * <pre>
	 * Get Local Address.
	 * </pre>
	 * 
	 * @return String
	 */
	private String getLocalAddress() {
		
		InetAddress inet 	= null;
		String addr				= "";
		
		try {
			inet 	= InetAddress.getLocalHost();
			addr	= inet.getHostAddress();
		} catch (Exception error) {
			error.printStackTrace(System.out);
			addr	= "<@e@>";
		}
		return addr;
	}	/* END-OF-METHOD */
}
