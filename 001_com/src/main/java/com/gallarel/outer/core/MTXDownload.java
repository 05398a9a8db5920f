/*
 * Serves a report file to a servlet client, first zipping it, encrypting it or both, depending on
 * the request's "flag" parameter. The constructor reads flag, charset and fname from the request.
 * execute builds the source path under PATH_REPORTPATH, writes a transformed copy to a ".tmpz"
 * file and streams that copy as the response body. Finish then closes the stream, or on failure
 * writes "<@e@>" plus a message. The flag values match HttpCommon's decoding, applied in reverse
 * order: zip before encryption.
 */
package com.gallarel.outer.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.common.Zip;
import com.gallarel.outer.common.CryptGpki;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Java Servlet 에서 사용하는 Download 처리
 */
public class MTXDownload {
    protected CLoger cloger = new CLoger();

    /**
     * m_OUT stays null until execute opens the response stream, and Finish checks it to decide
     * whether the headers still need setting.
     */
    protected HttpServletRequest  m_REQ   = null;
    protected HttpServletResponse m_RES   = null;
    protected OutputStream        m_OUT   = null;

    protected Crypt m_Crypt = new Crypt();
    protected Zip   m_Zip = new Zip();
    protected Message m_Message = new Message();
    protected CryptGpki m_CryptGpki = new CryptGpki();
    protected String m_Charset = null;
    protected String m_Fname   = null;
    protected int    m_Flag    = 0;
    protected String ErrorMessage = null;     //Error Message

    /**
     * Exceptions while reading the parameters are logged and rethrown, so no instance is created
     * from a request that fails here.
     */
    public MTXDownload(HttpServletRequest req, HttpServletResponse res) throws Exception {

    	try {
    		cloger.info("Download Starting  ...");

			m_REQ = req;
			m_RES = res;

			m_Flag    = Util.getParameterFilter(m_REQ.getParameter("flag"), 0);
			m_Charset = Util.getParameterFilter(m_REQ.getParameter("charset"), "");
			m_Fname   = Util.getParameterFilter(m_REQ.getParameter("fname"), "");

			cloger.debug("Flag : " + m_Flag );
			cloger.debug("Charset : " + m_Charset );
			cloger.debug("Fname  : " + m_Fname );
		}
    	catch (Exception error){
            cloger.error(error);

    		throw error;
    	}
    }
    public String getErrorMessage(){
        return ErrorMessage;
    }

