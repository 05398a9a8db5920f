/*
 * Sends every command-line argument after the first to the URL given as the first. It appends the
 * URL, the joined parameters and the start of the response to Matrix.log in the working directory.
 * Errors are printed to standard output, and all five streams are closed in finally.
 */
package com.gallarel.outer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Httprun {

	String	 m_UserDir = null;

	String[] m_ARRAY   = null;

	public Httprun(String[] param) {

		try {
			m_UserDir = System.getProperty("user.dir");

			m_ARRAY = param;
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
	}

	/**
	 * 첫 번째 매개변수의 URL로 나머지 매개변수를 전송하고 결과를 Matrix.log에 기록한다.
	 */
	public void execute() {

		ByteArrayOutputStream baos = null;

		HttpURLConnection m_Connect = null;

		OutputStreamWriter osw = null;

		FileOutputStream fos = null;

		PrintStream ps = null;

		InputStream is = null;

		String param = null;

		byte[] readrow = null;

		int rlen = 0;

		try {

			// Opened in append mode, so each run adds to the existing log instead of replacing it.
			fos = new FileOutputStream(this.m_UserDir + File.separator + "Matrix.log", true);

			ps = new PrintStream(fos);

			baos = new ByteArrayOutputStream();

			ps.println("URL = " + this.m_ARRAY[0]);

			m_Connect = (HttpURLConnection) new URL(this.m_ARRAY[0]).openConnection();

			m_Connect.setDoInput(true);
			m_Connect.setDoOutput(true);
			m_Connect.setUseCaches(false);
			m_Connect.setRequestMethod("GET");
			m_Connect.setRequestProperty("Content-type", "application/x-www-form-urlencoded");

			m_Connect.connect();

			// No charset is given, so the writer uses the platform default encoding for the body.
			osw = new OutputStreamWriter(m_Connect.getOutputStream());

			// Arguments are joined with "&", e.g. {url, "a=1", "b=2"} gives "a=1&b=2"; an empty
			// first value is replaced rather than joined, so {url, "", "b=2"} gives "b=2".
			for (int i = 1; this.m_ARRAY.length > i; i++) {

				if (param != null && !param.equals(""))
					param += "&" + this.m_ARRAY[i];
				else
					param = this.m_ARRAY[i];
			}

			ps.println("PARAM = " + param);

			osw.write(param);

			try {
				// Closing the writer here finishes the request body before the response is read.
				if (osw != null)
					osw.close();

				osw = null;
			} catch (Exception ignoreex) {
			}

			is = m_Connect.getInputStream();

			readrow = new byte[100];

			// Only one read of at most 100 bytes is made, so a longer response is logged only in
			// part.
			rlen = is.read(readrow, 0, 100);

			baos.write(readrow, 0, rlen);

			ps.println("Result = " + baos.toString().trim());
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		} finally {

			try {
				if (osw != null)
					osw.close();

				osw = null;
			} catch (Exception ignoreex) {
			}

			try {
				if (baos != null)
					baos.close();

				baos = null;
			} catch (Exception ignoreex) {
			}

			try {
				if (is != null)
					is.close();

				is = null;
			} catch (Exception ignoreex) {
			}

			try {
				if (fos != null)
					fos.close();

				fos = null;
			} catch (Exception ignoreex) {
			}

			try {
				if (ps != null)
					ps.close();

				ps = null;
			} catch (Exception ignoreex) {
			}

		}

	}

	/**
	 * 실행 메소드
	 * 
	 * @param args 실행 매개변수
	 */
	public static void main(String[] args) {

		Httprun emain = null;

		emain = new Httprun(args);

		emain.execute();
	}

}
