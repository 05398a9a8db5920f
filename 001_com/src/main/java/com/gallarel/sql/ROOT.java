/*
 * Holds a root node object, left and right objects and a language code.
 */
package com.gallarel.sql;

public class ROOT {

	Object node = null;     //ROOT NODE
	Object lnode = null;
	Object rnode = null;

	String lang = null;

}
