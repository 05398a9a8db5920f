package com.gallarel.servlet;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;

import com.gallarel.test.MatrixWebApp;

/** Test helpers of the servlet jobs: requests the way the client sends them, SQL on the test repository, the program's Crypt and settings. */
final class Servlets {

	static final String X = "com.gallarel.common.XMatrix";

	private Servlets() {
	}

	static MatrixWebApp app() throws Exception {
		return MatrixWebApp.get();
	}

	/** A request field encrypted the way the client does, with the program's own Crypt. */
	static String enc(String text) throws Exception {
		Object crypt = app().appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, text);
	}

	/** POSTs a form the way the client does and returns the raw reply. */
	static HttpResponse<byte[]> post(String path, Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app().base + path)).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofByteArray());
	}

	/** POSTs a form the way a browser page does: its own User-Agent and a referer. */
	static String browser(String path, Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app().base + path)).header("User-Agent", "Mozilla/5.0")
				.header("Referer", app().base + "/login.jsp").header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
	}

	static String text(String path, Map<String, String> params) throws Exception {
		return new String(post(path, params).body(), StandardCharsets.UTF_8);
	}

	/** Posts form fields and one file as multipart/form-data (fields first) and returns the raw reply. */
	static HttpResponse<byte[]> multipart(String path, Map<String, String> fields, String fileName, byte[] content) throws Exception {
		String boundary = "----servlets" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		fields.forEach((k, v) -> sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(k)
				.append("\"\r\n\r\n").append(v).append("\r\n"));
		sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
				.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
		body.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app().base + path)).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofByteArray());
	}

	/** Reads records of a 4-byte little-endian length and zipped data; what does not read as such a record is taken as plain text. */
	static String decode(byte[] reply) throws Exception {
		ByteBuffer in = ByteBuffer.wrap(reply).order(ByteOrder.LITTLE_ENDIAN);
		Object zip = app().appClass("com.gallarel.common.Zip").getConstructor().newInstance();
		StringBuilder out = new StringBuilder();
		while (in.remaining() >= 4) {
			int at = in.position();
			int len = in.getInt();
			Object text = null;
			if (len > 0 && len <= in.remaining()) {
				byte[] rec = new byte[len];
				in.get(rec);
				try {
					text = zip.getClass().getMethod("getUnZip", byte[].class).invoke(zip, (Object) rec);
				} catch (Exception e) {
					text = null;
				}
			}
			if (text == null) {
				out.append(new String(reply, at, reply.length - at, StandardCharsets.UTF_8));
				return out.toString();
			}
			out.append(text);
		}
		if (in.remaining() > 0) out.append(new String(reply, in.position(), in.remaining(), StandardCharsets.UTF_8));
		return out.toString();
	}

	static void sql(String... statements) throws Exception {
		app().sql(statements);
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String rows(String query) throws Exception {
		return app().rows(query);
	}

	/** Reads a static setting of XMatrix. */
	static Object setting(String field) throws Exception {
		return app().appClass(X).getField(field).get(null);
	}

	/** Sets a static setting of XMatrix and returns its old value. */
	static Object set(String field, Object value) throws Exception {
		java.lang.reflect.Field f = app().appClass(X).getField(field);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** Runs a command line tool's main inside the web app's class loader. */
	static void main(String cls, String... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(app().context.getClassLoader());
		try {
			app().appClass(cls).getMethod("main", String[].class).invoke(null, (Object) args);
		} finally {
			t.setContextClassLoader(old);
		}
	}

	/** Calls a public method of a program class (a new instance from its no-argument constructor) inside the web app's class loader. */
	static Object call(Object target, String method, Object... args) throws Exception {
		Thread t = Thread.currentThread();
		ClassLoader old = t.getContextClassLoader();
		t.setContextClassLoader(app().context.getClassLoader());
		try {
			Object obj = target instanceof String ? app().appClass((String) target).getConstructor().newInstance() : target;
			for (java.lang.reflect.Method m : obj.getClass().getMethods()) {
				if (m.getName().equals(method) && m.getParameterCount() == args.length) {
					boolean fits = true;
					Class<?>[] types = m.getParameterTypes();
					for (int i = 0; i < args.length; i++) {
						Class<?> ty = types[i].isPrimitive() ? (types[i] == boolean.class ? Boolean.class : types[i] == int.class ? Integer.class : types[i]) : types[i];
						if (args[i] != null && !ty.isInstance(args[i])) fits = false;
					}
					if (fits) return m.invoke(obj, args);
				}
			}
			throw new NoSuchMethodException(method);
		} finally {
			t.setContextClassLoader(old);
		}
	}
}
