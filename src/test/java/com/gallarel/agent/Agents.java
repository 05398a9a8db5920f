package com.gallarel.agent;

import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import com.gallarel.test.MatrixWebApp;

/** Test helper for the agent jobs: the running web application, the client's field encryption, repository rows. */
final class Agents {

	private Agents() {
	}

	static MatrixWebApp app() throws Exception {
		return MatrixWebApp.get();
	}

	/** A request field encrypted the way the client does, with the program's own Crypt. */
	static String enc(String text) throws Exception {
		Object crypt = app().appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, text);
	}

	static String dec(String text) throws Exception {
		Object crypt = app().appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getDecrypt", String.class).invoke(crypt, text);
	}

	/** The program's own text for a message code, in the language of the given user (null: the server's default). */
	static String message(String code, String uid) throws Exception {
		Object m = app().appClass("com.gallarel.common.Message").getConstructor().newInstance();
		if (uid != null) m.getClass().getMethod("setUserLocale", String.class).invoke(m, uid);
		return (String) m.getClass().getMethod("getMessage", String.class).invoke(m, code);
	}

	/** Key/value pairs as a modifiable map, in order. */
	static Map<String, String> params(String... kv) {
		Map<String, String> m = new java.util.LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
		return m;
	}

	/** Agentquery call of user admin with an encrypted sqlText and further fields. */
	static HttpResponse<String> agentquery(String sql, String... kv) throws Exception {
		Map<String, String> p = new HashMap<>(params(kv));
		p.putIfAbsent("UID", enc("admin"));
		if (sql != null) p.put("sqlText", enc(sql));
		return app().post("/servlet/Agentquery.maf", p);
	}

	static String one(String sql) throws Exception {
		try (Connection c = app().repository(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(sql)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void exec(String... sql) throws Exception {
		try (Connection c = app().repository(); Statement s = c.createStatement()) {
			for (String q : sql) s.execute(q);
		}
	}
}
