/*
 * Posts form-style name and value pairs to a server over HTTP and handles the reply in one of two
 * ways: as a short status text, or as a file saved under the report folder. Callers fill the
 * shared pair list with addParameter or addFile, then call execute for a status reply, or call
 * upload or download to fetch a file named by the "fname" pair. The URL and the pair list are
 * static, so every instance reads and replaces the same two values. For file replies, a "MATRIX"
 * response header selects whether the received temp file is decrypted, unzipped or both before it
 * is placed at its final path.
 */
package com.gallarel.outer.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Headers;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.Zip;
import com.gallarel.outer.common.CryptGpki;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * HTTP 통신간 객체를 공통 적으로 사용된다.
 * 일반 변수와 File Upload 두가지의 객체를 출력하도록 한다.
 */

public class HttpCommon {

	CLoger cloger = new CLoger();
    String  ErrorMessage = null;

    /**
     * m_Charset, m_Flag and m_Header are overwritten from the reply header by each upload or
     * download call, and the charset is passed to the unzip step.
     */
    String   m_Charset    = "utf-8";
    int     m_Flag       = 0;
    String  m_Header     = "";
    Zip     m_ZIP        = new Zip();
    Crypt   m_Crypt      = new Crypt();
    CryptGpki m_CryptGpki  = new CryptGpki();
    Message m_Message    = new Message();
    Headers m_Headers    = new Headers();
    /**
     * Static, so all instances share one URL. A constructor given a non-null URL, or any execute
     * call, replaces it, and upload and download use whatever value is current.
     */
    static URL  m_URL     = null;
    /**
     * Static list of alternating name and value entries shared by all instances. Each successful
     * constructor call replaces it with a new empty list, so pairs added through an earlier
     * instance are dropped.
     */
    static ArrayList<Object>  m_List = null;

