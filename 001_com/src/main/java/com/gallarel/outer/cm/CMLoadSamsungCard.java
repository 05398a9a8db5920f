/*
 * Scans the deployment-group directory for files named after m_Object with a .i, .u or .d suffix.
 * Each non-empty line of a matching file is read as a path and passed to an import or delete
 * handler chosen by m_SID. The inherited rtnMessage and ErrorMessage fields are shared by all
 * handlers, so fragments from every path collect into the JSON status that importCMAgent returns.
 * Each path's handler clears m_TempPath when it ends, and the handlers that use a database
 * connection open and close their own. main calls the configured URL with agentcd and object query
 * parameters and copies the reply to standard output.
 */
package com.gallarel.outer.cm;

import com.gallarel.outer.cm.dao.CMLoadSamsungCardDAO;
import com.gallarel.util.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;

public class CMLoadSamsungCard extends CMLoadSamsungCardDAO {

	public CMLoadSamsungCard(String indentity, String serverIP) {
		super(indentity, serverIP);
	}

	/**
	 * Returns a JSON string with status SUCC or FAIL, the group id from m_Object, and resultData
	 * holding whatever rtnMessage collected. Failures are reported inside the string rather than
	 * thrown.
	 */
	public String importCMAgent() {
		cloger.debug("CMLoadSamsungCard importCMAgent Call !");
		File f = null;
		File flist[] = null;
		BufferedReader br = null;
		String filePath = null;
		String strBuffer = "";
		boolean deleteYN = false;
		String tmpFilePath = null;
		String tmpFileName = null;
		int dgIdx = 0;
		// 배포그룹ID에 해당하는 i형상관리, u형상관리, d형상 파일 찾기
		try {
			f = new File(m_DstrbGroupPath);
			flist = f.listFiles();
			// 경로하위의 파일을 하나씩 참조한다.
			for (int i = 0; flist.length > i; i++) {
				// 파일이면파일 정보를 가져온다.
				if (flist[i].isFile()) {
					// The name is the text after the last separator, cut at a '?' that appears
					// after the first character. For example, /cm/data/103/33.u gives 33.u, which
					// matches when m_Object is 33.
					cloger.debug("DstrbGroupPath file Path : " + flist[i].getAbsoluteFile().getPath());
					// file path : D:/cm/data/103/33.i
					tmpFilePath = flist[i].getAbsoluteFile().getPath();
					// filename 33.i
					tmpFileName = tmpFilePath.substring(tmpFilePath.lastIndexOf(File.separator) + 1,
							tmpFilePath.indexOf("?") > 0 ? tmpFilePath.indexOf("?") : tmpFilePath.length());
					cloger.debug(
							"DstrbGroupPath file Path : " + tmpFilePath + ", FileName:" + tmpFileName);
					// Only this group's three files are processed, and other files in the
					// directory are ignored. dgIdx counts how many matched.
					if (tmpFileName.equals(m_Object + ".i") || tmpFileName.equals(m_Object + ".u")
							|| tmpFileName.equals(m_Object + ".d")) {

						// d형상정보는 삭제로 처리
						if (flist[i].getAbsoluteFile().getPath().lastIndexOf(".d") > 0) {
							// A .d file sends every line of that file to deletion, while .i and .u
							// files import.
							deleteYN = true;
						} else {
							deleteYN = false;
						}

						// Closing the previous reader before opening the next keeps at most one
						// file open, and the finally block closes the last one.
						if (br != null)
							br.close();
						br = new BufferedReader(new FileReader(flist[i]));
						while ((filePath = br.readLine()) != null) {
							// Blank lines are skipped, so they add neither a fragment nor a
							// separator.
							if (Util.isEmpty(filePath)) {
								continue;
							}
							strBuffer = "";
							cloger.debug("CM File Path : " + filePath);
							// Fragments are joined with commas. While rtnMessage is empty the
							// fragment is appended as is; after that, only non-empty fragments are
							// added, each with a leading comma. For fragments "", "{a}", "{b}" the
							// result is {a},{b}. Handlers such as importCMFileAll can also append
							// to rtnMessage directly.
							if (deleteYN) {
								strBuffer = deleteCMFile(filePath);
								if (rtnMessage.length() < 1) {
									rtnMessage += strBuffer;
								} else {
									if (!Util.isEmpty(strBuffer)) {
										rtnMessage += "," + strBuffer;
									}
								}
							} else {
								strBuffer = importCMFile(filePath);
								if (rtnMessage.length() < 1) {
									rtnMessage += strBuffer;
								} else {
									if (!Util.isEmpty(strBuffer)) {
										rtnMessage += "," + strBuffer;
									}
								}
							}
						}
						dgIdx++;
					}
				}
			}
			// A group with no matching file is reported as a failure.
			if (dgIdx < 1) {
				throw new Exception("\ubc30\ud3ec\uadf8\ub8f9 \ub0b4\uc5d0 \uacbd\ub85c\ud30c\uc77c\uc774 \uc5c6\uc2b5\ub2c8\ub2e4. \ud30c\uc77c\uc744 \ud655\uc778\ud558\uc2ed\uc2dc\uc624.");
			} else {
				// Any collected text longer than one character turns the run into a failure, and
				// that text is still returned in resultData.
				if (rtnMessage.length() > 1) {
					throw new Exception(
							"\ud615\uc0c1\uad00\ub9ac \ud30c\uc77c\uc744 MATRIX \uc11c\ubc84\uc5d0 \uc801\uc7ac(\ub610\ub294 \uc0ad\uc81c)\ud558\ub294 \uc911 \uc624\ub958\uac00 \ubc1c\uc0dd\ud588\uc2b5\ub2c8\ub2e4.");
				}
				strBuffer = "{\"status\":\"SUCC\",\"dstrbGroup\":\"" + m_Object + "\",\"resultMessage\":\"\uc131\uacf5\""
						+ ",\"resultData\":[" + rtnMessage + "]}";
			}
		} catch (Exception e) {
			// The exception's message becomes resultMessage, and a null message is replaced by
			// fixed default text.
			ErrorMessage = e.getMessage();
			cloger.debug("Error : " + ErrorMessage);
			if (ErrorMessage == null)
				ErrorMessage = "\ubc30\ud3ec\uadf8\ub8f9ID \ub610\ub294 \ubc30\ud3ec\ud30c\uc77c \uacbd\ub85c\ub97c \ud655\uc778\ud558\uc2ed\uc2dc\uc624";
			strBuffer = "{\"status\":\"FAIL\",\"dstrbGroup\":\"" + m_Object + "\",\"resultMessage\":\"" + ErrorMessage
					+ "\",\"resultData\":[" + rtnMessage + "]}";
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (Exception ignore2) {
			}
		}
		return strBuffer;
	}

