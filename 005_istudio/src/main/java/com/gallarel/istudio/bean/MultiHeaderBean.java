/*
 * Describes a multi-row table header as overall row and column counts plus a list of cells, each
 * given a position, spans and a caption as strings.
 */
package com.gallarel.istudio.bean;

import java.util.ArrayList;
import java.util.List;

public class MultiHeaderBean {
	private int maxRow = 0;
	private int maxColumn = 0;	
	private List<MultiHeaderCellBean> Cells = new ArrayList<MultiHeaderCellBean>();	
	
	public int getMaxRow() {		
		return maxRow;
	}
	public void setMaxRow(String maxRow) {		
		// A value that does not parse as an int, including null, is ignored and the previous count
		// stays: "3" sets 3, while "3a" leaves a new bean at 0.
		try {
			this.maxRow = Integer.parseInt(maxRow);
		}catch(Exception e) {
			
		}
	}
	
	public int getMaxColumn() {		
		return maxColumn;
	}
	public void setMaxColumn(String maxColumn) {		
		try {
			this.maxColumn = Integer.parseInt(maxColumn);
		}catch(Exception e) {
			
		}
	}
	public List<MultiHeaderCellBean> getCells() {		
		return Cells;
	}
	
	public void setCells(List<MultiHeaderCellBean> cells) {
		Cells = cells;
	}
	
	/**
	 * The arguments reach the cell unconverted, as strings; adding cells does not update maxRow or
	 * maxColumn.
	 */
	public void addCell(String row, String col, String rowSpan, String colSpan, String caption) {
		MultiHeaderCellBean cell = new MultiHeaderCellBean();
		cell.setRow(row);
		cell.setCol(col);
		cell.setRowSpan(rowSpan);
		cell.setColSpan(colSpan);
		cell.setCaption(caption);
		Cells.add(cell);
	}
}
