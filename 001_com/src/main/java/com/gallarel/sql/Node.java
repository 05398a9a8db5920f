/*
 * Holds a node object, left and right objects and a language code.
 */
package com.gallarel.sql;

public class Node {

	Object node = null;
	Object lnode = null;
	Object rnode = null;

	String lang = null;

}
