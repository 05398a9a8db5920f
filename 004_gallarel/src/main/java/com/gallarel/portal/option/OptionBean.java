/*
 * Mutable holder for one portal option row, with a no-arg constructor and a getter and setter per
 * field; every field, the dates included, is a String and starts as null. In the shown code,
 * UpdateOptionList fills op_code, op_type, op_value and modify_code from request parameters, then
 * reads op_value, modify_code and op_code back, in that order, as update parameters.
 */
package com.gallarel.portal.option;

public class OptionBean {
	
	private String op_code;
	private String op_value;
	private String op_default_value;
	private String op_type;
	private String op_group_code;
	/**
	 * The three attribute fields are free-form strings with no meaning fixed here; the shown
	 * insert paths always write an empty string into the matching columns.
	 */
	private String op_attr01;
	private String op_attr02;
	private String op_attr03;
	private String op_desc;
	private String create_code;
	/**
	 * Create and modify dates are kept as raw strings; no format is parsed or checked in this
	 * class.
	 */
	private String create_date;
	private String modify_code;
	private String modify_date;

	public OptionBean() {
		
	}

	public String getOp_code() {
		return op_code;
	}

	public void setOp_code(String op_code) {
		this.op_code = op_code;
	}

	public String getOp_value() {
		return op_value;
	}

	public void setOp_value(String op_value) {
		this.op_value = op_value;
	}

	public String getOp_default_value() {
		return op_default_value;
	}

	public void setOp_default_value(String op_default_value) {
		this.op_default_value = op_default_value;
	}

	public String getOp_type() {
		return op_type;
	}

	public void setOp_type(String op_type) {
		this.op_type = op_type;
	}

	public String getOp_group_code() {
		return op_group_code;
	}

	public void setOp_group_code(String op_group_code) {
		this.op_group_code = op_group_code;
	}

	public String getOp_attr01() {
		return op_attr01;
	}

	public void setOp_attr01(String op_attr01) {
		this.op_attr01 = op_attr01;
	}

	public String getOp_attr02() {
		return op_attr02;
	}

	public void setOp_attr02(String op_attr02) {
		this.op_attr02 = op_attr02;
	}

	public String getOp_attr03() {
		return op_attr03;
	}

	public void setOp_attr03(String op_attr03) {
		this.op_attr03 = op_attr03;
	}

	public String getOp_desc() {
		return op_desc;
	}

	public void setOp_desc(String op_desc) {
		this.op_desc = op_desc;
	}

	public String getCreate_code() {
		return create_code;
	}

	public void setCreate_code(String create_code) {
		this.create_code = create_code;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getModify_code() {
		return modify_code;
	}

	public void setModify_code(String modify_code) {
		this.modify_code = modify_code;
	}

	public String getModify_date() {
		return modify_date;
	}

	public void setModify_date(String modify_date) {
		this.modify_date = modify_date;
	}

}