    /**
     * Returns true only after the whole converted file has been written and flushed. On false,
     * ErrorMessage holds the reason, and Finish can write it as the error reply.
     */
    public boolean execute() {
        FileInputStream input = null;

        String[] info = null;
        String spath  = null;
        String tpath  = null;
        String dpath  = null;

        File file      = null;

        byte bytes[]      = null;
        int  totallength    = 0 ;
        int  readlength     = 0 ;

	    try {
    		cloger.debug("Download Start ... ");

    	    // Headers are set before getOutputStream so they go out before any body bytes commit
    	    // the response.
    	    m_RES.setContentType("application/octet-stream");
   		    m_RES.setHeader("Cache-Control", "no-cache");
   		    m_RES.setHeader("Pragma", "No-cache");
   		    m_RES.setHeader("Content-Transfer-Encoding", "binary;");
   		    m_RES.setHeader("Expires", "-1;");

   			m_OUT = m_RES.getOutputStream();

   			//요청 파일명이 상위 디렉토리를 가리키지 않도록 한다.
   			if (m_Fname != null && m_Fname.contains("..")){
   				// The response stream is already open at this point, so Finish writes its error
   				// reply onto it.
   				ErrorMessage = "Invalid file name.(" + m_Fname + ")";

   				return false;
   			}

   			// For fname a.pdf, spath is PATH_REPORTPATH/a.pdf and dpath is a.pdf.tmpz. Flags 6 and
   			// 132 also use a.pdf.tmp between zipping and encryption.
   			spath = OMatrix.PATH_REPORTPATH               + File.separator +
   			        m_Fname;
   			dpath = spath + ".tmpz";

   		    cloger.debug("Download File Path = " + spath );
   		    cloger.debug("Download File Destination Path = " + dpath );
   		    ///////////////////////////////////////////////////////////////////////////
   		    // Flag 정보  => 0 : 일반파일(멀티파일), 2 : 암호화, 4 : Zip , 6 : Zip +
   		    //            => 128 : GPKI 암호화, 132 : ZIP + GPKI 암호화
   		    ///////////////////////////////////////////////////////////////////////////
   		    if (m_Flag == 4) {                  //4=ZIP
   		        if ( m_Zip.getZipFile(m_Charset, spath, dpath) == false){
   		        	throw new Exception(m_Message.getMessage("ERR02030"));
   		        }
   		    }
   		    else if (m_Flag == 2){              //2=암호
                if (m_Crypt.getEncryptFile(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02032"));
                }
   		    }
   		    else if (m_Flag == 6){              //6=ZIP + 암호
    		    tpath = spath + ".tmp";
    		    cloger.debug("Download File Templete Path = " + tpath );
   		        if (m_Zip.getZipFile(m_Charset, spath, tpath) == false){
   		        	throw new Exception(m_Message.getMessage("ERR02030"));
   		        }
                if (m_Crypt.getEncryptFile(tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02032"));
                }
   		    }
   		    else if (m_Flag == 128){            //128=GPKI 암호
                if (m_CryptGpki.getEncryptFileGpki(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02032"));
                }
   		    }
   		    else if (m_Flag == 132){            //132=ZIP + GPKI 암호
    		    tpath = spath + ".tmp";
    		    cloger.debug("Download File Templete Path = " + tpath );
   		        if (m_Zip.getZipFile(m_Charset, spath, tpath) == false){
   		        	throw new Exception(m_Message.getMessage("ERR02030"));
   		        }
   		        /////////////////////////////////////////////////
   		        //spath : 원본  장소로 설정
   		        //dpath : 최종적으로 생성되는 장소로 설정
   		        /////////////////////////////////////////////////
                if (m_CryptGpki.getEncryptFileGpki(tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02032"));
                }
   		    }
   		    else {
   		    	// Any other flag copies the source unchanged, leaving the original file in place.
   		    	cloger.copyFile(spath, dpath);
   		    }

		   	//파일객체를 생성한다.
   		    file = new File(dpath);
   		    // Checks the converted file rather than the source, since every branch above produces
   		    // dpath.
   		    if (file.exists() == false){
   		    	ErrorMessage = "File is not exist.(" + dpath + ")";

   		    	return false;
   		    }
            m_RES.setHeader("Content-Length", String.valueOf(file.length()));

   		    cloger.debug("Total Length = " + file.length());

   		    cloger.debug("File Size = " + totallength + ", " +
            		        "Download File Path = " + spath );

	    	// The length is cast to int, and the whole file is read into one array of that size,
	    	// then written in a single call.
	    	totallength = (int)file.length();

   	   		input  = new FileInputStream(file);
            bytes = new byte[totallength];
           	readlength  = input.read(bytes, 0, totallength) ;
            m_OUT.write(bytes, 0, readlength);

            m_OUT.flush();

            cloger.debug("Total Read Length = " + readlength);
         }
    	 catch (Exception error){
             ErrorMessage = error.getMessage();
    		 cloger.error(error);

    		 return false;
    	 }
		 finally {
            try {
               if (input != null) input.close();

               if (info  != null) info  = null;
               if (bytes != null) bytes = null;

               file  = null;
               input = null;
			}
            catch (Exception e){

            }
		}

		return true;
    }
	public void Finish(boolean isok, String message){
 	   	try {

	 		cloger.debug("ISOK = " + isok + ", Message = " + message);

		 	if (isok == false){
		 		cloger.debug("m_OUT = " + m_OUT);

		 		if (m_OUT == null){
				    m_RES.setContentType("application/octet-stream");
		   		    m_RES.setHeader("Cache-Control", "no-cache");
		   		    m_RES.setHeader("Pragma", "No-cache");
		   		    m_RES.setHeader("Content-Transfer-Encoding", "binary;");
		   		    m_RES.setHeader("Expires", "-1;");
		   		    m_RES.setHeader("Expires", "0;");

		   			m_OUT = m_RES.getOutputStream();
		 		}
		 		m_OUT.write(("<@e@>" + message).getBytes());
			}
		 	if (m_OUT != null) m_OUT.close();

		 	m_OUT = null;
	 	}
 	   	catch (Exception e){
 	   	}
 	}

}
