/*
 * Pairs each error constant with a code string and a readable message; callers pass a constant to
 * iStudioException, as DataSetBean does with ERR_0504. Entries fall into numbered ranges by area.
 * The 011x to 014x codes cover invalid input and report XML parsing and transforming, and 015x
 * covers repository saves. 017x covers query XML, 02xx covers file storage and reading, and 03xx
 * covers repository and DB connections. 04xx covers access and licence checks, 05xx covers query
 * transformation and execution, and 0601 covers meta XML execution. The SD_ entries name broader
 * categories rather than one failure.
 */
package com.gallarel.istudio.comm;

public enum ErrorCode {
	//SD -> ShortDescription
	SAVE("SD_01", "SAVE ERROR CODE"),
	OPEN("SD_02", "OPEN ERROR CODE"),
	LICENSE("SD_03", "LICENSE ERROR CODE"),
	EXECUTE("SD_04", "EXECUTE ERROR CODE"),
	PORTLET("SD_05", "PORTLET ERROR CODE"),
	
	//ERR -> Error
	ERR_0000("ERR_0000", "Unknown Error"),
	
	//Invalid Parameter (Report Service Input)
	ERR_0110("ERR_0110", "Invalid Action Code"),
	/**
	 * These codes reject missing or malformed service input before any parsing begins.
	 */
	ERR_0111("ERR_0111", "Invalid Report XML"),
	ERR_0112("ERR_0112", "Invalid User Id"),
	ERR_0113("ERR_0113", "Invalid Report Code"),
	ERR_0114("ERR_0114", "Invalid Report Name"),
	ERR_0115("ERR_0115", "Invalid Folder Code"),
	ERR_0116("ERR_0116", "Invalid META Report Codes"),
	ERR_0117("ERR_0117", "Invalid From Report Codes"),
	ERR_0118("ERR_0118", "Invalid Lang Code"),
	ERR_0119("ERR_0119", "Invalid User Code"),
	ERR_0120("ERR_0120", "Invalid Dept Code"),
	ERR_0121("ERR_0121", "Invalid Session"),
	ERR_0122("ERR_0122", "Invalid DataSet initialization"),
	ERR_0123("ERR_0123", "Invalid ReportBean initialization"),
	ERR_0124("ERR_0124", "Invalid Connection Code"),
	ERR_0125("ERR_0125", "Invalid DataSetBean initialization"),
	ERR_0126("ERR_0126", "Invalid UUID"),
	ERR_0127("ERR_0127", "Invalid META XML"),
	ERR_0128("ERR_0128", "Invalid Parameter langCodes"),
	ERR_0129("ERR_0129", "Invalid Parameter PORTLET_ID"),
	ERR_0130("ERR_0130", "Invalid Parameter GROUP_CODE"),
	
	
	//Report XML parsing Error code				
	ERR_0131("ERR_0131", "Root Node Parsing Failed"),
	/**
	 * Each parsing code names the report XML node that failed to parse.
	 */
	ERR_0132("ERR_0132", "ReportInfo Node Parsing Failed"),
	ERR_0133("ERR_0133", "DataSources Node Parsing Failed"),
	ERR_0134("ERR_0134", "MetaDataSources Node Parsing Failed"),
	ERR_0135("ERR_0135", "EXECUTION_PLAN Node Parsing Failed"),
	ERR_0136("ERR_0136", "MetaDataSources LayoutXML Node Parsing Failed"),	
	ERR_0137("ERR_0137", "ServerScriptText Node Parsing Failed"),			

	//Report XML Tansforming Error Code			
	ERR_0138("ERR_0138", "Failed to append SQL Node"),
	ERR_0139("ERR_0139", "Failed to remove SQL Node"),
	ERR_0140("ERR_0140", "Failed to append ReportInfo Node - ReportName Attribute"),
	ERR_0141("ERR_0141", "Failed to get Data Node ID by DsType Attribute"),
	ERR_0142("ERR_0142", "Failed to change SQL Node (CommonDataSource)"),
	
	/**
	 * These parsing codes sit with the transform group, although their numbers continue after it.
	 */
	ERR_0143("ERR_0143", "Params Node Parsing Failed"),
	ERR_0144("ERR_0144", "Data Node Parsing Failed (Single Data Node)"),
	ERR_0145("ERR_0145", "Query XML Parsing Failed"),
	
	
	