    /**
     * A null URL is not stored, so this keeps the current shared URL and starts an empty pair list
     * with capacity 100.
     */
    public HttpCommon(){
        this(null, 100);
    }
    public HttpCommon(URL url){
        this(url, 100);
    }
    /**
     * A negative capacity makes the ArrayList constructor throw. The exception is logged and kept
     * in ErrorMessage, and m_List keeps its previous value.
     */
    public HttpCommon(URL url, int InitialCapicity){
        try {
        	if (url != null){
        		m_URL = url;
        	}
        	m_List = new ArrayList<Object>(InitialCapicity);

        }
        catch(Exception error){
            ErrorMessage = error.getMessage();
        	cloger.error(error);
        }
    }
    /**
     * Empties the shared pair list so the same instance can send a new set of pairs. It does
     * nothing while no list exists.
     */
    public void clear(){
    	if (m_List != null){
    		m_List.clear();
    	}
    }
    public String getErrorMessage(){
        return ErrorMessage;
    }
    public boolean execute(URL url){
        ////////////////////////////////////////////////////
        // Client 정보
        ////////////////////////////////////////////////////
        HttpURLConnection connect   = null;
        BufferedOutputStream bout   = null;
        BufferedInputStream  bin    = null;
        Object obj[] = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        ////////////////////////////////////////////////////
        // 일반 변수
        ////////////////////////////////////////////////////
        String  param = null;
        byte    bytes[]  = null;
        int     length = 0;

        cloger.debug("execute: start !!!");
        try {
            m_URL = url;

            //객체 인스턴스 생성.
            connect = (HttpURLConnection)m_URL.openConnection();

            //서버 설정.
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connect.setRequestMethod("POST");

            //스트림 입출력을 지정한다.
            connect.setDoInput(true);
            connect.setDoOutput(true);
            connect.setUseCaches(false);

            //OuputStream의 출력 생성.
            bout = new BufferedOutputStream(connect.getOutputStream());

            // Copies the list into an array so the loop can read each name at an even index and
            // its value at the next index. addParameter and addFile always add two entries, which
            // keeps the length even.
            obj = new Object[m_List.size()];
            m_List.toArray(obj);

            cloger.debug("Object Length  = " + obj.length);

            //파라미터 레코드를 출력한다.
            param = "?";
            // Builds the body as "?" followed by name=value pairs joined with "&". For example,
            // names a and b with values 1 and 2 give "?a=1&b=2".
            for (int ii = 0; obj.length > ii; ii+=2){
            	if (ii == 0) param = param + (String)obj[ii] + "=" + (String)obj[ii+1];
            	else         param = param + "&" + (String)obj[ii] + "=" + (String)obj[ii+1];
            }
            // getBytes with no argument encodes with the platform default charset.
            bout.write(param.getBytes());

            //스트림 출력(전송)을 완료한다.
            if (bout != null) bout.close();

            // The request body is closed just above, before the input stream is opened, because
            // the reply can only be read once the whole request has been written.
            bin = new BufferedInputStream(connect.getInputStream());
            bytes = new byte[1024];

            // Takes one read of at most 1024 bytes; the reply text is whatever that single call
            // returns.
            length = bin.read(bytes);
            baos.write(bytes ,0 ,length);

            param = baos.toString();

            cloger.debug("Receive Message = "+param);
            // A reply beginning with "<@e@>" carries the error marker that MTXDownload.Finish
            // writes. For "<@e@>File missing" the marker is at index 0, so the substring starts at
            // 5 and ErrorMessage becomes "File missing".
            if (param.startsWith("<@e@>") == true){
            	ErrorMessage = param.substring(param.indexOf("<@e@>") + "<@e@>".length());
            	cloger.debug("Error Message = "+ErrorMessage);

            	return false;
            }
            else {
            	return true;
            }
        }
        catch(Exception error){
            ErrorMessage = error.getMessage();
        	cloger.error(error);

       		return false;
        }
        finally {
            // Runs on every return path. It closes any stream an exception left open and swallows
            // errors from closing, so the result set in try or catch is kept.
            try {
            	if (bytes != null) bytes = null;

            	if (connect != null) connect = null;

	            if (obj != null) obj = null;

            	if (bout != null) bout.close();

            	if (bin != null) bin.close();

            	if (baos != null) baos.close();
            	baos = null;

           		bout = null;
            	bin = null;
            }
            catch(Exception e){

            }
    	}
    }
    /**
     * Posts the pairs to the shared m_URL, stores the reply body as a temp file, then converts it
     * into the final file named by the "fname" pair. Returns true on success, and false with
     * ErrorMessage set on any failure.
     */
    public boolean upload(){

        ////////////////////////////////////////////////////
        // Client 정보
        ////////////////////////////////////////////////////
        HttpURLConnection connect   = null;
        BufferedOutputStream bout   = null;
        BufferedInputStream  bin    = null;

        FileInputStream  fin  = null;
        FileOutputStream fout = null;

        Object obj[] = null;

        ////////////////////////////////////////////////////
        // 일반 변수
        ////////////////////////////////////////////////////
        String  param = null;
        String  dpath = null;
        String  spath = null;
        String  tpath = null;

        byte    bytes[] = null;
        int     length = 0;
        int     seq    = 0;

        cloger.info("execute: start !!!");
        try {
            //객체 인스턴스 생성.
            connect = (HttpURLConnection)m_URL.openConnection();

            //서버 설정.
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connect.setRequestMethod("POST");

            //스트림 입출력을 지정한다.
            connect.setDoInput(true);
            connect.setDoOutput(true);
            connect.setUseCaches(false);

            //OuputStream의 출력 생성.
            bout = new BufferedOutputStream(connect.getOutputStream());

            obj = new Object[m_List.size()];
            m_List.toArray(obj);

            //파라미터 레코드를 출력한다.
            param = "?";
            for (int ii = 0; obj.length > ii; ii+=2){
            	// seq equals ii only when the name at ii is "fname", so the path block runs for
            	// that pair alone. If several pairs use that name, the last one decides the paths.
            	seq = "fname".equals(obj[ii]) ? ii : -1;

            	if (ii == 0){
            		 param = param + (String)obj[ii] + "=" + (String)obj[ii+1];

           			 if (seq == ii){
           				 // Under PATH_REPORTPATH and PATH_FOLDERPATH, fname report.pdf gives spath
           				 // report.pdf.tmp for the raw reply, tpath report.pdf.tmp.tmp for the
           				 // middle step of two-stage decoding, and dpath report.pdf for the final
           				 // file.
           				 spath = OMatrix.PATH_REPORTPATH               + File.separator +
           						 OMatrix.PATH_FOLDERPATH               + File.separator +
           						 obj[ii+1] + ".tmp";

           				 tpath = OMatrix.PATH_REPORTPATH               + File.separator +
   						         OMatrix.PATH_FOLDERPATH               + File.separator +
   						         obj[ii+1] + ".tmp" + ".tmp";

           				 dpath = OMatrix.PATH_REPORTPATH               + File.separator +
           				         OMatrix.PATH_FOLDERPATH               + File.separator +
           				         obj[ii+1];
           			 }

            	 }
            	 else {
            		 param = param + "&" + (String)obj[ii] + "=" + (String)obj[ii+1];

           			 // Same path setup as the first-pair branch, for an "fname" pair at a later
           			 // position.
           			 if (seq == ii){
           				 spath = OMatrix.PATH_REPORTPATH               + File.separator +
           						 OMatrix.PATH_FOLDERPATH               + File.separator +
           						 obj[ii+1] + ".tmp";

           				 tpath = OMatrix.PATH_REPORTPATH               + File.separator +
   						         OMatrix.PATH_FOLDERPATH               + File.separator +
   						         obj[ii+1] + ".tmp" + ".tmp";

           				 dpath = OMatrix.PATH_REPORTPATH               + File.separator +
           				         OMatrix.PATH_FOLDERPATH               + File.separator +
           				         obj[ii+1];
           			 }
            	}
            }

            cloger.debug("Source Path = " + spath);
            cloger.debug("Templete Path = " + tpath);
            cloger.debug("Target Path = " + dpath);

            bout.write(param.getBytes());

            //스트림 출력(전송)을 완료한다.
            if (bout != null) bout.close();

            ///////////////////////////////////////////////////////////////////////////
            // 헤더 정보 (Flag, Charset)
            ///////////////////////////////////////////////////////////////////////////
            m_Header = Util.getParameterFilter(connect.getHeaderField("MATRIX"), "");
            // Reading the "MATRIX" header above makes the connection fetch the response.
            // Headers.setExtract parses that header so the flag and charset can be read from it.
            m_Headers.setExtract(m_Header);

            // m_Flag picks the branch in the switch below. Any value other than 2, 4, 6, 128 or
            // 132 reaches the default branch, which moves the received file unchanged.
            m_Flag = Util.getParameterFilter(m_Headers.getFlag(), 0);
        	m_Charset = m_Headers.getCharset();

        	cloger.debug("Flag = " + m_Flag + ", Charset = " + m_Charset);

            ///////////////////////////////////////////////////////
            ////스트림 입력을 생성한다.
            ///////////////////////////////////////////////////////
            bin = new BufferedInputStream(connect.getInputStream());
            // Without an "fname" pair, spath is still null, so this constructor throws
            // NullPointerException and the method returns false.
            fout = new FileOutputStream(spath);
            bytes = new byte[XMatrix.MOVE_MAXSIZE];

            ///////////////////////////////////////////////////////
            //지정한 디렉토리(tmp)에 저장한다. 파일객체에 연결한다.
            ///////////////////////////////////////////////////////
            while ((length = bin.read(bytes)) != -1){
            	fout.write(bytes,0,length);
            }

            ///////////////////////////////////////////////////////////////////////////
            // Flag 정보  => 0 : 일반파일(멀티파일), 2 : 암호화, 4 : Zip , 6 : Zip +
            //            => 128 : GPKI 암호화, 132 : ZIP + GPKI 암호화
            ///////////////////////////////////////////////////////////////////////////
            if (fout != null) fout.close();

            // The temp file is closed just above so the decrypt or unzip code reads complete data.
            // Single-stage flags go directly from spath to dpath. Flags 6 and 132 first decrypt
            // into tpath, then unzip tpath into dpath. A false result from any stage throws with a
            // text from Message.
            switch (m_Flag){
            case 2:   //2=암호
                if (m_Crypt.getDecryptFile(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
            	break;
            case 4:  //4=ZIP
                if (m_ZIP.getUnZipFile(m_Charset, spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            case 6:   //6=ZIP+
                if (m_Crypt.getDecryptFile(spath, tpath) == false) {
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
                if (m_ZIP.getUnZipFile(m_Charset, tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            case 128:  //128=GPKI_ENC
                if (m_CryptGpki.getDecryptFileGpki(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
            	break;
            case 132:  //128+4=GPKI_ENC + ZIP
            	// spath plus ".tmp" equals the tpath already built from the fname pair, so this
            	// branch uses the same middle file as flag 6.
            	tpath = spath + ".tmp";
                if (m_CryptGpki.getDecryptFileGpki(spath, tpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
                if (m_ZIP.getUnZipFile(m_Charset, tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            default:  //일반파일그대로
            	cloger.moveFile(spath, dpath);
            	break;
            }

            // When OMatrix.WEB_REPORTDEL is set, both temp names are removed after conversion. For
            // flags 2, 4, 128 and the default branch, tpath was never written by this method.
            if (OMatrix.WEB_REPORTDEL == true){
                cloger.deleteFile(spath);
                cloger.deleteFile(tpath);
            }

            return true;

        }
        catch(Exception error){
            ErrorMessage = error.getMessage();
        	cloger.error(error);

        	return false;
        }
        finally {
            try {
            	if (bytes != null) bytes = null;

            	if (connect != null) connect = null;

	            if (obj != null) obj = null;

            	if (bout != null) bout.close();

            	if (bin != null) bin.close();

            	if (fout != null) fout.close();

            	if (fin != null) fin.close();

            	bout = null;
            	bin = null;
            	fout = null;
            	fin = null;
            }
            catch(Exception e){

            }
    	}
    }
    /**
     * Makes the same request and does the same header handling and decoding as upload. The result
     * is the final path dpath on success and null on failure.
     */
    public String download(){

        ////////////////////////////////////////////////////
        // Client 정보
        ////////////////////////////////////////////////////
        HttpURLConnection connect   = null;
        BufferedOutputStream bout   = null;
        BufferedInputStream  bin    = null;

        FileInputStream  fin  = null;
        FileOutputStream fout = null;

        Object obj[] = null;

        ////////////////////////////////////////////////////
        // 일반 변수
        ////////////////////////////////////////////////////
        String  param = null;
        String  dpath = null;
        String  spath = null;
        String  tpath = null;

        byte    bytes[] = null;
        int     length = 0;
        int     seq    = 0;

        cloger.info("download: start !!!");
        try {
            //객체 인스턴스 생성.
            connect = (HttpURLConnection)m_URL.openConnection();

            //서버 설정.
            connect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connect.setRequestMethod("POST");

            //스트림 입출력을 지정한다.
            connect.setDoInput(true);
            connect.setDoOutput(true);
            connect.setUseCaches(false);

            //OuputStream의 출력 생성.
            bout = new BufferedOutputStream(connect.getOutputStream());

            obj = new Object[m_List.size()];
            m_List.toArray(obj);

            //파라미터 레코드를 출력한다.
            param = "?";
            for (int ii = 0; obj.length > ii; ii+=2){
            	// As in upload, only the "fname" pair sets the three paths, and a later duplicate
            	// overrides an earlier one.
            	seq = "fname".equals(obj[ii]) ? ii : -1;

            	if (ii == 0){
            		 param = param + (String)obj[ii] + "=" + (String)obj[ii+1];

           			 if (seq == ii){
           				 spath = OMatrix.PATH_REPORTPATH               + File.separator +
           						 OMatrix.PATH_FOLDERPATH               + File.separator +
           						 obj[ii+1] + ".tmp";

           				 tpath = OMatrix.PATH_REPORTPATH               + File.separator +
   						         OMatrix.PATH_FOLDERPATH               + File.separator +
   						         obj[ii+1] + ".tmp" + ".tmp";

           				 dpath = OMatrix.PATH_REPORTPATH               + File.separator +
           				         OMatrix.PATH_FOLDERPATH               + File.separator +
           				         obj[ii+1];
           			 }

            	 }
            	 else {
            		 param = param + "&" + (String)obj[ii] + "=" + (String)obj[ii+1];

           			 if (seq == ii){
           				 spath = OMatrix.PATH_REPORTPATH               + File.separator +
           						 OMatrix.PATH_FOLDERPATH               + File.separator +
           						 obj[ii+1] + ".tmp";

           				 tpath = OMatrix.PATH_REPORTPATH               + File.separator +
   						         OMatrix.PATH_FOLDERPATH               + File.separator +
   						         obj[ii+1] + ".tmp" + ".tmp";

   						 dpath = OMatrix.PATH_REPORTPATH               + File.separator +
   						         OMatrix.PATH_FOLDERPATH               + File.separator +
   						         obj[ii+1];
           			 }
            	}
            }

            cloger.debug("Source Path = " + spath);
            cloger.debug("Templete Path = " + tpath);
            cloger.debug("Target Path = " + dpath);

            bout.write(param.getBytes());

            //스트림 출력(전송)을 완료한다.
            if (bout != null) bout.close();

            ///////////////////////////////////////////////////////////////////////////
            // 헤더 정보 (Flag, Charset)
            ///////////////////////////////////////////////////////////////////////////
            m_Header = Util.getParameterFilter(connect.getHeaderField("MATRIX"), "");
            m_Headers.setExtract(m_Header);

            m_Flag = Util.getParameterFilter(m_Headers.getFlag(), 0);
        	m_Charset = m_Headers.getCharset();

        	cloger.debug("Flag = " + m_Flag + ", Charset = " + m_Charset);

            ///////////////////////////////////////////////////////
            ////스트림 입력을 생성한다.
            ///////////////////////////////////////////////////////
            bin = new BufferedInputStream(connect.getInputStream());
            fout = new FileOutputStream(spath);
            bytes = new byte[XMatrix.MOVE_MAXSIZE];

            ///////////////////////////////////////////////////////
            //지정한 디렉토리(tmp)에 저장한다. 파일객체에 연결한다.
            ///////////////////////////////////////////////////////
            while ((length = bin.read(bytes)) != -1){
            	fout.write(bytes,0,length);
            }

            ///////////////////////////////////////////////////////////////////////////
            // Flag 정보  => 0 : 일반파일(멀티파일), 2 : 암호화, 4 : Zip , 6 : Zip +
            //            => 128 : GPKI 암호화, 132 : ZIP + GPKI 암호화
            ///////////////////////////////////////////////////////////////////////////


            if (fout != null) fout.close();

            switch (m_Flag){
            case 2:   //2=암호
                if (m_Crypt.getDecryptFile(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
            	break;
            case 4:  //4=ZIP
                if (m_ZIP.getUnZipFile(m_Charset, spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            case 6:   //6=ZIP+
                if (m_Crypt.getDecryptFile(spath, tpath) == false) {
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
                if (m_ZIP.getUnZipFile(m_Charset, tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            case 128:  //128=GPKI_ENC
                if (m_CryptGpki.getDecryptFileGpki(spath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
            	break;
            case 132:  //128+4=GPKI_ENC + ZIP
            	// spath + ".tmp" matches the tpath built from the fname pair, so this is the same
            	// middle file that flag 6 uses.
            	tpath = spath + ".tmp";
                if (m_CryptGpki.getDecryptFileGpki(spath, tpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02033"));
                }
                if (m_ZIP.getUnZipFile(m_Charset, tpath, dpath) == false){
                	throw new Exception(m_Message.getMessage("ERR02031"));
                }
            	break;
            default:  //일반파일그대로
                cloger.moveFile(spath, dpath);
            	break;
            }

            if (OMatrix.WEB_REPORTDEL == true){
                cloger.deleteFile(spath);
                cloger.deleteFile(tpath);
            }

            // Callers receive the path of the decoded file under the report folder. The catch
            // below returns null instead.
            return dpath;

        }
        catch(Exception error){
            ErrorMessage = error.getMessage();
        	cloger.error(error);

        	return null;
        }
        finally {
            try {
            	if (bytes != null) bytes = null;

            	if (connect != null) connect = null;

	            if (obj != null) obj = null;

            	if (bout != null) bout.close();

            	if (bin != null) bin.close();

            	if (fout != null) fout.close();

            	if (fin != null) fin.close();

            	bout = null;
            	bin = null;
            	fout = null;
            	fin = null;
            }
            catch(Exception e){

            }
    	}
    }
    /**
     * 일반변수를 바인딩한다.
     * @param name
     * @param value
     */
    public void addParameter(String name, String value){
	    // A null value is refused. The name is not checked, and a null name would be joined into
	    // the body as the text "null".
	    if (value == null){
	        throw new IllegalArgumentException("parameterValue can't be null!");
	    }
    	m_List.add(name);
    	m_List.add(value);
    }
    /**
     * File 객체를 바인딩한다.
     * @param name
     * @param value
     */
    public void addFile(String name, File value){
    	// A null File is stored as a NullFile so the list keeps its strict name and value pairing.
    	if (value == null){
	    	m_List.add(name);
	    	m_List.add(new NullFile());
    	}
    	else {
	    	m_List.add(name);
	    	m_List.add(value);
       	}
    }
    /**
     * Placeholder value for a missing file; its toString returns an empty string.
     */
    public static class NullFile{
        NullFile(){}
        public String toString(){
            return "";
        }
    }
}
