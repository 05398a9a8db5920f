package com.gallarel.admin;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

import com.gallarel.test.MatrixWebApp;

/** Test helpers of the admin package: reflective calls into the running program, a form request and a page writer the way a page hands them on. */
final class App {

	private App() {
	}

	static MatrixWebApp app() throws Exception {
		return MatrixWebApp.get();
	}

	/** Calls the public static (or, with a target, instance) method of that name and argument count. */
	static Object call(Object target, String method, Object... args) throws Exception {
		Class<?> c = target instanceof String ? app().appClass((String) target) : target.getClass();
		Object self = target instanceof String ? null : target;
		for (Method m : c.getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length && fits(m.getParameterTypes(), args)) {
				try {
					return m.invoke(self, args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
					throw e;
				}
			}
		}
		throw new NoSuchMethodException(c.getName() + "." + method);
	}

	/** A new object of the program's class, through its (also non-public) constructor. */
	static Object create(String cls, Object... args) throws Exception {
		for (Constructor<?> k : app().appClass(cls).getDeclaredConstructors()) {
			if (k.getParameterCount() == args.length && fits(k.getParameterTypes(), args)) {
				k.setAccessible(true);
				try {
					return k.newInstance(args);
				} catch (java.lang.reflect.InvocationTargetException e) {
					if (e.getCause() instanceof Exception) throw (Exception) e.getCause();
					throw e;
				}
			}
		}
		throw new NoSuchMethodException(cls + " constructor");
	}

	private static boolean fits(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] == null) {
				if (types[i].isPrimitive()) return false;
				continue;
			}
			Class<?> t = types[i];
			if (t == boolean.class) t = Boolean.class;
			if (t == int.class) t = Integer.class;
			if (t == long.class) t = Long.class;
			if (!t.isInstance(args[i])) return false;
		}
		return true;
	}

	/** A request of the form fields name, value, name, value ... */
	static HttpServletRequest form(String... kv) {
		Map<String, String> p = new HashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
		return request(p);
	}

	/** A request whose parameters are those given, as a page forwards the form it received. */
	static HttpServletRequest request(Map<String, String> params) {
		Map<String, String> p = new HashMap<>(params);
		return (HttpServletRequest) Proxy.newProxyInstance(App.class.getClassLoader(), new Class<?>[] { HttpServletRequest.class },
				(proxy, m, a) -> {
					switch (m.getName()) {
						case "getParameter": return p.get((String) a[0]);
						case "getRemoteAddr": return "127.0.0.1";
						case "getHeader": return null;
						case "getCharacterEncoding": return "UTF-8";
						default:
							if (m.getReturnType() == boolean.class) return false;
							if (m.getReturnType() == int.class) return 0;
							return null;
					}
				});
	}

	/** A response whose body and headers are kept. */
	static final class Reply {
		final java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		final Map<String, String> headers = new HashMap<>();
		final javax.servlet.http.HttpServletResponse response = (javax.servlet.http.HttpServletResponse) Proxy.newProxyInstance(
				App.class.getClassLoader(), new Class<?>[] { javax.servlet.http.HttpServletResponse.class }, (proxy, m, a) -> {
					switch (m.getName()) {
						case "setHeader": headers.put((String) a[0], (String) a[1]); return null;
						case "getOutputStream": return new javax.servlet.ServletOutputStream() {
							@Override public void write(int b) { body.write(b); }
							@Override public boolean isReady() { return true; }
							@Override public void setWriteListener(javax.servlet.WriteListener l) { }
						};
						default:
							if (m.getReturnType() == boolean.class) return false;
							return null;
					}
				});
	}

	/** The page's output, collected as text. */
	static final class Page extends JspWriter {
		final StringBuilder text = new StringBuilder();

		Page() {
			super(8192, true);
		}

		@Override public void write(char[] b, int off, int len) { text.append(b, off, len); }
		@Override public void newLine() { text.append('\n'); }
		@Override public void print(boolean b) { text.append(b); }
		@Override public void print(char c) { text.append(c); }
		@Override public void print(int i) { text.append(i); }
		@Override public void print(long l) { text.append(l); }
		@Override public void print(float f) { text.append(f); }
		@Override public void print(double d) { text.append(d); }
		@Override public void print(char[] s) { text.append(s); }
		@Override public void print(String s) { text.append(s); }
		@Override public void print(Object o) { text.append(o); }
		@Override public void println() { text.append('\n'); }
		@Override public void println(boolean x) { text.append(x).append('\n'); }
		@Override public void println(char x) { text.append(x).append('\n'); }
		@Override public void println(int x) { text.append(x).append('\n'); }
		@Override public void println(long x) { text.append(x).append('\n'); }
		@Override public void println(float x) { text.append(x).append('\n'); }
		@Override public void println(double x) { text.append(x).append('\n'); }
		@Override public void println(char[] x) { text.append(x).append('\n'); }
		@Override public void println(String x) { text.append(x).append('\n'); }
		@Override public void println(Object x) { text.append(x).append('\n'); }
		@Override public void clear() { text.setLength(0); }
		@Override public void clearBuffer() { text.setLength(0); }
		@Override public void flush() { }
		@Override public void close() { }
		@Override public int getRemaining() { return 8192; }
	}

	/** Reads a result file the program wrote: records of a 4-byte little-endian length and zipped text, unzipped with the program's own Zip. */
	static String records(java.nio.file.Path file) throws Exception {
		return app().records(java.nio.file.Files.readAllBytes(file));
	}

	static Object xmatrix(String field) throws Exception {
		return app().staticField("com.gallarel.common.XMatrix", field);
	}

	/** Waits up to the given seconds until the query gives a non-null first value. */
	static String await(int seconds, String sql, Object... values) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		String v;
		while ((v = one(sql, values)) == null && System.currentTimeMillis() < end) Thread.sleep(250);
		return v;
	}

	/** Removes a test's own temporary folder. */
	static void delete(Path dir) throws java.io.IOException {
		try (java.util.stream.Stream<Path> s = java.nio.file.Files.walk(dir)) {
			s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
	}

	/** Runs SQL (with bind values) on the test repository. */
	static int sql(String sql, Object... values) throws Exception {
		try (Connection c = app().repository(); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
			return s.executeUpdate();
		}
	}

	/** First column of the first row, as text (null when no row). */
	static String one(String sql, Object... values) throws Exception {
		try (Connection c = app().repository(); PreparedStatement s = c.prepareStatement(sql)) {
			for (int i = 0; i < values.length; i++) s.setObject(i + 1, values[i]);
			java.sql.ResultSet rs = s.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		}
	}

}
