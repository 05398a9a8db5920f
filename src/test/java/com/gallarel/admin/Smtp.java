/*
 * Runs a plain-socket SMTP listener on a daemon thread that serves one connection at a time. It
 * answers each command line and records every message ended by a lone "." into mails, together
 * with its RCPT addresses. Closing the socket makes accept fail, which ends the loop once isClosed
 * is true.
 */
package com.gallarel.admin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A minimal SMTP server on 127.0.0.1 for the tests: accepts every message and keeps its recipients and data. */
final class Smtp implements AutoCloseable {

	/** One received message: envelope recipients and the DATA text. */
	static final class Mail {
		final List<String> to = new CopyOnWriteArrayList<>();
		String data = "";
	}

	final List<Mail> mails = new CopyOnWriteArrayList<>();
	private final ServerSocket server;

	Smtp(int port) throws Exception {
		// Binds only the loopback address on the caller's port, with a backlog of 10 waiting
		// connections.
		server = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::serve, "test-smtp");
		t.setDaemon(true);
		t.start();
	}

	private void serve() {
		while (!server.isClosed()) {
			try (Socket s = server.accept();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
				out.print("220 localhost\r\n");
				out.flush();
				Mail mail = new Mail();
				String line;
				while ((line = in.readLine()) != null) {
					String cmd = line.toUpperCase();
					if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) out.print("250 localhost\r\n");
					else if (cmd.startsWith("MAIL FROM")) out.print("250 OK\r\n");
					else if (cmd.startsWith("RCPT TO")) {
						// The address is the text between the first '<' and the first '>'. A line
						// with no '>' makes substring throw, and the catch below then drops the
						// connection.
						mail.to.add(line.substring(line.indexOf('<') + 1, line.indexOf('>')));
						out.print("250 OK\r\n");
					} else if (cmd.equals("DATA")) {
						out.print("354 go on\r\n");
						out.flush();
						StringBuilder data = new StringBuilder();
						while ((line = in.readLine()) != null && !line.equals(".")) data.append(line).append('\n');
						// When the client disconnects in mid-DATA, the message is never added to
						// mails.
						if (line == null) break;
						mail.data = data.toString();
						mails.add(mail);
						// A fresh Mail per message means a second message in the same session
						// starts with an empty recipient list.
						mail = new Mail();
						out.print("250 OK\r\n");
					} else if (cmd.equals("QUIT")) {
						out.print("221 bye\r\n");
						out.flush();
						break;
					} else out.print("250 OK\r\n");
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
