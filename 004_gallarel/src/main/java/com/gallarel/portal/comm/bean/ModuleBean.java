/*
 * Holds a module code and two group codes.
 */
package com.gallarel.portal.comm.bean;

public class ModuleBean {
	/**
	 * All three codes start as empty strings, so the one-argument constructor leaves both group
	 * codes empty rather than null.
	 */
	String moduleCode="";
	String DGroupCode="";
	String VGroupCode="";
	
	
	public ModuleBean(String moduleCode){
		this.moduleCode = moduleCode;
	}
	
	public ModuleBean(String moduleCode, String dGroupCode, String vGroupCode){
		this.moduleCode = moduleCode;
		this.DGroupCode = dGroupCode;
		this.VGroupCode = vGroupCode;
	}
	
	public String getModuleCode() {
		return moduleCode;
	}
	public void setModuleCode(String moduleCode) {
		this.moduleCode = moduleCode;
	}
	public String getDGroupCode() {
		return DGroupCode;
	}
	public void setDGroupCode(String groupCode) {
		DGroupCode = groupCode;
	}
	public String getVGroupCode() {
		return VGroupCode;
	}
	public void setVGroupCode(String groupCode) {
		VGroupCode = groupCode;
	}
}
