/*
 * Command-line entry that uploads each file named in args to the MTXUpload.maf servlet as a
 * multipart POST. It first calls contextInitialized on the servlet context listener with a null
 * event, before any OMatrix value is read. For each file it builds an HttpUploader with path,
 * charset, name and the CRYPT_NO flag, attaches a file chosen by that flag, sends it and reads the
 * start of the reply. The catch sits outside the loop, so one exception stops the remaining files
 * from being sent.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.outer.common.CryptGpki;
import com.gallarel.outer.common.OMatrix;
import com.gallarel.outer.core.HttpUploader;
import com.gallarel.outer.env.OMatrixServletContextListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.servlet.ServletContextEvent;

public class OMain {

  static CLoger cloger = new CLoger();

  public static void main(String[] args) {
    OMatrixServletContextListener oconfig = null;
    ServletContextEvent oevent = null;
    ByteArrayOutputStream baos  = null;
    HttpUploader uploader  = null;
    URL url = null;
    InputStream is  = null;
    String file  = null;
    String cryptfile = null;
    byte[] temp = null;
    int size = 0;

    try {
      oconfig = new OMatrixServletContextListener();
      oconfig.contextInitialized(oevent);

      for( int i = 0; i < args.length; i ++) {
        file = args[i];

        url = new URL(XMatrix.WEB_PROTOCOL+OMatrix.WEB_DNSNAME+"/servlet/MTXUpload.maf");

        uploader = new HttpUploader(url);
        uploader.addParameter("fpath", args[i]);
        uploader.addParameter("charset", "euc-kr");
        uploader.addParameter("fname", args[i]);
        uploader.addParameter("flag", String.valueOf(OMatrix.CRYPT_NO) );

        // Flag 128 hands the file to CryptGpki and attaches the .tmp path under PATH_REPORTPATH
        // and PATH_FOLDERPATH. Flag 132 attaches nothing, and any other value attaches the named
        // file itself.
        if(OMatrix.CRYPT_NO == 128 ) {
          CryptGpki cryptGpki = new CryptGpki();
          cryptGpki.getEncryptFileGpki(file);
          cryptfile = OMatrix.PATH_REPORTPATH + File.separator + OMatrix.PATH_FOLDERPATH + File.separator + file +".tmp";
          uploader.addFile("file2", new File( cryptfile ));
        } else if(OMatrix.CRYPT_NO == 132 ) {
          // no file is attached for this mode
        } else {
          uploader.addFile("file2", new File( file ));
        }

         temp = new byte[500];
         baos = new ByteArrayOutputStream();

        is = uploader.sendMultipartPost(cryptfile);

        // Only one read of up to 500 bytes is taken from the reply, so any longer reply is cut at
        // that point.
        size = is.read(temp);
        baos.write(temp, 0, size);

        cloger.deleteFile(cryptfile);
      }
    } catch(Exception error) {
      error.printStackTrace();
    } finally {
      try {
        if( oconfig != null ) oconfig = null;
        if( oevent != null ) oevent = null;
        if( baos != null) baos.close();
        if( uploader != null) uploader = null;
        if( url != null) url = null;
        if(is != null) is.close();
        if( temp != null) temp = null;

        baos = null;
        is = null;
      } catch (Exception e) { }
    }
  }
}
