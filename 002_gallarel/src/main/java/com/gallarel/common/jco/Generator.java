/*
 * Builds and hands out JDBC connections for databases described by rows of the MTX_DBMS repository
 * table. create(key) reads a row, brings its charset flag in line with its charset, and generates
 * and compiles a pool class for it through GeneratorDBMS when the row allows pooling, then stores
 * the class name and URL back on the row. getConnection(key) works instead from a pipe-separated
 * record in the shared XMatrix.DBMS_DBMap, so setDbmsInfo must have stored that key's record
 * first. From that record it either loads the generated class matrix.pools.<classname> by
 * reflection, goes to connectwas, or opens a direct DriverManager connection through
 * getConnectionUrl. When loading a pool class fails and its .class file is missing, getClassLoader
 * finds the row's code and runs create to rebuild the class before trying again.
 */
package com.gallarel.common.jco;

import com.gallarel.common.Url;
import com.gallarel.common.XCustom;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

public class Generator extends Compile {

	/**
	 * Methods in this class set ErrorMessage only when they fail, so after a later success it can
	 * still hold an older failure's text.
	 */
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * m_DBKind is written only by getConnection, which sets it to 12, 53 or 101 just before
	 * returning null for those product numbers, so a caller that gets null back can read which
	 * case it was here.
	 */
	public int getDBKInd() {
		return this.m_DBKind;
	}

