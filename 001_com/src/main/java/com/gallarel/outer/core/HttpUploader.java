package com.gallarel.outer.core;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * HttpCommon 에 쌓은 일반 변수와 File 객체를 multipart/form-data 로 한 번에 전송한다.
 */
public class HttpUploader extends HttpCommon {

    public HttpUploader(URL url){
        super(url);
    }
    public HttpUploader(URL url, int InitialCapicity){
        super(url, InitialCapicity);
    }
    /**
     * Posts every bound parameter and file as one multipart request and returns the reply stream.
     * sender only names the request in the log.
     */
    public InputStream sendMultipartPost(String sender) throws Exception {
        String boundary = "----MatrixBoundary" + Long.toHexString(System.currentTimeMillis());
        HttpURLConnection connect = (HttpURLConnection)m_URL.openConnection();
        OutputStream bout = null;

        cloger.debug("sendMultipartPost: " + sender + ", URL = " + m_URL);

        connect.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        connect.setRequestMethod("POST");
        connect.setDoInput(true);
        connect.setDoOutput(true);
        connect.setUseCaches(false);

        try {
            bout = new BufferedOutputStream(connect.getOutputStream());
            for (int ii = 0; m_List.size() > ii; ii+=2){
                Object value = m_List.get(ii+1);
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + m_List.get(ii) + "\"";

                if (value instanceof String){
                    head += "\r\nContent-Type: text/plain; charset=" + m_Charset + "\r\n\r\n" + value;
                    bout.write(head.getBytes(m_Charset));
                }
                else {
                    // A NullFile goes out as a file field with no name and no content.
                    File file = (value instanceof File) ? (File)value : null;
                    head += "; filename=\"" + (file == null ? "" : file.getName()) + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
                    bout.write(head.getBytes(m_Charset));
                    if (file != null) Files.copy(file.toPath(), bout);
                }
                bout.write("\r\n".getBytes(m_Charset));
            }
            bout.write(("--" + boundary + "--\r\n").getBytes(m_Charset));
        }
        finally {
            if (bout != null) bout.close();
        }
        return connect.getInputStream();
    }
}
