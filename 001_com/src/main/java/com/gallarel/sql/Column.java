/*
 * Holds one column's key, name, alias and per-language comments, with a language code that
 * defaults to NLS.NLS_KR and is used whenever a caller passes a null language.
 */
package com.gallarel.sql;

import com.gallarel.common.NLS;

import java.util.Hashtable;

public class Column {

	String key = null;
	String name = null;
	String alias = null;

	/**
	 * Comment entries are keyed by the language code joined directly to the column name, so
	 * language "en" and name "AGE" share the key "enAGE".
	 */
	Hashtable comment = new Hashtable();

	String lang = NLS.NLS_KR;

	public static Column getInstance() {
		return new Column();
	}

	public void setLang(String value) {
		lang = value;
	}

	public void setKey(String value) {
		key = value;
	}

	public void setName(String value) {
		name = value;
	}

	public void setAlias(String value) {
		alias = value;
	}

	public void setComment(String name, String value) {
		setComment(null, name, value);
	}

	public void setComment(String lang, String name, String value) {
		if (lang == null) {
			lang = this.lang;
		}
		if (comment.contains(lang + name)) {
			comment.put(lang + name, value);
		}
	}

	public String getLang() {
		return lang;
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public String getComment(String name) {
		return getComment(null, name);
	}

	/**
	 * Returns null when nothing is stored under the joined language and name key.
	 */
	public String getComment(String lang, String name) {
		if (lang == null) {
			lang = this.lang;
		}
		if (comment.contains(lang + name)) {
			return (String) comment.get(lang + name);
		} else {
			return (String) comment.get(lang + name);
		}
	}

}
