package com.gallarel.tools;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.gallarel.test.MatrixWebApp;

/** Test helpers of the tools jobs: a multipart post the way the client uploads, SQL on the test repository, the program's Crypt. */
final class Tools {

	private Tools() {
	}

	static MatrixWebApp app() throws Exception {
		return MatrixWebApp.get();
	}

	/** Encrypts a request value with the program's own Crypt, as the client does. */
	static String encrypt(String text) throws Exception {
		Object crypt = app().appClass("com.gallarel.common.Crypt").getConstructor().newInstance();
		return (String) crypt.getClass().getMethod("getEncrypt", String.class).invoke(crypt, text);
	}

	/** Posts form fields and one file as multipart/form-data (fields first), and decodes the Output records of the reply. */
	static String upload(String path, Map<String, String> fields, String fileName, String content) throws Exception {
		String boundary = "----tools" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		StringBuilder sb = new StringBuilder();
		fields.forEach((k, v) -> sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(k)
				.append("\"\r\n\r\n").append(v).append("\r\n"));
		sb.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"").append(fileName)
				.append("\"\r\nContent-Type: application/octet-stream\r\n\r\n").append(content).append("\r\n--").append(boundary).append("--\r\n");
		body.write(sb.toString().getBytes(StandardCharsets.UTF_8));
		HttpRequest req = HttpRequest.newBuilder(URI.create(app().base + path)).header("User-Agent", MatrixWebApp.AGENT)
				.header("Content-Type", "multipart/form-data; boundary=" + boundary)
				.POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build();
		return decode(HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofByteArray()).body());
	}

	/** Reads records of a 4-byte little-endian length and zipped data; a reply not in that form is returned as text. */
	static String decode(byte[] reply) throws Exception {
		try {
			return app().records(reply);
		} catch (Exception e) {
			return new String(reply, StandardCharsets.UTF_8);
		}
	}

	static Object staticField(String cls, String field) throws Exception {
		return app().staticField(cls, field);
	}

	/** The end of the program's log, for failure messages. */
	static String log() throws Exception {
		java.nio.file.Path f = java.nio.file.Path.of((String) staticField("com.gallarel.common.XMatrix", "PATH_LOGERPATH"), "logs", "Matrix.log");
		if (!java.nio.file.Files.exists(f)) return "(no log at " + f + ")";
		String t = java.nio.file.Files.readString(f, java.nio.charset.StandardCharsets.ISO_8859_1);
		return t.substring(Math.max(0, t.length() - 6000));
	}

	static void sql(String... statements) throws Exception {
		app().sql(statements);
	}

	/** The rows of a query, columns joined by '|', rows by ';'. */
	static String rows(String query) throws Exception {
		return app().rows(query);
	}

	/** A new instance of a program class, by the constructor taking as many arguments as given (arguments may be null). */
	static Object bean(String cls, Object... args) throws Exception {
		for (java.lang.reflect.Constructor<?> c : app().appClass(cls).getConstructors())
			if (c.getParameterCount() == args.length && fits(c.getParameterTypes(), args)) return c.newInstance(args);
		throw new NoSuchMethodException(cls + " constructor with " + args.length + " arguments");
	}

	/** Calls a public method of a program object by name and the arguments' types (a Class for a static method). */
	static Object call(Object target, String name, Object... args) throws Exception {
		Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
		for (java.lang.reflect.Method m : cls.getMethods())
			if (m.getName().equals(name) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
				m.setAccessible(true);
				try {
					return m.invoke(target instanceof Class ? null : target, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
					throw e;
				}
			}
		throw new NoSuchMethodException(cls.getName() + "." + name);
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i].isPrimitive() ? java.lang.invoke.MethodType.methodType(types[i]).wrap().returnType() : types[i];
			if (args[i] != null && !t.isInstance(args[i])) return false;
		}
		return true;
	}

	/** Sets a static field of a program class, returning the old value. */
	static Object setStatic(String cls, String field, Object value) throws Exception {
		java.lang.reflect.Field f = app().appClass(cls).getField(field);
		Object old = f.get(null);
		f.set(null, value);
		return old;
	}

	/** A request as the page's container gives it to a bean: parameters, the session, this server's address. */
	static javax.servlet.http.HttpServletRequest request(String uri, Map<String, String> params) throws Exception {
		MatrixWebApp a = app();
		javax.servlet.ServletContext ctx = a.context.getServletContext();
		Map<String, Object> attrs = new java.util.HashMap<>();
		javax.servlet.http.HttpSession session = (javax.servlet.http.HttpSession) java.lang.reflect.Proxy.newProxyInstance(
				Tools.class.getClassLoader(), new Class<?>[] { javax.servlet.http.HttpSession.class }, (p, m, args) -> {
					switch (m.getName()) {
					case "getServletContext": return ctx;
					case "getAttribute": return attrs.get(args[0]);
					case "setAttribute": attrs.put((String) args[0], args[1]); return null;
					case "removeAttribute": attrs.remove(args[0]); return null;
					case "getId": return "tools-session";
					case "getMaxInactiveInterval": return 1800;
					default: return null;
					}
				});
		return (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(Tools.class.getClassLoader(),
				new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (p, m, args) -> {
					switch (m.getName()) {
					case "getParameter": return params.get(args[0]);
					case "getSession": return session;
					case "getRequestURL": return new StringBuffer(a.base + uri);
					case "getRequestURI": return uri;
					case "getContextPath": return "";
					case "getRemoteAddr": return "127.0.0.1";
					case "getServerName": return "127.0.0.1";
					case "getServerPort": return Integer.parseInt(a.base.substring(a.base.lastIndexOf(':') + 1));
					case "getScheme": return "http";
					case "getHeader": return null;
					case "getCookies": return new javax.servlet.http.Cookie[0];
					case "getParameterNames": return java.util.Collections.enumeration(params.keySet());
					case "getCharacterEncoding": return "utf-8";
					default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
					}
				});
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
}
