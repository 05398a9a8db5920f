/*
 * Holds one row of values, built either from an XML row element or from one pipe-separated text
 * line. The row also keeps its index, its row state and a null flag for each value. Columns is
 * shared with the owning table, and setData and getData use it to find a value's position by
 * column name.
 */
package com.gallarel.sql.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;

public class DataRow {
	
	public int Index = 0;
	public String RowState = null;
	public String[] Datas = null;
		
	private static CLoger cloger = new CLoger();
	public DataColumn[] Columns = null;
	public boolean[] isnull = null;
	public int RowIndexCol = 0;
	public int RowStateCol = 0;
	
	public DataRow(Element element,DataColumn[] columns) throws Exception{
		cloger.debug("execute DataRow Construct call!");
		try{
			Columns = columns;
			Index = Integer.parseInt(element.getAttribute("Index"));
			RowState = element.getAttribute("RowState");
			
			cloger.debug("Index  = "+ Index);
			cloger.debug("RowState  = "+ RowState);
			
			for (int ii = 0; ii < element.getChildNodes().getLength(); ii++) { 
				if (element.getChildNodes().item(ii).getNodeType() == Element.ELEMENT_NODE) {
					Element rowElement = (Element)element.getChildNodes().item(ii);
					// cnt counts every child node, text nodes included, when this element is named
					// Datas, and stays zero otherwise; the arrays are sized from cnt, but only
					// element children are filled.
					int cnt = 0;
					for (int k = 0; k < rowElement.getChildNodes().getLength(); k++) {
						if (rowElement.getNodeName().equals("Datas")) {
							cnt++;
						}
					}
					Datas = new String[cnt];
					isnull = new boolean[cnt];
					int tcnt = 0;
					for (int jj = 0; jj < rowElement.getChildNodes().getLength(); jj++) {
					
						if (rowElement.getChildNodes().item(jj).getNodeType() == Element.ELEMENT_NODE) {
					
							Datas[tcnt] = rowElement.getChildNodes().item(jj).getTextContent();
							String tmp = ((Element)rowElement.getChildNodes().item(jj)).getAttribute("IsNull");							
					
							// An empty IsNull attribute means not null; otherwise Boolean.valueOf
							// sets the flag only for a case-insensitive "true".
							if(tmp==null || "".equals(tmp))
								isnull[tcnt] = false;
							else
								isnull[tcnt] = ((Boolean)Boolean.valueOf(tmp)).booleanValue();
					
							tcnt++;
						}
					}
				}
			}
			
		}catch (Exception error){
			cloger.error(error);
			throw new Exception("(" + Index + " DataRow )");
		}
	}
	
	public DataRow(String str,DataColumn[] columns,int rIndex, int rState) throws Exception{
		cloger.debug("execute DataRow Construct call!");
		int columnLength = 0;
		int icnt = 0;
		int rcnt = 0;
		int scnt = 0;
		try{
			// rIndex and rState are one-based positions in the split line, and zero means the
			// field is absent. For "3|U|a|b" with rIndex 1, rState 2 and two columns, Index is 3,
			// RowState is "U", scnt is 2 and Datas becomes {"a","b"}.
			String[] cols = str.split("\\|");
			Columns = columns;
			RowIndexCol = rIndex;
			RowStateCol = rState;
			if(RowIndexCol>0){
				Index = Integer.parseInt(cols[rIndex-1].trim());
				icnt = 1;
			}
			if(RowStateCol>0){
				RowState = cols[rState-1].trim();
				rcnt = 1;
			}
			scnt = icnt + rcnt;
			columnLength = columns.length;
			
			cloger.debug("Index  = "+ Index);
			cloger.debug("RowState  = "+ RowState);
			cloger.debug("cols.length  = "+ columnLength);
			Datas = new String[columnLength];
			isnull = new boolean[columnLength];
			for(int ii=0; ii<columnLength; ii++){
				// Values are copied untrimmed starting at position scnt; a line with fewer fields
				// than scnt plus the column count throws, and the error is rethrown with the row
				// index.
				Datas[ii] = cols[ii+scnt];
				// The null flag comes from the column's Constraint being "N", not from the value
				// itself.
				if("N".equals(columns[ii].Constraint))
					isnull[ii] = true;
				else
					isnull[ii] = false;
			}
			
		}catch (Exception error){
			cloger.error(error);
			throw new Exception("(" + Index + " DataRow )");
		}
	}
	
	public void setData(String colName,String data){
		cloger.debug("execute DataRow.setData call!");
		
		int ord = 0;
		
		// The last column with a matching name wins; a name with no match leaves ord at 0, so the
		// first value is written, and getData resolves names the same way.
		for(int ii = 0; ii<Columns.length;ii++){
			if(Columns[ii].Name.equals(colName)){
				ord = ii;
			}
		}
		
		this.Datas[ord]=data;
	}
	
	public String getData(String colName){
		cloger.debug("execute DataRow.getData call!");
		String _Result_ = null;
		
		int ord = 0;
		
		for(int ii = 0; ii<Columns.length;ii++){
			if(Columns[ii].Name.equals(colName)){
				ord = ii;
			}
		}
		
		_Result_ = this.Datas[ord];
		return _Result_;
	}
	
}
