/*
 * Converts between Java ints and 4-byte arrays in either byte order, re-decodes strings from one
 * charset to another, parses booleans, and detects a file's text encoding. The instance methods
 * are independent and share state only through ErrorMessage, which toUTF8 overwrites on failure.
 * The string converters return an empty string for null or failing input instead of throwing.
 */
package com.gallarel.util;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public class Convert
{

	/**
	 * Logger shared by all instances and by the static methods.
	 */
	static CLoger cloger = new CLoger();
	
	String m_TargetSet = null;
	Charset m_CharSet = null;
	
	String ErrorMessage = null;
	
	public byte[] getByte(int value) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		// A newly allocated buffer is big-endian, so this switches it to little-endian before the
		// write; 1 becomes {1,0,0,0}.
		if (buff.order().toString().equals(ByteOrder.BIG_ENDIAN.toString())) {
			buff.order(ByteOrder.LITTLE_ENDIAN);
		}
		buff.putInt(value);
		return buff.array();
	}
	
	public byte[] getByteExt(int value) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(value);
		// The int is already written big-endian at this point, so the order change does not alter
		// the array; 1 becomes {0,0,0,1}.
		if (buff.order().toString().equals(ByteOrder.BIG_ENDIAN.toString())) {
			buff.order(ByteOrder.LITTLE_ENDIAN);
		}
		return buff.array();
	}
	
	public int getInt(byte[] value) {		
		byte[] bytes = new byte[4];
		// Takes the last four bytes of value and left-pads shorter input with zeros, then reads
		// them little-endian; {1,2} becomes {0,0,1,2}, which reads as 0x02010000.
		for (int ii = 0; ii < 4; ii ++) {
			if ((ii+value.length) < 4) {
				bytes[ii] = 0x00;
			} else {
				bytes[ii] = value[ii+value.length-4];
			}						
		}
		ByteBuffer buff = ByteBuffer.wrap(bytes);
		if (buff.order().toString().equals(ByteOrder.BIG_ENDIAN.toString())) {
			buff.order(ByteOrder.LITTLE_ENDIAN);
		}
		return buff.getInt();
	}
	
	public int getIntExt(byte[] value) {		
		ByteBuffer buff = ByteBuffer.allocate(4);
		byte[] bytes = new byte[4];
		// Same padding as getInt, but read big-endian, so {1,2} gives 0x0102 = 258.
		for (int ii = 0; ii <4; ii ++) {
			if ((ii+value.length) < 4) {
				bytes[ii] = 0x00;
			} else {
				bytes[ii] = value[ii+value.length-4];
			}									
		}
		buff = ByteBuffer.wrap(bytes);
		if (buff.order().toString().equals(ByteOrder.LITTLE_ENDIAN.toString())) {
			buff.order(ByteOrder.BIG_ENDIAN);
		}
		return buff.getInt();
	}
	
	public String toUTF8(String fromcharset, String value)
	{
		try
		{
			if(value == null)
				return "";
			// An unknown fromcharset name throws here and is caught below.
			return new String(value.getBytes(fromcharset), "utf-8");
		}
		catch(Exception error)
		{
			ErrorMessage = error.getMessage();
			cloger.error("Convert : UTF8 = " + error);
			return "";
		}
	}
	
	public static String toISO88591(String value)
	{
		try
		{
			if(value == null)
				return "";
			// Encodes as ISO-8859-1 and decodes those bytes with the web response charset.
			return new String(value.getBytes("iso_8859_1"),XMatrix.WEB_RESPONSECHARSET);			
		}
		catch(Exception error)
		{
			cloger.error("Convert : UTF8 = " + error);
			return "";
		}
	}
	
	public static String toWAS(String value)
	{
		try
		{
			if(value == null)
				return "";
			return new String(value.getBytes("iso_8859_1"),XMatrix.WEB_RESPONSECHARSET);			
		}
		catch(Exception error)
		{
			cloger.error("Convert : UTF8 = " + error);
			return "";
		}
	}
	
	public static boolean toBoolean(String value)
	{
		
		// True only for "true" in any letter case; null and anything else give false.
		return Boolean.valueOf(value);
	}
	
	
	
	public static String findFileEncoding(File file) throws IOException {

		String encoding;
		FileInputStream fis = null;

		int nread;
		byte[] buf = new byte[4096];
		
		try {
			fis = new FileInputStream(file);
			UniversalDetector detector = new UniversalDetector(null);
			// Reads in 4096-byte chunks and stops once the detector is done or at end of file.
			while ((nread = fis.read(buf)) > 0 && !detector.isDone()) {
				detector.handleData(buf, 0, nread);
			}
			detector.dataEnd();
			// Null when no charset could be detected.
			encoding = detector.getDetectedCharset();

			if (encoding != null) {
				System.out.println("Detected encoding = " + encoding);
			} else {
				System.out.println("No encoding detected.");
			}
						
			detector.reset();
			return encoding;

		} catch (IOException error) {
			error.printStackTrace();

			throw new IOException (error.getMessage());
		} finally {
			try {
				if (fis != null) fis.close();
				fis = null;
			} catch (Exception e) { }
		}
		
	}
	
}
