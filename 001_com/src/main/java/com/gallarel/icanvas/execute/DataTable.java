package com.gallarel.icanvas.execute;

import com.gallarel.common.CLoger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Built from one DataTable element: its attributes plus its Columns and Rows children.
 */
public class DataTable{
	//== 전역변수 =========================================
	public String Name;
	public String Caption;
	public String TargetTable;
	public DataColumn[] Columns;
	public DataRow[] Rows;
	
	private static CLoger cloger = new CLoger();

	//== 생성자 =========================================
	public DataTable(){
	}//end constructer  
	
	//== 생성자 =========================================
	public DataTable(Element tableElement) throws Exception{
		try{
			this.Name = tableElement.getAttribute("Name");  //Name 속성 추출 
			this.Caption = tableElement.getAttribute("Caption"); //Caption 속성 추출 
			this.TargetTable = tableElement.getAttribute("TargetTable"); //TargetTable 속성 추출 
			int cnt = 0;

			//-- DataTable 노드의 자식 노드(Columns, Rows)를 얻는다.
			for(int ii = 0; ii < tableElement.getChildNodes().getLength(); ii++){
				if(tableElement.getChildNodes().item(ii).getNodeType()==Node.ELEMENT_NODE){
					Element colElement = (Element) tableElement.getChildNodes().item(ii);
					
					//-- (Columns) 이면 컬럼을 추출한다.
					if(colElement.getNodeName().equals("Columns")){
						//--컬럼 개수 
						cnt = 0;
						for(int k = 0; k < colElement.getChildNodes().getLength(); k++){
							if(colElement.getChildNodes().item(k).getNodeName().equals("Column")) cnt++;
						}
						this.Columns = new DataColumn[cnt];
						
						//--컬럼 생성
						int tcnt = 0;
						for(int jj = 0; jj < colElement.getChildNodes().getLength(); jj++){
							if(colElement.getChildNodes().item(jj).getNodeType()==Node.ELEMENT_NODE){
								Element columns = (Element) colElement.getChildNodes().item(jj);
								// DataColumn throws on a non-integer KeyType or DataType, which
								// aborts the whole table.
								Columns[tcnt] = new DataColumn(columns);
								tcnt++;
							}//end if
						}//end for 
					} //end if 	 
					
					//-- (rows) 이면 row를 추출한다.
					cnt = 0;
					if(colElement.getNodeName().equals("Rows")){
						//-- row 개수 
						for(int k = 0; k < colElement.getChildNodes().getLength(); k++){
							if(colElement.getChildNodes().item(k).getNodeName().equals("Row")){
								cnt++;
							}
						}
						this.Rows = new DataRow[cnt];
						
						//--  row 생성
						int tcnt = 0;
						for(int jj=0; jj<colElement.getChildNodes().getLength(); jj++){
							if(colElement.getChildNodes().item(jj).getNodeType()==Node.ELEMENT_NODE){
								Element rows = (Element) colElement.getChildNodes().item(jj);
								// Each row gets this.Columns as it stands now, so Columns must
								// precede Rows in the XML or the rows get null.
								Rows[tcnt] = new DataRow(rows, this.Columns);
								tcnt++;
							} //end if
						} //end for 
					} //end if 
				}//end if 	
			}//end for 
		}catch (Exception error){
			cloger.error(error);
			// The cause's message is appended, keeping the inner row or column detail.
			throw new Exception("DataTable generation error. "+error.getMessage());
		}//end trycatch 
	}//end constructer  

	//== 컬럼이름으로 컬럼 리턴 =========================================
	public DataColumn getColumn(String Name){
		// Requires a Columns element to have been read, since Columns stays null otherwise.
		// Returns null when no name matches, and the last match wins for duplicate names.
		DataColumn dataColumn = null;
		
		//--컬럼수 만큼돈다.
		for(int ii = 0; ii < this.Columns.length; ii++){
			if(this.Columns[ii].Name.equals(Name)){
				dataColumn = this.Columns[ii];
			}//end if
		}//end for 
		return dataColumn;
	}//end getColumn  

}
