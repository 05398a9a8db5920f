/*
 * Writes a DataTable as delimited text or CSV and prepares Excel cell styles for its columns.
 * exportCSV and exportText resolve the file under the repository and hand their separators to
 * writeDataTable. writeDataTable writes a caption header, then one line per record. It takes
 * records from the table's stored rows, or, when the table holds a ResultSet, by advancing that
 * cursor. Each value passes through the table's DataSecurity, when present, and through
 * convertStr_sc. setCellType builds one CellStyleBean per column, taking numeric formats from
 * convertXlsFmt.
 */
package com.gallarel.istudio.comm.util;

import com.gallarel.Data.DataColumn;
import com.gallarel.Data.DataSecurity;
import com.gallarel.Data.DataTable;
import com.gallarel.common.XMatrix;
import com.gallarel.istudio.bean.DataColumnBean;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.portal.comm.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportUtil {
	/**
	 * Uses comma and CRLF separators and turns on CSV mode, which adds the byte order mark and
	 * quotes result-set values.
	 */
	public static void exportCSV(String filePath, List<DataColumnBean> columns, DataTable dataTable) throws Exception {
		String colSeparator = ",";
		String rowSeparator = "\r\n";
		File file = FileUtil.getRepositoryFile(filePath);
		writeDataTable(file, colSeparator, rowSeparator, columns, dataTable, true);
	}	
	
	public static void exportText(String filePath, String colSeparator, String rowSeparator, List<DataColumnBean> columns, DataTable dataTable) throws Exception {
		// Empty separators fall back to tab and CRLF. Otherwise the typed two-character escapes
		// backslash-t, backslash-r and backslash-n become real control characters, so backslash-t
		// becomes a tab while '|' passes through unchanged.
		colSeparator = ("".equals(colSeparator)) ? "\t" : colSeparator.replaceAll("\\\\t", "\t").replaceAll("\\\\r", "\r").replaceAll("\\\\n", "\n");
		rowSeparator = ("".equals(rowSeparator)) ? "\r\n" : rowSeparator.replaceAll("\\\\t", "\t").replaceAll("\\\\r", "\r").replaceAll("\\\\n", "\n");
		
		File file = FileUtil.getRepositoryFile(filePath);
		writeDataTable(file, colSeparator, rowSeparator, columns, dataTable, false);		
	}
	
    /**
     * Logs and rethrows whatever fails, and always flushes and closes the writer once it is open.
     * The columns list fixes both the header order and the fields on each line.
     */
    public static void writeDataTable(File file, String colSeparator, String rowSeparator, List<DataColumnBean> columns, DataTable dataTable, boolean isCSV) throws Exception {
    	StudioLogger loger = new StudioLogger();
    	BufferedWriter os = null;
        try {
        	File dir = file.getParentFile(); if(!dir.exists()) {dir.mkdir();}
        	os = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), XMatrix.DBMS_CHARSET));    	
        	
        	if(isCSV){
            	// For CSV only, a String built from the three UTF-8 byte order mark bytes is
            	// written ahead of the header.
            	byte[] utf8Bom = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF};
            	os.write(new String(utf8Bom));                                                                
        	}
        	
            // Flags that a caption has been written, so separators go only between captions; an
            // empty column list still emits the row separator.
            boolean useHeader = false;
            for(int c=0;c<columns.size();c++) {
                DataColumnBean column = (DataColumnBean)columns.get(c);
                if(!useHeader) os.write(column.getCaption());
                else           os.write(colSeparator + column.getCaption());
                useHeader = true;
            }
            os.write(rowSeparator);
            
            ResultSet rs = dataTable.getResultSet();
            DataSecurity dataSecurity = dataTable.getDataSecurity();
            Object colValue = null;
            String text     = "";
        	// Stored rows are looked up by column name; their values are masked and cleaned but
        	// are neither quoted nor stripped of tabs or line breaks in either mode.
        	if(rs==null){
                for(int r=0;r<dataTable.getRecordCount();r++){
                    for(int idx=0;idx<columns.size();idx++) {
                        DataColumnBean col = (DataColumnBean)columns.get(idx);
                        String colName     = col.getName();
                        colValue = dataTable.getRow(r).getData(colName);                      
                        // The separator is written before every field but the first, null values
                        // included, so each line keeps one field per column.
                        if(idx!=0) os.write(colSeparator);
                                   
                        if(colValue==null) os.write("");
                        else{
                        	text = colValue.toString();
                            if(dataSecurity!=null) text = dataSecurity.getValue(colName, text);
                        	text = convertStr_sc(text);
                            os.write(text);
                        }
                    }
                    
                    os.write(rowSeparator);
                }       		
        	}
        	else{
				// Each rs.next() advances the cursor before that record's columns are read through
				// getRecordValue with the column's declared type.
				while(rs.next()){
					for(int idx=0;idx<columns.size();idx++) {
						DataColumnBean col = (DataColumnBean)columns.get(idx);
						String colName     = col.getName();
						if(idx!=0) os.write(colSeparator);
						
						DataColumn dataCol  = dataTable.getColumn(colName);
						// A requested column that the table lacks yields an empty field instead of
						// an error, keeping the line aligned with the header.
						if(dataCol==null) os.write("");
						else{
							colValue = dataTable.getRecordValue(dataCol.ColumnType, colName);
							if(colValue==null) os.write("");
							else {
								text = colValue.toString();
	                            if(dataSecurity!=null) text = dataSecurity.getValue(colName, text);
	                        	text = convertStr_sc(text);
	                            
	                            if(isCSV){
	                        		// Fields containing a comma, tab, CR, LF or quote are wrapped
	                        		// in quotes with inner quotes doubled, so a,"b becomes
	                        		// "a,""b".
	                        		if ((text.indexOf(",") >= 0) || (text.indexOf("\t") >= 0) || (text.indexOf("\r") >= 0) || (text.indexOf("\n") >= 0) || (text.indexOf("\"") >= 0)) {
	                        			text = "\"" + text.replaceAll("\"", "\"\"") + "\"";
	                        		}
	                            }
	                            else{
	                            	// Text output removes tabs and line breaks from values instead
	                            	// of quoting them.
	                            	text = text.replaceAll("\t", "").replaceAll("\r", "").replaceAll("\n", "");
	                            }
	                            os.write(text);
							}
						}
					} // for
						
					os.write(rowSeparator);
				} // while
        	}
        } 
        catch (Exception e) {
            loger.error("ExportUtil.writeDataTable() - " + e.toString());
            throw e;
        }
        finally {
        	if(os!=null) {
        		os.flush();
        		os.close();
        	}
            os = null;
        }    
    }

	public static class CellStyleBean {
		//0: numeric, 1: text
		int cellType;
		/**
		 * Null for text columns and for numeric columns with an empty format, meaning no custom
		 * style.
		 */
		CellStyle style;

		public int getCellType() {
			return cellType;
		}
		public void setCellType(int cellType) {
			this.cellType = cellType;
		}
		public CellStyle getStyle() {
			return style;
		}
		public void setStyle(CellStyle style) {
			this.style = style;
		}
	}
	
    /**
     * Returns the beans in column order, so entry c belongs to column c. Only data type exactly
     * "Numeric" gives type 0, and such a column gets a style only when its format is non-empty.
     */
    public static List<CellStyleBean> setCellType(XSSFWorkbook workbook, List<DataColumnBean> columns) throws Exception {
    	List<CellStyleBean> styleList = new ArrayList<CellStyleBean>();
    	
    	for(int c=0; c<columns.size(); c++) {
    		DataColumnBean column = (DataColumnBean)columns.get(c);
    		CellStyleBean  styleBean = new CellStyleBean();
    		
    		CellStyle style = null;
    		if("Numeric".equals(column.getDataType())) {
	    		styleBean.setCellType(0);
	    		String colFormat = column.getFormat();    	
	    		if(colFormat.length()>0) {
                    style = workbook.createCellStyle();
     		    	String formatStr = convertXlsFmt(colFormat, "##0");	
     		    	DataFormat format = workbook.createDataFormat();
                    style.setDataFormat(format.getFormat(formatStr));
	    		}
    		}
    		else styleBean.setCellType(1);

	    	styleBean.setStyle(style);
	    	styleList.add(styleBean);		  
    	}

    	return styleList;
    }
    
    /**
     * Maps a code to an Excel number format, returning defaultFmt for null, unparsable or
     * unrecognised input. N2 gives #,##0.00, P1 gives #,##0.0%, E3 gives ##0.000E+0, a code
     * starting with '#' passes through unchanged, and USD {0:N0} gives "USD "#,##0.
     */
    private static String convertXlsFmt(String fmt, String defaultFmt) {
    	if(fmt==null) return defaultFmt;
			
	    int len;
	    String tmp;
	    StringBuffer buffer = new StringBuffer();
		String head = "";
		String tail = "";
		
		// Text before {0: becomes head and text after the first closing brace becomes tail. In
		// {0:} the brace sits at index 0, so it is not taken as a closing brace; the format stays
		// "}" and yields defaultFmt.
		if(fmt.indexOf("{0:")>=0) {
			head = fmt.substring(0, fmt.indexOf("{0:"));
			fmt  = fmt.substring(fmt.indexOf("{0:")+3);
			if(fmt.indexOf("}")>0) {
				tail = fmt.substring(fmt.indexOf("}")+1);
				fmt  = fmt.substring(0, fmt.indexOf("}"));
			}
		}
	    
		if(fmt.startsWith("N")) {
			tmp = fmt.substring(1);
			try {
				// A count that is not an integer, as in N or Nx, makes the whole conversion return
				// defaultFmt; N0 yields #,##0 with no decimal point.
				len = Integer.parseInt(tmp.trim());
				buffer.append("#,##0");
				if( len > 0 ) buffer.append(".");
				for(int j = 0; j < len; j++) buffer.append("0");
			} catch (Exception ex) {
				return defaultFmt;
			}
        } else if(fmt.startsWith("P")) {
			tmp = fmt.substring(1);
			try {
				len = Integer.parseInt(tmp.trim());
				buffer.append("#,##0");
				if( len > 0 ) buffer.append(".");
				for(int j = 0; j < len; j++) buffer.append("0");				
				buffer.append("%");				
			} catch (Exception ex) {
				return defaultFmt;
			}
        } else if(fmt.startsWith("E")) {
			tmp = fmt.substring(1);
			try {
				len = Integer.parseInt(tmp.trim());
				buffer.append("##0");
				if( len > 0 ) buffer.append(".");
				for(int j = 0; j < len; j++) buffer.append("0");								
				buffer.append("E+0");				
			} catch (Exception ex) {
				return defaultFmt;
			}
        } else if(fmt.startsWith("#")) {
        	buffer.append(fmt);			
        }
		
	    if(buffer.length()>0) {
	    	if(head.length()>0) head = "\"" + head + "\"";
	    	if(tail.length()>0) tail = "\"" + tail + "\"";
	    	return head + buffer.toString() + tail;
	    }
	    else return defaultFmt;
    }
	
	public static void exportHml(String filePath, List<DataColumnBean> columns, DataTable dataTable) throws IOException {
	}
	
    public static String convertStr_sc(String str)
    {
    	// Removes backspace and form feed characters; these strings hold the literal control
    	// characters, which as regular expressions match themselves.
    	return str.replaceAll("\b", "").replaceAll("\f", "");
    }
    
    public static void main(String args[]) {

    	XSSFWorkbook wb = new XSSFWorkbook();
    	XSSFSheet st = wb.createSheet("Test Sheet");
    
    	st.addMergedRegion(new CellRangeAddress(0,  // first row (0-based)
    	                               2, // last row  (0-based)
    	                               2, // first column (0-based)
    	                               4  // last column  (0-based)
    	    	    ));
    	    	
    		    FileOutputStream fs = null;
    		    try {
    		    	fs = new FileOutputStream("C:\\test.xlsx");
    		        wb.write(fs);
    		        fs.close();
    		    }
    		    catch (Exception e) { e.printStackTrace(); }

    }    
}
