/*
 * Generates and compiles a Java class that streams the rows of a JDBC result set as
 * marker-delimited text, with one expression per supported column derived from the result set
 * metadata. The public write asks parser for the column expression and wraps it in a fixed class
 * template whose lines are separated by "##". The private write overload then splits those lines
 * into a source file under the web root, and the web root is handed to CompileBuilder. The
 * generated class reads up to a row limit and appends each row plus a row marker to a buffer. It
 * pushes the buffer to an Output whenever the buffer reaches a size limit.
 */
package com.gallarel.core.sys;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.sql.ResultSetMetaData;
import java.sql.Types;

/**
 * SQL 실행결과 ResultSetMetaData로 결과집합 출력용 Java Source를 동적으로 생성하고 컴파일하는 class.
 */
public class ResultSetBuilder
{
    static  CLoger  cloger  = new CLoger();

    CompileBuilder builder  = new CompileBuilder();
    /**
     * Holds the message of the most recent failed write. A later successful write does not clear
     * it.
     */
    String  ErrorMessage  = null;

    public  String getErrorMessage()    { return this.ErrorMessage; }

    /**
     * class java source build
     *
     * @param   code     class name
     * @param   webroot  web root path
     * @param   meta     실행SQL result set meta object
     * @return  boolean  false if no column could be parsed, otherwise true
     */
    public boolean write(String code, String webroot, ResultSetMetaData meta)
    {
        String  string      = null;
        String  path        = null;

        try
        {   
            // parser returns an empty string when the metadata has no columns, or only columns of
            // unhandled types. In that case nothing is written or compiled and the method returns
            // false.
            string = parser(meta);
            if(Util.isEmpty(string)) return false;
            
            // Each "##" marks a line break for the private write overload. In the generated excute
            // method, a rows value of 0 or less reads every row and a positive value stops after
            // that many, so rows 100 on a 250-row result emits 100 rows. The buffer goes to output
            // each time it reaches DEFS.MOVE_MAXSIZE and once more for any remainder. A false
            // return from output.write aborts with an exception.
            string = new StringBuilder("package\tmatrix.resultset; ##").append("import\t\tjava.sql.*; ##" )
                                 .append("import\t\tcom.matrix.common.CLoger; ##" )
                                 .append("import\t\tcom.matrix.common.DEFS; ##" )
                                 .append("import\t\tcom.matrix.common.Output; ##" )
                                 .append("public\t\tclass ").append(code).append("##")
                                 .append("{ ").append("##")
                                 .append("\tCLoger\tcloger\t=\tnew CLoger(this.getClass().getName()); ").append("##")
                                 .append("\tpublic\tvoid excute(int rows, ResultSet result, Output output) throws SQLException, Exception  ").append("##")
                                 .append("\t{ ").append("##")
                                 .append("\t\tStringBuffer\tbuffer\t\t=\tnew StringBuffer(DEFS.MTX_BUFFERSIZE); ").append("##")
                                 .append("\t\tlong\t\t\trowcount\t=\t0; ").append("##")
                                 .append("\t\ttry ").append("##")
                                 .append("\t\t{ ").append("##")
                                 .append("\t\t\twhile(result.next()) ").append("##")
                                 .append("\t\t\t{ ").append("##")
                                 .append("\t\t\t\tif(rows > 0) ").append("##")
                                 .append("\t\t\t\t{ ").append("##")
                                 .append("\t\t\t\t\tif(rowcount >= rows) ").append("##")
                                 .append("\t\t\t\t\t{ ").append("##")
                                 .append("\t\t\t\t\t\tbreak; ").append("##")
                                 .append("\t\t\t\t\t} ").append("##")
                                 .append("\t\t\t\t} ").append("##")
                                 .append("\t\t\t\trowcount++; ").append("##")
                                 .append("\t\t\t\tbuffer.append(").append(string).append(");").append("##")
                                 .append("\t\t\t\tbyffer.append(").append("<@r@>").append(");").append("##")
                                 .append("\t\t\t\tif(buffer.length() >= DEFS.MOVE_MAXSIZE) ").append("##")
                                 .append("\t\t\t\t{ ").append("##")
                                 .append("\t\t\t\t\tif(!output.write(buffer.toString()))  ").append("##")
                                 .append("\t\t\t\t\t\tthrow new Exception(\"Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.\"); ").append("##")
                                 .append("\t\t\t\t\tbuffer.setLength(0); ").append("##")
                                 .append("\t\t\t\t} ").append("##")
                                 .append("\t\t\t} ").append("##")
                                 .append("\t\t\tif(buffer.length() > 0) ").append("##")
                                 .append("\t\t\t{ ").append("##")
                                 .append("\t\t\t\tif(!output.write(buffer.toString()))  ").append("##")
                                 .append("\t\t\t\t\tthrow new Exception(\"Client\uc5d0\uc11c Request\ub97c \uc885\ub8cc\ud588\uc2b5\ub2c8\ub2e4.\"); ").append("##")
                                 .append("\t\t\t\tbuffer.setLength(0); ").append("##")
                                 .append("\t\t\t} ").append("##")
                                 .append("\t\t\tcloger.info(\"ResultSet Count : \" + rowcount); ").append("##")
                                 .append("\t\t\treturn; ").append("##")
                                 .append("\t\t} ").append("##")
                                 .append("\t\tcatch(SQLException sqlerror) ").append("##")
                                 .append("\t\t{ ").append("##")
                                 .append("\t\t\tcloger.error(sqlerror); ").append("##")
                                 .append("\t\t\tthrow(sqlerror); ").append("##")
                                 .append("\t\t} ").append("##")
                                 .append("\t\tcatch(Exception error) ").append("##")
                                 .append("\t\t{ ").append("##")
                                 .append("\t\t\tcloger.error(error); ").append("##")
                                 .append("\t\t\tthrow(error); ").append("##")
                                 .append("\t\t} ").append("##")
                                 .append("\t\tfinally ").append("##")
                                 .append("\t\t{ ").append("##")
                                 .append("\t\t\tif(buffer != null)\tbuffer\t=\tnull; ").append("##")
                                 .append("\t\t} ").append("##")
                                 .append("\t} ").append("##")
                                 .append("} ").append("##").toString();

            // Example: webroot "/srv/app" and code "R001", with "/" as separator, give
            // "/srv/app/WEB-INF/classes/matrix/resultset/R001.java". A null webroot becomes the
            // text "null".
            path = new StringBuilder(String.valueOf(webroot)).append(File.separator).append("WEB-INF")
                                    .append(File.separator).append("classes").append(File.separator).append("matrix")
                                    .append(File.separator).append("resultset").append(File.separator).append(code).append(".java").toString();

            cloger.debug(new StringBuilder("ResultSet Path = ").append(path).toString());

            // Resolves to the private two-String overload. It must run first so the source file
            // exists when the compile step runs.
            write(path, string);
            // compile.
            builder.compile(webroot);
        }
        catch(Exception error)
        {   
            // Any failure while parsing, writing or compiling is recorded and logged. The method
            // still returns true here, so callers can detect it only through getErrorMessage.
            ErrorMessage = error.getMessage();
            cloger.error(error);
            return true;
        }

        return true;
    }
    
