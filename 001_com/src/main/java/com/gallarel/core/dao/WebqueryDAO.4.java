package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.DEFS;
import com.gallarel.common.Message;
import com.gallarel.common.Output;
import com.gallarel.common.SessionObject;
import com.gallarel.common.XMatrix;
import com.gallarel.core.DatabaseInfo;
import com.gallarel.outer.ext.DbmsSecurity;
import com.gallarel.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import javax.servlet.http.HttpSession;

public
class WebqueryDAO {

    protected static CLoger cloger 			= new CLoger();
    /**
     * SimpleDateFormat is not thread-safe, so this instance must not be used by two threads at
     * once.
     */
    protected SimpleDateFormat sdformat 	= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    protected Output 		m_Output 		= new Output();
    protected DatabaseInfo 	m_DbmsInfo 		= new DatabaseInfo();
    protected Message 		m_Message 		= new Message();
    protected SessionObject m_SessionObject = null;
    protected HttpSession 	m_HttpSession 	= null;
    protected String 		m_HASHCODE 		= null;
    protected String 		ErrorMessage 	= null;

    /**
     * Columns 1 to m_COLS are read, so this must not exceed the metadata's column count.
     */
    protected int 		m_COLS 			= 0;	// 표시 될 컬럼수

    protected int m_MAF 			= 2;

    protected Calendar 	m_cals 			= null;
    protected String 	m_Paging 		= null;

    // Security
    protected String 	m_SecEncColumns = null;
    protected String 	m_SecDecColumns = null;
    protected boolean 	m_UseSec 		= false;

    // Masking
    protected String[] m_MaskingColumn 	= null;
    protected String[] m_MaskingPattern= null;
    protected String[] m_MaskingChar 	= null;
    protected boolean  m_UseMasking 	= false;

    protected boolean  m_NewSeprt 		= false;

