package com.gallarel.common.base;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class ZipBase {
	
	public static final int BUFFER_SIZE = 4096; /* zip버퍼 사이즈 */
	protected static CLoger cloger = new CLoger(); /* 로그인터페이스 */
	/**
	 * ErrorMessage is set only when a call fails and no success clears it. It holds the most
	 * recent failure of this instance, not the outcome of the last call.
	 */
	protected String ErrorMessage = null; /* Error Message */
	
	/**
	 * 에러 메세지 가져오기
	 * @return 에러 메세지
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}
	
	
	/**
	 * Zip BASE64 문자열
	 * @param pData 압축하고자 하는 데이터
	 * @return 결과 문자열
	 */
	protected String ZipBASE64(String pData) {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gzos = null;
		Base64.Encoder encoder = null;
		String value = null;
		StringBuffer sb = new StringBuffer();
		int length = 0;
		byte []bytes = null;
		
		try {
			// getBytes uses the platform default charset, and UnZipBASE64 decodes with the default
			// too. Both ends must run with the same default for text to round-trip.
			bytes = pData.getBytes();
			baos = new ByteArrayOutputStream();
			// The buffer size hint is the input length. GZIPOutputStream rejects a size of 0, so
			// an empty pData fails here and the method returns "".
			gzos = new GZIPOutputStream(baos, bytes.length);
			gzos.write(bytes);
			// finish writes the gzip trailer. Without it, toByteArray would return data that
			// cannot be fully decompressed.
			gzos.finish();
			encoder = Base64.getMimeEncoder();
			// The MIME encoder writes 76-character lines joined by CRLF; the closing CRLF ends the last
			// line as well, so the loop below can drop every separator.
			value = encoder.encodeToString(baos.toByteArray()) + "\r\n";
			length = value.length();
			
			// This loop drops line breaks by treating the encoder output as 76-character lines,
			// each followed by a two-character separator. For example, 140 characters (76 + 2 + 60
			// + 2) give substring(0, 76) and then substring(78, 138), which is 136 characters.
			for(int ii=0; length>ii; ii+=78)
				sb.append( length > ii+76 ? value.substring(ii, ii+76) : value.substring(ii, length-2) );
			
			cloger.core("Zip BASE64 = " + sb.toString());
			return sb.toString();
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return "";
		}
		finally {
			try {
				if(baos != null)
					baos.close();
				if(gzos != null)
					gzos.close();
				if(encoder != null)
					encoder = null;
				
				if(baos != null)
					baos = null;
				if(gzos != null)
					gzos = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * 문자열 데이터를 Zip으로 압축하는 함수
	 * @param data 압축할 문자열 데이터
	 * @return 압축된 결과 데이터
	 */
	protected byte[] Zip(String data) {
		return Zip(data.getBytes());
	}
	
	
	/**
	 * 바이트 배열로 압축을 하는 함수
	 * @param data 바이트 배열 데이터
	 * @return 압축된 결과 데이터
	 */
	protected byte[] Zip(byte data[]) {
		ByteArrayOutputStream baos = null;
		GZIPOutputStream gzos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			// An empty array fails here for the same reason as in ZipBASE64, and the method
			// returns null.
			gzos = new GZIPOutputStream(baos, data.length);
			gzos.write(data);
			gzos.finish();
			return baos.toByteArray();
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return null;
		}
		finally {
			try {
				if(baos != null)
					baos.close();
				if(gzos != null)
					gzos.close();
				if(baos != null)
					baos = null;
				if(gzos != null)
					gzos = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * 파일을 zip으로 압축하는 함수
	 * @param pSourcePath 원본 파일 경로
	 * @param pTargetPath 결과 파일 경로
	 * @return 결과
	 */
	protected boolean ZipFile(String pSourcePath, String pTargetPath) {
		File sfile = null;
		File tfile = null;
		
		try {
			sfile = new File(pSourcePath);
			tfile = new File(pTargetPath);
			
			return ZipFile(sfile, tfile);
		} 
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
		finally {
			if(sfile != null)
				sfile = null;
			if(tfile != null)
				tfile = null;
		}
	}
	
	
	/**
	 * 파일을 zip으로 압축하는 함수
	 * @param pSourceFile 원본 파일
	 * @param pTargetFile 결과 파일
	 * @return 결과
	 */
	protected boolean ZipFile(File pSourceFile, File pTargetFile) {
		GZIPOutputStream gzos = null;
		FileInputStream fis = null;
		FileOutputStream fos = null;
		byte []bytes = null;
		int length = 0;
		
		try {
			// The output is a single gzip stream, not a zip archive. The target is opened before
			// the source, so a missing source still replaces the target with a gzip header.
			fos = new FileOutputStream(pTargetFile);
			gzos = new GZIPOutputStream(fos);
			fis = new FileInputStream(pSourceFile);
			bytes = new byte[4096];
			
			while((length = fis.read(bytes, 0, 4096)) > 0) 
				gzos.write(bytes, 0, length);
			
			gzos.finish();
			return true;
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
		finally {
			try {
				if(gzos != null)
					gzos.close();
				if(fos != null)
					fos.close();
				if(fis != null)
					fis.close();
				
				gzos = null;
				fos = null;
				fis = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * 파일을 zip으로 압축하는 함수
	 * @param pSourcePath 원본 파일 경로
	 * @param pTargetPath 결과 파일 경로
	 * @param isDel 원본 삭제 여부
	 * @return 결과
	 */
	protected boolean ZipFile(String pSourcePath, String pTargetPath, boolean isDel) {
		/* 원본 값 */
		int idxIn;
		String inFile;
		String inPath;
		
		/* 결과 값 */
		int idxOut;
		String outFile;
		String outPath;
		
		/* 원본 값 세팅 */
		idxIn = pSourcePath.lastIndexOf(System.getProperty("file.separator"));
		inFile = pSourcePath.substring(idxIn+1);
		inPath = pSourcePath.substring(0, idxIn);
		
		/* 결과 값 세팅 */
		idxOut = pTargetPath.lastIndexOf(System.getProperty("file.separator"));
		outFile = pTargetPath.substring(idxOut+1);
		outPath = pTargetPath.substring(0, idxOut);
		
		try {
			return ZipFile(inFile, inPath, outFile, outPath, isDel);
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
	}
	
	
	/**
	 * 파일을 zip으로 압축하는 함수
	 * @param inFile 원본 파일 명
	 * @param inPath 원본 파일 경로
	 * @param outFile 결과 파일 명
	 * @param outPath 결과 파일 경로
	 * @param isDel 원본 삭제 여부
	 * @return 결과
	 */
	protected boolean ZipFile(String inFile, String inPath, String outFile, String outPath, boolean isDel) {
		/* 전체 경로 */
		String infiles = inPath + System.getProperty("file.separator") + inFile;
		/* OutputStream */
		ZipOutputStream zos = null;
		/* InputStream */
		FileInputStream fis = null;
		/* 파일 */
		File iFile = new File(infiles);
		
		try {
			{
				/* 디렉토리 있는 지 검사하고 없으면 만들기 */
				File f = new File(outPath);
				
				// mkdir creates only the last directory level, so the parent of outPath must
				// already exist.
				if(!f.mkdir())
					f.mkdir();
				
			}
			
			{
				/* 결과 파일명 */
				String outFilename = outPath + System.getProperty("file.separator") + outFile;
				zos = new ZipOutputStream(new FileOutputStream(outFilename));
				fis = new FileInputStream(iFile);
				int len;
				
				// This is a real zip archive holding one entry, named by the bare file name with
				// no directory part.
				ZipEntry ze = new ZipEntry(inFile);
				zos.putNextEntry(ze);
				byte[] buf = new byte[1024];
				
				while((len = fis.read(buf)) > 0)
					zos.write(buf, 0, len);
				
				if(isDel)
					iFile.delete();
				
				return true;
			}
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
		finally {
			try {
				// The entry and archive are completed only here, after the return value is already
				// chosen. A failure here is swallowed, including the NullPointerException when zos
				// was never opened.
				zos.closeEntry();
				zos.flush();
				fis.close();
				zos.close();
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * BASE64 문자열 데이터를 디코딩 후 UNZIP하는 함수
	 * @param pData 압축 해제 할 BASE64 문자열 데이터
	 * @return 압축 해제된 결과 문자열
	 */
	protected String UnZipBASE64(String pData) {
		GZIPInputStream gzis = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		Base64.Decoder decoder = null;
		byte bytes[] = null;
		int length = 0;
		
		try {
			baos = new ByteArrayOutputStream();
			decoder = Base64.getMimeDecoder();
			bais = new ByteArrayInputStream(decoder.decode(pData));
			bytes = new byte[4096];
			gzis = new GZIPInputStream(bais);
			
			while((length = gzis.read(bytes)) > 0) 
				baos.write(bytes, 0, length);
			
			// Decodes with the platform default charset, matching ZipBASE64.
			return baos.toString();
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			// Failure returns "", while UnZip returns null. Callers must test each one
			// differently.
			return "";
		}
		finally {
			try {
				if(baos != null)
					baos.close();
				if(bais != null)
					bais.close();
				if(gzis != null)
					gzis.close();
				
				if(baos != null)
					baos = null;
				if(bais != null)
					bais = null;
				if(gzis != null)
					gzis = null;
				if(decoder != null)
					decoder = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * 압축된 데이터를 UNZIP하는 함수
	 * @param pData 압축 해제 할 데이터
	 * @return 압축 해제 된 문자열 결과 데이터
	 */
	protected String UnZip(byte[] pData) {
		GZIPInputStream gzis = null;
		ByteArrayOutputStream baos = null;
		ByteArrayInputStream bais = null;
		byte bytes[] = null;
		int length = 0;
		
		try {
			baos = new ByteArrayOutputStream();
			bais = new ByteArrayInputStream(pData);
			bytes = new byte[4096];
			gzis = new GZIPInputStream(bais);
			
			while((length = gzis.read(bytes)) > 0) 
				baos.write(bytes, 0, length);
			
			return baos.toString();
		}
		catch(Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return null;
		}
		finally {
			try {
				if(baos != null)
					baos.close();
				if(bais != null)
					bais.close();
				if(gzis != null)
					gzis.close();
				if(baos != null)
					baos = null;
				if(bais != null)
					bais = null;
				if(gzis != null)
					gzis = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * 지정한 문자셋으로 zip 파일을 압축 해제하는 함수
	 * @param charset 엔트리 이름 문자셋
	 * @param sourcepath 원본 zip 파일 경로
	 * @param targetpath 결과 파일 경로
	 * @return 결과
	 */
	protected boolean UnZipFile(String charset, String sourcepath, String targetpath) {
		File file1 = null;
		File file2 = null;
		
		try {
			file1 = new File(sourcepath);
			file2 = new File(targetpath);
			
			return UnZipFile(charset, file1, file2);
		}
		catch(Exception error) {
			cloger.error(error);
			return false;
		}
		finally {
			if(file1 != null)
				file1 = null;
			if(file2 != null)
				file2 = null;
		}
	}
	
	
	/**
	 * 지정한 문자셋으로 zip 파일의 각 엔트리를 결과 파일에 기록하는 함수
	 * @param charset 엔트리 이름 문자셋
	 * @param sourcefile 원본 zip 파일
	 * @param targetfile 결과 파일
	 * @return 결과
	 */
	protected boolean UnZipFile(String charset, File sourcefile, File targetfile) {
		ByteArrayOutputStream baos = null;
		FileOutputStream fos = null;
		ZipFile zipfile = null;
		ZipEntry zipentry = null;
		String zipname = null;
		Enumeration<?> enums = null;
		InputStream istream = null;
		int length = 0;
		byte[] buffer = null;
		
		try {
			// The charset only decodes entry names. Entry contents are copied as raw bytes.
			zipfile = new ZipFile(sourcefile, charset);
			enums = zipfile.getEntries();
			
			while(enums.hasMoreElements()) {
				zipentry = (ZipEntry) enums.nextElement();
				zipname = zipentry.getName();
				cloger.core("Zip Name = " + zipname);
				istream = zipfile.getInputStream(zipfile.getEntry(zipname));
				baos = new ByteArrayOutputStream();
				
				buffer = new byte[XMatrix.MOVE_MAXSIZE];
				
				while((length = istream.read(buffer)) > 0) 
					baos.write(buffer, 0, length);
				
				cloger.core("Zip Size = " + baos.size());
				
				// Every entry reopens and truncates the same target file. With several entries,
				// the target ends up holding only the last one, and each entry is held fully in
				// memory before writing.
				fos = new FileOutputStream(targetfile);
				baos.writeTo(fos);
				fos.close();
				
				if(istream != null)
					istream.close();
				
				if(buffer != null)
					buffer = null;
			}
			
			return true;
		}
		catch(IOException e) {
			ErrorMessage = e.getMessage();
			cloger.error(e);
			return false;
		}
		catch(Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return false;
		}
		finally {
			try {
				if(istream != null) {
					istream.close();
				}
				if(fos != null) {
					fos.close();
				}
				if(zipfile != null) {
					zipfile.close();
				}
				
				if(buffer != null)
					buffer = null;
				if(enums != null)
					enums = null;
				if(zipentry != null)
					zipentry = null;
				if(zipfile != null)
					zipfile = null;
				if(istream != null)
					istream = null;
				if(fos != null)
					fos = null;
			}
			catch(Exception ignore) {
			}
		}
	}
	
	
	/**
	 * zip 파일을 압축 해제하는 함수
	 * @param sourcepath 원본 zip 파일 경로
	 * @param targetpath 결과 파일 경로
	 * @return 결과
	 */
	protected boolean UnZipFile(String sourcepath, String targetpath) {
		try{
		   return unZip(sourcepath, targetpath);
		}
		catch(Exception error){
			cloger.error(error);
			return false;
		}
	}

	
	/**
	 * zip 파일의 각 엔트리를 결과 파일 경로에 기록하는 함수
	 * @param sorPath 원본 zip 파일 경로
	 * @param targetPath 결과 파일 경로
	 * @return 엔트리가 없거나 입출력 오류면 false
	 */
	protected boolean unZip(String sorPath, String targetPath){
		byte[] buffer = new byte[1024];
    	java.util.zip.ZipEntry ze = null;
    	ZipInputStream zis = null;
    	
		try{
	    	zis = new ZipInputStream(new FileInputStream(sorPath));
	    	ze = zis.getNextEntry();
	 
	    	// An archive with no entries returns false without creating the target.
	    	if(ze == null)
	    		return false;
	    	
	    	while(ze!=null){
		       File newFile = new File(targetPath);
		      
		       // A bare file name has no parent, so new File(null) throws NullPointerException.
		       // That is not an IOException, so it escapes this method, and UnZipFile(String,
		       // String) then returns false.
		       File dir = new File(newFile.getParent());
		       //create parent directories of the target file
			   dir.mkdirs();
		      	   
		       FileOutputStream fos = new FileOutputStream(newFile);             
		      
		       int len;
		       while ((len = zis.read(buffer)) > 0) {
		    	   fos.write(buffer, 0, len);
		       }
			
		       fos.close();   
		       //close this ZipEntry
		       ze = zis.getNextEntry();
	        }
		 return true;
		}
	    catch(IOException ex){
	       // Errors go to standard error rather than cloger, and ErrorMessage is left unchanged.
	       ex.printStackTrace(); 
	       return false;
	    }
	    finally{
  	       try {
  	    	   zis.closeEntry();
  	    	   zis.close();
		   } catch (Exception ignore) {
		   }
	    }

		
	}
}