	/**
	 * Handles one listed path. Image paths go to restoreImgRepository, and other paths go to the
	 * handler for m_SID 300, 301 or 302; any other m_SID leaves the result empty.
	 */
	public String importCMFile(String cmFilePath) {
		String restult = "";

		cloger.debug("importCMFile file path : " + cmFilePath);
		boolean IMGYN = false;

		try {
			IMGYN = checkImageFileYN(cmFilePath);

			if (IMGYN) {
				cloger.debug("Image Folder Import ");
				// Returning here still runs the finally block, so m_TempPath is cleared for image
				// paths as well.
				restult = restoreImgRepository(cmFilePath);
				return restult;
			}

			if (m_SID == 300) {
				cloger.debug("Agent.execute m_SID : [300] ");
				restult = importCMFileAll(cmFilePath);

			} else if (m_SID == 301) {
				cloger.debug("Agent.execute m_SID : [301] ");
				restult = importCMFileReport(cmFilePath);

			} else if (m_SID == 302) {
				cloger.debug("Agent.execute m_SID : [302] ");
				restult = importCMFileRepository(cmFilePath);

			}

		} catch (Exception e) {
			// The error becomes a resourceId/errReason fragment instead of propagating.
			// importCMAgent therefore keeps reading later lines, and the non-empty fragment marks
			// the run as failed.
			ErrorMessage = e.getMessage();
			cloger.error("CMFile import Error : " + ErrorMessage);
			restult = getErrorMessage(cmFilePath, ErrorMessage);
		} finally {
			try {
				// The temporary path is removed after every path, whether it succeeded or not, and
				// a failed removal is ignored.
				deletePath(m_TempPath);
			} catch (Exception ignore1) {
			}
		}
		return restult;
	}

	/**
	 * Handles the lines of a .d file, without the image branch. For m_SID 302 nothing is deleted
	 * and the result stays empty.
	 */
	public String deleteCMFile(String cmFilePath) {
		String restult = "";

		cloger.debug("deleteCMFile file path : " + cmFilePath);

		try {
			if (m_SID == 300) {
				cloger.debug("Agent.execute m_SID : [300] ");
				restult = deleteCMFileAll(cmFilePath);

			} else if (m_SID == 301) {
				cloger.debug("Agent.execute m_SID : [301] ");
				restult = deleteCMFileReport(cmFilePath);

			} else if (m_SID == 302) {
				cloger.debug("Agent.execute m_SID : [302] ");
			}

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error(ErrorMessage + e.getMessage());
			// As in importCMFile, the failure becomes an error fragment rather than an exception.
			restult = getErrorMessage(cmFilePath, ErrorMessage);
		} finally {
			try {
				deletePath(m_TempPath);
			} catch (Exception ignore1) {
			}
		}
		return restult;
	}

