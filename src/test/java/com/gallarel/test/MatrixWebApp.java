package com.gallarel.test;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Comparator;
import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Test helper: the web application started from its web.xml in an embedded Jetty, once per test run, against a fresh
 * repository database made for the run. The application is laid out in a temporary folder like the exploded war
 * (WEB-INF/web.xml, WEB-INF/classes with matrix.properties pointing at the test database); at the end the database
 * and the folder are removed.
 */
public final class MatrixWebApp {

	public static final String PG = "jdbc:postgresql://127.0.0.1:5432/";
	public static final String AGENT = "MatrixCore3.0 WinHTTP";

	private static MatrixWebApp instance;

	public final String db = "matrix_test_" + ProcessHandle.current().pid();
	public final Path home;
	public final WebAppContext context;
	public final String base;
	private final Server server;
	private final HttpClient client = HttpClient.newHttpClient();

	public static synchronized MatrixWebApp get() throws Exception {
		if (instance == null) instance = new MatrixWebApp();
		return instance;
	}

	private MatrixWebApp() throws Exception {
		createDatabase(db);
		home = Files.createTempDirectory("matrix-webapp");
		copy(Paths.get("src/main/webapp"), home);
		Path classes = home.resolve("WEB-INF/classes");
		copy(Paths.get(System.getProperty("matrix.classes", "target/classes")), classes);
		Path props = classes.resolve("matrix/matrix.properties");
		String text = Files.readString(props)
				.replaceAll("(?m)^matrix\\.mtxrpty\\.dbname=.*$", "matrix.mtxrpty.dbname=" + db)
				.replace(Paths.get(System.getProperty("matrix.webapp", "target/matrix")).toAbsolutePath().toString(), home.toString());
		int port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			port = free.getLocalPort();
		}
		base = "http://127.0.0.1:" + port;
		Files.writeString(props, text.replaceAll("(?m)^matrix\\.dnsname=.*$", "matrix.dnsname=127.0.0.1:" + port));
		server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		context = new WebAppContext(home.toString(), "/");
		context.setThrowUnavailableOnStartupException(true);
		server.setHandler(context);
		server.start();
		Runtime.getRuntime().addShutdownHook(new Thread(this::close));
	}

	/** The class of the running application, loaded through its own class loader. */
	public Class<?> appClass(String name) throws ClassNotFoundException {
		return context.getClassLoader().loadClass(name);
	}

	/** A static field of an application class. */
	public Object staticField(String className, String field) throws Exception {
		return appClass(className).getField(field).get(null);
	}

	/** POSTs form parameters the way the desktop client does (its User-Agent, no referer). */
	public HttpResponse<String> post(String path, Map<String, String> params) throws IOException, InterruptedException {
		StringJoiner body = new StringJoiner("&");
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(base + path)).header("User-Agent", AGENT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return client.send(req, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
	}

	/** POSTs like {@link #post} and reads the reply the way the client does: records of a 4-byte little-endian length and zipped data, unzipped with the program's own Zip. */
	public String query(String path, Map<String, String> params) throws Exception {
		StringJoiner body = new StringJoiner("&");
		params.forEach((k, v) -> body.add(URLEncoder.encode(k, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
		HttpRequest req = HttpRequest.newBuilder(URI.create(base + path)).header("User-Agent", AGENT)
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString(body.toString())).build();
		return records(client.send(req, HttpResponse.BodyHandlers.ofByteArray()).body());
	}

	/** Reads the program's Output records: a 4-byte little-endian length and zipped data, unzipped with the program's own Zip. */
	public String records(byte[] data) throws Exception {
		ByteBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
		Object zip = appClass("com.gallarel.common.Zip").getConstructor().newInstance();
		StringBuilder out = new StringBuilder();
		while (in.remaining() >= 4) {
			int len = in.getInt();
			if (len <= 0) continue;
			byte[] rec = new byte[len];
			in.get(rec);
			out.append(zip.getClass().getMethod("getUnZip", byte[].class).invoke(zip, (Object) rec));
		}
		return out.toString();
	}

	/** Runs statements on the test repository. */
	public void sql(String... statements) throws Exception {
		try (Connection c = repository(); Statement s = c.createStatement()) {
			for (String q : statements) s.execute(q);
		}
	}

	/** The rows of a query on the test repository, columns joined by '|', rows by ';'. */
	public String rows(String query) throws Exception {
		StringBuilder out = new StringBuilder();
		try (Connection c = repository(); Statement s = c.createStatement(); java.sql.ResultSet rs = s.executeQuery(query)) {
			int n = rs.getMetaData().getColumnCount();
			while (rs.next()) {
				if (out.length() > 0) out.append(';');
				for (int i = 1; i <= n; i++) out.append(i > 1 ? "|" : "").append(rs.getString(i));
			}
		}
		return out.toString();
	}

	public Connection repository() throws Exception {
		return connect(db);
	}

	public static Connection connect(String database) throws Exception {
		Properties p = new Properties();
		p.setProperty("user", "postgres");
		return DriverManager.getConnection(PG + database, p);
	}

	/** Creates a database and loads the repository schema into it. */
	public static void createDatabase(String database) throws Exception {
		try (Connection c = connect("postgres"); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + database);
			s.execute("CREATE DATABASE " + database);
		}
		try (Connection c = connect(database); Statement s = c.createStatement();
				InputStream in = Files.newInputStream(Paths.get("src/main/resources/matrix/schema.sql"))) {
			s.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	public static void dropDatabase(String database) {
		try (Connection c = connect("postgres"); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + database + " WITH (FORCE)");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void close() {
		try {
			server.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		dropDatabase(db);
		delete(home);
	}

	static void copy(Path from, Path to) throws IOException {
		if (!Files.exists(from)) return;
		try (Stream<Path> s = Files.walk(from)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = to.resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void delete(Path dir) {
		try (Stream<Path> s = Files.walk(dir)) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
