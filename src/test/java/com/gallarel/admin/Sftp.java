package com.gallarel.admin;

import java.nio.file.Path;
import java.util.Collections;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/** An SFTP server on 127.0.0.1 for the tests (Apache SSHD), one user with a password, its files under a root folder. */
final class Sftp implements AutoCloseable {

	final Path root;
	final int port;
	private final SshServer server;

	Sftp(Path root, String user, String password) throws Exception {
		this.root = root;
		server = SshServer.setUpDefaultServer();
		server.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port. The port actually bound is read back into port
		// after start, so tests must connect through that field.
		server.setPort(0);
		server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		server.setPasswordAuthenticator((u, p, session) -> user.equals(u) && password.equals(p));
		server.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		server.setFileSystemFactory(new VirtualFileSystemFactory(root));
		server.start();
		port = server.getPort();
	}

	@Override
	public void close() throws Exception {
		server.stop(true);
	}
}
