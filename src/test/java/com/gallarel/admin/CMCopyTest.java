package com.gallarel.admin;

import static com.gallarel.admin.App.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

/** J17: copies of configuration-management files to the other servers of MTX_FTP (admin.cm.CMUtil): FTP and SFTP to servers on this machine. */
class CMCopyTest {

	/** A file under the report path's cm folder, as the exports leave them. */
	static Path cmFile(String name) throws Exception {
		Path cm = Paths.get((String) xmatrix("PATH_REPORTPATH"), "cm");
		Files.createDirectories(cm);
		return Files.writeString(cm.resolve(name), "jar of " + name);
	}

	/** The servers the copies go to; "localhost" names this machine without being one of its own addresses (those are skipped). */
	static void server(String host, int port, String pwd) throws Exception {
		sql("DELETE FROM MTX_FTP");
		sql("INSERT INTO MTX_FTP (FTP_IPADDR, FTP_USERID, FTP_PORT, FTP_USERPWD, FTP_PATH) VALUES (?, 'cm', ?, ?, '/target')", host, String.valueOf(port), pwd);
	}

	@Test
	void ftpCopy() throws Exception {
		Path source = cmFile("R1_1.jar");
		Path root = Files.createTempDirectory("admin-ftp");
		try (Ftp ftp = new Ftp(root, "cm", "cmpass")) {
			Object util = create("com.gallarel.admin.cm.CMUtil");
			// a repository above version 7 keeps the FTP password encrypted
			Object crypt = create("com.gallarel.common.Crypt");
			server("localhost", ftp.port, (String) call(crypt, "getEncrypt", "cmpass"));
			assertTrue((Boolean) call(util, "doFtp", source.toString(), "", "R1_1.jar"));
			assertEquals("jar of R1_1.jar", Files.readString(root.resolve("target/cm/R1_1.jar")));
			assertTrue((Boolean) call(util, "doFtp", source.toString(), "upload", "R1_2.jar"));
			assertTrue(Files.exists(root.resolve("target/cm/upload/R1_2.jar")));
			// a name leaving the folder, a wrong password
			assertFalse((Boolean) call(util, "doFtp", source.toString(), "..", "x.jar"));
			server("localhost", ftp.port, (String) call(crypt, "getEncrypt", "wrong"));
			assertFalse((Boolean) call(util, "doFtp", source.toString(), "", "R1_3.jar"));
			// the server's own address is not a copy target
			server("127.0.0.1", ftp.port, "wrong");
			assertTrue((Boolean) call(util, "doFtp", source.toString(), "", "R1_4.jar"));
		} finally {
			delete(root);
		}
	}

	@Test
	void sftpCopy() throws Exception {
		Path source = cmFile("R2_1.jar");
		Path root = Files.createTempDirectory("admin-sftp");
		Files.createDirectories(root.resolve("target"));
		try (Sftp sftp = new Sftp(root, "cm", "cmpass")) {
			Object util = create("com.gallarel.admin.cm.CMUtil");
			Object crypt = create("com.gallarel.common.Crypt");
			server("localhost", sftp.port, (String) call(crypt, "getEncrypt", "cmpass"));
			assertTrue((Boolean) call(util, "doSFtp", source.toString(), "", "R2_1.jar"));
			assertEquals("jar of R2_1.jar", Files.readString(root.resolve("target/cm/R2_1.jar")));
			assertTrue((Boolean) call(util, "doSFtpRM", "cm", "R2_1.jar"));
			assertFalse(Files.exists(root.resolve("target/cm/R2_1.jar")));
			server("localhost", sftp.port, (String) call(crypt, "getEncrypt", "wrong"));
			assertFalse((Boolean) call(util, "doSFtp", source.toString(), "", "R2_2.jar"));
		} finally {
			delete(root);
		}
	}
}
