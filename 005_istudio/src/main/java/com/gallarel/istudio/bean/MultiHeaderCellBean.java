package com.gallarel.istudio.bean;

/**
 * One cell of a grid's multi-row header, with its position and spans as given in the request.
 */
public class MultiHeaderCellBean {
	private String row;
	private String col;
	private String rowSpan;
	private String colSpan;
	private String caption;

	public MultiHeaderCellBean() {
	}

	public String getRow() {
		return row;
	}

	public void setRow(String row) {
		this.row = row;
	}

	public String getCol() {
		return col;
	}

	public void setCol(String col) {
		this.col = col;
	}

	public String getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(String rowSpan) {
		this.rowSpan = rowSpan;
	}

	public String getColSpan() {
		return colSpan;
	}

	public void setColSpan(String colSpan) {
		this.colSpan = colSpan;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}
}
