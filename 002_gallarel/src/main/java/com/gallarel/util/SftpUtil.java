package com.gallarel.util;

import com.gallarel.common.CLoger;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpATTRS;
import com.jcraft.jsch.SftpException;

import java.io.File;

/**
 * SFTP 파일 전송 (jsch). 생성자에서 접속하고 logout 으로 종료한다.
 */
public class SftpUtil {

	private static CLoger cloger = new CLoger();

	private Session session = null;
	private ChannelSftp channel = null;

	/** 생성하는 디렉터리/파일에 적용할 권한 마스크 (-1 : 적용 안 함) */
	private int umask = -1;

	/**
	 * @param ip   서버 주소
	 * @param port 포트
	 * @param uid  사용자
	 * @param pwd  비밀번호
	 * @throws Exception
	 */
	public SftpUtil(String ip, int port, String uid, String pwd) throws Exception {
		try {
			JSch jsch = new JSch();
			File knownHosts = new File(System.getProperty("user.home"), ".ssh" + File.separator + "known_hosts");
			if (knownHosts.isFile()) {
				jsch.setKnownHosts(knownHosts.getPath());
			}

			session = jsch.getSession(uid, ip, port);
			session.setPassword(pwd);
			session.setConfig("StrictHostKeyChecking", "no");
			session.connect(30000);

			channel = (ChannelSftp) session.openChannel("sftp");
			channel.connect(30000);
		} catch (Exception error) {
			cloger.error(error);
			logout();
			throw new Exception("SFTP connect error [" + ip + ":" + port + "] " + error.getMessage());
		}
	}

	/**
	 * 원격 디렉터리 변경
	 */
	public void cd(String path) throws Exception {
		channel.cd(path);
	}

	/**
	 * 로컬 디렉터리 변경 (put 의 상대경로 기준)
	 */
	public void lcd(String path) throws Exception {
		channel.lcd(path);
	}

	/**
	 * 현재 원격 디렉터리 기준으로 디렉터리를 만든다. 하위 경로(a/b)는 차례로 만들고, 이미 있으면 그대로 둔다.
	 */
	public void mkdir(String path) throws Exception {
		if (Util.isEmptys(path)) return;
		mkdirs(path);
	}

	/**
	 * 이후 생성하는 디렉터리/파일의 권한 마스크 (디렉터리 0777, 파일 0666 에서 제외할 비트)
	 */
	public void umask(int mask) {
		this.umask = mask;
	}

	/**
	 * 로컬 파일을 현재 원격 디렉터리에 name 으로 전송한다. 상대경로 파일은 lcd 기준이다.
	 *
	 * @return 성공여부
	 */
	public boolean put(File file, String name) {
		try {
			String target = Util.isEmptys(name) ? file.getName() : name;
			channel.put(file.getPath(), target, ChannelSftp.OVERWRITE);
			chmod(0666, target);
			return true;
		} catch (Exception error) {
			cloger.error("SFTP put error : " + file.getPath() + " -> " + name);
			cloger.error(error);
			return false;
		}
	}

	/**
	 * 원격 파일 삭제
	 *
	 * @return 성공여부
	 */
	public boolean rm(String path) {
		try {
			channel.rm(path);
			return true;
		} catch (Exception error) {
			cloger.error("SFTP rm error : " + path);
			cloger.error(error);
			return false;
		}
	}

	/**
	 * 로컬 디렉터리의 파일을 원격 디렉터리로 복사한다. 원격 디렉터리가 없으면 만든다.
	 *
	 * @param localDir     로컬 디렉터리
	 * @param remoteDir    원격 디렉터리
	 * @param recursive    하위 디렉터리까지 복사
	 * @param skipExisting 원격에 이미 있는 파일은 건너뜀 (false 이면 덮어씀)
	 * @param includeRoot  true 이면 remoteDir 아래에 로컬 디렉터리 이름으로 복사
	 * @return 성공여부
	 */
	public boolean copyLocalDirectory(String localDir, String remoteDir, boolean recursive, boolean skipExisting, boolean includeRoot) {
		try {
			File src = new File(localDir);
			if (!src.isDirectory()) {
				cloger.error("SFTP copy error : not a directory " + localDir);
				return false;
			}

			String sep = remoteDir.indexOf("\\") > -1 ? "\\" : "/";
			String target = remoteDir;
			if (includeRoot) {
				target = remoteDir.endsWith(sep) ? remoteDir + src.getName() : remoteDir + sep + src.getName();
			}

			copyDir(src, target, sep, recursive, skipExisting);
			return true;
		} catch (Exception error) {
			cloger.error("SFTP copy error : " + localDir + " -> " + remoteDir);
			cloger.error(error);
			return false;
		}
	}

	/**
	 * @return 접속이 끊겼는지 여부
	 */
	public boolean isClosed() {
		return channel == null || channel.isClosed() || !channel.isConnected();
	}

	/**
	 * 접속 종료
	 */
	public void logout() {
		try {
			if (channel != null) channel.disconnect();
		} catch (Exception e) {
		}
		try {
			if (session != null) session.disconnect();
		} catch (Exception e) {
		}
	}

	private void copyDir(File src, String target, String sep, boolean recursive, boolean skipExisting) throws Exception {
		mkdirs(target);

		File[] files = src.listFiles();
		if (files == null) return;

		for (File file : files) {
			String remote = target.endsWith(sep) ? target + file.getName() : target + sep + file.getName();
			if (file.isDirectory()) {
				if (recursive) {
					copyDir(file, remote, sep, recursive, skipExisting);
				}
			} else {
				if (skipExisting && exists(remote)) continue;
				channel.put(file.getAbsolutePath(), remote, ChannelSftp.OVERWRITE);
				chmod(0666, remote);
			}
		}
	}

	private void mkdirs(String path) throws Exception {
		String sep = path.indexOf("\\") > -1 ? "\\" : "/";
		String[] parts = path.split(sep.equals("\\") ? "\\\\" : "/");
		StringBuilder current = new StringBuilder();

		if (path.startsWith(sep)) current.append(sep);

		for (int ii = 0; ii < parts.length; ii++) {
			if (Util.isEmptys(parts[ii])) continue;
			if (current.length() > 0 && !current.toString().endsWith(sep)) current.append(sep);
			current.append(parts[ii]);

			String dir = current.toString();
			if (!exists(dir)) {
				channel.mkdir(dir);
				chmod(0777, dir);
			}
		}
	}

	private boolean exists(String path) {
		try {
			SftpATTRS attrs = channel.stat(path);
			return attrs != null;
		} catch (SftpException e) {
			return false;
		}
	}

	private void chmod(int mode, String path) {
		if (umask < 0) return;
		try {
			channel.chmod(mode & ~umask, path);
		} catch (Exception e) {
			cloger.debug("SFTP chmod error : " + path + " " + e.getMessage());
		}
	}
}
