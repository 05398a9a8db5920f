/*
 * Mutable holder for one column's name, data type, caption, width, width type and display format.
 * Each property is a string set and read through its own accessor, with no checks or conversion,
 * so width stays text.
 */
package com.gallarel.istudio.bean;

/**
 * One column of a data set or of a grid export.
 */
public class DataColumnBean {
	private String name;
	private String dataType;
	private String caption;
	private String width;
	private String columnWidthType;
	/**
	 * Unlike the other fields, which start null, this starts as "", so getFormat returns "" until
	 * setFormat stores something else.
	 */
	private String format = "";

	public DataColumnBean() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getColumnWidthType() {
		return columnWidthType;
	}

	public void setColumnWidthType(String columnWidthType) {
		this.columnWidthType = columnWidthType;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}
