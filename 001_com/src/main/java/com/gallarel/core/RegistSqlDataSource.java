/*
 * Builds one SQL data source definition from a DOM element. The attributes Code, ConnectionCode,
 * Name, Type and Location go into public fields, and the direct child elements Params, Columns,
 * SqlText and MetaView fill the rest. Params and Columns are each flattened into one string:
 * entries are joined by DEFS.MTX_RecDelimiterAscii, and fields within an entry by
 * DEFS.MTX_ColDelimiterAscii. Any failure is logged and rethrown as a new Exception carrying the
 * cause's message.
 */
package com.gallarel.core;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.util.Util;

import org.w3c.dom.Element;

public class RegistSqlDataSource {
	/**
	*  SQL ID
	*/
	public String m_SqlID = null;

	/**
	*  DBMS Connection Code
	*/
	public String m_DbmsCode = null;

	/**
	*  SQL Name
	*/
	public String m_SqlName	 = null;
	
	/**
	*  SQL Type
	*/
	public String m_SqlType	 = null;	

	/**
	*  Location
	*/
	public String m_Location	 = null;	
	
	/**
	*   Source Of SQL
	*/
	public String m_SQLText	= null;

	/**
	*   Source Of XML
	*/
	public String m_XMLText	= null;

	/**
	*   Columns
	*/
	public String m_Columns	= null;		

	/**
	*   Parameters
	*/
	public String m_Params		  = null;
	
	/**
	 * One logger shared by all instances.
	 */
	private static CLoger cloger = new CLoger();
	
	/**
	 * Leaves every field null, for callers that set the fields directly.
	 */
	public RegistSqlDataSource(){
		
	}
	
	public RegistSqlDataSource(Element dataElement) throws Exception{
		cloger.debug("RegistSqlDataSource Construct  call!"	);
		try{
			m_SqlID	= dataElement.getAttribute("Code");
			m_DbmsCode = dataElement.getAttribute("ConnectionCode");
			m_SqlName	= dataElement.getAttribute("Name");
			m_SqlType	= dataElement.getAttribute("Type");
			m_Location = dataElement.getAttribute("Location");
			cloger.debug("SqlID : " + m_SqlID + ",DbmsCode : " + m_DbmsCode + ",SQLName : " + m_SqlName + ", SqlType : " + m_SqlType + ", Location : " + m_Location);
			
			// Only direct children are scanned. If a name appears twice, the later element
			// overwrites the field.
			for(int ii =0; ii < dataElement.getChildNodes().getLength();  ii++){
				if(dataElement.getChildNodes().item(ii).getNodeName().equals("Params")){
					StringBuffer sb = new StringBuffer();
					int cnt = 0;
					Element paramsElement = (Element)dataElement.getChildNodes().item(ii);

					for(int kk = 0; kk < paramsElement.getChildNodes().getLength(); kk++){
						if( paramsElement.getChildNodes().item(kk).getNodeName().equals("Param")){
							Element paramElement = (Element)paramsElement.getChildNodes().item(kk).getChildNodes();
							// The record delimiter goes only before the second and later entries,
							// so there is no leading separator.
							if(cnt > 0) sb.append(DEFS.MTX_RecDelimiterAscii);

							// Each Param adds name, ParamType and ApplyFlag, with colons removed
							// from the name; e.g. Name ":id", type "S", no flag gives "id", col,
							// "S", col, "1".
							sb.append(paramElement.getAttribute("Name").replace(":",""))
								.append(DEFS.MTX_ColDelimiterAscii);
							sb.append(paramElement.getAttribute("ParamType"))
								.append(DEFS.MTX_ColDelimiterAscii);
							sb.append(Util.ifnull(paramElement.getAttribute("ApplyFlag"), "1"));
							cnt++;
						}
					}
					m_Params = sb.toString();
					cloger.debug("m_Params : " + m_Params);

				}
				else if(dataElement.getChildNodes().item(ii).getNodeName().equals("Columns")){
					StringBuffer sb = new StringBuffer();
					int cnt = 0;
					Element columnsElement = (Element)dataElement.getChildNodes().item(ii);

					for(int kk = 0; kk < columnsElement.getChildNodes().getLength(); kk++){
						if( columnsElement.getChildNodes().item(kk).getNodeName().equals("Column")){
							Element paramElement = (Element)columnsElement.getChildNodes().item(kk).getChildNodes();
							if(cnt > 0) sb.append(DEFS.MTX_RecDelimiterAscii);

							sb.append(paramElement.getAttribute("Name").replace(":",""))
								.append(DEFS.MTX_ColDelimiterAscii);
							sb.append(paramElement.getAttribute("ColumnType"))
								.append(DEFS.MTX_ColDelimiterAscii);
							// ColumnDesc falls back to "<@n@>" through Util.ifnull, so every
							// column entry keeps three fields.
							sb.append(Util.ifnull(paramElement.getAttribute("ColumnDesc"), "<@n@>"));
							cnt++;
						}
					}

					m_Columns = sb.toString();						
					cloger.debug("m_Columns : " + m_Columns);

				}
				else if(dataElement.getChildNodes().item(ii).getNodeName().equals("SqlText")){
					// getTextContent joins the text of all descendant nodes, so CDATA and nested
					// text are included.
					m_SQLText = dataElement.getChildNodes().item(ii).getTextContent();
				}
				else if(dataElement.getChildNodes().item(ii).getNodeName().equals("MetaView")){
					m_XMLText = dataElement.getChildNodes().item(ii).getTextContent();
				}	
				else{
					// Children with other names skip the debug logging below.
					continue;
				}
				
				cloger.debug("SQLText : " + m_SQLText);
				cloger.debug("XMLText : " + m_XMLText);
			}		
		}
		catch(Exception error){
			cloger.error(error);
			// The cause is logged above, but only its message is carried in the new exception.
			throw new Exception("RegistSqlDataSource  generation error. " + error.getMessage());
		}
	}
}