    /**
     * 결과 값을 화면에 출력하기 위하여 출력형식으로 변환.
     *
     * @param _MaxRow int
     * @param _result ResultSet
     * @param _Meta ResultSetMetaData
     * @throws SQLException
     * @throws Exception
     */
    protected void getResultData(int _MaxRow, ResultSet _result, ResultSetMetaData _Meta)	throws SQLException, Exception {

        String 			sMessage 	= null;
        long 			iCount 		= 0;
        int 			LOB_LEN 	= 0;	// Read Length
        char[] 			charbuffer 	= null;	// Read Buffer
        StringBuffer 	_sb			= null;	// CLOB temp buffer
        Clob 			_clob		= null;	// Get Clob
        Reader 			_read 		= null;	// Read Stream
        StringBuffer 	_rowBuf 	= new StringBuffer(256000);	// 한Row Line ~ RecDelemter 까지
        StringBuffer 	_colBuf 	= new StringBuffer(50*1024);	// 한 Column  ~ ColDelemter 까지
        Calendar 		_isCals		= null;
        long 			_ilTimes 	= 0;
        // Paging
        String[] 		sPGNO    	= null;
        int  			iPageUnit	= 0;
        int 			iPageNo		= 0;
        int 			iFirstRow	= 0;
        int 			iLastRow	= 0;
        boolean 		isPaging	= false;
        boolean 		isUseAsciiToEuckr = false;

        try{
            cloger.debug("MOVE_MAXSIZE = "+XMatrix.MOVE_MAXSIZE);
            // Clob Read Buffer
            if( m_DbmsInfo.m_PRODUCT_NO == 7 ){
                // The buffer exists only for product 7, the only branch that reads it.
                charbuffer = new char[1000];
            }

            _sb = new StringBuffer();

            // Paging 적용
            if( m_Paging != null && !m_Paging.equals("") ){
                // m_Paging must hold two integers split by "|". Anything else throws, and the
                // outer catch rethrows it with the "<@e@>" suffix.
                sPGNO = m_Paging.split("\\|");
                cloger.debug("pageParam[0] "+sPGNO[0]);
                cloger.debug("pageParam[1] "+sPGNO[1]);
                iPageNo    	= Integer.parseInt(sPGNO[0]);
                iPageUnit	= Integer.parseInt(sPGNO[1]);
                isPaging 	= true;
                // Page bounds for "pageNo|pageUnit": page 3 with unit 10 gives first 20 and last
                // 31, so rows counted 21 to 30 are output. The row cap is cleared so it cannot cut
                // the page short.
                iFirstRow 	= (iPageNo - 1) * iPageUnit;
                iLastRow	= (iPageNo * iPageUnit)+1;
                _MaxRow		= 0;
            }
            // security Class
            DbmsSecurity  eds	=null;
            if(  XMatrix.EXT_USEDBSECURITY  &&  m_UseSec ){

                cloger.debug("[EXT_SECURITY] get instance  Start");
                eds = com.gallarel.outer.ext.DbmsSecurity.getInstance();
                cloger.debug("[EXT_SECURITY] get instance  Ok");
            }
            // Ascii ?
            if( "1".equals( m_DbmsInfo.getCharsetFlag() ) ){
                if(  "US7ASCII".equals( m_DbmsInfo.getCharset() ) ){
                    isUseAsciiToEuckr = true;
                }
            }

            // 로우별로 ResultSet 읽어서 그안에 모든 컬럼을 읽으면서 데이터 셋.
            String sColValue = null;
            _colBuf.setLength(0);	// 로우와 함께 사용됨 .
            for( int J = 1; m_COLS >= J; J++){
            }
            // for Total Data Size
            long iTotalData = 0;
            long limit		= 0;
            // Zero means half of JVM_HEAP_TOTAL and a positive value is used as is, both in MB. A
            // negative value leaves limit at 0, but the check further down is then skipped.
            if( XMatrix.RESULT_DATA_LIMIT == 0  )
                limit = XMatrix.JVM_HEAP_TOTAL/2;
            else if( XMatrix.RESULT_DATA_LIMIT > 0 )
                limit = XMatrix.RESULT_DATA_LIMIT;
            cloger.debug("ResultData limit size : "+limit+"[MB]");
            while( _result.next() ){
                // The cap is checked before counting, so exactly _MaxRow rows are read. Zero or
                // less means no cap.
                if( ( _MaxRow >  0 && iCount >= _MaxRow )  )		break;
                // 카운트
                iCount++;
                // Paging
                if( isPaging ){
                    // Skipped rows are still counted, so iCount stays the absolute row number that
                    // the page bounds refer to.
                    if(iFirstRow >= iCount) 		continue;
                    if(iCount >= iLastRow)	 		break;
                }
                // col level	---------	---------	---------	---------	---------	---------	---------
                _colBuf.setLength(0);		// 한 Row 컬럼 버퍼 초기화
                for( int J = 1; m_COLS >= J; J++){
                    try{
                        switch(  _Meta.getColumnType(J) ){
                            case  java.sql.Types.LONGNVARCHAR	:	// (-16)
                            case  java.sql.Types.LONGVARCHAR 	:	// (-1)
                            case  java.sql.Types.CLOB			:	// (2005)
                            case  java.sql.Types.NCLOB 			: 	// (2011)
                                // Only product 7 streams the CLOB. Other products fall through to
                                // the CHAR case and then on to a plain getString read.
                                if( m_DbmsInfo.m_PRODUCT_NO == 7 ){ // CLOB Read & Column Set
                                    try{
                                        _sb.setLength(0);
                                        _clob = _result.getClob(J);
                                        _read = _clob.getCharacterStream();
                                        if( _read != null ){
                                            while( (LOB_LEN = _read.read(charbuffer)) > 0 )
                                                _sb.append(charbuffer,0,LOB_LEN);
                                            sColValue = _sb.toString();
                                            if( isUseAsciiToEuckr )
                                                sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                        }	else	sColValue = null;
                                    }
                                    finally{
                                        try{
                                            // Close errors are ignored so they cannot replace the
                                            // value just read.
                                            if( _read != null ) _read.close();
                                        }catch(Exception X){}

                                        if( _clob != null )  _clob=null;
                                    }
                                    break;
                                }
                                // 그 외 제품은 문자열로 읽음
                            case  java.sql.Types.NCHAR		: 		// (-15)
                            case  java.sql.Types.CHAR		: 		// (1)
                                // Product 9 removes every DEFS.MTX_0X00 from CHAR values. Other
                                // products fall through to the plain string read.
                                if( m_DbmsInfo.m_PRODUCT_NO == 9 ){
                                    sColValue = _result.getString(J);
                                    if( sColValue.indexOf(DEFS.MTX_0X00) >= 0 )
                                        sColValue = Util.replacePatternToOther(sColValue,DEFS.MTX_0X00, "",false);
                                    if( isUseAsciiToEuckr )
                                        sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                    break;
                                }
                                // 그 외 제품은 문자열로 읽음
                            case  java.sql.Types.NVARCHAR	: 		// (-9)
                            case  java.sql.Types.ROWID 		: 		// (-8)
                            case  java.sql.Types.NULL		:  		// (0)
                            case  java.sql.Types.VARCHAR	: 		// (12)
                            case  java.sql.Types.BOOLEAN	:		// (16)
                            case  java.sql.Types.OTHER		:  		// (1111)
                                sColValue = _result.getString(J);
                                // Chars are turned back into ISO8859_1 bytes and decoded as
                                // EUC_KR. A null value makes this throw, and the catch below then
                                // writes it as the null marker.
                                if( isUseAsciiToEuckr )
                                    sColValue = new String( sColValue.getBytes("ISO8859_1"),"EUC_KR");
                                break;
                            case  java.sql.Types.BIT			: 	// (-7)
                            case  java.sql.Types.TINYINT		: 	// (-6)
                            case  java.sql.Types.BIGINT			: 	// (-5)
                            case  java.sql.Types.INTEGER		: 	// (4)
                            case  java.sql.Types.SMALLINT		: 	// (5)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getString(J);
                                break;
                            case  java.sql.Types.VARBINARY: 	// (-3)
                            case  java.sql.Types.BINARY	: 		// (-2)
                                // Products 7 and 92 read the whole stream in 1 KB chunks. A read
                                // error is only printed, and whatever was read so far is still
                                // converted.
                                if( m_DbmsInfo.m_PRODUCT_NO == 7 || m_DbmsInfo.m_PRODUCT_NO == 92 ) {
                                    InputStream inputStream = _result.getBinaryStream(J);

                                    if (inputStream == null) {
                                        sColValue = "";
                                        break;
                                    }
                                    // Byte배열의 버퍼 사이즈
                                    int lBufferSize = 1024;

                                    // Byte배열 생성
                                    byte[] lByteBuffer = new byte[lBufferSize];
                                    // 읽은 데이터를 저장하기 위한 변수
                                    int lBytesRead = 0;

                                    // 바이트스트림 생성
                                    ByteArrayOutputStream lByteArrayOutputStream = new ByteArrayOutputStream(lBufferSize * 2);
                                    try {
                                        // read( ) 메소드를 사용하여 byte배열에 읽을 데이터를 읽어옴
                                        while ((lBytesRead = inputStream.read(lByteBuffer)) != -1) {
                                            // 읽은 데이터를 1k씩 저장
                                            lByteArrayOutputStream.write(lByteBuffer, 0, lBytesRead);
                                        }
                                    } catch (Throwable e) {
                                        e.printStackTrace(System.out);
                                    }

                                    // ByteArrayOutputStream으로 부터 byte배열을 얻어옴
                                    byte[] lDataBytes = lByteArrayOutputStream.toByteArray();

                                    sColValue=  Util.binaryToString(lDataBytes);

                                    inputStream.close();

                                }else if( m_DbmsInfo.m_PRODUCT_NO == 54 )
                                    sColValue = _result.getString(J);
                                else
                                    continue;
                                break;
                            case  java.sql.Types.NUMERIC		: 		// (2)
                            case  java.sql.Types.DECIMAL		: 		// (3)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getString(J);
                                break;
                            case  java.sql.Types.FLOAT			: 	// (6)
                            case  java.sql.Types.REAL			: 	// (7)
                            case  java.sql.Types.DOUBLE			: 	// (8)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else{
                                    // A positive scale goes through getDouble, so the text is
                                    // Java's double form, e.g. 1.5 or 1.0E10.
                                    if(  _Meta.getScale(J) > 0 )		// 소숫점이 있으면 ...
                                        sColValue = _result.getDouble(J)+"";
                                    else
                                        sColValue = _result.getString(J);
                                }
                                break;
                            case  9								:	// (9)
                            case  java.sql.Types.DATE			: 	// (91)
                            case  java.sql.Types.TIME			: 	// (92)
                            case  java.sql.Types.TIMESTAMP		: 	// (93)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue =sdformat.format(_result.getTimestamp(J));
                                break;
                            case  100							:	// (100)
                            case  101							:	// (101)
                                if(  _result.getObject(J)==null )
                                    sColValue = "";
                                else
                                    sColValue = _result.getDouble(J)+"";
                                break;
                            /** no value ------------------------------------- */
                            case  java.sql.Types.BLOB		:  	// (2004)
                                // Only products 7 and 92 keep a BLOB column, and only as an empty
                                // value. All other products drop it.
                                if( m_DbmsInfo.m_PRODUCT_NO != 7 && m_DbmsInfo.m_PRODUCT_NO != 92 )
                                    continue;
                                sColValue = "";
                                break;
                            case  2104							:	// (2104)
                            case  2106							:	// (2106)
                            case  2110							:	// (2110)
                                sColValue = _result.getString(J);
                                break;
                            // Unlisted types are dropped from the row the same way.
                            default								: continue;
                        }

                        // 개인정보 보안
                        if( m_UseSec && XMatrix.EXT_USEDBSECURITY  ){
                            // The lists must hold uppercase labels wrapped in "|", e.g.
                            // "|NAME|PHONE|". A column in both lists is encrypted first and then
                            // decrypted.
                            if ( m_SecEncColumns.indexOf("|" + _Meta.getColumnLabel(J).toUpperCase() + "|") >  -1)
                                sColValue = eds.getEncrypt(sColValue);

                            if ( m_SecDecColumns.indexOf("|" + _Meta.getColumnLabel(J).toUpperCase() + "|") >  -1)
                                sColValue = eds.getDecrypt(sColValue);
                        }

                        if( m_UseMasking && XMatrix.SVR_USEMASKING ){
                            // Index 0 of the masking arrays is never used. All three arrays must
                            // be parallel. A later matching entry masks the already masked value
                            // again.
                            for(int jj=1; jj<m_MaskingColumn.length; jj++)
                                if( _Meta.getColumnLabel(J).toUpperCase().equals(m_MaskingColumn[jj].toUpperCase()) ){
                                    sColValue =  Util.replacePatternToMasking( sColValue , m_MaskingPattern[jj], m_MaskingChar[jj]);
                                }

                        }

                    } catch (Exception bE) {
                        // Any failure on one column writes it as null and lets the row go on,
                        // instead of aborting the query.
                        sColValue = null;
                    }

                    // Columns are joined with "<@t@>". A value Util.isEmptys reports as empty is
                    // written as "<@n@>".
                    if( J > 1 )		_colBuf.append("<@t@>");
                    if( Util.isEmptys(sColValue))
                        _colBuf.append("<@n@>");
                    else
                        _colBuf.append(sColValue);
                }

                // col level	---------	---------	---------	---------	---------	---------	---------

                _rowBuf.append(_colBuf.toString());
                // m_NewSeprt chooses DEFS.MTX_RecDelimiterAscii over "<@r@>" as the row
                // terminator.
                if( m_NewSeprt )
                    _rowBuf.append(DEFS.MTX_RecDelimiterAscii);
                else
                    _rowBuf.append("<@r@>");

                // 한 Row 가  일정 사이즈 이상이 되면 출력한다......
                if( _rowBuf.length() >= XMatrix.MOVE_MAXSIZE){
                    // Stream Output
                    if( m_MAF == 6 )		 m_Output.writeFile(true, _rowBuf.toString());   // Stream Output Write
                    else{
                        // SESSION timeout check
                        if( XMatrix.SESSION_TIME > 0 ){
                            _isCals = Calendar.getInstance();
                            // m_cals must be set before this point whenever SESSION_TIME is above
                            // 0. SESSION_TIME is in seconds.
                            _ilTimes = _isCals.getTimeInMillis() - m_cals.getTimeInMillis();

                            if( _ilTimes > (XMatrix.SESSION_TIME*1000) ){
                                //invalidate Session//
                                m_HttpSession.removeAttribute(m_HASHCODE);

                                throw new Exception("DB ConnectinTimeOut");
                            }
                        }
                        boolean sw = m_Output.write(_rowBuf.toString());	// DataMap Output
                        // A failed write drops both the session object and the session attribute
                        // before the error is raised.
                        if( !sw ){
                            // invalidate Session//
                            m_SessionObject.invalidate();

                            m_HttpSession.removeAttribute(m_HASHCODE);
                            sMessage = m_Message.getMessage( "ERR02025" );
                            throw new Exception( sMessage );
                        }
                    }

                    if( XMatrix.RESULT_DATA_LIMIT > -1 ) {
                        iTotalData+=_rowBuf.length();
                        // Only flushed chunks are added, and characters are counted rather than
                        // bytes. Integer division means a limit of 100 trips once the total
                        // reaches 101 MB, i.e. 105906176 characters.
                        if ((iTotalData / 1024 / 1024) > limit) {
                            cloger.error("Result set data Total : " + iTotalData);
                            ErrorMessage = "Warning! You have exceeded the data size";
                            throw new SQLException(ErrorMessage);
                        }
                    }
                    _rowBuf.setLength(0);
                }
                // Only the first ten output rows are logged.
                if( iCount < 11  )	cloger.debug("["+iCount+"] th Data : "+_colBuf.toString());
            }
            // 남은 데이터 출력
            if( _rowBuf.length() > 0 ){
                if( m_MAF == 6 )			 m_Output.writeFile(true, _rowBuf.toString());
                else{
                    if( !m_Output.write(_rowBuf.toString())){	// DataMap Output
                        sMessage = m_Message.getMessage( "ERR02025" );
                        throw new Exception(sMessage);
                    }
                }
                _rowBuf.setLength(0);
            }


            cloger.info("ResultSet Count : "+iCount);
            return;
        }catch ( SQLException sE ){
            cloger.error("WebqueryDAO  getResultData SQL Error "  );
            cloger.error(sE);

            sMessage = sE.getMessage();

            // Errors thrown inside the try, including the size limit and the timeout, come back
            // here with " <@e@>" appended. Only the message is kept.
            throw new SQLException(sMessage+" "+"<@e@>");
        }
        catch ( Exception rE ){
            cloger.error("WebqueryDAO  getResultData Error "  );
            cloger.error(rE);
            sMessage = rE.getMessage();

            throw new Exception(sMessage+" "+"<@e@>");
        }
        finally{
            if( _rowBuf != null ) _rowBuf = null;
            if( _colBuf != null ) _colBuf = null;
        }
    }
}
