/*
 * Holds one row parsed from a Row XML element: its Index and RowState attributes, the shared
 * column array, and value texts with IsNull flags. setData and getData address a value by column
 * name, turning it into a position in Columns and using the same position in Datas.
 */
package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataRow{
	//== 전역변수 =========================================
	public DataColumn[] Columns;
	public int Index;
	public String RowState;
	public String[] Datas;
	public boolean[] isnull;
	
	private static CLoger cloger = new CLoger();

	//== 생성자 =========================================
	public DataRow(Element rows, DataColumn[] columns) throws Exception{
		cloger.debug("execute DataRow Construct call!");
		
		try{
			this.Columns = columns;
			this.Index = Integer.parseInt(rows.getAttribute("Index"));
			this.RowState = rows.getAttribute("RowState");
			
			cloger.debug("Index  = " + this.Index);
			cloger.debug("RowState  = " + this.RowState);
			int cnt = 0;
			String tmp;
		
			// Each element child of the row replaces Datas and isnull with fresh arrays, so only
			// the values of the last element child remain.
			for(int ii = 0; ii < rows.getChildNodes().getLength(); ii++){
				if(rows.getChildNodes().item(ii).getNodeType()==Node.ELEMENT_NODE){
					Element rowElement = (Element) rows.getChildNodes().item(ii);
					
					//--Row  Count
					cnt = 0;
					for(int k = 0; k < rowElement.getChildNodes().getLength(); k++){
						if(rowElement.getNodeName().equals("Datas")) cnt++;
					}
					this.Datas = new String[cnt];
					this.isnull = new boolean[cnt];
					
					//--Row 생성
					int tcnt = 0;
					for(int jj=0; jj<rowElement.getChildNodes().getLength(); jj++){
						if(rowElement.getChildNodes().item(jj).getNodeType()==Node.ELEMENT_NODE){
							//--Data 컬럼 생성
							Datas[tcnt] = rowElement.getChildNodes().item(jj).getTextContent();
							tmp = ((Element) rowElement.getChildNodes().item(jj)).getAttribute("IsNull");
							// A missing IsNull attribute reads as an empty string and means not
							// null; any other value goes through Boolean.valueOf, so only "true",
							// in any letter case, gives true.
							if(tmp==null || "".equals(tmp)){
								this.isnull[tcnt] = false;
							} else{
								this.isnull[tcnt] = Boolean.valueOf(tmp);
							}
							tcnt++;
						}//end if
					}//end for 
				}//end if
			}//end for 		
			
		}catch (Exception error){
			cloger.error(error);
			throw new Exception("("+this.Index +" DataRow )");
		}//end trycatch 
	} //end constructer  

	//== 데이타 입력 ===========================================
	public void setData(String colName, String value){
		cloger.debug("execute DataRow.setData call!");
		
		int ord = 0;
		//--컬럼수 만큼돈다.
		for(int ii = 0; ii < this.Columns.length; ii++){
			// With no break the last matching column wins; if none matches, ord stays 0 and the
			// first slot is written.
			if(this.Columns[ii].Name.equals(colName)) ord = ii;
		}//end for 
		
		//--데이타 입력
		this.Datas[ord]= value;
	}//end setData  
	
	//== 데이타 가져오기 =========================================
	public String getData(String colName){
		cloger.debug("execute DataRow.getData call!");
		
		String result = null;
		int ord = 0;
		//--컬럼수 만큼돈다.
		for(int ii = 0; ii < this.Columns.length; ii++){
			if(this.Columns[ii].Name.equals(colName)) ord = ii;
		}//end for 
		
		//--데이타 가져오기
		result = this.Datas[ord]; 
		return result;
	}//end getData  

}
