package com.gallarel.icanvas.execute;

import java.util.HashMap;

public class Parameter {
	public String Name;   
	public String Value;
	public HashMap<String,String> hm = new HashMap<String,String>();

	// 단일 파라미터 값 Get 
	public String getValue(String key) {
		// Also keeps the result in Value, which is null when the key is absent.
		this.Value = hm.get(key);
		return this.Value;
	}

	// 파라미터 값 Put/Set
	public void setValue(String key, String val) {
		hm.put(key, val);
	}
	
	// 파라미터 삭제   
	public void remove(String key) {
		hm.remove(key);
	}
    
    // 파라미터 전체 삭제
	public void clear() {
		hm.clear();
	}
}
