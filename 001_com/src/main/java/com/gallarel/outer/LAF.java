/*
 * Serializes a JDBC result set into one delimited string. getResultQuery first asks getResultMeta
 * for a schema header, then appends one record per row. getResultMeta writes "<@s@>" and a meta
 * marker, one "<@r@>"-terminated entry per supported column, and "end-of-schema". It also sets the
 * shared COLUMNS field that the row loop reads, so it must run before any row is read. Fields are
 * separated by "<@t@>", SQL NULL is written as "<@n@>", and an SQLException ends the output with
 * "<@e@>" and the driver message.
 */
package com.gallarel.outer;

import com.gallarel.common.CLoger;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * <p>Description:
 * <PRE>
 * 1. SQL 실행
 * </PRE>
 * </p>
 */

public class LAF {
  CLoger cloger = new CLoger();

  /**
   * Set only by getResultMeta when reading metadata throws an SQLException; in that case the
   * schema header comes back empty.
   */
  String ErrorMessage = null;
  /**
   * Number of columns handled, capped at 255. It is written by getResultMeta and read by the row
   * loop, so its value carries over between calls on the same instance.
   */
  long COLUMNS = 0;

  //1. SQL 실행
  public String getResultQuery(ResultSet pResultSet ) throws Exception{
    ResultSetMetaData vResultMeta = null;
    StringBuffer sb = new StringBuffer();

    StringBuffer vResult = new StringBuffer();
    String buffer = null;

    int count = 0;
    try {
      // Hints the driver to pull rows 1000 at a time.
      pResultSet.setFetchSize(1000);

      vResultMeta = pResultSet.getMetaData();

      // Must come before the row loop because this call sets COLUMNS; a table with 300 columns
      // yields COLUMNS = 255, so columns 256 onward appear in neither the header nor the rows.
      vResult.append(getResultMeta(vResultMeta));

      String tmp = "";
      boolean check_clob =false;
      while (pResultSet.next()) {
        count++;
        String buffer2 = new String();

        // Columns whose type is outside the case list are skipped here, just as getResultMeta
        // leaves them out of the schema.
        for( int ii = 1 ; ii <= COLUMNS ; ii++) {
          switch (vResultMeta.getColumnType(ii)) {
          case Types.BIT:
          case Types.TINYINT:
          case Types.BIGINT:
          case Types.LONGVARCHAR:
          case Types.NULL:
          case Types.CHAR:
          case Types.NUMERIC:
          case Types.DECIMAL:
          case Types.INTEGER:
          case Types.SMALLINT:
          case Types.FLOAT:
          case Types.REAL:
          case Types.DOUBLE:
          case Types.VARCHAR:
          case Types.BOOLEAN:
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
          case Types.CLOB:
            String tmp1;
            if( check_clob ) {
              tmp1 = sb.toString();
            } else {
              tmp1 = pResultSet.getString(ii);
            }

            // The separator is chosen by column position: column 1 starts the row bare and every
            // later handled column is preceded by "<@t@>", so values "A" and null give
            // "A<@t@><@n@>".
            if( ii == 1 ) {
              buffer2 = ( tmp1 == null ) ? "<@n@>" : tmp1;
            } else {
              buffer2 += "<@t@>"+ ( ( tmp1 == null ) ? "<@n@>" : tmp1 );
            }
          default:
            break;
          }
        }
        // Every row ends with "<@r@>", so an empty result set adds nothing after "end-of-schema".
        vResult.append(buffer2 +"<@r@>");
        if(buffer2 != null)
          buffer = null;
      }
      cloger.info("ResultSet Count : "+ count);
      return vResult.toString();
    } catch (SQLException error) {
      // On a driver error the text built so far is kept and the message is appended after "<@e@>",
      // so callers get a partial string rather than an exception.
      vResult.append("<@e@>"+error.getMessage());
      return vResult.toString() ;
    } finally {
      try {
        // The return expression was already evaluated, so nulling these locals does not change the
        // returned string.
        if( vResult != null) { vResult = null; }
        if( sb != null) { sb = null; }
        if( vResultMeta != null) { vResultMeta = null; }
      } catch (Exception e) { }
    }
  }

  private String getResultMeta( ResultSetMetaData pResultMeta ) throws Exception{
    //prefetch 전에 필요한 정보들에 대한 기본 정보
    int len = 0;
    String type = null;
    String tmp = null;
    String width = null;

    StringBuffer buffer = new StringBuffer();
    StringBuffer vResult = new StringBuffer();

    try {
      vResult.append("<@s@>");
      vResult.append("<@meta ver=4 charset=euc-kr@>");
      // For example, 12 columns gives 12 and 400 columns gives 255.
      COLUMNS = ( pResultMeta.getColumnCount() >= 255 ) ? 255 : pResultMeta.getColumnCount();


      for( int ii = 1 ; ii <=COLUMNS ; ii++){
        width = "";
        type = "";

        // Each handled type maps to a fixed numeric type code and a length, mostly the column
        // precision; BIT reports a length of 1, and NUMERIC and REAL report a fixed length of 8.
        switch (pResultMeta.getColumnType(ii)) {
        case Types.BIT:
          type = "129";
          len = 1;
          break;
        case Types.TINYINT:
          type = "16";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.BIGINT:
          type = "20";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.LONGVARCHAR:
          type = "201";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.NULL:
        case Types.CHAR:
        case Types.VARCHAR:
          type = "200";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.NUMERIC:
        case Types.REAL:
          type = "5";
          len = 8;
          break;
        case Types.DECIMAL:
          type = "14";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.INTEGER:
          type = "3";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.SMALLINT:
          type = "2";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.FLOAT:
        case Types.DOUBLE:
          type = "5";
          len = pResultMeta.getPrecision(ii);
          // Only FLOAT and DOUBLE add a third field, precision and scale joined by "<@t@>";
          // precision 15 and scale 2 give "15<@t@>2".
          width = pResultMeta.getPrecision(ii) + "<@t@>" + pResultMeta.getScale(ii);
          break;
        case Types.BOOLEAN:
          type = "11";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
          type = "135";
          len = pResultMeta.getPrecision(ii);
          break;
        case Types.CLOB:
          type = "201";
          // Sentinel that is replaced by "4294967295" when the entry is written, so CLOB columns
          // report that length instead of a precision.
          len = -99999;
          break;
        default:
          // unsupported column types are left out of the schema
          continue;
        }
        tmp = pResultMeta.getColumnLabel(ii);
        // A null or blank label falls back to "col" plus the index, so an unnamed third column
        // becomes "col3".
        if( tmp != null ) tmp = tmp.trim();

        buffer.append(( (tmp != null && tmp.length() > 0 ) ? tmp : "col"+String.valueOf(ii)) +  "<@t@>" + type + "<@t@>" +
          ( (len == -99999) ? "4294967295" : String.valueOf(len) ) +
          ( (width.length() > 0) ? "<@t@>" + width : "" ) +
          "<@r@>");
      }
      vResult.append( buffer.toString() );

      vResult.append("end-of-schema");
      return vResult.toString();
    } catch (SQLException error) {
      // The message is stored and an empty header is returned; getResultQuery still goes on to
      // read rows using whatever COLUMNS holds at that point.
      ErrorMessage = error.getMessage();
      buffer = null;
      return "";
    } finally {
      try {
        if( vResult != null) { vResult = null; }
        if( buffer != null) { buffer = null; }
      } catch (Exception e) { }
    }
  }

}
