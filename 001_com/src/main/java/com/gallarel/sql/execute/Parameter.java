/*
 * Stores named string values in a HashMap, so setting a name again replaces its value.
 */
package com.gallarel.sql.execute;

import java.util.HashMap;

public class Parameter {
	public String Name = null;
	public String Value = null;
	
	public HashMap<String, String> hm = new HashMap<String, String>();

	/**
	 * Also copies the result into the Value field; a missing name gives null.
	 */
	public String getValue(String name){ 
		Value = hm.get(name);
		return Value;
	}
	
	public void setValue(String name, String value){ 
		hm.put(name, value);
	}
	
	public void remove(String name){ 
		hm.remove(name);
	}
	
	public void clear(){ 
		hm.clear();
	}
	
}
