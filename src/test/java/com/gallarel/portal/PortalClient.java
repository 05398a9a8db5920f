/*
 * Each instance acts as one browser session against the running web app. Its own cookie manager
 * holds the session cookie, and every request carries the fixed User-Agent and the current
 * referer. login moves the referer from the login page to the main page on success. call and
 * upload post form or multipart bodies to Portal.maf and parse the reply as a JSON object, while
 * send plus jsonArray serve actions that reply with an array. The static app() seeds the shared
 * test users once per JVM, and exec runs parameterised SQL for the setup in every test class.
 */
package com.gallarel.portal;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import com.gallarel.test.MatrixWebApp;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Test helper: one browser of the portal. It keeps its own cookies (the portal session), sends a browser User-Agent and
 * a Referer the way the portal pages do (login.jsp before login, a page of this server after), and reads the JSON reply.
 */
public final class PortalClient {

	/**
	 * Sent as the User-Agent on every request.
	 */
	static final String BROWSER = "Mozilla/5.0 (portal test)";
	/**
	 * Plain password of every seeded user. It is stored only in the form the app's own Crypt class
	 * produces.
	 */
	public static final String PWD = "pw-1234";

	final MatrixWebApp app;
	final CookieManager cookies = new CookieManager();
	/**
	 * The client uses this instance's cookie manager, so server cookies, the session among them,
	 * stay with this client and are not shared with other clients.
	 */
	final HttpClient http = HttpClient.newBuilder().cookieHandler(cookies).build();
	/**
	 * Read by request() on every send. Tests may set it to a page of their choice.
	 */
	String referer;

	/**
	 * Read and set only inside the synchronized app(), so seeding runs at most once per JVM.
	 */
	private static boolean seeded;

	PortalClient() throws Exception {
		app = app();
		// A new client starts as if it were on the login page.
		referer = app.base + "/portal/login.jsp";
	}

	/** The running web application, with the portal's test users: padm (admin group 1), puser, puser2 (group 2, org D1 below D0). */
	public static synchronized MatrixWebApp app() throws Exception {
		MatrixWebApp app = MatrixWebApp.get();
		if (!seeded) {
			// Crypt is loaded through the web app's class loader and called by reflection, so the
			// stored password is in the form the app produces itself.
			Object crypt = app.appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
			String enc = (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, PWD);
			try (Connection c = app.repository()) {
				// ON CONFLICT DO NOTHING lets this run when the departments already exist. D1 sits
				// under D0, which department rights in the tests rely on.
				exec(c, "INSERT INTO MTX_ORG (ORG_CODE, PARENT_ORG_CODE, ORG_NAME) VALUES ('D0', NULL, 'Head'), ('D1', 'D0', 'Sales') ON CONFLICT DO NOTHING");
				for (String[] u : new String[][] { { "padm", "1" }, { "puser", "2" }, { "puser2", "2" } }) {
					// The user inserts have no conflict clause and rely on the seeded flag to run
					// only once.
					exec(c, "INSERT INTO MTX_USER (USER_CODE, USER_NAME, USER_PWD, ORG_CODE, LOCK_FLAG) VALUES (?, ?, ?, 'D1', 'N')", u[0], u[0] + " name", enc);
					exec(c, "INSERT INTO MTX_GROUP_LINK (GROUP_CODE, USER_CODE) VALUES (?, ?)", u[1], u[0]);
				}
			}
			// Set only after every insert has succeeded, so a failure leaves seeding to be tried
			// again on the next call.
			seeded = true;
		}
		return app;
	}

	static void exec(Connection c, String sql, Object... args) throws Exception {
		try (PreparedStatement ps = c.prepareStatement(sql)) {
			// JDBC parameters are 1-based.
			for (int i = 0; i < args.length; i++) ps.setObject(i + 1, args[i]);
			ps.executeUpdate();
		}
	}

	/** Portal login (login_flag main or adm): id and password Base64-encoded as the login page sends them. */
	JsonObject login(String uid, String pwd, String flag) throws Exception {
		// The referer is reset first, so a login from a client that is already logged in still
		// comes from the login page.
		referer = app.base + "/portal/login.jsp";
		JsonObject r = call("comm.LoginService", "process", "scheck", "false", "login_flag", flag,
				"login_uid", b64(uid), "login_upw", b64(pwd));
		// Only ret O moves the referer to the main page. Any failure leaves the login page in
		// place.
		if ("O".equals(str(r, "ret"))) referer = app.base + "/portal/main.jsp";
		return r;
	}

	/** A cookie the portal pages set in the browser (e.g. bimatrix_langCode). */
	void cookie(String name, String value) {
		java.net.HttpCookie c = new java.net.HttpCookie(name, value);
		c.setPath("/");
		// Version 0 makes it a plain Netscape-style cookie, the kind a page script sets.
		c.setVersion(0);
		cookies.getCookieStore().add(URI.create(app.base + "/"), c);
	}

	static String b64(String s) {
		// Encodes the UTF-8 bytes with the standard alphabet and padding.
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	/** POST Portal.maf with cname, actionKey and the name/value pairs. */
	JsonObject call(String cname, String actionKey, String... kv) throws Exception {
		// Posts the form and requires a JSON object in reply. json() fails the test otherwise.
		return json(send(form(cname, actionKey, kv)));
	}

	HttpResponse<String> send(Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		// Pairs are URL-encoded in map order. Values must not be null, because URLEncoder rejects
		// null.
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		return http.send(request("/Portal.maf").header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** A multipart POST of Portal.maf with one file field. */
	JsonObject upload(String cname, String actionKey, String fileField, String fileName, byte[] data, String... kv) throws Exception {
		// nanoTime gives each request its own boundary.
		String boundary = "----portaltest" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The text fields, cname and actionKey among them, come first, followed by the single file
		// part.
		for (Map.Entry<String, String> e : form(cname, actionKey, kv).entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(data);
		// A CRLF ends the file bytes, and the closing boundary carries two trailing dashes.
		out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpResponse<String> res = http.send(request("/Portal.maf").header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(out.toByteArray())).build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
		return json(res);
	}

	HttpRequest.Builder request(String path) {
		return HttpRequest.newBuilder(URI.create(app.base + path)).header("User-Agent", BROWSER).header("Referer", referer);
	}

	static Map<String, String> form(String cname, String actionKey, String... kv) {
		Map<String, String> p = new LinkedHashMap<>();
		p.put("cname", cname);
		// A null actionKey, as in the check.session calls, leaves the field out.
		if (actionKey != null) p.put("actionKey", actionKey);
		// kv must hold name and value pairs. An odd count throws ArrayIndexOutOfBoundsException. A
		// repeated name keeps its first position but takes the last value.
		for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return p;
	}

	static JsonObject json(HttpResponse<String> res) {
		String body = res.body().trim();
		// Any reply that is not an object, such as an error page, fails the test and shows the
		// status and the body.
		if (!body.startsWith("{")) throw new AssertionError("HTTP " + res.statusCode() + ": " + body);
		return JsonParser.parseString(body).getAsJsonObject();
	}

	static com.google.gson.JsonArray jsonArray(HttpResponse<String> res) {
		// No check is made here. A reply that is not an array makes Gson throw.
		return JsonParser.parseString(res.body().trim()).getAsJsonArray();
	}

	static String str(JsonObject o, String key) {
		// A missing key and JSON null both give null. Numbers come back as text, so a retCode of
		// -98 reads as "-98".
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
	}
}