	/**
	 * Opens the repository connection itself and closes it in finally whatever the delegate does;
	 * the two-argument form leaves closing to its caller.
	 */
	public boolean create(String key) throws SQLException, java.lang.Exception {
		Connection connect = null;

		try {

			connect = this.getConnectionDefault();

			return this.create(key, connect);
		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (connect != null) {
					connect.close();
				}
				connect = null;
			} catch (java.lang.Exception e) {
			}
		}

	}

	/**
	 * Reads one MTX_DBMS row joined to its MTX_SERVER row, syncs CHARSET_FLAG with CHARSET,
	 * generates and compiles the pool class when the row allows it, and then stores the class name
	 * and URL back on the row. The caller owns the connection and must close it. The method
	 * returns true or throws; it never returns false.
	 */
	public boolean create(String key, Connection connection) throws SQLException, java.lang.Exception {
		PreparedStatement stmt = null;
		ResultSet result = null;
		Hashtable<String, String> hash = null;

		String query = null;

		query = "SELECT" + "\ta10.DBMS_NAME " + "\t\t, a10.DBMS_SID        " + ", a10.DRIVER_NO      \t"
				+ ", a10.PRODUCT_NO        " + ", a10.SERVER_CODE        "
				+ ", a20.SERVER_IPADDR        " + ", a10.DBMS_MIN        " + ", a10.DBMS_MAX        "
				+ ", a10.DBMS_ISCACHE        " + ", a10.DBMS_URL        " + ", a10.DBMS_FAILOVER        "
				+ ", a10.DBMS_UID        " + ", a10.DBMS_PWD        " + ", a10.DBMS_PORT        "
				+ ", a10.DBMS_LANG_FALG        " + ", a10.DBMS_LANG_TEXT        " + ", a10.DBMS_TERR_TEXT " + "\t\t, a10.CLASS_NAME        "
				+ ", a10.CHARSET        " + ", a10.CLIENT_CHARSET        " + ", a10.ATTRIBUTE1        "
				+ ", a10.ATTRIBUTE2        " + ", a10.DBMS_PER        " + ", a10.CHARSET_FLAG " + "  FROM  MTX_DBMS a10 ";

		// The hint goes straight after the MTX_DBMS alias and before the join text, so it applies
		// to that table only; MTX_SERVER is read without it.
		if (XMatrix.DBMS_NOLOCK == true) {
			query += " WITH (NOLOCK) ";
		}

		query += "\t\tinner join\tMTX_SERVER a20  " + "\t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " + " WHERE  a10.DBMS_CODE = ? ";

		cloger.debug("Key = " + key + ", Query = " + query);

		String uid = null;
		String dbname = null;
		String sid = null;
		String pwd = null;
		String ipaddr = null;
		String certify = null;
		String url = null;
		String classname = null;
		String charset = null;
		String clicharset = null;
		String charsetflag = null;
		String charsetflag1 = null;
		String iscache = null;
		String failover = null;
		// These values survive only when no row is found; a found row replaces both, with
		// ATTRIBUTE1 falling back to 1 when empty and ATTRIBUTE2 kept as read, null included.
		String attribute1 = "1"; // Connection Pool
		String attribute2 = "4"; // Driver Ver

		int min = 0;
		int max = 0;
		int port = 0;
		int driverno = 0;
		int productno = 0;

		try {

			stmt = connection.prepareStatement(query);
			stmt.setString(1, key);
			result = stmt.executeQuery();
			hash = new Hashtable<String, String>();

			if (result.next()) {

				uid = result.getString("DBMS_UID");
				driverno = result.getInt("DRIVER_NO");
				productno = result.getInt("PRODUCT_NO");
				dbname = result.getString("DBMS_NAME");
				sid = result.getString("DBMS_SID");
				pwd = result.getString("DBMS_PWD");
				url = result.getString("DBMS_URL");
				// An empty password skips getDecrypt and is passed on as read.
				if (Util.isEmpty(pwd) == false) {
					pwd = this.m_Crypt.getDecrypt(pwd);
				}
				port = result.getInt("DBMS_PORT");
				ipaddr = result.getString("SERVER_IPADDR");
				classname = result.getString("CLASS_NAME");
				// With no CLASS_NAME the key itself becomes the class name, and updateItems later
				// writes it back, so the next read finds the column set.
				if (Util.isEmpty(classname)) {
					classname = key;
				}
				certify = result.getString("DBMS_PER");
				if (Util.isEmpty(certify)) {
					certify = "0";
				}

				charset = result.getString("CHARSET");
				clicharset = result.getString("CLIENT_CHARSET");
				charsetflag = result.getString("CHARSET_FLAG");
				// charsetflag1 keeps the raw stored value so the write-back after the query
				// compares against what the table holds, while charsetflag gets the defaulted
				// value that goes into hash.
				charsetflag1 = charsetflag;

				if (Util.isEmpty(charsetflag)) {
					charsetflag = "0";
				}

				// A missing CHARSET overrides whatever flag was read. Example: CHARSET null with
				// CHARSET_FLAG "0" gives charsetflag "1"; CHARSET "UTF8" with CHARSET_FLAG null
				// gives "0".
				if (Util.isEmpty(charset)) {
					charsetflag = "1";
				}

				min = result.getInt("DBMS_MIN");
				max = result.getInt("DBMS_MAX");
				iscache = result.getString("DBMS_ISCACHE");
				failover = result.getString("DBMS_FAILOVER");
				attribute1 = result.getString("ATTRIBUTE1");
				if (Util.isEmpty(attribute1)) {
					attribute1 = "1";
				}
				attribute2 = result.getString("ATTRIBUTE2");

				// Only driver number 3 rebuilds the URL from host, port, SID, name, charsets and
				// driver version through Url.getUrl; every other driver keeps DBMS_URL as stored,
				// and whichever URL results is what updateItems writes back.
				if (driverno == 3) {
					url = Url.getUrl(productno, driverno, ipaddr, port, sid, dbname, charset, clicharset, attribute2);
				}

				// The "" prefix turns null columns into the text "null", because Hashtable.put
				// rejects null values. The table only feeds GeneratorSAP below and is cleared in
				// finally.
				hash.put("DRIVERNO", "" + driverno);
				hash.put("UID", "" + uid);
				hash.put("PRODUCTNO", "" + productno);
				hash.put("MIN", "" + min);
				hash.put("MAX", "" + max);
				hash.put("ISCACHE", "" + iscache);
				hash.put("FAILOVER", "" + failover);
				hash.put("DBNAME", "" + dbname);
				hash.put("SID", "" + sid);
				hash.put("PWD", "" + pwd);
				hash.put("PORT", "" + port);
				hash.put("IPADDR", "" + ipaddr);
				hash.put("PER", "" + certify);
				hash.put("JDBCPOOLNAME", "" + classname);
				hash.put("URL", "" + url);
				hash.put("charset", "" + charset);
				hash.put("client_charset", "" + clicharset);
				hash.put("CHARSETFLAG", "" + charsetflag);

				if (XMatrix.DEBUG > 2) {
					cloger.debug("URL = " + url);
					cloger.debug("UID = " + uid);
					cloger.debug("PER = " + certify);
					cloger.debug("DRIVER = " + driverno);
					cloger.debug("PRODUCT = " + productno);
					cloger.debug("MIN = " + min);
					cloger.debug("MAX = " + max);
					cloger.debug("ISCACHE = " + iscache);
					cloger.debug("FAILOVER = " + failover);
					cloger.debug("DBNAME = " + dbname);
					cloger.debug("SID = " + sid);
					cloger.debug("PWD = ****");
					cloger.debug("PORT = " + port);
					cloger.debug("IP Address = " + ipaddr);
					cloger.debug("JDBC Class Name = " + classname);

					cloger.debug("CHARSET FLAG = " + charsetflag);
					cloger.debug("CHARSET = " + charset);
					cloger.debug("CLIENT CHARSET = " + clicharset);
					cloger.debug("Connection Pool = " + attribute1);
					cloger.debug("Driver Ver. = " + attribute2);

				}

			}
			// Closed here, before updateValue and updateItems prepare their own statements on the
			// same connection; closing them again in finally does nothing further under JDBC.
			result.close();
			stmt.close();

			// Stores the flag implied by CHARSET: with CHARSET set and the stored flag not "1" it
			// writes "1"; with CHARSET empty and the stored flag "1" it writes "0"; any other
			// pairing writes nothing. Example: CHARSET "UTF8" with a null stored flag updates the
			// row to "1".
			if (!Util.isEmpty(charset) && !"1".equals(charsetflag1)) {
				this.updateValue(connection, key, "CHARSET_FLAG", "1");
			} else if (Util.isEmpty(charset) && "1".equals(charsetflag1)) {
				this.updateValue(connection, key, "CHARSET_FLAG", "0");
			}

			// For Certify or Real Database
			if (certify.equals("0")) {

				// Only rows whose DBMS_PER is "0", or empty and defaulted to "0" above, reach
				// generation; other rows skip it but still get updateItems. The ten-argument
				// create can still return early for driver type 5 or when pooling is off.
				cloger.debug("DBMS_JDBCPOOLUSE = " + XMatrix.DBMS_JDBCPOOLUSE);
				cloger.debug("DriverType = " + driverno);
				cloger.debug("certify = " + certify);

				this.create(productno, driverno, min, max, url, uid, pwd, classname, attribute1, attribute2);

				// GeneratorSAP gets the hash built above, and only after the generation call
				// returned without throwing.
				if (productno == 12) {
					// DBMS SAP
					GeneratorSAP.generatorDestination(hash);
				}
			}

			// Runs whether or not a class was generated, so CLASS_NAME and DBMS_URL are rewritten
			// on every call with the values resolved above.
			this.updateItems(connection, key, url, classname);

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}

			// The hash holds the decrypted password among its values and is emptied here on
			// success and on failure alike.
			if (hash != null) {
				hash.clear();
			}
			hash = null;

		}

		return true;
	}

	/**
	 * Same as the ten-argument form with the driver version fixed at "4".
	 */
	public boolean create(int dbno, int drivertype, int min, int max, String url, String uid, String pwd, String classname, String pooluse) throws java.lang.Exception {
		String dirvertype = "4";

		try {

			return this.create(dbno, drivertype, min, max, url, uid, pwd, classname, pooluse, dirvertype);

		} catch (java.lang.Exception error) {

			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
	}

	/**
	 * Generates, writes and compiles the pool class named classname for product number dbno. It
	 * returns true without touching any file when no pool class is wanted, and otherwise either
	 * finishes the compile step or throws with the message kept in ErrorMessage.
	 */
	public boolean create(int dbno, int drivertype, int min, int max, String url, String uid, String pwd, String classname, String pooluse, String driverVer) throws java.lang.Exception {

		String sourceJava = null;
		String sourcePath = null;
		String sourceClass = null;

		try {

			// Driver type 5 never gets a generated class; getConnection and getConnectionDefault
			// send that type to connectwas instead.
			if (drivertype == 5) {
				// JDBC Driver Type with WAS Connection Pool. Already Created, not Generated.
				return true;
			}

			// The class MTXRPTY follows the global XMatrix.DBMS_JDBCPOOLUSE switch; any other
			// class follows its own pooluse value, and only "1" goes on to generation.
			if (classname.equals("MTXRPTY")) {
				if (!(XMatrix.DBMS_JDBCPOOLUSE)) {
					return true;
				}
			} else {
				if (!(pooluse.equals("1"))) {
					return true;
				}
			}

			if (dbno == 50 && url.indexOf("hive2") > -1) {
				driverVer = "2";
			}

			// Each product listed first goes through GeneratorDBMS.generator, whose text write
			// later splits on "##" into lines. Any number not listed in a case throws ERR02018
			// before the source directory or any file is touched.
			switch (dbno) {
			case (1):
			case (2):
			case (4):
			case (7):
			case (8):
			case (9):
			case (10):
			case (11):
			case (13):
			case (14):
			case (15):
			case (21):
			case (23):
			case (31):
			case (32):
			case (33):
			case (34):
			case (35):
			case (36):
			case (37):
			case (40):
			case (41):
			case (42):
			case (43):
			case (50): // Apache Hive
			case (51):
			case (52):
			case (54):
			case (55):
			case (56):
			case (57):
			case (58):
			case (91):
			case (92):
			case (94):
			case (95):
			case (96):
				sourceJava = GeneratorDBMS.generator(dbno, min, max, url, uid, pwd, classname, driverVer); // Normal DBMS
				// Generator
				break;
			case (12): // SAP
			case (53):
			case (93):
			case (101):
				// no pool source is generated for these products
				break;
			default:
				throw new Exception(m_Message.getMessage("ERR02018"));
			}

			// The directory is created before the paths are built, so a first generation into an
			// empty tree can still write its file.
			cloger.createDirs(XMatrix.PATH_SOURCEPATH);

			// The .java and .class files share the class name and sit flat in PATH_SOURCEPATH;
			// getClassLoader checks this same .class path to decide whether to regenerate.
			sourcePath = XMatrix.PATH_SOURCEPATH + File.separator + classname + ".java";
			sourceClass = XMatrix.PATH_SOURCEPATH + File.separator + classname + ".class";

			cloger.debug("Java Path = " + sourcePath);
			cloger.debug("Class Path = " + sourceClass);

			// Delete failures are ignored so a first generation, with no files yet, still
			// proceeds. The old .class is removed before compiling, so if the compile fails no
			// class from an earlier run remains at that path.
			try {
				cloger.deleteFile(sourcePath);
			} catch (java.lang.Exception e) {
			}
			try {
				cloger.deleteFile(sourceClass);
			} catch (java.lang.Exception e) {
			}

			// The source must be on disk before compile runs; compile is given the context path,
			// not this file.
			this.write(classname, sourceJava, sourcePath);

			this.compile(XMatrix.PATH_CONTEXTPATH);

			return true;

		} catch (java.lang.Exception error) {

			this.ErrorMessage = error.getMessage();
			cloger.error(error);

			throw error;
		}
	}

	/**
	 * Rewrites CLASS_NAME and DBMS_URL for one DBMS_CODE on the caller's connection, which stays
	 * open; an unknown key updates no rows and is not treated as an error.
	 */
	public void updateItems(Connection connection, String key, String url, String classname) throws SQLException, java.lang.Exception {

		PreparedStatement stmt = null;
		String query = null;

		query = "UPDATE\tMTX_DBMS " + "\t\tSET\tCLASS_NAME = ? " + "\t\t\t, DBMS_URL = ? " + "WHERE\tDBMS_CODE = ?  ";

		cloger.debug("Key = " + key + ", query = " + query);

		try {
			stmt = connection.prepareStatement(query);
			stmt.setString(1, classname);
			stmt.setString(2, url);
			stmt.setString(3, key);

			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(this.ErrorMessage);
			throw error;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}
		}
	}

	/**
	 * Sets one column of one MTX_DBMS row. Only value and code are bound parameters; column is
	 * joined into the SQL text, so it must be an MTX_DBMS column name, and the only caller here
	 * passes CHARSET_FLAG.
	 */
	public void updateValue(Connection connection, String code, String column, String value) throws SQLException, java.lang.Exception {

		PreparedStatement stmt = null;
		String query = null;

		query = "UPDATE\tMTX_DBMS " + "\t\tSET\t" + column + " = ? " + "WHERE\tDBMS_CODE = ?  ";

		cloger.debug("DBMSCode = " + code + ", query = " + query);

		try {
			stmt = connection.prepareStatement(query);
			stmt.setString(1, value);
			stmt.setString(2, code);
			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(this.ErrorMessage);
			throw error;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}
		}
	}

	/**
	 * Deletes the row for key on the caller's connection; the record cached in XMatrix.DBMS_DBMap
	 * and any generated files under PATH_SOURCEPATH are left as they are.
	 */
	public void deleteItems(Connection connection, String key) throws SQLException, java.lang.Exception {

		PreparedStatement stmt = null;
		String query = null;

		query = "DELETE FROM MTX_DBMS WHERE\tDBMS_CODE = ?  ";

		cloger.debug("Key = " + key);
		cloger.debug("Query = " + query);

		try {
			stmt = connection.prepareStatement(query);
			stmt.setString(1, key);

			stmt.executeUpdate();
			stmt.close();

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}
		}
	}

	/**
	 * Writes the generated source one line per "##"-separated piece. Example: "package p;##class A
	 * {}" becomes two lines. The split runs before the null-path check, so sourcejava must not be
	 * null even when path is.
	 */
	private void write(String classname, String sourcejava, String path) throws java.lang.Exception {

		String[] array = sourcejava.split("##");
		PrintWriter pw = null;
		try {

			cloger.debug("Path = " + path);

			if (path == null)
				return;

			// false opens the file for overwrite rather than append, so each generation replaces
			// the whole file.
			pw = new PrintWriter(new FileOutputStream(path, false));

			for (int ii = 0; array.length > ii; ii++) {

				pw.println(array[ii]);

			}

			pw.flush();

		} catch (java.lang.Exception error) {
			cloger.error(error);
			this.ErrorMessage = error.getMessage();
			throw error;
		} finally {
			try {
				if (pw != null) {
					pw.close();
				}
				pw = null;
			} catch (java.lang.Exception e) {
			}
		}

	}

	/**
	 * Without a backup, a failure after the regenerate-and-retry step is rethrown.
	 */
	private Connection getClassLoader(String classname) throws java.lang.Exception {
		return this.getClassLoader(classname, false, null);
	}

	/**
	 * Loads matrix.pools.<classname> and calls its public no-argument getConnection on a new
	 * instance. On any failure it rebuilds the class through create when its .class file is
	 * missing, then tries once more; if that also fails with something other than an SQLException
	 * and isbackup is true, it tries backupname once. The connection returned belongs to the
	 * caller.
	 */
	private Connection getClassLoader(String classname, boolean isbackup, String backupname) throws java.lang.Exception {
		Connection connect = null;
		Class<?> clasz = null;

		Method method = null;
		Object[] object = null;
		Class<?>[] args = null;

		String pkgpath = "matrix.pools." + classname;

		cloger.debug("JAVA VERSION = " + System.getProperty("java.vm.version"));
		cloger.debug("Connection package = " + pkgpath);

		try {

			cloger.debug("Connection URL: " + pkgpath);

			clasz = Class.forName(pkgpath);
			args = new Class[] {};
			object = new Object[] {};
			method = clasz.getMethod("getConnection", (java.lang.Class[]) args);
			connect = (java.sql.Connection) method.invoke(clasz.newInstance(), object);

			// A null from the pool class counts as a failure and leads into the retry path below,
			// just as a thrown exception does.
			if (connect == null) {
				throw new Exception(m_Message.getMessage("ERR02012"));
			}

			cloger.debug("Connection URL = " + connect.getMetaData().getURL() + ", Connection Pointer = " + connect);

			return connect;

		} catch (java.lang.Exception error) {

			String path = null;
			String code = null;

			try {

				path = XMatrix.PATH_SOURCEPATH + File.separator + classname + ".class";
				cloger.debug("Connection URL: Next = " + path);
				File file = new File(path);
				// Regeneration happens only when the .class file is absent; when it exists the
				// code goes straight to a second attempt with the same class.
				if (!file.exists()) {

					// MTXRPTY is refused here: finding its code goes through getDbmsCode and
					// getConnectionDefault, which in pooled mode loads the repository pool class
					// through this same method.
					if (classname.equals("MTXRPTY")) {
						throw new Exception(m_Message.getMessage("ERR02012"));
					}

					// getDbmsCode maps the class name back to its DBMS_CODE so create(code) can
					// read that row and rebuild the class.
					code = this.getDbmsCode(classname);
					cloger.debug("DBMS CODE = " + code);
					if (!this.create(code)) {
						throw new Exception(ErrorMessage);
					}
				}

				clasz = Class.forName(pkgpath);
				// the first attempt may have failed before the method was resolved
				method = clasz.getMethod("getConnection");

				// If the first attempt got a connection and then failed, for example in
				// getMetaData, that connection is closed here before a new one is taken.
				try {
					if (connect != null) {
						connect.close();
					}
					connect = null;
				} catch (java.lang.Exception e) {
				}

				// object is still null when the first attempt failed at Class.forName;
				// Method.invoke accepts null arguments for a method that takes none.
				connect = (java.sql.Connection) method.invoke(clasz.newInstance(), object);

				if (connect == null) {
					throw new Exception(m_Message.getMessage("ERR02012"));
				}

				cloger.debug("Connection Pointer = " + connect);

				return connect;

			} catch (SQLException sqlerror) {

				// An SQLException from the second attempt is rethrown at once, skipping the backup
				// and leaving ErrorMessage unchanged.
				throw sqlerror;

			} catch (java.lang.Exception error2) {

				// The backup is tried only when isbackup is true and only after both attempts with
				// classname have failed.
				if (isbackup) {
					try {

						try {
							if (connect != null) {
								connect.close();
							}
							connect = null;
						} catch (java.lang.Exception e) {
						}

						// The recursive call passes isbackup false, so the backup gets its own
						// regenerate-and-retry but never chains on to a further backup.
						connect = this.getClassLoader(backupname, false, classname);

						if (connect == null) {
							throw new Exception(m_Message.getMessage("ERR02012"));
						}

						cloger.debug("Connection URL(2) = " + connect.getMetaData().getURL() + ", Connection Pointer = " + connect);

						return connect;
					} catch (java.lang.Exception error3) {

						// ErrorMessage keeps the primary class's failure while the exception
						// thrown is the backup's.
						this.ErrorMessage = error2.getMessage();
						cloger.error(error3);
						throw error3;
					}
				} else {
					this.ErrorMessage = error2.getMessage();
					cloger.error(error2);
					throw error2;
				}
			}

		} finally {

			try {
				if (method != null) {
					method = null;
				}
				if (clasz != null) {
					clasz = null;
				}
				if (object != null) {
					object = null;
				}
				if (args != null) {
					args = null;
				}
			} catch (java.lang.Exception e) {
			}

		}

	}

	/**
	 * Chooses the repository connection from global settings. Driver type 5 goes to connectwas
	 * with the global URL, failover flag, failover URL, product and pool minimum whether or not
	 * pooling is on. Otherwise pooling selects the generated pool class, and no pooling opens a
	 * direct DriverManager connection through getConnectionUrl.
	 */
	public Connection getConnectionDefault() throws java.lang.Exception {

		cloger.debug("Generator.getConnectionDefault   Repository Connection ");

		int failover = 0;

		if (XMatrix.DBMS_JDBCPOOLUSE) {
			if (XMatrix.DBMS_DRIVERTYPE == 5) {
				failover = XMatrix.DBMS_FAILOVER;
				return connectwas.getConnection(XMatrix.DBMS_URL, "" + failover, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
			} else {
				// XMatrix.DBMS_DEFAULT picks the class name: 0 gives "MTXRPTY", 2 gives
				// "MTXRPTY2".
				return this.getClassLoader((XMatrix.DBMS_DEFAULT == 0) ? "MTXRPTY" : "MTXRPTY" + XMatrix.DBMS_DEFAULT);
			}
		} else {
			if (XMatrix.DBMS_DRIVERTYPE == 5) {
				failover = XMatrix.DBMS_FAILOVER;
				return connectwas.getConnection(XMatrix.DBMS_URL, "" + failover, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
			} else {
				return this.getConnectionUrl(XMatrix.DBMS_DBKIND, XMatrix.DBMS_DRIVERTYPE, XMatrix.DBMS_URL, XMatrix.DBMS_UID, XMatrix.DBMS_PWD);
			}
		}

	}

	// get Default Dbms Connection - failover
	public Connection getConnectionDefaultFailover() throws java.lang.Exception {

		// Differs from getConnectionDefault in two ways: for driver type 5 with failover 1, the
		// flag passed to connectwas is the auto-reconnect value read for MTXRPTY through
		// DatabaseInfo, defaulting to "0"; and in pooled mode each connection is tested with check
		// before it is returned.
		cloger.debug("Generator.getConnectionDefault  Repository Connection with failover ");

		int failover = 0;

		if (XMatrix.DBMS_JDBCPOOLUSE) {
			if (XMatrix.DBMS_DRIVERTYPE == 5) {
				failover = XMatrix.DBMS_FAILOVER;

				if (failover == 1) {// failover Y
					DatabaseInfo dbmsInfo = new DatabaseInfo();
					dbmsInfo.getDatabaseInfo("MTXRPTY");
					String reconnectFlag = Util.ifnull(dbmsInfo.getAutoReconnect(), "0");

					return connectwas.getConnection(XMatrix.DBMS_URL, reconnectFlag, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
				} else {
					return connectwas.getConnection(XMatrix.DBMS_URL, "" + failover, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
				}

			} else {

				Connection conn = null;

				// Up to DBMS_MIN + 1 pooled connections are tried; one that fails check is closed
				// and the next is taken. Example: DBMS_MIN 2 allows three attempts. getClassLoader
				// throws rather than return null, so a load failure ends the loop with that
				// exception.
				for (int i = 0; i <= XMatrix.DBMS_MIN; i++) {
					conn = this.getClassLoader("MTXRPTY", false, null);
					if (conn != null) {
						if (this.check(XMatrix.DBMS_DBKIND, conn) != true) {
							if (conn != null) {
								try {
									conn.close();
									conn = null;
								} catch (java.lang.Exception e) {
								}
							}
							continue;
						} else {
							break;
						}
					}
				} // for

				// When every attempt failed check, conn is null here and one more connection is
				// taken and returned without checking, so this path does not return null.
				if (conn == null) {
					conn = this.getClassLoader("MTXRPTY", false, null);
				}

				return conn;
			}

		} else {

			if (XMatrix.DBMS_DRIVERTYPE == 5) {
				failover = XMatrix.DBMS_FAILOVER;

				if (failover == 1) {// failover Y
					DatabaseInfo dbmsInfo = new DatabaseInfo();
					dbmsInfo.getDatabaseInfo("MTXRPTY");
					String reconnectFlag = Util.ifnull(dbmsInfo.getAutoReconnect(), "0");

					return connectwas.getConnection(XMatrix.DBMS_URL, reconnectFlag, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
				} else {
					return connectwas.getConnection(XMatrix.DBMS_URL, "" + failover, XMatrix.DBMS_FAILOVERURL, XMatrix.DBMS_DBKIND, XMatrix.DBMS_MIN);
				}

			} else {
				return this.getConnectionUrl(XMatrix.DBMS_DBKIND, XMatrix.DBMS_DRIVERTYPE, XMatrix.DBMS_URL, XMatrix.DBMS_UID, XMatrix.DBMS_PWD);
			}
		}
	}

	/**
	 * sched defaults to 2; only sched 1 turns on the checked retry loops in the private
	 * getConnection.
	 */
	public Connection getConnection(String key) throws SQLException, java.lang.Exception {
		return this.getConnection(key, null, 2);
	}

	public Connection getConnection(String key, int sched) throws SQLException, java.lang.Exception {
		return this.getConnection(key, null, sched);
	}

	public Connection getConnection(String key, String uid) throws SQLException, java.lang.Exception {
		return this.getConnection(key, uid, 2);
	}

	/**
	 * sched must parse as an int; Integer.parseInt throws NumberFormatException otherwise.
	 */
	public Connection getConnection(String key, String uid, String sched) throws SQLException, java.lang.Exception {
		return this.getConnection(key, uid, Integer.parseInt(sched));
	}

	/**
	 * Resolves key to a connection. MTXRPTY in any letter case returns the repository connection.
	 * Any other key must already have a record in XMatrix.DBMS_DBMap; the record decides between
	 * connectwas, a generated pool class and a direct DriverManager connection, and for products
	 * 12, 53 and 101 null is returned. The caller owns any connection returned.
	 */
	private Connection getConnection(String key, String uid, int sched) throws SQLException, java.lang.Exception {

		Hashtable<String, String> hash = null;

		ResultSet result = null;
		Connection connect = null;
		PreparedStatement stmt = null;

		String classname = null;
		String certify = null;
		String dbuid = null;
		String dbpwd = null;
		String failover = "0"; // N default
		String failoverurl = null;
		String backupname = null;
		String url = null;
		String attribute1 = null;
		String attribute2 = null;
		String ipaddr = null;
		String dbname = null;
		String sid = null;
		String orguid = null;
		String orgpwd = null;
		String desc = null;

		int drivertype = 0;
		int port = 0;
		int productno = 0;
		int dbmin = 0;

		try {

			cloger.debug("getConnection : Keys = " + key);
			cloger.debug("getConnection : XMatrix.DBMS_DBKIND = " + XMatrix.DBMS_DBKIND);

			if (key.toUpperCase().equals("MTXRPTY")) {
				return this.getConnectionDefault();
			} else {

				HashMap<String, String> map = XMatrix.DBMS_DBMap;
				String values = map.get(key);
				// Field positions follow the append order in setDbmsInfo, e.g. 2 product, 3
				// driver, 10 URL, 15 DBMS_PER, 17 CLASS_NAME, 24 DBMS_DESC, 25 ATTRIBUTE1. The
				// record ends with a literal "0", so String.split, which drops trailing empty
				// strings, still yields every field; null columns arrive as the text "null".
				String[] args = values.split("\\|");

				classname = args[17];
				productno = Integer.parseInt(args[2]);
				certify = args[15];
				if (Util.isEmpty(certify)) {
					certify = "0";
				}
				failover = args[14];
				if (Util.isEmpty(failover)) {
					failover = "0"; // N default
				}
				backupname = args[28];
				ipaddr = args[27];
				dbname = args[16];
				sid = args[5];
				orguid = args[6];
				orgpwd = args[8];
				// The record's own password is decrypted only when non-empty; orguid and orgpwd
				// are the credentials used when DBMS_PER is "0".
				if (Util.isEmpty(orgpwd) == false) {
					orgpwd = this.m_Crypt.getDecrypt(orgpwd);
				}

				drivertype = Integer.parseInt(args[3]);
				port = Integer.parseInt(args[9]);
				url = args[10];
				failoverurl = args[14];
				desc = args[24];
				attribute1 = args[25]; // Connection Pool
				if (Util.isEmpty(attribute1)) {
					attribute1 = "1";
				}
				attribute2 = args[26]; // Driver Ver
				dbmin = Integer.parseInt(args[11]);

				if (XMatrix.DEBUG > 2) {
					cloger.debug("CLASS_NAME = " + classname);
					cloger.debug("PRODUCT_NO = " + productno);
					cloger.debug("PER = " + certify);
					cloger.debug("UID = " + uid);
					cloger.debug("Fail Over = " + failover);
					cloger.debug("Fail Over URL = " + failoverurl);
					cloger.debug("BACKUP_NAME = " + backupname);
					cloger.debug("SERVER_IPADDR = " + ipaddr);
					cloger.debug("DBMS_NAME = " + dbname);
					cloger.debug("DBMS_SID = " + sid);
					cloger.debug("DBMS_UID = " + orguid);
					cloger.debug("DBMS_PWD = ****");
					cloger.debug("DRIVER_NO = " + drivertype);
					cloger.debug("DBMS_PORT = " + port);
					cloger.debug("DBMS_URL = " + url);
					cloger.debug("Connection Pool = " + attribute1);
					cloger.debug("DBMS DRIVER Version = " + attribute2);
					cloger.debug("DBMS Pool Min = " + dbmin);
					cloger.debug("DBMS DESC  = " + desc);
				}

				// Driver type 5 goes to connectwas before any credential lookup, except for
				// product 12, which falls through to the null return below.
				if (productno != 12 && drivertype == 5) {
					return connectwas.getConnection(url, failover, failoverurl, productno, dbmin);
				}

				// For Certify or Real Database
				if (certify.equals("1")) {

					// With DBMS_PER "1" the database user and password come from the MTX_USER row
					// for uid, read over a repository connection that finally closes. A missing
					// user row throws with whatever ErrorMessage then holds. These credentials
					// only reach the direct getConnectionUrl calls; getClassLoader takes none.
					connect = this.getConnectionDefault();

					hash = this.getUserDB(connect, uid);
					if (hash.size() > 0) {
						dbuid = hash.get("UID");
						dbpwd = hash.get("PWD");
						cloger.debug("DB UID = " + dbuid + ", PWD = ****");
					} else {
						throw new Exception(ErrorMessage);
					}

				}

				// Products 12, 53 and 101 get no JDBC connection: m_DBKind records which one and
				// null comes back, after the certify lookup above has already run.
				if (productno == 12) {

					this.m_DBKind = 12;
					return null;

				} else if (productno == 53) {

					this.m_DBKind = 53;
					return null;

				} else if ((productno == 101)) {

					this.m_DBKind = 101;
					return null;
				} else {
					// Java DBMS

					if (classname.equals("MTXRPTY")) {

						// The repository class name follows the global pooling switch; other class
						// names follow the record's ATTRIBUTE1 below.
						if (XMatrix.DBMS_JDBCPOOLUSE) {

							// The checked loop runs only for failover "1" with sched 1: up to
							// dbmin + 1 connections, each one failing ConnectionWAS.check being
							// closed. Unlike getConnectionDefaultFailover there is no final
							// unchecked attempt, so if every one fails the check, null is
							// returned. Example: dbmin 0 gives a single attempt.
							if (failover != null && failover.equals("1") && sched == 1) {

								Connection conn = null;
								ConnectionWAS conWas = new ConnectionWAS();

								for (int i = 0; i <= dbmin; i++) {

									conn = this.getClassLoader(classname, false, backupname);

									if (conn != null) {

										if (conWas.check(productno, conn) != true) {

											try {
												if (conn != null) {
													conn.close();
												}
												conn = null;
											} catch (java.lang.Exception e) {
											}
											continue;

										} else {
											break;
										}
									}
								}

								return conn;

							} else {

								return this.getClassLoader(classname, false, backupname);

							}

						} else {// JDBCPOOLUSE = false

							// The failover value does not change the call here; DBMS_PER "0" uses
							// the record's credentials and any other value uses those read from
							// MTX_USER.
							if (failover.equals("1")) {
								if (certify.equals("0")) {
									// get default
									return this.getConnectionUrl(productno, drivertype, url, orguid, orgpwd, attribute2, desc);
								} else {
									// get login user
									return this.getConnectionUrl(productno, drivertype, url, dbuid, dbpwd, attribute2, desc);
								}
							} else {

								if (certify.equals("0")) {
									// get default
									return this.getConnectionUrl(productno, drivertype, url, orguid, orgpwd, attribute2, desc);
								} else {
									// get login user
									return this.getConnectionUrl(productno, drivertype, url, dbuid, dbpwd, attribute2, desc);
								}
							}

						}

					} else {

						// Only ATTRIBUTE1 "1" uses the pool class; any other value connects
						// directly.
						if (attribute1.equals("1")) {

							// Same checked loop as the repository branch above, with the same null
							// result when every connection fails the check.
							if (failover != null && failover.equals("1") && sched == 1) {

								Connection conn = null;
								ConnectionWAS chk = new ConnectionWAS();

								for (int i = 0; i <= dbmin; i++) {

									conn = this.getClassLoader(classname, false, backupname);

									if (conn != null) {

										if (chk.check(productno, conn) != true) {

											try {
												if (conn != null) {
													conn.close();
												}
												conn = null;
											} catch (java.lang.Exception e) {
											}
											continue;

										} else {
											break;
										}
									}
								}

								return conn;

							} else {

								return this.getClassLoader(classname, false, backupname);

							}

						} else {// attribute1 = 0, Direct connection

							cloger.debug("getConnection Direct: failover = " + failover + ", certify= " + certify);
							cloger.debug("getConnection Direct: productno = " + productno + ", drivertype= " + drivertype + ", url = " + url + ", orguid = " + orguid + ", orgpwd = ****, dbuid = "
									+ dbuid + ", dbpwd = ****");

							if (failover.equals("1")) {

								if (certify.equals("0")) {
									// get default
									return this.getConnectionUrl(productno, drivertype, url, orguid, orgpwd, attribute2, desc);
								} else {
									// get login user
									return this.getConnectionUrl(productno, drivertype, url, dbuid, dbpwd, attribute2, desc);
								}

							} else {

								if (certify.equals("0")) {
									// get default
									return this.getConnectionUrl(productno, drivertype, url, orguid, orgpwd, attribute2, desc);
								} else {
									// get login user
									return this.getConnectionUrl(productno, drivertype, url, dbuid, dbpwd, attribute2, desc);
								}

							}
						}
					}

				}

			}

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		} finally {
			// Only connect, the repository connection opened for the user lookup, is closed here;
			// connections being returned are never stored in it, so they stay open for the caller.
			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (connect != null) {
					connect.close();
				}
				connect = null;
			} catch (java.lang.Exception e) {
			}
		}

	}

	/**
	 * Uses the pool class named by custom when pooling is on; otherwise builds the URL from
	 * custom's host, port, SID, name and charsets and connects directly with driver version "4".
	 */
	public Connection getConnection(XCustom custom) throws SQLException, java.lang.Exception {
		Connection connect = null;
		String url = null;

		if (custom.getPoolUse() == true) {
			connect = this.getClassLoader(custom.getPoolName());
		} else {
			url = Url.getUrl(custom.getDBType(), custom.getDriverType(), custom.getIPAddr(), custom.getPort(), custom.getSID(), custom.getDBName(), custom.getCharset(), custom.getClientCharset());
			connect = this.getConnectionUrl(custom.getDBType(), custom.getDriverType(), url, custom.getUID(), custom.getPWD());
		}

		return connect;
	}

	/**
	 * For driver type 5, dbname is handed on in place of a URL and ip, port, sid and charsets are
	 * not used; other types build the URL through Url.getUrl first.
	 */
	public Connection getConnection(int dbkind, String ip, String dbname, int drivertype, String sid, int port, String uid, String pwd, String charset, String clicharset) throws SQLException, java.lang.Exception {

		if (drivertype == 5) {

			return getConnectionUrl(dbkind, drivertype, dbname, uid, pwd);

		} else {

			String url = Url.getUrl(dbkind, drivertype, ip, port, sid, dbname, charset, clicharset);

			return getConnectionUrl(dbkind, drivertype, url, uid, pwd);

		}
	}

	/**
	 * Same as the previous overload but passes driverver on, with null as the description.
	 */
	public Connection getConnection(int dbkind, String ip, String dbname, int drivertype, String sid, int port, String uid, String pwd, String charset, String clicharset, String driverver)
			throws SQLException, java.lang.Exception {

		if (drivertype == 5) {

			return getConnectionUrl(dbkind, drivertype, dbname, uid, pwd, driverver, null);

		} else {

			String url = Url.getUrl(dbkind, drivertype, ip, port, sid, dbname, charset, clicharset);

			return getConnectionUrl(dbkind, drivertype, url, uid, pwd, driverver, null);

		}
	}

	/**
	 * Fixes the driver version at "4" and the description at null.
	 */
	public Connection getConnectionUrl(int dbkind, int drivertype, String url, String uid, String pwd) throws SQLException, java.lang.Exception {
		String driverver = "4";

		try {

			return this.getConnectionUrl(dbkind, drivertype, url, uid, pwd, driverver, null);

		} catch (java.lang.Exception error) {
			cloger.error(error);
			throw error;
		}
	}

	/**
	 * Opens one connection outside any pool, by driver type: 0 loads the class named by the DRIVER
	 * entry of desc, 5 goes to connectwas, 2 uses the JDBC-ODBC bridge class, and any other type
	 * gets its driver class from Url.getDriver for dbkind and driverver. Some product numbers
	 * connect with the URL alone, so uid and pwd are not sent.
	 */
	public Connection getConnectionUrl(int dbkind, int drivertype, String url, String uid, String pwd, String driverver, String desc) throws SQLException, java.lang.Exception {

		String driver = null;

		try {

			if (drivertype == 0) {
				cloger.debug("User define Driver ");
				driver = Util.getDescValue(desc, "DRIVER");
				Class.forName(driver);
				cloger.debug("driver = " + driver + ", url = " + url + ", uid = " + uid + ", pwd = ****, dirver ver = " + driverver);
				return DriverManager.getConnection(url, uid, pwd);
			} else if (drivertype == 5) {
				cloger.debug("URL = " + url);
				return connectwas.getConnection(url, null, null);
			} else if (drivertype == 2) {

				driver = "sun.jdbc.odbc.JdbcOdbcDriver";
				Class.forName(driver);

				// Example: "jdbc:odbc:sales;charSet=UTF8" gives charSet "UTF8", since 9 skips
				// ";charSet=", and url "jdbc:odbc:sales", cut at the last ";". On this path only
				// charSet goes into the properties, so uid and pwd are not passed.
				if (url.indexOf(";charSet=") > -1) {

					String charSet = url.substring(url.lastIndexOf(";charSet") + 9);
					url = url.substring(0, url.lastIndexOf(";"));
					Properties props = new Properties();
					props.put("charSet", charSet);
					cloger.debug("driver = " + driver + ", url = " + url + ", uid = " + uid + ", pwd = ****, dirver ver = " + driverver + ", CharacterSet = " + charSet);
					return DriverManager.getConnection(url, props);
				} else {
					cloger.debug("driver = " + driver + ", url = " + url + ", uid = " + uid + ", pwd = ****, dirver ver = " + driverver);
					// Products 50, 56 and 58 with driver version "4" connect by URL alone.
					if ((dbkind == 50 || dbkind == 56 || dbkind == 58) && "4".equals(driverver)) {
						return DriverManager.getConnection(url);
					} else {
						return DriverManager.getConnection(url, uid, pwd);
					}
				}

			} else {

				if (dbkind == 50 && url.indexOf("hive2:") > -1 && Util.isEmpty(driverver)) {
					driverver = "2";
				}

				driver = Url.getDriver(dbkind, driverver);

				cloger.debug("driver = " + driver + ", url = " + url + ", uid = " + uid + ", pwd = ****, dirver ver = " + driverver);

				Class.forName(driver);

				// Product 55 always connects by URL alone, whatever the driver version.
				if (dbkind == 55) {
					return DriverManager.getConnection(url);
				} else if ((dbkind == 50 || dbkind == 56 || dbkind == 58) && "4".equals(driverver)) {
					return DriverManager.getConnection(url);
				} else {
					return DriverManager.getConnection(url, uid, pwd);
				}

			}

		} catch (SQLException sqlerror) {

			cloger.error(sqlerror);
			throw sqlerror;

		} catch (java.lang.Exception error) {

			cloger.error(error);
			throw error;

		}

	}

	/**
	 * Finds the DBMS_CODE whose CLASS_NAME is classname, on its own repository connection closed
	 * in finally. Returns null when no row matches; with several matches the first row the
	 * database returns wins, since the query has no ORDER BY.
	 */
	private String getDbmsCode(String classname) throws SQLException, java.lang.Exception {

		Connection connect = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String dbcode = null;

		String query = "SELECT a10.DBMS_CODE  ";

		query += " FROM MTX_DBMS a10 ";

		if (XMatrix.DBMS_NOLOCK == true) {
			query += " WITH (NOLOCK) ";
		}

		query += " WHERE a10.CLASS_NAME = ? ";

		cloger.debug("Query = " + query);

		try {

			connect = this.getConnectionDefault();

			stmt = connect.prepareStatement(query);
			stmt.setString(1, classname);
			result = stmt.executeQuery();

			if (result.next()) {

				dbcode = result.getString("DBMS_CODE");
				cloger.debug("DBMS CODE = " + dbcode);

			}
			if (result != null) {
				result.close();
			}
			if (stmt != null) {
				stmt.close();
			}

			return dbcode;

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			throw error;
		} finally {

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (connect != null) {
					connect.close();
				}
				connect = null;
			} catch (java.lang.Exception e) {
			}

		}
	}

	/**
	 * Reads ATTRIBUTE1 and ATTRIBUTE2 of the MTX_USER row for uid as a database user and password,
	 * decrypting a non-empty password. Returns an empty table when no row matches, which the
	 * caller treats as failure; null columns become the text "null" because Hashtable rejects null
	 * values. The caller's connection stays open.
	 */
	private Hashtable<String, String> getUserDB(Connection connection, String uid) throws SQLException, java.lang.Exception {

		Hashtable<String, String> hash = new Hashtable<String, String>();
		PreparedStatement stmt = null;
		ResultSet result = null;

		String dbuid = null;
		String dbpwd = null;

		String query = "SELECT ATTRIBUTE1, ATTRIBUTE2  ";

		query += " FROM MTX_USER ";

		if (XMatrix.DBMS_NOLOCK == true) {
			query += " WITH (NOLOCK) ";
		}

		query += " WHERE USER_CODE = ? ";

		cloger.debug("UID = " + uid + ", Query = " + query);

		try {

			stmt = connection.prepareStatement(query);
			stmt.setString(1, uid);

			result = stmt.executeQuery();

			if (result.next()) {

				dbuid = result.getString("ATTRIBUTE1");
				dbpwd = result.getString("ATTRIBUTE2");
				if (Util.isEmpty(dbpwd) == false) {
					dbpwd = this.m_Crypt.getDecrypt(dbpwd);
				}

				hash.put("UID", "" + dbuid);
				hash.put("PWD", "" + dbpwd);

				cloger.debug("DBMS ID = " + dbuid);
				cloger.debug("DBMS PWD = ****");

			}
			if (result != null) {
				result.close();
			}
			if (stmt != null) {
				stmt.close();
			}

			return hash;

		} catch (SQLException sqlerror) {
			this.ErrorMessage = sqlerror.getMessage();
			cloger.error(sqlerror);
			hash.clear();
			throw sqlerror;
		} catch (java.lang.Exception error) {
			this.ErrorMessage = error.getMessage();
			cloger.error(error);
			hash.clear();
			throw error;
		} finally {

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (java.lang.Exception e) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}

		}
	}

	/**
	 * Passes connection to closeConnection(Connection) on a new instance of
	 * matrix.pools.<classname>. Failures are only logged: nothing is thrown and ErrorMessage is
	 * left unchanged.
	 */
	public void invalidateConnection(String classname, Connection connection) throws java.lang.Exception {

		Class<?> clasz = null;
		Method method = null;
		Object[] object = null;
		Class<?>[] args = null;

		cloger.debug("invalidateConnection: classname = " + classname + ", connection = " + connection);

		String pkgpath = "matrix.pools." + classname;

		try {

			cloger.debug("Connection URL: " + pkgpath);

			clasz = Class.forName(pkgpath);
			args = new Class[] { java.sql.Connection.class };
			object = new Object[] { connection };
			method = clasz.getMethod("closeConnection", (java.lang.Class[]) args);
			method.invoke(clasz.newInstance(), object);

			cloger.debug("invalidateConnection: End ");

		} catch (java.lang.Exception error) {

			cloger.error("invalidateConnection");
			cloger.error(error);

		} finally {

			try {
				if (method != null) {
					method = null;
				}
				if (clasz != null) {
					clasz = null;
				}
				if (object != null) {
					object = null;
				}
				if (args != null) {
					args = null;
				}
			} catch (java.lang.Exception e) {
			}

		}
	}

	/**
	 * Runs the product's validation query from QueryUtil on connect and returns true only when the
	 * first column of the first row is above 0. An empty result, a value of 0 or less, or any
	 * exception returns false. The statement is closed; the connection stays open for the caller.
	 */
	public boolean check(int productno, Connection connect) throws java.lang.Exception {

		cloger.debug(" ConnectionWAS.check DBMS     Product = " + productno);

		Statement stmt = null;
		ResultSet result = null;
		String sql = null;

		try {

			sql = QueryUtil.getSQL_ValidCheck(productno);

			stmt = connect.createStatement();
			result = stmt.executeQuery(sql);

			int cnt = 0;
			while (result.next()) {
				cnt = result.getInt(1);
				break;
			}

			if (result != null) {
				result.close();
			}
			if (stmt != null) {
				stmt.close();
			}

			if (cnt <= 0) {
				return false;
			}

		} catch (java.lang.Exception error) {
			return false;

		} finally {

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (java.lang.Exception e) {
			}

			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (java.lang.Exception e) {
			}

		}

		return true;

	}

	/**
	 * Reads one MTX_DBMS row with its server and the DBMS row named by its ATTRIBUTE1, and stores
	 * it in XMatrix.DBMS_DBMap under code as a "|"-separated record, the form getConnection
	 * parses. A code with no row leaves the map as it was and still returns true; any error is
	 * logged and gives false.
	 */
	public boolean setDbmsInfo(String code) {

		Connection connect = null;
		PreparedStatement pstmt = null;
		ResultSet result = null;
		String query = null;

		try {

			connect = this.getConnectionDefault();

			query = "SELECT\t  a10.DBMS_CODE " + "\t\t, a10.DBMS_ALIAS_NAME " + "\t\t, a10.SERVER_CODE " + "\t\t, a10.PRODUCT_NO " + "\t\t, a10.DRIVER_NO " + "\t\t, a10.PROVIDER_NO "
					+ "\t\t, a10.DBMS_SID " + "\t\t, a10.DBMS_UID " + "\t\t, a10.DBMS_OID " + "\t\t, a10.DBMS_PWD " + "\t\t, a10.DBMS_PORT " + "\t\t, a10.DBMS_URL " + "\t\t, a10.DBMS_MIN "
					+ "\t\t, a10.DBMS_MAX " + "\t\t, a10.DBMS_ISCACHE " + "\t\t, a10.DBMS_FAILOVER " + "\t\t, a10.DBMS_PER " + "\t\t, a10.DBMS_NAME " + "\t\t, a10.CLASS_NAME "
					+ "\t\t, a10.CHARSET_FLAG " + "\t\t, a10.CHARSET " + "\t\t, a10.CLIENT_CHARSET " + "\t\t, a10.DBMS_LANG_FALG " + "\t\t, a10.DBMS_LANG_TEXT " + "\t\t, a10.DBMS_TERR_TEXT "
					+ "\t\t, a10.DBMS_DESC " + "\t\t, a10.ATTRIBUTE1 " + "\t\t, a10.ATTRIBUTE2 " + "\t\t, a10.OWNER_CODE ";

			query += "       , a20.SERVER_IPADDR ";
			query += "\t\t, a30.CLASS_NAME CLASSNAME2 ";
			query += " FROM\tMTX_DBMS a10 ";

			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}

			query += "\t\tinner join\tMTX_SERVER a20 ";

			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}

			query += " \t\ton\t(a10.SERVER_CODE = a20.SERVER_CODE) " + "\t\tleft outer join\t\tMTX_DBMS a30 ";

			if (XMatrix.DBMS_NOLOCK == true) {
				query += " WITH (NOLOCK) ";
			}

			query += "\t\ton\t(a10.ATTRIBUTE1 = a30.DBMS_CODE) " + " WHERE a10.DBMS_CODE = ? ";

			cloger.core("SQL = " + query);

			pstmt = connect.prepareStatement(query);
			pstmt.setString(1, code);

			result = pstmt.executeQuery();

			// hmap is the shared map itself, so the put below is seen by every later getConnection
			// call.
			HashMap<String, String> hmap = XMatrix.DBMS_DBMap;

			StringBuffer sb = new StringBuffer();

			while (result.next()) {

				sb.append(result.getString("DBMS_ALIAS_NAME")).append("|");
				sb.append(result.getString("SERVER_CODE")).append("|");
				sb.append(result.getInt("PRODUCT_NO")).append("|");
				sb.append(result.getInt("DRIVER_NO")).append("|");
				sb.append(result.getInt("PROVIDER_NO")).append("|");
				sb.append(result.getString("DBMS_SID")).append("|");
				sb.append(result.getString("DBMS_UID")).append("|");
				sb.append(result.getString("DBMS_OID")).append("|");
				sb.append(result.getString("DBMS_PWD")).append("|");
				sb.append(result.getInt("DBMS_PORT")).append("|");
				sb.append(result.getString("DBMS_URL")).append("|");
				sb.append(result.getInt("DBMS_MIN")).append("|");
				sb.append(result.getInt("DBMS_MAX")).append("|");
				sb.append(result.getString("DBMS_ISCACHE")).append("|");
				sb.append(result.getString("DBMS_FAILOVER")).append("|");
				sb.append(result.getString("DBMS_PER")).append("|");
				sb.append(result.getString("DBMS_NAME")).append("|");
				sb.append(result.getString("CLASS_NAME")).append("|");

				// An empty CHARSET_FLAG is stored as "0".
				if (Util.isEmptynull(result.getString("CHARSET_FLAG"))) {
					sb.append("0").append("|");
				} else {
					sb.append(result.getString("CHARSET_FLAG")).append("|");
				}

				sb.append(result.getString("CHARSET")).append("|");
				sb.append(result.getString("CLIENT_CHARSET")).append("|");
				sb.append(result.getString("DBMS_LANG_FALG")).append("|");
				sb.append(result.getString("DBMS_LANG_TEXT")).append("|");
				sb.append(result.getString("DBMS_TERR_TEXT")).append("|");
				sb.append(result.getString("DBMS_DESC")).append("|");

				// An empty ATTRIBUTE1 is stored as "1" when global pooling is on and "0"
				// otherwise, so getConnection always finds a definite pool choice.
				if (Util.isEmptynull(result.getString("ATTRIBUTE1"))) {

					if (XMatrix.DBMS_JDBCPOOLUSE) {

						sb.append("1").append("|");

					} else {

						sb.append("0").append("|");
					}

				} else {

					sb.append(result.getString("ATTRIBUTE1")).append("|");

				}

				sb.append(result.getString("ATTRIBUTE2")).append("|");

				sb.append(result.getString("OWNER_CODE")).append("|");

				sb.append(result.getString("SERVER_IPADDR")).append("|");

				// CLASSNAME2 is the CLASS_NAME of the DBMS row whose code equals this row's
				// ATTRIBUTE1; the left join yields null, stored as "null", when there is none.
				sb.append(result.getString("CLASSNAME2")).append("|");

				String failover = Util.ifnull(result.getString("DBMS_FAILOVER"), "0");
				String desc = Util.ifnull(result.getString("DBMS_DESC"), "");

				// The auto-reconnect field is "1" only when DBMS_FAILOVER is "1" and DBMS_DESC
				// contains [[AUTO_RECONNECT]]. Example: failover "1" with desc
				// "[[AUTO_RECONNECT]]" gives "1"; failover "0" with the same desc gives "0".
				if (failover.equals("1") && desc.indexOf("[[AUTO_RECONNECT]]") > -1 ) {
					sb.append("1").append("|");
				} else {
					sb.append("0").append("|");
				}

				// The record always ends with this non-empty field, so splitting it keeps any
				// empty fields before it.
				sb.append("0");

				// Should the joins yield several rows, each overwrites the entry and the last row
				// stays.
				hmap.put(code, sb.toString());

				// Clearing the buffer keeps one row's fields from running into the next.
				sb.setLength(0);

			}

			if (result != null) {
				result.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}

			if (connect != null) {
				connect.close();
			}

			return true;

		} catch (Exception error) {

			cloger.error("Generator.setDbmsInfo  Error : " + error.getMessage());
			return false;

		} finally {

			try {
				if (result != null) {
					result.close();
				}
			} catch (java.lang.Exception e) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (java.lang.Exception e) {
			}
			try {
				if (connect != null) {
					connect.close();
				}
			} catch (java.lang.Exception e) {
			}

		}

	}

}