	/**
	 * Uses one connection for every report extracted from the path and closes it in finally.
	 * Report results are appended straight to rtnMessage, so the return value is "" whenever no
	 * exception is thrown.
	 */
	public String importCMFileAll(String cmFilePath) throws Exception {
		cloger.debug("importCMFileAll start ");
		Connection conn = null;
		boolean MULTIYN = false;
		try {
			conn = m_Generator.getConnectionDefault();

			MULTIYN = checkMultiFileYN(cmFilePath);

			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				// A multi-file extraction yields names separated by '|'. For example, "a|b" gives
				// two importReport calls, in that order.
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {
					rtnMessage += importReport(FilenameArr[idx], conn);
				}
			} else {
				String filename = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.importCMFileReport name : " + filename);
				rtnMessage += importReport(filename, conn);
			}

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile all import  Error : " + ErrorMessage);
			// Only the message is kept, so callers lose the original exception type and stack
			// trace.
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null)
					conn.close();
				conn = null;
			} catch (Exception ignore2) {
			}
		}

		return "";
	}

	public String importCMFileReport(String cmFilePath) throws Exception {
		cloger.debug("CMLoad.importCMFileReport call");
		boolean MULTIYN = false;
		boolean rtn = false;
		try {

			MULTIYN = checkMultiFileYN(cmFilePath);

			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {
					cloger.debug("CMLoad.importCMFileReport name : " + FilenameArr[idx]);
					rtn = importReport(FilenameArr[idx]);
					// The first report whose import returns false stops the remaining ones, and
					// the method still returns "" without an error.
					if (!rtn) {
						return "";
					}
				}
			} else {
				String filename = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.importCMFileReport name : " + filename);
				rtn = importReport(filename);
			}
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile report import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return "";
	}

	public String importCMFileRepository(String cmFilePath) throws Exception {
		Connection conn = null;
		boolean MULTIYN = false;

		try {
			MULTIYN = checkMultiFileYN(cmFilePath);
			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {
				}
			}
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile repository import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null)
					conn.close();
				conn = null;
			} catch (Exception ignore2) {
			}
		}
		return "";
	}

	/**
	 * Runs the deletions in one transaction by switching auto-commit off, so they commit together
	 * or are rolled back together.
	 */
	public String deleteCMFileAll(String cmFilePath) throws Exception {
		cloger.debug("deleteCMFileAll start ");
		Connection conn = null;
		boolean MULTIYN = false;
		try {

			conn = m_Generator.getConnectionDefault();

			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}

			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {

					rtnMessage += deleteReport(FilenameArr[idx], conn);

				}
			} else {
				String filename = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.deleteCMFileAll name : " + filename);
				rtnMessage += deleteReport(filename, conn);

			}
			conn.commit();
		} catch (Exception e) {
			// On failure the transaction is rolled back and the original exception is rethrown
			// unchanged, unlike the import methods, which rewrap the message.
			if (conn != null)
				conn.rollback();
			cloger.debug("CMLoad.deleteCMFileAll rollback  ");
			ErrorMessage = e.getMessage();
			cloger.error("CMFile all import  Error : " + ErrorMessage);
			throw e;
		} finally {
			// Auto-commit is restored before close so that the connection is not left with it
			// switched off.
			if (conn != null && !conn.getAutoCommit()) {
				conn.setAutoCommit(true);
			}
			try {
				if (conn != null)
					conn.close();
				conn = null;
			} catch (Exception ignore2) {
			}
		}
		return "";
	}

	public String deleteCMFileReport(String cmFilePath) throws Exception {
		cloger.debug("CMLoad.deleteCMFileReport call");
		boolean MULTIYN = false;
		boolean rtn = false;
		try {

			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {
					cloger.debug("CMLoad.deleteCMFileReport name : " + FilenameArr[idx]);
					rtn = importReport(FilenameArr[idx]);
					if (!rtn) {
						return "";
					}
				}
			} else {
				String filename = extractSingleFile(cmFilePath);
				cloger.debug("CMLoad.deleteCMFileReport name : " + filename);
				rtn = deleteReport(filename);
			}
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile report import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		}

		return "";
	}

	/**
	 * Builds the target file path from m_TargetPath and the report name, joined with the platform
	 * separator. Any failure of deleteFile is swallowed.
	 */
	private boolean deleteReport(String repFileName) {
		cloger.debug("Delete Report ReportName : " + repFileName);

		try {
			deleteFile(m_TargetPath + File.separator + repFileName);
		} catch (Exception ignore) {
		}
		return false;
	}

	public String deleteCMFileRepository(String cmFilePath) throws Exception {
		Connection conn = null;
		boolean MULTIYN = false;

		try {
			if (MULTIYN) {
				String filename = extractMultiFile(cmFilePath);
				String[] FilenameArr = filename.split("\\|");
				for (int idx = 0; idx < FilenameArr.length; idx++) {
				}
			}
		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile repository import  Error : " + ErrorMessage);
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null)
					conn.close();
				conn = null;
			} catch (Exception ignore2) {
			}
		}
		return "";
	}

	/**
	 * Opens a connection for restoreImg and returns the string it produces, which importCMFile
	 * uses as the fragment for the image path.
	 */
	public String restoreImgRepository(String cmFilePath) throws Exception {
		Connection conn = null;
		String fname = "";

		try {

			conn = m_Generator.getConnectionDefault();

			fname = restoreImg(conn, cmFilePath);

		} catch (Exception e) {
			ErrorMessage = e.getMessage();
			cloger.error("CMFile image folder import  Error : " + ErrorMessage);
			// Rethrows only the message, which importCMFile turns into an error fragment.
			throw new Exception(ErrorMessage);
		} finally {
			try {
				if (conn != null)
					conn.close();
				conn = null;
			} catch (Exception ignore2) {
			}
		}
		return fname;
	}

	public static void main(String[] args) {
		InputStream is = null;
		String filePath = null;
		String serverIP = null;

		try {
			// With no argument it prints a prompt and exits with status -1.
			if (args.length == 0) {
				System.out.println("Input Filename!");
				System.exit(-1);
			}
			filePath = args[0];

			serverIP = "0.0.0.0";
			// The first command-line argument becomes the constructor's first argument, and the
			// object id, URL and charset are then read from the instance's fields.
			CMLoadSamsungCard cmload = new CMLoadSamsungCard(filePath, serverIP);
			// Set up the URL connection
			String agentcd = "CM";
			// Both values are URL-encoded in m_CharSet. With m_Object 33 the query is
			// agentcd=CM&object=33, which is appended to m_URL after a '?'.
			String qs = String.format("agentcd=%s&object=%s",
					URLEncoder.encode(agentcd, cmload.m_CharSet),
					URLEncoder.encode(cmload.m_Object, cmload.m_CharSet));
			String s = cmload.m_URL + "?" + qs;
			URL url = new URL(s);
			URLConnection connection = url.openConnection();

			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept-Charset", cmload.m_CharSet);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset="
					+ cmload.m_CharSet);

			connection.setRequestProperty("Content-Type", "text/plain");
			is = connection.getInputStream();
			// The reply is copied to standard output in chunks of up to 1024 bytes until read
			// returns -1 at end of stream.
			byte[] responseBuffer = new byte[1024];
			int r = 0;
			while ((r = is.read(responseBuffer)) > 0) {

				System.out.write(responseBuffer, 0, r);

			}
		} catch (Exception e) {
			// A failure is printed rather than rethrown, so the process does not exit with an
			// error status.
			System.out.println("Fail : " + e.getMessage());
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException ignore2) {
			}
		}
	}

	/**
	 * Matrix 오류 처리
	 * 
	 * @param filePath
	 * @param errMessage
	 * @return
	 */

	public String getErrorMessage(String filePath, String errMessage) {
		// Builds a resourceId/errReason JSON fragment for one failed path.
		String rtn = "";
		try {

			String fileName = "";
			filePath = filePath.replaceAll("\\\\", "/");
			// The id is the text between the last '/' and the last '.'. For example,
			// C:\rep\sales.xml becomes C:/rep/sales.xml and then sales.
			fileName = filePath.substring(filePath.lastIndexOf("/") + 1, filePath.lastIndexOf("."));

			rtn = "{\"resourceId\":\"" + fileName + "\",\"errReason\":\"" + errMessage + "\"}";
		} catch (Exception e) {
			// A path with no dot after its last slash, such as rep/README, makes substring throw.
			// The whole path is then used as resourceId, and the fragment is also stored in
			// ErrorMessage.
			ErrorMessage = "{\"resourceId\":\"" + filePath + "\",\"errReason\":\"" + errMessage + "\"}";
			cloger.error(ErrorMessage + e.getMessage());
			rtn = ErrorMessage;
		}
		return rtn;
	}

}