	//DataSaver Error Code
	ERR_0151("ERR_0151", "MTX_REPORT TABLE Data Save Fail"),
	/**
	 * The save codes in this group name the repository tables that the failed statement touched.
	 */
	ERR_0152("ERR_0152", "MTX_AUTHORITY TABLE Data Save Fail"),
	ERR_0153("ERR_0153", "Datasource TABLE Data Delete Fail (MTX_SQL, MTX_SQL_COLUMN, MTX_SQL_PARAM, MTX_SQL_REPORT, MTX_META_USE_REPORT"),
	ERR_0154("ERR_0154", "Datasource TABLE Data Insert Fail (MTX_SQL, MTX_SQL_COLUMN, MTX_SQL_PARAM, MTX_SQL_REPORT, MTX_META_USE_REPORT"),
	ERR_0155("ERR_0155", "MTX_LANG_DICT_LINK TABLE Data Delete Fail"),
	ERR_0156("ERR_0156", "MTX_LANG_DICT_LINK TABLE Data Insert Fail"),
	ERR_0157("ERR_0157", "MTX_META_USE_REPORT TABLE Data Insert Fail"),
	ERR_0158("ERR_0158", "MTX_REPORT TABLE Data SELECT Fail"),
	
	
	//Query XML Parsing
	ERR_0171("ERR_0171", "ReportCode Node Parsing Failed"),
	ERR_0172("ERR_0172", "SQLText Node Parsing Failed"),
	ERR_0173("ERR_0173", "MetaItemInfo Node Parsing Failed"),
	ERR_0174("ERR_0174", "DATA_SOURCE Node or Document Node Parsing Failed"),
	
	
	//Storage Error Code
	ERR_0201("ERR_0201", "Failed to save Temporary File"),
	ERR_0202("ERR_0202", "Failed to save Report File"),
	ERR_0203("ERR_0203", "Failed to delete Temporary File"),
	ERR_0204("ERR_0204", "Failed to save ServerScript File"),
	ERR_0205("ERR_0205", "Failed to delete All ServerScript File"),
	
	//Matrix File Manager Error Code
	ERR_0210("ERR_0210", "Could not find File (MATRIX Admin 6.0)"),
	ERR_0211("ERR_0211", "File is empty (MATRIX Admin 6.0)"),
	ERR_0212("ERR_0212", "Failed to read File (MATRIX Admin 6.0)"),
	ERR_0213("ERR_0213", "Could not find File (Report)"),
	ERR_0214("ERR_0214", "File is empty (Report)"),
	ERR_0215("ERR_0215", "Failed to read File (Report)"),
	ERR_0216("ERR_0216", "Failed to close stream"),
	
	//Connection Error Code
	ERR_0301("ERR_0301", "MATRIX Repository DB Connection Fail"),
	ERR_0302("ERR_0302", "MATRIX Repository DB Begin Transaction Fail"),
	ERR_0303("ERR_0303", "MATRIX Repository DB Commit Fail"),
	ERR_0304("ERR_0304", "MATRIX Repository DB RollBack Fail"),
	ERR_0305("ERR_0305", "MATRIX Repository DB DisConnect Fail"),
	ERR_0306("ERR_0306", "Failed to get DB Information"),
	ERR_0307("ERR_0307", "Failed to DB Connection"),
	
	//License Error Code
	ERR_0401("ERR_0401", "Read access was not granted"),
	/**
	 * ERR_0401 and ERR_0403 carry the same message, so the code string, not the text, identifies
	 * which entry was raised.
	 */
	ERR_0402("ERR_0402", "Write access was not granted"),
	ERR_0403("ERR_0403", "Read access was not granted"),
	ERR_0404("ERR_0404", "Read or Write access was not granted"),
	
	/**
	 * The licence codes separate an expired licence from a failed licence check, for viewer and
	 * designer alike.
	 */
	ERR_0410("ERR_0410", "i-CANVAS 6.0 Viewer License has expired"),
	ERR_0411("ERR_0411", "i-CANVAS 6.0 Designer License has expired"),
	ERR_0412("ERR_0412", "i-CANVAS 6.0 Viewer License Check Fail"),
	ERR_0413("ERR_0413", "i-CANVAS 6.0 Designer License Check Fail"),
	
	//Query Transform
	ERR_0501("ERR_0501", "Parentheses Not Balanced"),
	/**
	 * The query transform codes are raised while the SQL is rewritten, before it runs; ERR_0504
	 * covers unknown charset names.
	 */
	ERR_0502("ERR_0502", "Invalid Filter Operator"),
	ERR_0503("ERR_0503", "Procedure is not supported by i-BIG"),
	ERR_0504("ERR_0504", "Unsupported Encoding Charset Name"),
	
	//Query Execute
	ERR_0505("ERR_0505", "Failed to execute Query"),
	ERR_0506("ERR_0506", "Service Execute Cancel"),
	ERR_0507("ERR_0507", "Failed to create DataTable"),
	ERR_0508("ERR_0508", "Invalid Result DataTable"),
	ERR_0509("ERR_0509", "Procedure is not supported by Current version of Repository"),
	ERR_0510("ERR_0510", "Failed to execute Procedure"),
	
	ERR_0511("ERR_0511", "Failed to extract Query From Report XML"),
	ERR_0512("ERR_0512", "Failed to extract Query From MTX_SQL Table"),
	
	/**
	 * Raised when paging is requested for a procedure call.
	 */
	ERR_0513("ERR_0513", "Paging is not supported by Procedure Call"),
	
	//META XML Execute
	ERR_0601("ERR_0601", "Failed to META XML Execute");
	
	/**
	 * For every ERR_ entry the code string matches the constant name, but SAVE through PORTLET use
	 * SD_01 to SD_05, so name() and getErrCode() cannot be used interchangeably.
	 */
	private String errCode;
	private String message;
	
	/**
	 * The constructor is private, as for any enum, so the set of codes is fixed to the constants
	 * listed above.
	 */
	private ErrorCode(String errCode, String message) {
		this.errCode = errCode;
		this.message = message;
	}
	
	/**
	 * Returns the code string, such as "SD_01" or "ERR_0504", rather than the constant name.
	 */
	public String getErrCode() {
		return errCode;
	}
	
	public String getMessage() {
		return message;
	}	
	
}
