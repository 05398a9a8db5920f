/*
 * Serves one FTP client at a time on a daemon thread. For each session the control loop reads one
 * command per line, keeps the working folder, the login state and the pending data-connection
 * settings, and writes one numbered reply per command. Names are resolved through file(), so every
 * stored or read file lies inside the root. A transfer uses an open passive socket if there is
 * one, and otherwise connects back to the address taken from PORT or EPRT.
 */
package com.gallarel.admin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** A minimal FTP server on 127.0.0.1 for the tests: one user, active (PORT/EPRT) and passive data connections, STOR/RETR/MKD/CWD under a root folder. */
final class Ftp implements AutoCloseable {

	final Path root;
	final int port;
	private final String user;
	private final String password;
	private final ServerSocket server;

	Ftp(Path root, String user, String password) throws Exception {
		this.root = root;
		this.user = user;
		this.password = password;
		// Port 0 lets the system pick a free port, which is then published in port for the tests
		// to use.
		server = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
		port = server.getLocalPort();
		Thread t = new Thread(this::serve, "test-ftp");
		// As a daemon, the serving thread does not keep the JVM running after the tests finish.
		t.setDaemon(true);
		t.start();
	}

	private Path file(String cwd, String name) {
		String p = name.replace('\\', '/');
		String full = p.startsWith("/") ? p : cwd + "/" + p;
		// Leading slashes are stripped so that root.resolve treats the name as relative: cwd
		// /target with name cm/R1.jar becomes <root>/target/cm/R1.jar.
		Path f = root.resolve(full.replaceAll("^/+", "")).normalize();
		// A name that climbs out of the root, such as .. from /, throws here. The throw is caught
		// outside the command loop, so the whole session ends.
		if (!f.startsWith(root)) throw new IllegalArgumentException(name);
		return f;
	}

	private void serve() {
		// close() shuts the server socket, so accept throws, the catch is taken and this check
		// ends the loop.
		while (!server.isClosed()) {
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
				out.print("220 ready\r\n");
				out.flush();
				String cwd = "/";
				String givenUser = null;
				// USER, PASS and QUIT are the only commands answered before a successful PASS. A
				// wrong password leaves logged false.
				boolean logged = false;
				String[] active = null;
				ServerSocket passive = null;
				String line;
				while ((line = in.readLine()) != null) {
					int sp = line.indexOf(' ');
					String cmd = (sp < 0 ? line : line.substring(0, sp)).toUpperCase();
					String arg = sp < 0 ? "" : line.substring(sp + 1);
					String reply;
					if (cmd.equals("USER")) { givenUser = arg; reply = "331 password"; }
					else if (cmd.equals("PASS")) { logged = user.equals(givenUser) && password.equals(arg); reply = logged ? "230 ok" : "530 denied"; }
					else if (cmd.equals("QUIT")) { out.print("221 bye\r\n"); out.flush(); break; }
					else if (!logged) reply = "530 not logged in";
					else if (cmd.equals("SYST")) reply = "215 UNIX Type: L8";
					else if (cmd.equals("TYPE") || cmd.equals("MODE") || cmd.equals("STRU") || cmd.equals("NOOP")) reply = "200 ok";
					else if (cmd.equals("PWD")) reply = "257 \"" + cwd + "\"";
					else if (cmd.equals("CWD")) {
						Path d = file(cwd, arg);
						// relativize of the root itself gives an empty string, so changing into
						// the root sets cwd to /.
						if (Files.isDirectory(d)) { cwd = "/" + root.relativize(d).toString().replace('\\', '/'); reply = "250 ok"; } else reply = "550 no such folder";
					} else if (cmd.equals("MKD")) {
						Path d = file(cwd, arg);
						if (Files.isDirectory(d)) reply = "550 exists";
						else { Files.createDirectories(d); reply = "257 created"; }
					} else if (cmd.equals("PORT")) {
						String[] n = arg.split(",");
						// The last two numbers are the port's high and low bytes: 127,0,0,1,20,161
						// gives port 20*256+161 = 5281.
						active = new String[] { n[0] + "." + n[1] + "." + n[2] + "." + n[3], String.valueOf(Integer.parseInt(n[4]) * 256 + Integer.parseInt(n[5])) };
						reply = "200 ok";
					} else if (cmd.equals("EPRT")) {
						String[] n = arg.split(java.util.regex.Pattern.quote(arg.substring(0, 1)));
						active = new String[] { n[2], n[3] };
						reply = "200 ok";
					} else if (cmd.equals("PASV")) {
						passive = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
						int p = passive.getLocalPort();
						// The port is sent as its high and low bytes, so port 5281 is announced as
						// 20,161.
						reply = "227 Entering Passive Mode (127,0,0,1," + (p / 256) + "," + (p % 256) + ")";
					} else if (cmd.equals("STOR") || cmd.equals("RETR")) {
						Path f = file(cwd, arg);
						if (cmd.equals("RETR") && !Files.isRegularFile(f)) reply = "550 no such file";
						else if (cmd.equals("STOR") && !Files.isDirectory(f.getParent())) reply = "553 no such folder";
						else {
							// The 150 reply goes out before the data connection opens, and the 226
							// reply only after the copy has finished.
							out.print("150 opening\r\n");
							out.flush();
							try (Socket data = passive != null ? passive.accept() : new Socket(active[0], Integer.parseInt(active[1]))) {
								if (cmd.equals("STOR")) {
									try (InputStream d = data.getInputStream()) { Files.copy(d, f, java.nio.file.StandardCopyOption.REPLACE_EXISTING); }
								} else {
									try (OutputStream d = data.getOutputStream()) { Files.copy(f, d); }
								}
							}
							// A passive socket serves a single transfer, so the next transfer
							// needs a new PASV or an active address.
							if (passive != null) { passive.close(); passive = null; }
							reply = "226 done";
						}
					} else reply = "502 not implemented";
					out.print(reply + "\r\n");
					out.flush();
				}
			} catch (Exception e) {
				// next connection
			}
		}
	}

	@Override
	public void close() throws Exception {
		server.close();
	}
}
