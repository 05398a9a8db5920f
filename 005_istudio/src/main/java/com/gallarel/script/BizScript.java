package com.gallarel.script;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Server scripts of a report, kept as files under PATH_REPORTPATH/SERVER_SCRIPT/&lt;report
 * code&gt;/&lt;key&gt;.script (UTF-8); that folder is what CM export and import archive as
 * server_script.jar.
 */
public class BizScript {

	private static CLoger cloger = new CLoger();

	private static final String SCRIPT_FOLDER = "SERVER_SCRIPT";
	private static final String SCRIPT_EXTENSION = ".script";

	private static File getRootFolder() {
		return new File(XMatrix.PATH_REPORTPATH + File.separator + SCRIPT_FOLDER);
	}

	/**
	 * The file must resolve inside the script root, so codes or keys with ".." are refused.
	 */
	private static boolean isInsideRoot(File file) throws IOException {
		String root = getRootFolder().getCanonicalPath();
		if (!root.endsWith(File.separator)) root += File.separator;
		return file.getCanonicalPath().startsWith(root);
	}

	/**
	 * Deletes every script file of the report. A report without scripts is a success.
	 */
	public static boolean RemoveAllScripts(String reportCode) {
		try {
			if (reportCode == null || reportCode.length() == 0) return false;
			File folder = new File(getRootFolder(), reportCode);
			if (!isInsideRoot(folder)) {
				cloger.error("BizScript.RemoveAllScripts() - invalid report code : " + reportCode);
				return false;
			}
			if (!folder.exists()) return true;
			File[] files = folder.listFiles();
			if (files != null) {
				for (File file : files) {
					if (file.isFile() && !file.delete()) {
						cloger.error("BizScript.RemoveAllScripts() - cannot delete " + file.getPath());
						return false;
					}
				}
			}
			cloger.debug("BizScript.RemoveAllScripts() - " + folder.getPath());
			return true;
		} catch (Exception e) {
			cloger.error("BizScript.RemoveAllScripts() - " + e.getMessage());
			return false;
		}
	}

	/**
	 * Writes one script of the report; an encrypted script text is decrypted first.
	 */
	public static boolean SaveScript(String reportCode, String key, String text, boolean encrypted) {
		Writer writer = null;
		try {
			if (reportCode == null || reportCode.length() == 0 || key == null || key.length() == 0) return false;
			String script = (text == null) ? "" : text;
			if (encrypted && script.length() > 0) {
				script = new Crypt().getDecrypt(script);
				if (script == null) {
					cloger.error("BizScript.SaveScript() - decrypt error [" + reportCode + "/" + key + "]");
					return false;
				}
			}
			File folder = new File(getRootFolder(), reportCode);
			File file = new File(folder, key + SCRIPT_EXTENSION);
			if (!isInsideRoot(file)) {
				cloger.error("BizScript.SaveScript() - invalid report code or key : " + reportCode + "/" + key);
				return false;
			}
			if (!folder.exists() && !folder.mkdirs()) {
				cloger.error("BizScript.SaveScript() - cannot create " + folder.getPath());
				return false;
			}
			writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			writer.write(script);
			cloger.debug("BizScript.SaveScript() - " + file.getPath());
			return true;
		} catch (Exception e) {
			cloger.error("BizScript.SaveScript() - " + e.getMessage());
			return false;
		} finally {
			try { if (writer != null) writer.close(); } catch (IOException e) { }
		}
	}
}