    /*
     * type pasing & build
     */
    private String parser(ResultSetMetaData meta) throws Exception
    {
        StringBuffer    buffer          = new StringBuffer();
        try
        {
            // JDBC column indexes start at 1, so the loop runs from 1 up to and including the
            // column count.
            for(int ii=1; meta.getColumnCount() >= ii; ii++)
            {
                switch  (meta.getColumnType(ii))   
                {
                     // Columns of these types become an expression that reads the value as a
                     // string and substitutes DEFS.MTX_NullValue for SQL NULL.
                     case  Types.BIT               :
                     case  Types.TINYINT           :
                     case  Types.BIGINT            :
                     case  Types.LONGVARCHAR       :
                     case  Types.NULL              :
                     case  Types.CHAR              :
                     case  Types.NUMERIC           :
                     case  Types.DECIMAL           :
                     case  Types.INTEGER           :
                     case  Types.SMALLINT          :
                     case  Types.FLOAT             :
                     case  Types.REAL              :
                     case  Types.DOUBLE            :
                     case  Types.VARCHAR           :
                     case  Types.BOOLEAN           :
                     case  Types.CLOB              :
                     {
                        // The <@t@> marker goes only between column expressions, never before the
                        // first, so two columns give "expr1+<@t@>+expr2".
                        if(buffer.length( ) > 0)
                            buffer.append("+<@t@>+");
                            
                        buffer.append(new StringBuilder(" (result.getString(")
                                                        .append(ii)
                                                        .append(") == null ? DEFS.MTX_NullValue : result.getString(")
                                                        .append(ii)
                                                        .append(")) ").toString());   
                        break;
                     }
                     
                     // The literal type code 9 is handled with the date and time types. These
                     // columns are tested with getObject for NULL, otherwise formatted from
                     // getTimestamp through sdformat in the generated class.
                     case  9                       :
                     case  Types.DATE              :
                     case  Types.TIME              :
                     case  Types.TIMESTAMP         :
                     {
                        if(buffer.length( ) > 0)
                            buffer.append("+<@t@>+");
                            
                        buffer.append(new StringBuilder(" (result.getObject(")
                                                        .append(ii)
                                                        .append(") == null ? DEFS.MTX_NullValue : sdformat.format(result.getTimestamp(")
                                                        .append(ii)
                                                        .append("))) ").toString());   
                        break;
                     }

                     // Columns of any other type add no expression and no marker. For columns
                     // VARCHAR, BLOB, DATE the output carries only columns 1 and 3, so later
                     // fields shift left.
                     default                       :
                     {
                        break;
                     }
                }
            }

            return buffer.toString( );
        }
        catch(Exception error)
        {
            // Metadata errors are logged and rethrown, so the public write records them through
            // its own catch.
            cloger.error(error);
            throw error;
        }
        finally
        {
            if(buffer != null)  buffer = null;
        }
    }
    
    /*
     * java source file create
     */
    private void write(String path, String sourcejava) throws Exception
    {
        // Each piece between "##" markers becomes one line of the file, so the template's markers
        // decide the generated file's line layout.
        String  source[]   = sourcejava.split("##");
        PrintWriter   pw       = null;
        
        try
        {
            // The false flag truncates any existing file of the same name, so regenerating a class
            // replaces its previous source.
            pw = new PrintWriter(new FileOutputStream(path, false));

            for(int ii=0; source.length > ii; ii++)
                pw.println(source[ii]);

            pw.flush( );
        }
        catch(Exception error)
        {
            cloger.error(error);
            throw error;
        }
        finally
        {
            // Close errors are swallowed so they cannot replace an exception already thrown from
            // the try block.
            try
            {
                //writer resource close
                if(pw != null)
                    pw.close( );

                pw = null;
            }
            catch(Exception err22)
            {
            }
        }
    }
}
