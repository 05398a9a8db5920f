/*
 * Compiles the Java sources in WEB-INF/classes/matrix/pools under a web root into WEB-INF/classes
 * by running an Ant Javac task inside the running JVM. The classpath for that task comes from
 * getClasspath, which joins the JDK's tools.jar (when found), the JVM's class and library path
 * properties, and every .jar file in WEB-INF/lib. After a successful compile, the .java sources
 * may be deleted, depending on a flag on the shared logger. Any failure message is kept in
 * ErrorMessage.
 */
package com.gallarel.common.jco;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.Message;
import com.gallarel.util.Util;

import java.io.File;
import java.lang.reflect.Method;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.Path;

public class Compile {
	protected static CLoger cloger = new CLoger();
	protected static Message m_Message = new Message();
	protected ConnectionWAS connectwas = new ConnectionWAS();
	protected Crypt m_Crypt = new Crypt();
	/**
	 * Holds the message of the last exception caught by compile or getClasspath; null until a
	 * failure occurs.
	 */
	protected String ErrorMessage = null;
	protected int m_DBKind = 0;

	public void compile(String webroot) throws Exception {
		Project project = null;
		Path path = null;
		Path srcpath = null;
		Javac javac = null;

		Class clasz = null;
		Method method = null;
		Object object = null;

		File file = null;
		File[] filels = null;

		String classpath = null;
		String sourcepath = null;
		String targetpath = null;
		String temp = null;

		cloger.core("Context Root Path = " + webroot);
		// With a webroot of "/app" on Unix, the sources are read from
		// "/app/WEB-INF/classes/matrix/pools" and the classes are written to
		// "/app/WEB-INF/classes", so the compiled classes sit beside the source tree.
		sourcepath = webroot + File.separator + "WEB-INF" + File.separator
				+ "classes" + File.separator + "matrix" + File.separator
				+ "pools";
		targetpath = webroot + File.separator + "WEB-INF" + File.separator
				+ "classes";

		try {
			// getClasspath never throws; on failure it returns "", and the compile still runs with
			// an empty classpath.
			classpath = getClasspath(webroot);

			project = new Project();
			project.setBasedir(targetpath);
			// init must come before createTask, because it loads Ant's default task definitions,
			// which include "javac".
			project.init();

			javac = (Javac) project.createTask("javac");
			path = new Path(project);
			path.setPath(classpath);

			cloger.core("Source Path = \t" + sourcepath);
			cloger.core("Target Path = \t" + targetpath);
			cloger.core("java.class.path = " + classpath);

			srcpath = new Path(project);
			srcpath.setPath(sourcepath);

			clasz = Class.forName("com.sun.tools.javac.Main");
			object = clasz.newInstance();
			method = clasz.getMethod("compile", new String[0].getClass());

			file = new File(targetpath);
			javac.setClasspath(path);
			javac.setDestdir(file);
			javac.setSrcdir(srcpath);
			// Runs the compile synchronously; any compile error surfaces as an exception that
			// reaches the catch block below.
			javac.execute();

			// This point is reached only when execute returned normally, so the sources are never
			// deleted after a failed compile.
			if (cloger.issourcedelete()) {
				cloger.core("Delete File = " + sourcepath);
				file = new File(sourcepath);
				if (file != null) {
					filels = file.listFiles();
					for (int ii = 0; filels.length > ii; ii++) {
						temp = filels[ii].getName().toLowerCase();
						// The name is lowercased first, so both "A.java" and "A.JAVA" match the
						// ".java" suffix test; only the files directly in the pools directory are
						// checked, not subdirectories.
						if (!Util.isEmpty(temp) && temp.indexOf(".java") >= 0
								&& temp.substring(temp.length()
										- ".java".length()).equals(".java")) {
							filels[ii].delete();
						}
					}
				}
			}
		} catch (Exception error) {
			// The message is recorded and logged, then the original exception is rethrown to the
			// caller.
			ErrorMessage = error.getMessage();
			cloger.error("Compile.compile Error : " + ErrorMessage);
			throw error;
		} finally {
			// Setting these locals to null only drops references; nothing is closed here.
			try {
				if (project != null)
					project = null;
				if (path != null)
					path = null;
				if (srcpath != null)
					srcpath = null;

				if (javac != null)
					javac = null;
				if (clasz != null)
					clasz = null;
				if (method != null)
					method = null;
				if (object != null)
					object = null;

				if (file != null)
					file = null;
				if (filels != null)
					filels = null;
			} catch (Exception e) {
			}
		}
	}

	private String getClasspath(String webroot) {
		File file = null;
		File[] filels = null;

		String classpath = null;
		String path = null;
		String temp = null;

		try {
			// If java.home is "/opt/jdk/jre", replaceAll changes every "jre" to "lib", which gives
			// "/opt/jdk/lib/tools.jar".
			temp = System.getProperty("java.home");
			cloger.core("Java Home = " + temp);
			// With no java.home, the classpath is built from the JVM's own path properties alone,
			// without tools.jar.
			if (Util.isEmpty(temp)) {
				classpath = System.getProperty("java.class.path")
						+ File.pathSeparator
						+ System.getProperty("sun.boot.class.path")
						+ File.pathSeparator
						+ System.getProperty("sun.boot.library.path")
						+ File.pathSeparator
						+ System.getProperty("java.library.path");
			} else {
				path = temp.replaceAll("jre", "lib") + File.separator
						+ "tools.jar";
				if (cloger.existFile(path)) {
					// tools.jar is placed first so that its classes come before the entries from
					// the JVM properties.
					classpath = path + File.pathSeparator
							+ System.getProperty("java.class.path")
							+ File.pathSeparator
							+ System.getProperty("sun.boot.class.path")
							+ File.pathSeparator
							+ System.getProperty("sun.boot.library.path")
							+ File.pathSeparator
							+ System.getProperty("java.library.path");
				} else {
					classpath = System.getProperty("java.class.path")
							+ File.pathSeparator
							+ System.getProperty("sun.boot.class.path")
							+ File.pathSeparator
							+ System.getProperty("sun.boot.library.path")
							+ File.pathSeparator
							+ System.getProperty("java.library.path");
				}
			}

			// The jars in WEB-INF/lib are appended after the JVM entries, in the order listFiles
			// returns them; the ".jar" suffix test is case-sensitive.
			path = webroot + File.separator + "WEB-INF" + File.separator
					+ "lib";
			cloger.core("WEB-INF/lib : Path = " + path);
			file = new File(path);
			filels = file.listFiles();
			for (int ii = 0; filels.length > ii; ii++) {
				temp = filels[ii].getAbsolutePath();
				if (temp.indexOf(".jar") >= 0
						&& temp.substring(temp.length() - ".jar".length())
								.equals(".jar")) {
					classpath += File.pathSeparator + temp;
				}
			}
			cloger.core("Classpath = " + classpath);
			return classpath;
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error("Compile.getClasspath Error : " + ErrorMessage);
			// Any exception, including one raised while listing WEB-INF/lib, discards the partly
			// built classpath and yields "".
			return "";
		} finally {
			try {
				if (file != null)
					file = null;
				if (filels != null)
					filels = null;
			} catch (Exception e) {
			}
		}
	}
}
