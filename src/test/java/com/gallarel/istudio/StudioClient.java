package com.gallarel.istudio;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.eclipse.jetty.server.session.SessionHandler;

import com.gallarel.test.MatrixWebApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Test helper: the studio's client. Each instance keeps its own cookies (one HTTP session) and posts to
 * /Studio.maf the way the client does; {@link #login} signs the session in through the program's portal
 * login, {@link #targetAlias} registers a second PostgreSQL database as a connection alias.
 */
final class StudioClient {

	final MatrixWebApp app;
	private final CookieManager cookies = new CookieManager();
	private final HttpClient client;

	private static boolean userMade;

	StudioClient() throws Exception {
		app = MatrixWebApp.get();
		client = HttpClient.newBuilder().cookieHandler(cookies).build();
	}

	/** A new client signed in as the test user "studio" (made once per test run). */
	static synchronized StudioClient signedIn() throws Exception {
		StudioClient c = new StudioClient();
		if (!userMade) {
			c.createUser(USER, PASSWORD);
			userMade = true;
		}
		return c.login(USER, PASSWORD);
	}

	static final String USER = "studio";
	static final String PASSWORD = "studio-pw1";

	/** POSTs a form to /Studio.maf with cname. */
	HttpResponse<String> post(String cname, Map<String, String> params) throws Exception {
		return post("/Studio.maf", cname, params);
	}

	/** POSTs a form to a path of the service servlet (/Studio.maf, /Portal.maf) with cname. */
	HttpResponse<String> post(String path, String cname, Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		body.add("cname=" + URLEncoder.encode(cname, StandardCharsets.UTF_8));
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app.base + path)).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return client.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** POSTs multipart/form-data fields to /Studio.maf with cname; the reply as bytes. */
	HttpResponse<byte[]> multipart(String cname, Map<String, String> fields) throws Exception {
		String boundary = "----studio" + UUID.randomUUID();
		Map<String, String> all = new LinkedHashMap<>();
		all.put("cname", cname);
		all.putAll(fields);
		StringBuilder sb = new StringBuilder();
		all.forEach((k, v) -> sb.append("--").append(boundary).append("\r\n")
				.append("Content-Disposition: form-data; name=\"").append(k).append("\"\r\n")
				.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n").append(v).append("\r\n"));
		sb.append("--").append(boundary).append("--\r\n");
		HttpRequest req = HttpRequest.newBuilder(URI.create(app.base + "/Studio.maf")).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(sb.toString().getBytes(StandardCharsets.UTF_8))).build();
		return client.send(req, HttpResponse.BodyHandlers.ofByteArray());
	}

	static JsonObject json(HttpResponse<String> res) {
		return JsonParser.parseString(res.body().trim()).getAsJsonObject();
	}

	/** The program's own encryption (common.Crypt), as the client encrypts fields. */
	String encrypt(String text) throws Exception {
		Object crypt = app.appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, text);
	}

	/** Adds a user with the password (stored the way the repository keeps it) in organisation ORG_STUDIO. */
	void createUser(String userCode, String password) throws Exception {
		try (Connection c = app.repository()) {
			try (Statement s = c.createStatement()) {
				s.executeUpdate("INSERT INTO MTX_ORG (ORG_CODE, ORG_NAME, PARENT_ORG_CODE) SELECT 'ORG_STUDIO', 'Studio', '-1'"
						+ " WHERE NOT EXISTS (SELECT 1 FROM MTX_ORG WHERE ORG_CODE = 'ORG_STUDIO')");
			}
			try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, LOCK_FLAG) VALUES (?, ?, ?, 'ORG_STUDIO', 'N')")) {
				p.setString(1, userCode);
				p.setString(2, userCode);
				p.setString(3, encrypt(password));
				p.executeUpdate();
			}
			// the user's language (portal option OP_LANGUAGE), dictionary column COMMENTS1
			try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_PORTAL_USER_OPTION (USER_CODE, OP_CODE, USER_OP_VALUE) VALUES (?, 'OP_LANGUAGE', 'EN')")) {
				p.setString(1, userCode);
				p.executeUpdate();
			}
			try (Statement s = c.createStatement()) {
				s.executeUpdate("INSERT INTO MTX_LANG (LANG_CODE, LANG_NAME_COLUMN) SELECT 'EN', 'COMMENTS1' WHERE NOT EXISTS (SELECT 1 FROM MTX_LANG WHERE LANG_CODE = 'EN')");
			}
		}
	}

	/**
	 * Signs this client's session in through the portal login (Portal.maf cname=comm.LoginService, id and password
	 * Base64-encoded as the login page sends them), which puts userID, USER_CODE, LANG_CODE, IP_ADDR … into the session
	 * that Studio.maf then reads.
	 */
	StudioClient login(String userCode, String password) throws Exception {
		Base64.Encoder b64 = Base64.getEncoder();
		JsonObject res = json(post("/Portal.maf", "comm.LoginService", Map.of("actionKey", "process", "scheck", "false", "login_flag", "main",
				"login_uid", b64.encodeToString(userCode.getBytes(StandardCharsets.UTF_8)), "login_upw", b64.encodeToString(password.getBytes(StandardCharsets.UTF_8)))));
		if (!res.has("ret") || !"O".equals(res.get("ret").getAsString())) throw new IllegalStateException("login " + userCode + ": " + res);
		return this;
	}

	/** This client's HTTP session in the running web application. */
	HttpSession session() {
		SessionHandler handler = app.context.getSessionHandler();
		return handler.getSession(handler.getSessionIdManager().getId(sessionId()));
	}

	/**
	 * A request of this client's session with the parameters, for the public calls a page of the product made
	 * (the page is not in the tree).
	 */
	HttpServletRequest request(Map<String, String> params) {
		HttpSession session = session();
		return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { HttpServletRequest.class }, (p, m, a) -> {
			switch (m.getName()) {
			case "getParameter": return params.get((String) a[0]);
			case "getSession": return session;
			case "getHeader": return "User-Agent".equals(a[0]) ? MatrixWebApp.AGENT : null;
			case "getRemoteAddr": return "127.0.0.1";
			default: return null;
			}
		});
	}

	/** Saves a report as the save page did: UploadReport.save with the session's encrypted user id and the report XML. */
	Object saveReport(String xml) throws Exception {
		return app.appClass("com.gallarel.istudio.job.report.UploadReport").getMethod("save", String.class, String.class)
				.invoke(null, session().getAttribute("userID"), xml);
	}

	/** A response whose text goes to out. */
	static HttpServletResponse response(StringWriter out) {
		PrintWriter writer = new PrintWriter(out);
		return (HttpServletResponse) Proxy.newProxyInstance(StudioClient.class.getClassLoader(), new Class<?>[] { HttpServletResponse.class }, (p, m, a) -> {
			if ("getWriter".equals(m.getName())) return writer;
			if ("isCommitted".equals(m.getName())) return false;
			return null;
		});
	}

	private String sessionId() {
		for (HttpCookie c : cookies.getCookieStore().getCookies()) {
			if ("JSESSIONID".equals(c.getName())) return c.getValue();
		}
		return null;
	}

	/**
	 * Creates a PostgreSQL database and registers it as a connection alias the way the program registers one
	 * (MTX_SERVER and MTX_DBMS rows, then admin.mgt.AdminHelper.ConnectionCreate).
	 */
	void targetAlias(String alias, String database) throws Exception {
		try (Connection c = MatrixWebApp.connect("postgres"); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + database);
			s.execute("CREATE DATABASE " + database);
		}
		try (Connection c = app.repository()) {
			try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR, CREATE_DATE, MODIFY_DATE)"
					+ " VALUES (?, ?, '127.0.0.1', now(), now())")) {
				p.setString(1, alias);
				p.setString(2, alias);
				p.executeUpdate();
			}
			try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO,"
					+ " DBMS_SID, DBMS_UID, DBMS_OID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_ISCACHE, DBMS_NAME, CLASS_NAME, OWNER_CODE,"
					+ " CREATE_DATE, MODIFY_DATE, DBMS_PER, DBMS_FAILOVER) VALUES (?, ?, ?, 31, 3, 1, ?, 'postgres', 'public', ?, 5432, '', 1, 5, '0', ?, ?, 'admin',"
					+ " now(), now(), '0', '0')")) {
				p.setString(1, alias);
				p.setString(2, alias);
				p.setString(3, alias);
				p.setString(4, database);
				p.setString(5, encrypt("postgres"));
				p.setString(6, database);
				p.setString(7, alias);
				p.executeUpdate();
			}
		}
		Object err = app.appClass("com.gallarel.admin.mgt.AdminHelper").getMethod("ConnectionCreate", String.class).invoke(null, alias);
		if (err != null) throw new IllegalStateException("ConnectionCreate " + alias + ": " + err);
	}
}
