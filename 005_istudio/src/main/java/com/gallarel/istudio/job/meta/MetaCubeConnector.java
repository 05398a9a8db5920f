/*
 * Sends an XML body by HTTP POST to the MetaCube URL configured in XMatrix, then either streams
 * the reply line by line to a PrintWriter or gathers it into one string. The call is tracked in
 * StudioJobManager under the caller's key. The key is bound, the open connection is registered
 * with it as a JobBean, and checkStatus is called before the body is sent, before the reply is
 * read and on each reply line. The finally block closes the streams, disconnects, and unbinds the
 * key only when this call registered it.
 */
package com.gallarel.istudio.job.meta;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.JobBean;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioJobManager;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.ServerConnectException;
import com.gallarel.istudio.comm.exception.ServiceCancelException;
import com.gallarel.istudio.comm.exception.iStudioException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * i-canvas Studio의 서버에서 MetaCube URL로 직접 요청을 보내고 결과를 받기 위해
 */
public class MetaCubeConnector {
	/**
	 * MetaCube 서버에 xml을 POST로 전송하고 결과를 writer에 출력하거나 문자열로 반환한다.
   	 * @param writer
     * @param ukey
     * @param xml
     * @param useNewLine
     * @return
     * @throws IOException 
	 * @throws ServiceCancelException 
	 * @throws iStudioException 
	 * @throws ServerConnectException 
     */
	public String connect(PrintWriter writer, String ukey, String xml, boolean useNewLine) throws IOException,ServiceCancelException,iStudioException,ServerConnectException{				
		StringBuffer sb = new StringBuffer();
		StudioLogger loger = new StudioLogger();
						
		String metaUrl = XMatrix.PATH_METACUBEURL;
		HttpURLConnection conn = null;		
		OutputStreamWriter wr = null;
		BufferedReader rd = null;
				
		// A key the caller already registered (a data set run) stays registered for the caller's
		// query; a key registered here is removed in the finally block, even on failure.
		boolean ownKey = !StudioJobManager.useKey(ukey);
		try{			
			StudioJobManager.bound(ukey);
						
			loger.debug(ukey,"MetaCube URL : " + metaUrl);
									
			URL url = new URL(metaUrl);
			
			boolean isHttps = metaUrl.toLowerCase().startsWith("https");
			if(isHttps){
				conn = (HttpsURLConnection) url.openConnection();
			}else{
				conn = (HttpURLConnection) url.openConnection();
			}
			
			long startTime = System.currentTimeMillis();
			loger.debug(ukey,"Remote server SSL connected - (META) "+startTime);
							
			// Both timeouts are 600000 ms, that is ten minutes for connecting and ten minutes for
			// each read.
			conn.setConnectTimeout(600000);
			conn.setReadTimeout(600000);
												
			JobBean connInfo = new JobBean(conn);
			StudioJobManager.bound(ukey,connInfo);					
			
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Accept-Charset", XMatrix.WEB_REQUESTCHARSET);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset="+ XMatrix.WEB_REQUESTCHARSET );
			
			StudioJobManager.checkStatus(ukey);
						
			wr = new OutputStreamWriter(conn.getOutputStream(), XMatrix.WEB_REQUESTCHARSET);
			wr.write(xml);			
			wr.flush();			
			wr.close();
			wr = null;
						
			// conn.connect()는 inputStream리딩시 암시적으로 호출됨 (명시적으로 호출하지 않음)
			StudioJobManager.checkStatus(ukey);

			rd = new BufferedReader(new InputStreamReader(conn.getInputStream(), XMatrix.WEB_REQUESTCHARSET));
			String line = "";
			loger.debug(ukey,"MetaCube result Read Start");
			// With a writer, each line goes out through println, so useNewLine adds a "\n" on top
			// of the line separator. Without a writer, lines are appended with no separator unless
			// useNewLine is set, and the method returns "" whenever a writer was given.
			while ( (line = rd.readLine()) != null) {
				StudioJobManager.checkStatus(ukey);
				if(useNewLine) line += "\n";
				if(writer != null){
					writer.println(line);
				}else{
					sb.append(line);
				}
			}
			rd.close();
			rd = null;

			
		}catch(ConnectException ex){
			// ConnectException and MalformedURLException are caught ahead of IOException, which
			// they extend, so they map to ServerConnectException with code -89. Any other I/O
			// failure becomes ERR_0601.
			loger.error(this.getClass(),ex);
			throw new ServerConnectException(ex.getMessage(),-89);

		}catch(iStudioException ex){
			loger.error(this.getClass(),ex);
			throw ex;
		}catch(MalformedURLException ex){
			loger.error(this.getClass(),ex);
			throw new ServerConnectException(ex.getMessage(),-89);
		}catch(IOException ex){
			loger.error(this.getClass(),ex);
			throw new iStudioException(ErrorCode.ERR_0601, this.getClass(), ex);
		}catch(ServiceCancelException ex){
			loger.error(this.getClass(),ex);
			throw ex;
		}finally{
			if(wr != null) wr.close();
			if(rd != null) rd.close();
			wr = null;
			rd = null;
			if (conn != null) {
				conn.disconnect();
			}
			if (ownKey) StudioJobManager.unbound(ukey);
		}		
		
		return sb.toString();
	}
}
