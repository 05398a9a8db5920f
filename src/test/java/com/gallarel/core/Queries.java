package com.gallarel.core;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.StringJoiner;

import com.gallarel.test.MatrixWebApp;

/** Test helpers of the query-engine jobs: requests the way the client sends them (fields encrypted with the program's Crypt,
 * replies read as Output records), SQL on the test repository, a second database registered as a target alias. */
final class Queries {

	static final String X = "com.gallarel.common.XMatrix";
	/** The target alias registered in MTX_DBMS/MTX_SERVER, pointing at a second PostgreSQL database. */
	static final String ALIAS = "QTARGET";
	/** A second alias of the same database whose connections come from the pool class the program generates (ATTRIBUTE1 = 1). */
	static final String POOLED = "QPOOLED";
	static final String TARGET = "query_target_" + ProcessHandle.current().pid();
	private static boolean ready;

	private Queries() {
	}

	static synchronized MatrixWebApp app() throws Exception {
		MatrixWebApp app = MatrixWebApp.get();
		if (!ready) {
			ready = true;
			registerTarget(app);
			Runtime.getRuntime().addShutdownHook(new Thread(() -> MatrixWebApp.dropDatabase(TARGET)));
		}
		return app;
	}

	/** Creates the second database with one table and registers it the way the configuration does: a server row and DBMS rows for QTARGET (direct connection) and QPOOLED (pool). */
	private static void registerTarget(MatrixWebApp app) throws Exception {
		try (Connection c = MatrixWebApp.connect("postgres"); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + TARGET);
			s.execute("CREATE DATABASE " + TARGET);
		}
		try (Connection c = MatrixWebApp.connect(TARGET); Statement s = c.createStatement()) {
			s.execute("CREATE TABLE SALES (ID INTEGER PRIMARY KEY, REGION VARCHAR(20), AMOUNT INTEGER)");
			s.execute("INSERT INTO SALES VALUES (1,'EAST',10),(2,'WEST',20),(3,'NORTH',30),(4,'SOUTH',40)");
		}
		try (Connection c = app.repository()) {
			try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_SERVER (SERVER_CODE, SERVER_NAME, SERVER_IPADDR) VALUES ('QSVR', 'query server', '127.0.0.1')")) {
				p.executeUpdate();
			}
			for (String[] alias : new String[][] { { ALIAS, "0" }, { POOLED, "1" } }) {
				try (PreparedStatement p = c.prepareStatement("INSERT INTO MTX_DBMS (DBMS_CODE, DBMS_ALIAS_NAME, SERVER_CODE, PRODUCT_NO, DRIVER_NO, PROVIDER_NO, DBMS_SID,"
						+ " DBMS_UID, DBMS_PWD, DBMS_PORT, DBMS_URL, DBMS_MIN, DBMS_MAX, DBMS_NAME, CLASS_NAME, DBMS_FAILOVER, DBMS_PER, ATTRIBUTE1)"
						+ " VALUES (?, ?, 'QSVR', 31, 3, 0, ?, 'postgres', ?, 5432, ?, 1, 5, ?, ?, '0', '0', ?)")) {
					p.setString(1, alias[0]);
					p.setString(2, alias[0]);
					p.setString(3, TARGET);
					p.setString(4, enc("postgres"));
					p.setString(5, MatrixWebApp.PG + TARGET);
					p.setString(6, TARGET);
					p.setString(7, alias[0]);
					p.setString(8, alias[1]);
					p.executeUpdate();
				}
			}
		}
	}

	/** A request field encrypted the way the client does, with the program's own Crypt. */
	static String enc(String text) throws Exception {
		Object crypt = MatrixWebApp.get().appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, text);
	}

	/** Form fields: pairs of name and value. */
	static Map<String, String> form(String... pairs) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
		return m;
	}

	static HttpResponse<byte[]> post(String path, Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app().base + path)).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Posts to Webquery.maf and reads the reply's Output records the way the client does. */
	static String webquery(Map<String, String> params) throws Exception {
		return decode(post("/servlet/Webquery.maf", params).body());
	}

	/** Reads records of a 4-byte little-endian length and zipped data, unzipped with the program's own Zip. */
	static String decode(byte[] reply) throws Exception {
		ByteBuffer in = ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN);
		Object zip = app().appClass("com.gallarel.common.Zip").getConstructor().newInstance();
		StringBuilder out = new StringBuilder();
		while (in.remaining() >= 4) {
			int len = in.getInt();
			if (len <= 0) continue;
			if (len > in.remaining()) return new String(reply, StandardCharsets.UTF_8);
			byte[] rec = new byte[len];
			in.get(rec);
			out.append(zip.getClass().getMethod("getUnZip", byte[].class).invoke(zip, (Object) rec));
		}
		return out.toString();
	}

	static void sql(String... statements) throws Exception {
		try (Connection c = app().repository(); Statement s = c.createStatement()) {
			for (String q : statements) s.execute(q);
		}
	}

	static void target(String... statements) throws Exception {
		app();
		try (Connection c = MatrixWebApp.connect(TARGET); Statement s = c.createStatement()) {
			for (String q : statements) s.execute(q);
		}
	}

	/** The rows of a query on a database, columns joined by '|', rows by ';'. */
	static String rows(Connection c, String query) throws Exception {
		StringBuilder out = new StringBuilder();
		try (c; Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				if (out.length() > 0) out.append(';');
				for (int i = 1; i <= n; i++) out.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
		}
		return out.toString();
	}

	static String rows(String query) throws Exception {
		return rows(app().repository(), query);
	}

	static String targetRows(String query) throws Exception {
		app();
		return rows(MatrixWebApp.connect(TARGET), query);
	}

	/** Points the custom database <name> of bundle matrix.custom (read once by CtmConfig) at the pool of a registered alias. */
	static void customDatabase(String name, String pool) throws Exception {
		StringBuilder p = new StringBuilder();
		String[][] keys = { { "dbtype", "31" }, { "sid", "" }, { "ipaddr", "127.0.0.1" }, { "uid", "postgres" }, { "pwd", "" }, { "dbname", TARGET },
				{ "port", "5432" }, { "pooluse", "true" }, { "poolname", pool }, { "charset", "" }, { "clientcharset", "" } };
		for (String[] k : keys) p.append("matrix.").append(name).append('.').append(k[0]).append('=').append(k[1]).append('\n');
		Field f = app().appClass("com.gallarel.common.CtmConfig").getDeclaredField("m_Customer");
		f.setAccessible(true);
		f.set(null, new PropertyResourceBundle(new StringReader(p.toString())));
	}

	/** A message of the program's own Message bundle, in the server's locale. */
	static String msg(String code) throws Exception {
		Object m = app().appClass("com.gallarel.common.Message").getConstructor().newInstance();
		return (String) m.getClass().getMethod("getMessage", String.class).invoke(m, code);
	}

	/** Sets a static setting of XMatrix and returns its old value. */
	static Object set(String field, Object value) throws Exception {
		Field f = app().appClass(X).getDeclaredField(field);
		f.setAccessible(true);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}
}
