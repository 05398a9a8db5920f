/*
 * Builds one table from an XML element. Its attributes give the name, caption, target table and
 * connection code. A Columns child fills the DataColumn array, and a Rows child fills the DataRow
 * array in one of three encodings chosen by TextType. Rows are built against Columns as it stands
 * at that point, so Columns must come before Rows in the element.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import org.w3c.dom.Element;

public class DataTable {
	
	public String Name = null;
	public String Caption = null;
	public String TargetTable = null;

	public String TConnection = null;
	
	public DataColumn[] Columns = null;
	public DataRow[] Rows = null;
	
	private static CLoger cloger = new CLoger();
	public int IndexColumn = 0;
	public int StateColumn = 0;
	
	public DataTable(){
		
	}
	
	public DataTable(Element element) throws Exception{
		
		try{
			// Name is read from the TargetTable attribute, so Name and TargetTable hold the same
			// value.
			Name = element.getAttribute("TargetTable");
			Caption = element.getAttribute("Caption");
			TargetTable = element.getAttribute("TargetTable");
			TConnection = element.getAttribute("ConnectionCode");
			
			cloger.debug("Name : " + Name + ",Caption : " + Caption + ", TargetTable : " + TargetTable);
			
			for (int ii = 0; ii < element.getChildNodes().getLength(); ii++) {
				if (element.getChildNodes().item(ii).getNodeType() == Element.ELEMENT_NODE) {
					Element colElement = (Element)element.getChildNodes().item(ii);
					if(colElement.getNodeName().equals("Columns")){
						int cnt = 0;
						// The array is sized by children named Column, but every element child is
						// then turned into a DataColumn, so Columns is expected to hold only
						// Column elements.
						for (int k = 0; k < colElement.getChildNodes().getLength(); k++) {
							if (colElement.getChildNodes().item(k).getNodeName().equals("Column")) {
								cnt++;
							}
						}

						Columns = new DataColumn[cnt];
						int tcnt = 0;
						for (int jj = 0; jj < colElement.getChildNodes().getLength(); jj++) {
							if (colElement.getChildNodes().item(jj).getNodeType() == Element.ELEMENT_NODE) {
								Element columns = (Element)colElement.getChildNodes().item(jj);
								Columns[tcnt] = new DataColumn(columns);
								tcnt++;
							}
						}
					}
					if(colElement.getNodeName().equals("Rows")){
						String textType = colElement.getAttribute("TextType");
						
						if(("CDATA").equals(textType)){
							cloger.debug("textType " + " CDATA");
							
							// A missing RowIndexCol or RowStateCol becomes 0, meaning the row
							// lines carry no index or state field.
							String rIndex = colElement.getAttribute("RowIndexCol");
							String rState = colElement.getAttribute("RowStateCol");
							if(Util.isEmpty(rIndex)) {
								rIndex = "0";
							}
							if(Util.isEmpty(rState)) {
								rState = "0";
							}
							IndexColumn = Integer.parseInt(rIndex);
							StateColumn = Integer.parseInt(rState);
							
							// CR/LF 제거 후 '^' 단위로 행 분리
							String datas = Util.deleteCRLF(colElement.getTextContent());
							String[] rows = datas.split("\\^");
							Rows = new DataRow[rows.length];
							for (int jj = 0; jj < rows.length; jj++) {							
								// The appended space keeps a trailing empty field, because
								// String.split drops trailing empty strings: "1|a|" splits into
								// two parts but "1|a| " into three.
								Rows[jj] = new DataRow(rows[jj] + " ",Columns,IndexColumn,StateColumn);
							}
						} else if(("FILE").equals(textType)) {
							
							String rIndex = colElement.getAttribute("RowIndexCol");
							String rState = colElement.getAttribute("RowStateCol");
							String filename = colElement.getAttribute("File");
							if(Util.isEmpty(rIndex)) {
								rIndex = "0";
							}
							if(Util.isEmpty(rState)) {
								rState = "0";
							}
							IndexColumn = Integer.parseInt(rIndex);
							StateColumn = Integer.parseInt(rState);
							
							cloger.debug("filename : " + filename + ",  rIndex : "+IndexColumn + ", rState : "+StateColumn);
						} else {
							//xml
							int cnt = 0;
							// As with Columns, rows are counted by the name Row, but every element
							// child is parsed as a row.
							for (int k = 0; k < colElement.getChildNodes().getLength(); k++) {
								if (colElement.getChildNodes().item(k).getNodeName().equals("Row")) {
									cnt++;
								}
							}

							Rows = new DataRow[cnt];
							int tcnt = 0;
							for (int jj = 0; jj < colElement.getChildNodes().getLength(); jj++) {
								if (colElement.getChildNodes().item(jj).getNodeType() == Element.ELEMENT_NODE) {
									Element rows = (Element)colElement.getChildNodes().item(jj);
									Rows[tcnt] = new DataRow(rows,Columns);
									tcnt++;
								}
							}
						}
					}		
				}
			}
			
		}catch (Exception error){
			cloger.error(error);
			throw new Exception("DataTable generation error. " + error.getMessage()); 
		}
	}
	
	/**
	 * Returns the last column with the given name, or null when none matches.
	 */
	public DataColumn getColumn(String Name){
		DataColumn _Result_ = null;
		for(int ii = 0; ii<Columns.length;ii++){
			if(Columns[ii].Name.equals(Name)){
				_Result_ = Columns[ii];
			}
		}
		return _Result_;
	}
	/**
	 * Only drops the references; the columns and rows themselves are not closed.
	 */
	public void close(){
		try{
			if(Columns!=null){
				Columns = null;
			}
			
			if(Rows!=null){
				Rows = null;
			}
		}catch(Exception error){
			cloger.error(error);
		}
	}
}
