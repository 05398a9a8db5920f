/*
 * Builds an XML meta-report that describes one table and its columns from a DataObject, and can
 * package it as a zipped file on disk. genMetaReport and genTmpReport set the report code, name
 * and directory from the session id, then join the header, diagram, meta-field, filter and footer
 * fragments into ReportText. The fragment builders read the shared fields ReportCode, ReportName
 * and dataObject, so those fields must be set before the builders run. Only genTmpReport then
 * calls createTmpFile, which writes ReportText to a .mtm file, zips it into a .mtmz file whose
 * path it stores in ReportPath, and deletes the .mtm file. Failures set ErrorMessage, are logged
 * and are rethrown.
 */
package com.gallarel.vdata.meta;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;
import com.gallarel.vdata.meta.dao.DataObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileExecute {
	/**
	 * Set only by createTmpFile, to the .mtmz path, so it stays null after genMetaReport alone.
	 */
	public String ReportPath = null;
	public String ReportCode = null;
	public String ReportName = null;
	/**
	 * Set when a step fails and never cleared, so a later successful call still returns the
	 * earlier message.
	 */
	public String ErrorMessage = null;
	/**
	 * Working directory MYDOCUMENT.<sessionId> under XMatrix.PATH_REPORTPATH; both the .mtm and
	 * .mtmz files are written here.
	 */
	public String filePath = null;
	public String ReportText = null;
	public DataObject dataObject = null;
	private CLoger cloger = new CLoger();
	
	public String getErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Builds ReportText in memory only and writes no file. For example, session id "abc" and table
	 * name T give code META_abc_TEMP and name T_META_TEMPLATE.
	 */
	public void genMetaReport(String sessionId,DataObject obj) throws Exception {
		try{
			this.ReportCode = "META_"+sessionId+"_TEMP"; 
			this.ReportName = obj.m_TNAME +"_META_TEMPLATE"; 
			this.filePath = XMatrix.PATH_REPORTPATH + File.separator+"MYDOCUMENT." + sessionId;
			cloger.createDirs(this.filePath);
			// Must be assigned before the fragment builders run, because each of them reads
			// dataObject.
			this.dataObject = obj;
			
			this.ReportText = fileHeader();
			this.ReportText +="\n";
			// The two-space prefix indents each fragment under the MatrixDocument root. The
			// fragments after the header hold no line breaks of their own.
			this.ReportText +="  "+setDiagram();
			this.ReportText +="\n";
			this.ReportText +="  "+setMetaField();
			this.ReportText +="\n";
			this.ReportText +="  "+setFilterSql();
			this.ReportText +="\n";
			this.ReportText += fileFooter();
		} catch(Exception e) {
			this.ErrorMessage = "Temp Meta report generat error"; 
			cloger.error("FileExecute.getTmpReport Error "+this.ErrorMessage);
			throw e;
		} 
	}
	
	/**
	 * Same assembly as genMetaReport, followed by writing the zip file. createDirs runs outside
	 * the try, so a failure there propagates without setting ErrorMessage.
	 */
	public void genTmpReport(String sessionId,DataObject obj) throws Exception {
		this.ReportCode = "META_"+sessionId+"_TEMP"; 
		this.ReportName = obj.m_TNAME +"_META_TEMPLATE"; 
		this.filePath = XMatrix.PATH_REPORTPATH + File.separator+"MYDOCUMENT." + sessionId;
		cloger.createDirs(this.filePath);
		
		try{
			this.dataObject = obj;
			this.ReportText = "";
			this.ReportText = fileHeader();
			// Each debug line logs the whole text built so far, not just the fragment just added.
			cloger.debug("ReportText  FileHeader : "+this.ReportText);
			this.ReportText +="\n";
			this.ReportText +="  "+setDiagram();
			this.ReportText +="\n";
			cloger.debug("ReportText  setDiagram : "+this.ReportText);
			this.ReportText +="  "+setMetaField();
			this.ReportText +="\n";
			cloger.debug("ReportText  setMetaField : "+this.ReportText);
			this.ReportText +="  "+setFilterSql();
			this.ReportText +="\n";
			cloger.debug("ReportText  setFilterSql : "+this.ReportText);
			this.ReportText += fileFooter();
			cloger.debug("ReportText  fileFooter : "+this.ReportText);
			
			// Relies on the ReportCode, filePath and ReportText set above.
			createTmpFile(sessionId);
		} catch(Exception e) {
			this.ErrorMessage = "Temp Meta report generat error"; 
			cloger.error("FileExecute.getTmpReport Error "+this.ErrorMessage);
			throw e;
		} 
	}

	/**
	 * Opens the MatrixDocument root, which fileFooter closes. Key is ReportCode, Name is
	 * ReportName plus ".mtmz", and the connection attributes come from dataObject. Values are
	 * inserted verbatim, and a null String field appends the text "null".
	 */
	private String fileHeader() throws Exception
	{
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n");
			result.append("<MatrixDocument>\n");
			result.append("  <MetaDocumentInfo Version=\"1.0\" Key=\"");
			result.append(this.ReportCode);
			result.append("\" Name=\"");
			result.append(this.ReportName+".mtmz");
			result.append("\" EnableJoinLoop=\"False\" Path=\"\" Description=\"");
			result.append(this.ReportName);
			result.append("\" />\n");
			result.append("  <ConnectionInfo Key=\"");
			result.append(this.dataObject.DBMS_CODE);
			result.append("\" Name=\"");
			result.append(this.dataObject.m_DBALIAS);
			result.append("\" Description=\"");
			result.append(this.dataObject.m_DBDESC);
			result.append("\" SID=\"");
			result.append(this.dataObject.DBMS_SID);
			result.append("\" />");
		
		} catch(Exception e) {
			throw e;
		}
	    return result.toString() ;
	}

	/**
	 * Emits a nested XML document wrapped in CDATA: one TableInfo with a fixed layout, then a
	 * field array listing every column, an empty link array, an empty field array, and a final
	 * field array that repeats only the columns whose TypeCode is 5.
	 */
	private String setDiagram() throws Exception
	{
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			result.append("<DiagramInfo><![CDATA[");
			result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			result.append("<DiagramDocument>");
			result.append("<boolean>false</boolean>");
			result.append("<ArrayOfTableInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
			result.append("<TableInfo Code=\"");
			result.append(this.dataObject.ENTITY_CODE);
			result.append("\" Name=\"");
			result.append(this.dataObject.m_TNAME);
			result.append("\" ParentCode=\"");
			result.append(this.dataObject.PARENT_ENTITY_CODE);
			result.append("\" Description=\"\" PhysicalCode=\"");
			result.append(this.dataObject.ENTITY_SOURCE);
			result.append("\" MetaType=\"Table\" AuthNo=\"3\" Owner=\"");
			result.append(this.dataObject.m_OBJECT_OWNER);
			result.append("\" Criteria=\"\" Left=\"9\" Top=\"9\" Width=\"245\" Height=\"385\" Collapsed=\"False\" KeyFolderCollapsed=\"False\" NormalFolderCollapsed=\"False\" DisplayOrder=\"dispDescription\" AliasCustom=\"\" IsCopy=\"False\" DrivingWeight=\"0\">");
			
			result.append("<ArrayOfTableFieldInfo>");
			// Columns must be non-null. An empty array yields an ArrayOfTableFieldInfo element
			// with no children.
			for(int ii =0; ii< dataObject.Columns.length;ii++) {
				result.append("<TableFieldInfo Code=\"");
				// Field code is entity code plus column name, e.g. entity E1 and column COL give
				// E1.COL. PhysicalCode uses ENTITY_SOURCE the same way.
				result.append(this.dataObject.ENTITY_CODE+"." + this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" Name=\"");
				result.append(this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" ParentCode=\"");
				// ParentCode and Description are written as empty attributes.
				result.append("\" Description=\"");
				result.append("\" PhysicalCode=\"");
				result.append(this.dataObject.ENTITY_SOURCE+"."+this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" MetaType=\"Table\" AuthNo=\"3\" Position=\"");
				result.append(this.dataObject.Columns[ii].ATTR_SEQ);
				result.append("\" KeyPosition=\"");
				result.append(this.dataObject.Columns[ii].ATTR_KEY_SEQ);
				result.append("\" DataType=\"");
				result.append(this.dataObject.Columns[ii].DataType);
				result.append("\" DataTypeDesc=\"");
				result.append(this.dataObject.Columns[ii].ATTR_TYPE);
				result.append("\" Length=\"");
				result.append(this.dataObject.Columns[ii].ATTR_LENGTH);
				result.append("\" Scale=\"");
				result.append(this.dataObject.Columns[ii].ATTR_SCALE);
				result.append("\" Precision=\"");
				result.append(this.dataObject.Columns[ii].ATTR_PRECISION);
				result.append("\" Nullable=\"");
				// ATTR_ISNULL must be non-null or this throws. Only exactly "Y" gives True; "y",
				// "N" or anything else gives False.
				result.append(this.dataObject.Columns[ii].ATTR_ISNULL.equals("Y") ? "True":"False" );
				result.append("\" Checked=\"True\"");
				result.append(" OrderBy=\"ASC\" GroupFunction=\"");
				result.append(this.dataObject.Columns[ii].GroupFunction);
				result.append("\" />");
			}
			result.append("</ArrayOfTableFieldInfo>");
			result.append("</TableInfo>");
			result.append("</ArrayOfTableInfo>");
			result.append("<ArrayOfLinkInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" />");
			result.append("<ArrayOfTableFieldInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" />");
			result.append("<ArrayOfTableFieldInfo xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">");
			for(int ii =0; ii< dataObject.Columns.length;ii++) {
				// The same element as in the first loop, emitted only for columns passing this
				// TypeCode test.
				if(this.dataObject.Columns[ii].TypeCode == 5){
					result.append("<TableFieldInfo Code=\"");
					result.append(this.dataObject.ENTITY_CODE+"." + this.dataObject.Columns[ii].ATTR_NAME);
					result.append("\" Name=\"");
					result.append(this.dataObject.Columns[ii].ATTR_NAME);
					result.append("\" ParentCode=\"");
					result.append("\" Description=\"");
					result.append("\" PhysicalCode=\"");
					result.append(this.dataObject.ENTITY_SOURCE+"."+this.dataObject.Columns[ii].ATTR_NAME);
					result.append("\" MetaType=\"Table\" AuthNo=\"3\" Position=\"");
					result.append(this.dataObject.Columns[ii].ATTR_SEQ);
					result.append("\" KeyPosition=\"");
					result.append(this.dataObject.Columns[ii].ATTR_KEY_SEQ);
					result.append("\" DataType=\"");
					result.append(this.dataObject.Columns[ii].DataType);
					result.append("\" DataTypeDesc=\"");
					result.append(this.dataObject.Columns[ii].ATTR_TYPE);
					result.append("\" Length=\"");
					result.append(this.dataObject.Columns[ii].ATTR_LENGTH);
					result.append("\" Scale=\"");
					result.append(this.dataObject.Columns[ii].ATTR_SCALE);
					result.append("\" Precision=\"");
					result.append(this.dataObject.Columns[ii].ATTR_PRECISION);
					result.append("\" Nullable=\"");
					result.append(this.dataObject.Columns[ii].ATTR_ISNULL.equals("Y") ? "True":"False" );
					result.append("\" Checked=\"True\"");
					result.append(" OrderBy=\"ASC\" GroupFunction=\"");
					result.append(this.dataObject.Columns[ii].GroupFunction);
					result.append("\" />");
				}
			}
			result.append("</ArrayOfTableFieldInfo>");
			result.append("</DiagramDocument>]]>");
			result.append("</DiagramInfo>");
		
		} catch(Exception e) {
			throw e;
		}
	    return result.toString() ;
	}
	
	/**
	 * Writes one MetaFieldCollection per column, in a CDATA-wrapped document. Its Id uses the same
	 * ENTITY_CODE.ATTR_NAME form as the diagram field codes, so the two sections refer to columns
	 * by the same key.
	 */
	private String setMetaField() throws Exception {
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			result.append("<MetaFieldInfo><![CDATA[");
			result.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
			result.append("<MetaFieldDocument xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" Version=\"1.1\">");
			for(int ii= 0; ii < this.dataObject.Columns.length ; ii++) {
				result.append("<MetaFieldCollection xsi:type=\"MetaFieldItem\" Id=\"");
				result.append(this.dataObject.ENTITY_CODE+"."+this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" Name=\"");
				result.append(this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" DataType=\"");
				result.append(this.dataObject.Columns[ii].DataType);
				// Every field hangs directly under the fixed *ROOT* parent, and Formula is the
				// physical source-qualified column name.
				result.append("\"  ParentID=\"*ROOT*\" Formula=\"");
				result.append(this.dataObject.ENTITY_SOURCE+"."+this.dataObject.Columns[ii].ATTR_NAME);
				result.append("\" FormulaEx=\"\" RollUpType=\"None\" FIeldType=\"Field\" DiagramFieldType=\"Field\" IsGroupChild=\"false\" Category=\"");
				result.append(this.dataObject.Columns[ii].Category);
				result.append("\" Description=\"");
				result.append(this.dataObject.Columns[ii].ATTR_COMMENTS);
				result.append("\" SummaryType=\"");
				// SummaryType reuses the column's GroupFunction, the same value written as
				// GroupFunction in the diagram.
				result.append(this.dataObject.Columns[ii].GroupFunction);
				result.append("\" GroupOrder=\"0\" AfterRollUpType=\"None\" BaseSummaryField=\"\" PeriodRollUpType=\"None\" PeriodConvertCommand=\"\" FilterMask=\"\" DefaultFormat=\"\" TableName=\"");
				result.append(this.dataObject.m_TNAME);
				result.append("\" Encryped=\"false\" Hidden=\"false\" LOVDisabled=\"false\">");
				result.append("<RelationFields />");
				result.append("</MetaFieldCollection>");					
			}
			result.append("</MetaFieldDocument>]]>");
			result.append("</MetaFieldInfo>");
		} catch(Exception e) {
			throw e;
		}
		return result.toString();
	}

	
	/**
	 * The filter section is always empty CDATA, whatever the data object holds.
	 */
	private String setFilterSql() throws Exception
	{
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			
			result.append("<FilterSQL><![CDATA[]]></FilterSQL>");
		
		} catch(Exception e) {
			throw e;
		}
	    return result.toString() ;
	}
	
	/**
	 * Closes the root opened by fileHeader, so it must be the last fragment appended.
	 */
	private String fileFooter() throws Exception
	{
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			result.append("</MatrixDocument>");
		} catch(Exception e) {
			throw e;
		}
	    return result.toString();
	}
	
	// Writes the report text to a .mtm file, zips it into a .mtmz archive and deletes the .mtm file.
	public void createTmpFile(String sessionId)throws Exception{
		cloger.debug("FileExecute  Create temp meta file ");
		String SOURCE_PATH = null;
		String TARGET_PATH = null;
		FileOutputStream fos = null;
		ZipOutputStream zos = null;
		FileInputStream fis = null;
		
		try{
			cloger.debug("ReportText  createTmpFile : "+this.ReportText);
			// Throws Error rather than Exception, so the catch below does not handle it and
			// ErrorMessage is not set, though the finally block still runs.
			if(Util.isEmpty(this.ReportText)){
				throw  new Error("File not exists!");
			}
			
			// Both names share the directory and ReportCode, e.g. META_abc_TEMP.mtm and
			// META_abc_TEMP.mtmz.
			SOURCE_PATH 	= this.filePath + File.separator + this.ReportCode +".mtm";
			TARGET_PATH 	= this.filePath + File.separator + this.ReportCode +".mtmz";
			
			cloger.debug("SOURCE Path = "+SOURCE_PATH+", TARGET PATH = "+TARGET_PATH);
			// Assigned before any writing, so getPath returns the target path even if a later step
			// fails.
			this.ReportPath = TARGET_PATH;
			
			byte[] buffer = null;
			
			fos = new  FileOutputStream(SOURCE_PATH);
			// getBytes() encodes with the platform default charset.
			fos.write(this.ReportText.getBytes());
			fos.flush();
			// The .mtm file is closed here so it is complete before it is reopened for reading
			// below.
			fos.close();
			int len;
			// A 10 MB buffer is allocated on every call. The loop copies the file in chunks of up
			// to that size.
			buffer = new byte[1024*1024*10];
			zos = new ZipOutputStream(new FileOutputStream(TARGET_PATH));
			// The single archive entry carries only the .mtm file name, with no directory part.
			ZipEntry ze = new ZipEntry(this.ReportCode+".mtm");
			zos.putNextEntry(ze);
			fis  = new FileInputStream(SOURCE_PATH);
			// read returns -1 at end of file, and 0 only for a zero-length buffer, so the loop
			// stops at end of input.
			while( (len = fis.read(buffer))>0){
				zos.write(buffer,0,len);
			}
			fis.close();
			// The entry must be closed before the stream, and closing the stream writes the zip's
			// central directory.
			zos.closeEntry();
			zos.close();
			// The .mtm file is deleted only after the zip completes, so a failure earlier leaves
			// it in place.
			cloger.deleteFile(SOURCE_PATH);
		}catch(Exception e){
			this.ErrorMessage ="Meta file Creat Error !";
			cloger.error(this.ErrorMessage);
			throw e;
		}finally{
			// On the normal path these streams are already closed, and closing them again has no
			// effect. Exceptions here are swallowed so that any exception from the try block is
			// the one that propagates.
			try 
			{
				if(fis != null){ fis.close();fis = null;}
				
			} catch(Exception e){}
			
			try 
			{
				if(fos != null){fos.close();fos = null;}
			} catch(Exception e){}
			try 
			{
				if(zos != null){zos.close();zos = null;}
			} catch(Exception e){}
		}
	}
	/**
	 * Returns null until createTmpFile has run on this instance.
	 */
	public String getPath(){
		return this.ReportPath;
	}
	
	/**
	 * Returns the META_<sessionId>_TEMP code, or null before either generate method has run.
	 */
	public String getReportCode(){
		return this.ReportCode;
	}
}
