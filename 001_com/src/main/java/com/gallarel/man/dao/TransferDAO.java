/*
 * Reads administration and report-catalogue tables from one JDBC connection and either lists them
 * as delimited strings or copies them into a second connection as upserts. The constructor
 * captures the request parameters into fields that every method reads: the scope and code list
 * decide which source rows a copy takes, while the side flag and the same list act as a name
 * search for the list methods. Each copy method prepares insert, update and count statements on
 * the destination, walks a source query, asks exist whether the key is already present, and
 * batches the row into the update or the insert statement. Top-level copies turn off auto-commit,
 * call their dependent copies on the same destination connection before committing, and roll back
 * and rethrow on any error. copyReport and copyMetaReport also post each report file over HTTP to
 * every address in m_URL before copying its row.
 */
package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.man.TransferLoger;
import com.gallarel.outer.core.HttpUploader;
import com.gallarel.util.Convert;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * All state is per instance and filled from one request, and the protected methods read the fields
 * below instead of taking them as arguments, so the constructor has to run before any of them and
 * one instance serves one transfer call.
 */
public class TransferDAO {


	/**
	 * Request whose parameters fill the string fields below during construction; the caller's
	 * remote address is also read from it.
	 */
	protected  					HttpServletRequest m_REQ  = null;
	protected  					HttpServletResponse m_RES = null;
	/**
	 * Logger used for SQL and row traces, for errors before they are rethrown, and by the report
	 * copies to test whether a report file exists on disk.
	 */
	protected                   CLoger              cloger = new CLoger();

	protected 					Generator m_JCO        = new Generator();
	/**
	 * Uploader for the file post in progress; copyReport and copyMetaReport build a new one for
	 * each URL and clear it after each file and again in their finally blocks.
	 */
	protected  					HttpUploader m_Uploader = null;
	protected 					TransferLoger m_LOG     = new TransferLoger();
	
	/**
	 * Set to the ERR02999 message when copyReport or copyMetaReport find no upload URLs; those
	 * methods then return 0 without any database work, so a zero result alone does not show
	 * whether the files were skipped or nothing matched.
	 */
	protected 					String ErrorMessage    = null;

	/**
	 * Upload addresses for report files; copyReport and copyMetaReport call size() on it before
	 * anything else, so it has to be assigned before they run, and getURL builds a list of this
	 * shape from MTX_DOUBLEARCH rows.
	 */
	protected 					Vector<String> m_URL   = null;
	
	/**
	 * Message catalogue used to turn the ERR02999 code into the text stored in ErrorMessage.
	 */
	protected     				Message m_Message  = new Message(); 



	/**
	 * Decides which object codes copyAuthority reads: R1, D1 and C1 each map to a fixed
	 * OBJECT_CODE filter, and any other value makes copyAuthority return 1 without reading or
	 * writing a row.
	 */
	protected  String m_DoFlag      = null;
	/**
	 * Source and target database names and options are only read into the log string and debug
	 * trace here; the connections themselves always arrive as method arguments.
	 */
	protected  String m_SourDb      = null;
	protected  String m_SourOpt     = null;
	/**
	 * The value S1 or S2 makes every copy method restrict its source query to the codes in
	 * m_SelectList; any other value, including the empty default, copies the whole source table.
	 */
	protected  String m_SourScope   = null;
	protected  String m_DestDb      = null;
	protected  String m_DestOpt     = null;
	protected  String m_SelectList  = null;
	/**
	 * The value 1 makes copyDbms, copyCategory and copyReport call copyAuthority, and makes
	 * copySchema call copySchemaAuthority; any other value skips authority rows.
	 */
	protected  String m_AuthScope   = null;
	/**
	 * Only the value L lets a non-empty m_SelectList filter the list methods; the initial L here
	 * is overwritten by the constructor with the request value or its empty default.
	 */
	protected  String m_SideFlag    = "L";
	/**
	 * Comma-joined copy of every request parameter, built once in the constructor.
	 */
	protected  String m_LogParam    = null; 
	/**
	 * Remote address of the caller, taken from the request.
	 */
	protected  String m_LogIPAddr   = null;


	
	/**
	 * Copies each request parameter into its field in a fixed order; a failure part way through is
	 * only logged, so the fields after the failing step keep their initial values, which are null
	 * except for the side flag.
	 */
	public TransferDAO(HttpServletRequest req, HttpServletResponse res){

		try {
			m_REQ = req;
			m_RES = res;

			// Every parameter passes through Util.ifnullstring with an empty-string default, and
			// the copy methods later call equals on these fields directly.
			m_DoFlag         = Util.ifnullstring(m_REQ.getParameter("doflag"),"");
			m_SideFlag       = Util.ifnullstring(m_REQ.getParameter("sideflag"),"");
			m_SourDb         = Util.ifnullstring(m_REQ.getParameter("sourcedb"),"");
			m_SourOpt        = Util.ifnullstring(m_REQ.getParameter("sourceoption"),"");
			m_SourScope      = Util.ifnullstring(m_REQ.getParameter("sourcescope"),"");
			m_DestDb         = Util.ifnullstring(m_REQ.getParameter("targetdb"),"");
			m_DestOpt        = Util.ifnullstring(m_REQ.getParameter("targetoption"),"");
			m_AuthScope      = Util.ifnullstring(m_REQ.getParameter("authscope"),"");
			m_SelectList     = Util.ifnullstring(m_REQ.getParameter("selectlist"),"");
			// Only the selection list is passed through Convert.toWAS, after its default is
			// applied and before it is logged or placed in any query.
			m_SelectList = Convert.toWAS(m_SelectList);



			// Captured once so the address is available after the request has been read.
			m_LogIPAddr = m_REQ.getRemoteAddr();

			// The log string lists the values in this order, which differs from the field order:
			// do-flag, source db, source option, source scope, side flag, authority scope, target
			// db, target option, selection.
			m_LogParam =    m_DoFlag 
			+ ", " + m_SourDb 
			+ ", " + m_SourOpt 
			+ ", " + m_SourScope
			+ ", " + m_SideFlag
			+ ", " + m_AuthScope
			+ ", " + m_DestDb
			+ ", " + m_DestOpt
			+ ", " + m_SelectList;


			// Parameter tracing runs only when XMatrix.DEBUG is above 2, so normal runs log
			// nothing from the constructor.
			if ( XMatrix.DEBUG > 2 ) {

				cloger.debug("doflag = " + m_DoFlag );			
				cloger.debug("side flag = " + m_SideFlag );			
				cloger.debug("source db = " + m_SourDb );			
				cloger.debug("source option = " + m_SourOpt );			
				cloger.debug("source scope = " + m_SourScope );			
				cloger.debug("target db = " + m_DestDb );			
				cloger.debug("target db = " + m_DestOpt );			
				cloger.debug("Authority scope = " + m_AuthScope );			
				cloger.debug("select list = " + m_SelectList );	
			}

		} catch (Exception error ) {
			// The exception is logged and swallowed, so construction always finishes and the
			// methods see whatever fields were set before the failure.
			cloger.error( error); 
		}
	}


	/**
	 * Returns the UPLOAD_URL of every MTX_DOUBLEARCH row whose WORK_FLAG is MG, in the order the
	 * database returns them, each passed through Util.getFilter with an empty default.
	 */
	protected Vector<String> getURL (Connection sourdb) throws Exception {

		// The list starts empty, so a table with no matching rows yields an empty list rather than
		// null.
		Vector<String>  list = new Vector<String>( );

		Statement stmt = null;
		ResultSet result = null;

		String SQL = null;
		String data  = null;

		try { 

			// MG is a fixed literal inside the SQL text, so a plain Statement is enough and no
			// parameter is bound.
			SQL =  "SELECT SERVER_IPADDRESS,WORK_FLAG,UPLOAD_URL FROM MTX_DOUBLEARCH WHERE"
				+ "\tWORK_FLAG = 'MG' ";


			stmt = sourdb.createStatement(); 
			result = stmt.executeQuery(SQL);

			while(result.next()){

				// The URL column is read by name, so the query's column order does not matter
				// here.
				data =    Util.getFilter(result.getString("UPLOAD_URL"),"");

				cloger.debug("URL List = " + data);


				list.add( data );
			}

			// Closing here and again in finally is harmless, because JDBC allows closing a closed
			// object and the finally block ignores any close error anyway.
			result.close();
			stmt.close();

			return list;


		} catch (Exception error ) {
			// This list method logs before rethrowing; the other list methods rethrow without
			// logging.
			cloger.error(error);
			throw error; 

		} finally {

			// Each close sits in its own try so a failure closing the result set does not stop the
			// statement from being closed.
			try { if ( result  != null )  result.close();   result = null; }  catch ( Exception ignored ) { }
			try { if ( stmt   != null )  stmt.close();   stmt= null; }        catch ( Exception ignored ) { }
		}
	}



	protected Vector<String> getDatabaseList (Connection sourdb) throws Exception {

		Vector<String> list = new Vector<String>( );

		Statement stmt = null;
		ResultSet result = null;

		String SQL = null;
		String data  = null;

		try { 


			// No search filter is applied here, unlike getDbms, which reads the same table with an
			// alias search.
			SQL =  "SELECT DBMS_CODE,DBMS_ALIAS_NAME,DBMS_NAME,DBMS_DESC FROM MTX_DBMS ";


			stmt = sourdb.createStatement(); 
			result = stmt.executeQuery(SQL);

			while(result.next()){

				// Each column is null-filtered before joining, so every row string holds exactly
				// three <@t@> separators and splits back into four fields.
				data =    Util.getFilter(result.getString("DBMS_CODE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_ALIAS_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_DESC"),"")
				;

				list.add( data );


			}

			// The statement and result set stay open until the finally block closes them after
			// this return.
			return list;


		} catch (Exception error ) { 

			// Rethrown unchanged so the caller sees the original JDBC error.
			throw error; 

		} finally {

			try { if ( result  != null )  result.close();   result = null; }  catch ( Exception ignored ) { }
			try { if ( stmt   != null )  stmt.close();   stmt= null; }        catch ( Exception ignored ) { }
		}
	}


	/**
	 * Lists users joined to their organisation as 19 fields in a fixed order that puts ORG_NAME
	 * right after ORG_CODE; the inner join drops any user whose ORG_CODE has no MTX_ORG row.
	 */
	protected Vector<String> getUser (Connection sourdb) throws Exception {

		Vector<String> list = new Vector<String>( );

		PreparedStatement pstmt = null;
		ResultSet         result = null;

		String  SQL = null;
		String  data  = null;

		try { 

			// Columns are aliased through a10 and a20 so ORG_CODE is unambiguous between the two
			// tables.
			SQL =   "SELECT\ta10.USER_CODE\t\t, a10.USER_NAME \t\t, a10.USER_PWD\t\t, a10.USER_ROLE_NO \t\t, a10.ORG_CODE\t\t, a10.PWD_FAILCNT \t\t, a10.LOCK_FLAG\t\t, a10.USER_DESC \t\t, a10.START_DATE\t, a10.END_DATE \t\t, a10.ATTRIBUTE1\t, a10.ATTRIBUTE2 \t\t, a10.ATTRIBUTE3\t, a10.ATTRIBUTE4 \t\t, a10.ATTRIBUTE5\t, a10.USER_SEQ \t\t, a10.CREATE_DATE\t, a10.MODIFY_DATE "
				+ "\t\t, a20.ORG_NAME "
				+ "FROM\tMTX_USER a10 "
				+ "\t\tinner join MTX_ORG a20 "
				+ "\t\ton\t(a10.ORG_CODE = a20.ORG_CODE) ";

			// Logs the two values that decide whether the search filter below applies.
			cloger.debug("m_SideFlag = " + m_SideFlag +  ", m_SelectList = " + m_SelectList);

			// The search applies only when the side flag is L and the selection is non-empty; the
			// term is then bound as a parameter and matched anywhere in USER_NAME, so ad matches
			// admin and road.
			if ( !Util.isEmpty( m_SelectList ) &&  m_SideFlag.equals("L")) {

				// The || operator concatenates strings in SQL, building the pattern %term% on the
				// database side while the term itself stays a bound value.
				SQL += "WHERE\tUSER_NAME like '%' || ? || '%' ";
				pstmt = sourdb.prepareStatement(SQL);				
				pstmt.setString( 1, m_SelectList );

			}   else {

				// Without a search the same base SQL is prepared with no parameters and returns
				// every joined user.
				pstmt = sourdb.prepareStatement(SQL);
			}

			cloger.debug("SQL = " + SQL);

			result = pstmt.executeQuery();

			while(result.next()){

				// The 19 fields are always joined by 18 <@t@> separators, so a consumer can split
				// a row by position; the order here is not the SELECT order.
				data =    Util.getFilter(result.getString("USER_CODE"),"") 
				+ "<@t@>" + Util.getFilter(result.getString("USER_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("USER_PWD"),"")
				+ "<@t@>" + Util.getFilter(result.getString("USER_ROLE_NO"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ORG_CODE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ORG_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("PWD_FAILCNT"),"")
				+ "<@t@>" + Util.getFilter(result.getString("LOCK_FLAG"),"")
				+ "<@t@>" + Util.getFilter(result.getString("USER_DESC"),"")
				+ "<@t@>" + Util.getFilter(result.getString("START_DATE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("END_DATE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ATTRIBUTE1"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ATTRIBUTE2"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ATTRIBUTE3"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ATTRIBUTE4"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ATTRIBUTE5"),"")
				+ "<@t@>" + Util.getFilter(result.getString("USER_SEQ"),"")
				+ "<@t@>" + Util.getFilter(result.getString("CREATE_DATE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("MODIFY_DATE"),"")
				;

				cloger.debug("User List = " + data);


				list.add( data );
			}

			// Closed early on success; the finally block repeats the close for the error path.
			result.close();
			pstmt.close();

			return list;


		} catch (Exception error ) { 

			// Rethrown without logging so the caller decides how to report it.
			throw error; 

		} finally {

			try { if ( result  != null )  result.close();   result = null; }  catch ( Exception ignored ) { }
			try { if ( pstmt   != null )  pstmt.close();   pstmt= null; }        catch ( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_USER rows from the source into the destination inside one destination
	 * transaction and returns the sum of the update counts reported by the insert and update
	 * statements.
	 */
	protected int copyUser(Connection sourdb, Connection destdb) throws Exception {

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt   = null;
		ResultSet result         = null;

		String SQL = null;
		String SubSQL  = null;
		String  []Selected  = null;
		// Holds the selected codes in the order their placeholders appear, so they bind to the
		// right positions.
		Vector<String> Params = new Vector<String>( );

		try { 

			// Auto-commit is turned off so every batched write commits or rolls back together; the
			// finally block turns it back on.
			if ( destdb.getAutoCommit() == true ) 
				destdb.setAutoCommit( false );



			// Eighteen columns and eighteen placeholders; the insert parameters below follow this
			// column order.
			SQL = "INSERT INTO MTX_USER (USER_CODE,USER_NAME,USER_PWD,USER_ROLE_NO,ORG_CODE,PWD_FAILCNT"
				+ ",LOCK_FLAG,USER_DESC,START_DATE ,END_DATE"
				+ ",ATTRIBUTE1,ATTRIBUTE2,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5"
				+ ",USER_SEQ,CREATE_DATE,MODIFY_DATE)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = destdb.prepareStatement(SQL);
			pstmti.setFetchSize(1000);

			// The update sets seventeen columns and takes USER_CODE as its eighteenth parameter in
			// the WHERE clause.
			SQL = "UPDATE MTX_USER SET USER_NAME=?,USER_PWD=?,USER_ROLE_NO=?,ORG_CODE=?,PWD_FAILCNT=?"
				+ ",LOCK_FLAG=?,USER_DESC=?,START_DATE=? "
				+ "\t\t,END_DATE=?,ATTRIBUTE1=?,ATTRIBUTE2=?,ATTRIBUTE3=?,ATTRIBUTE4=?,ATTRIBUTE5=?"
				+ ",USER_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? WHERE"
				+ "\tUSER_CODE=? ";

				pstmtu = destdb.prepareStatement(SQL);
				pstmtu.setFetchSize(1000);
				// exist binds the user code into this count query; a count above zero routes the
				// row to the update batch.
				SQL    = "SELECT\tcount(USER_CODE) CNT FROM\tMTX_USER WHERE\tUSER_CODE = ? ";

				pstmts = destdb.prepareStatement(SQL);


				// Source query with the same eighteen columns the writes use; without a selection
				// scope it reads every user.
				SQL =  "SELECT\tUSER_CODE\t\t, USER_NAME \t\t, USER_PWD\t\t, USER_ROLE_NO \t\t, ORG_CODE\t\t"
				+ ", PWD_FAILCNT \t\t, LOCK_FLAG\t\t, USER_DESC \t\t, START_DATE\t, END_DATE \t\t"
				+ ", ATTRIBUTE1\t, ATTRIBUTE2 \t\t, ATTRIBUTE3\t, ATTRIBUTE4 \t\t, ATTRIBUTE5"
				+"\t, USER_SEQ \t\t, CREATE_DATE\t, MODIFY_DATE "
				+ "FROM\tMTX_USER ";


	
				String UserCode 	= null;
				String UserName 	= null;
				String UserPwd  	= null;
				// Numeric columns are read with getInt, which returns 0 for SQL NULL, so a null
				// number in the source is written as 0.
				int    UserRoleno 	= 0;
				String OrgCode  	= null;
				int    PwdFailcnt 	= 0;
				String LockFlag 	= null;
				String UserDesc 	= null;
				Date   StartDate 	= null;
				Date   EndDate 		= null;
				String Attribute1	= null;
				String Attribute2   = null;
				String Attribute3	= null;
				String Attribute4	= null;
				String Attribute5	= null;
				int    UserSeq 				= 0; 
				Date    CreateDate = null;
				Date    ModifyDate = null;
				// Holds the destination count for the current row.
				int R    = 0;
				int RowCount = 0;


				// With scope S1 or S2 the source query is limited to the selected codes, one
				// placeholder per non-empty code; A<@r@><@r@>B gives USER_CODE in (?,?) bound to A
				// and B.
				if ( m_SourScope.equals( "S1" )  || m_SourScope.equals( "S2" )  ) {


					// String.split drops trailing empty pieces, so A<@r@> yields just A.
					Selected = m_SelectList.split("<@r@>");

					for ( int ii = 0; Selected.length > ii; ii++ ){

						// Empty pieces from doubled separators are skipped so they do not become
						// placeholders.
						if ( Util.isEmpty(Selected[ii])) continue;

						if ( Util.isEmpty( SubSQL )) 
							SubSQL = "?";
						else 
							SubSQL = SubSQL + ",?";

						// The code is added at the same step as its placeholder, which keeps the
						// list and the SQL in step.
						Params.add( Selected[ii] );
					}

					// If no code was kept SubSQL is still null and Java concatenation writes in
					// (null), which matches no row, so nothing is copied.
					SQL += "WHERE"
						+ "\tUSER_CODE in (" + SubSQL + ")";

				}

				// The source query runs on sourdb while the three write statements were prepared
				// on destdb.
				stmt    = sourdb.prepareStatement(SQL); 

				// Parameters bind from index 1 in the order the codes appeared in the selection.
				for ( int ii = 0; Params.size() > ii; ii++ ) {
					stmt.setString( ii + 1, Params.get(ii) );
				}

				result = stmt.executeQuery();

				// Each source row is checked and batched before the next is read; nothing is
				// written until the loop ends.
				while(result.next()){

					UserCode 	= result.getString("USER_CODE");
					UserName 	= result.getString("USER_NAME");
					UserPwd  		= result.getString("USER_PWD");
					UserRoleno 	= result.getInt("USER_ROLE_NO");
					OrgCode  		= result.getString("ORG_CODE");
					PwdFailcnt 	= result.getInt("PWD_FAILCNT");
					LockFlag 		= result.getString("LOCK_FLAG");
					UserDesc 		= result.getString("USER_DESC");
					// getDate returns null for a SQL NULL, and that null is handed straight to
					// setDate below.
					StartDate 		= result.getDate("START_DATE");
					EndDate 		= result.getDate("END_DATE");
					Attribute1		= result.getString("ATTRIBUTE1");
					Attribute2     	= result.getString("ATTRIBUTE2");
					Attribute3		= result.getString("ATTRIBUTE3");
					Attribute4		= result.getString("ATTRIBUTE4");
					Attribute5		= result.getString("ATTRIBUTE5");
					UserSeq   		= result.getInt("USER_SEQ"); 
					CreateDate 		= result.getDate("CREATE_DATE");
					ModifyDate     	= result.getDate("MODIFY_DATE");


					// existing users are updated, new ones inserted
					R = exist( 1,    UserCode, null,null,null, pstmts); 


					// R is the destination count; exist returns 0 when its lookup fails, so such a
					// row goes to the insert batch instead.
					if ( R > 0 ) {

						// Update parameters follow the SET order and put the key USER_CODE last,
						// at position 18.
						pstmtu.setString( 1, UserName );
						pstmtu.setString( 2, UserPwd );
						pstmtu.setInt( 3, UserRoleno );
						pstmtu.setString( 4, OrgCode );
						pstmtu.setInt( 5, PwdFailcnt );
						pstmtu.setString( 6, LockFlag );
						pstmtu.setString( 7, UserDesc );
						pstmtu.setDate( 8, StartDate );
						pstmtu.setDate( 9, EndDate );
						pstmtu.setString( 10, Attribute1 );
						pstmtu.setString( 11, Attribute2 );
						pstmtu.setString( 12, Attribute3 );
						pstmtu.setString( 13, Attribute4 );
						pstmtu.setString( 14, Attribute5 );
						pstmtu.setInt( 15, UserSeq );
						pstmtu.setDate( 16, CreateDate );
						pstmtu.setDate( 17, ModifyDate );
						pstmtu.setString( 18, UserCode );
						pstmtu.addBatch();

					} else {

						// Insert parameters follow the column list with the key first; both
						// statements take eighteen values.
						pstmti.setString( 1, UserCode );
						pstmti.setString( 2, UserName );
						pstmti.setString( 3, UserPwd );
						pstmti.setInt( 4, UserRoleno );
						pstmti.setString( 5, OrgCode );
						pstmti.setInt( 6, PwdFailcnt );
						pstmti.setString( 7, LockFlag );
						pstmti.setString( 8, UserDesc );
						pstmti.setDate( 9, StartDate );
						pstmti.setDate( 10, EndDate );
						pstmti.setString( 11, Attribute1 );
						pstmti.setString( 12, Attribute2 );
						pstmti.setString( 13, Attribute3 );
						pstmti.setString( 14, Attribute4 );
						pstmti.setString( 15, Attribute5 );
						pstmti.setInt( 16, UserSeq );
						pstmti.setDate( 17, CreateDate );
						pstmti.setDate( 18, ModifyDate );
						pstmti.addBatch();

					}
				}

				// The source result set is closed before the writes start.
				result.close();

			// Batches run only after the source is fully read, so all existence checks see the
			// destination as it was; two source rows with the same code both land in the insert
			// batch because neither is written yet.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			// The result adds whatever getUpdateCount reports for each statement after its batch;
			// it is not the number of source rows read.
			RowCount   = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			pstmti.close();
			pstmtu.close();

			// One commit covers both batches.
			destdb.commit();




			// Returned only after the commit succeeds.
			return RowCount;


		} catch (Exception error ) { 

			// Any failure, including one inside a batch, undoes every write on destdb made since
			// auto-commit was turned off.
			destdb.rollback();
			throw error; 

		} finally {

			// Runs on success and failure alike, so the connection always leaves with auto-commit
			// on, even if it was off on entry.
			if ( destdb.getAutoCommit() == false ) 
				destdb.setAutoCommit( true );



			// Every statement, including the source query, is closed here whether or not the copy
			// succeeded.
			try { if ( result     != null )  result.close();    result = null; }  catch ( Exception ignored ) { }
			try { if ( pstmts     != null )  pstmts.close();   pstmts= null; }  catch ( Exception ignored ) { }
			try { if ( pstmti    != null )  pstmti.close();   pstmti= null; }  catch ( Exception ignored ) { }
			try { if ( pstmtu    != null )  pstmtu.close();   pstmtu= null; }  catch ( Exception ignored ) { }
			try { if ( stmt         != null )  stmt.close();       stmt= null; }  catch ( Exception ignored ) { }
		}
	}



	protected Vector<String> getOrg (Connection sourdb) throws Exception {

		Vector<String> list = new Vector<String>( );

		PreparedStatement pstmt = null;
		ResultSet         result = null;

		String  SQL = null;
		String  data  = null;

		try { 

			SQL =   "SELECT ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE"
				+ " FROM MTX_ORG ";


			// The search term is bound, never placed in the SQL text.
			if ( !Util.isEmpty( m_SelectList ) &&  m_SideFlag.equals("L")  ) {

				cloger.debug("ORG: SelectList = " + m_SelectList);

				SQL += "WHERE\tORG_NAME like '%' || ? || '%' ";
				pstmt = sourdb.prepareStatement(SQL);				
				pstmt.setString( 1, m_SelectList );

			}   else {

				pstmt = sourdb.prepareStatement(SQL);
			}

			cloger.debug("ORG: SelectList = " + m_SelectList);

			// The final SQL is logged through cloger.core rather than the debug level used for the
			// rows.
			cloger.core("SQL = " + SQL);

			result = pstmt.executeQuery();

			while(result.next()){


				// Seven null-filtered fields give six separators per row, in SELECT order.
				data =    Util.getFilter(result.getString("ORG_CODE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ORG_DEPTH"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ORG_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("PARENT_ORG_CODE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("ORG_DESC"),"")
				+ "<@t@>" + Util.getFilter(result.getString("CREATE_DATE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("MODIFY_DATE"),"")

				;

				cloger.debug("Org List = " + data);

				list.add( data );

			}

			// Closed early on success; the finally block covers failures.
			result.close();
			pstmt.close();

			return list;


		} catch (Exception error ) { 

			throw error; 

		} finally {

			try { if ( result  != null )  result.close();   result = null; }  catch ( Exception ignored ) { }
			try { if ( pstmt   != null )  pstmt.close();   pstmt= null; }        catch ( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_ORG rows keyed by ORG_CODE inside one destination transaction, using splitCodes
	 * and placeholders to bind the selected codes.
	 */
	protected int copyOrg(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// Same transaction handling as copyUser: off here, one commit at the end, rollback on
			// error, auto-commit restored in finally.
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Org
			query = "INSERT INTO MTX_ORG ";
			// Seven columns; the insert batch below binds them in this order with ORG_CODE first.
			query += "(ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			cloger.debug("ORG : m_SelectList = " + m_SelectList);
			cloger.core("ORG: SQL(insert) = " + query);

			// -- Update Org
			query = "UPDATE MTX_ORG ";
			query += "SET ";
			// The update takes six SET values and ORG_CODE as the seventh parameter.
			query += "ORG_DEPTH=?,ORG_NAME=?,PARENT_ORG_CODE=?,ORG_DESC=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE ORG_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			cloger.core("SQL(update) = " + query);

			// -- Count Org
			query = "SELECT";
			query += "\tcount(ORG_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_ORG ";
			query += "WHERE";
			query += "\tORG_CODE = ? ";
			// Count query used by exist with one bound code.
			pstmts = destdb.prepareStatement(query);
			cloger.core("SQL(count) = " + query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT ORG_CODE,ORG_DEPTH,ORG_NAME,PARENT_ORG_CODE,ORG_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_ORG ";
			// For S1 or S2, splitCodes drops empty pieces and placeholders makes one ? per code;
			// with no codes it yields null, so ORG_CODE in (null) selects nothing.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tORG_CODE in ("+placeholders(codes.size())+")";
			}
			cloger.core("SQL(source) = " + query);
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String OrgCode = null;
			int OrgDepth = 0;
			String OrgName = null;
			String ParentOrgCode = null;
			String OrgDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			// The prepared source query is also stored in stmt so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			// Codes bind from position 1 in selection order, matching the placeholders built
			// above.
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				// getInt below turns a NULL depth into 0.
				OrgCode = result.getString("ORG_CODE");
				OrgDepth = result.getInt("ORG_DEPTH");
				OrgName = result.getString("ORG_NAME");
				ParentOrgCode = result.getString("PARENT_ORG_CODE");
				OrgDesc = result.getString("ORG_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// 조직코드가 기존 데이터에 존재하는지
				n = exist(1, OrgCode, null, null, null, pstmts);

				// A positive count means the code already exists in the destination; exist also
				// returns 0 on failure, which sends the row to insert.
				if (n > 0) {
					// 존재하면 update
	                pstmtu.setInt(1, OrgDepth);
	                pstmtu.setString(2, OrgName);
	                pstmtu.setString(3, ParentOrgCode);
	                pstmtu.setString(4, OrgDesc);
	                pstmtu.setDate(5, CreateDate);
	                pstmtu.setDate(6, ModifyDate);
	                pstmtu.setString(7, OrgCode);
	                pstmtu.addBatch();
				} else {
					// 존재하지 않으면 insert
					pstmti.setString(1, OrgCode);
	                pstmti.setInt(2, OrgDepth);
	                pstmti.setString(3, OrgName);
	                pstmti.setString(4, ParentOrgCode);
	                pstmti.setString(5, OrgDesc);
	                pstmti.setDate(6, CreateDate);
	                pstmti.setDate(7, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();

	        // Inserts run before updates; both come after the whole source has been read.
	        pstmti.executeBatch();
	        pstmtu.executeBatch();
	        // Sum of what getUpdateCount reports for each statement after its batch.
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	        cloger.debug("ORG COUNT = " + rtn);

			pstmti.close();
			pstmtu.close();

			// Single commit for every org row written.
			destdb.commit();
			return rtn;
		} catch (Exception e) {
			// Rolls back all writes of this call before rethrowing.
			destdb.rollback();
			throw e;
		} finally {
			// Auto-commit is restored even when the copy failed.
			if (destdb.getAutoCommit()==false) {
				destdb.setAutoCommit(true);
			}
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	protected Vector<String> getGroup(Connection connection) throws Exception {
		Vector<String> vc = new Vector<String>();

		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String sqlwhere = null;
		try {
            // -- Get Group List
			query = "SELECT GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_GROUP ";
			// GROUP_NAME search under the L-side rule; the term is bound as a parameter.
			if (!Util.isEmpty(m_SelectList) && m_SideFlag.equals("L")) {
				query += "WHERE\tGROUP_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			} else {
				stmt = connection.prepareStatement(query);
			}
			result = stmt.executeQuery();
			while(result.next()) {
				sqlwhere = Util.getFilter(result.getString("GROUP_CODE"), "");
				// Fields follow SELECT order with six separators.
				sqlwhere += "<@t@>"
						+ Util.getFilter(result.getString("GROUP_NAME"), "")
				           + "<@t@>"
						+ Util.getFilter(result.getString("GROUP_FLAG"), "")
				           + "<@t@>"
				           + Util.getFilter(result.getString("ORG_CODE"), "")
				           + "<@t@>"
						+ Util.getFilter(result.getString("GROUP_DESC"), "")
						+ "<@t@>"
				           + Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>"
				           + Util.getFilter(result.getString("MODIFY_DATE"), "")
				           ;

				cloger.debug("Group List = " + sqlwhere);

				vc.add(sqlwhere);
			}
			result.close();
			stmt.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}

		// The return sits after the finally block, so the list is returned only when no exception
		// escaped.
		return vc;
	}

	/**
	 * Upserts MTX_GROUP rows and then copies their memberships through copyGroupLink on the same
	 * destination transaction before committing once.
	 */
	protected int copyGroup(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Group
			query = "INSERT INTO MTX_GROUP ";
			// Seven columns with GROUP_CODE first in the insert.
			query += "(GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			cloger.debug("Group: SQL(insert) = " + query);

			// -- Update Group
			query = "UPDATE MTX_GROUP ";
			// Six SET values, then GROUP_CODE as the seventh parameter.
			query += "SET GROUP_NAME=?,GROUP_FLAG=?,ORG_CODE=?,GROUP_DESC=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE GROUP_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			cloger.debug("Group: SQL(update) = " + query);

			// -- Count Group
			query = "SELECT";
			query += "\tcount(GROUP_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_GROUP ";
			query += "WHERE";
			query += "\tGROUP_CODE = ? ";
			// Count query keyed by group code, bound by exist.
			pstmts = destdb.prepareStatement(query);
			cloger.debug("Group: SQL(count) = " + query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT GROUP_CODE,GROUP_NAME,GROUP_FLAG,ORG_CODE,GROUP_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_GROUP ";
			// For S1 or S2 only the selected group codes are read; an empty selection gives
			// GROUP_CODE in (null) and reads no group.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tGROUP_CODE in ("+placeholders(codes.size())+")";
			}
			cloger.debug("Group: SQL(select) = " + query);
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String GroupCode = null;
			String GroupName = null;
			String GroupFlag = null;
			String OrgCode = null;
			String GroupDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			// Held in stmt as well so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				GroupCode = result.getString("GROUP_CODE");
				GroupName = result.getString("GROUP_NAME");
				GroupFlag = result.getString("GROUP_FLAG");
				OrgCode = result.getString("ORG_CODE");
				GroupDesc = result.getString("GROUP_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				n = exist(1, GroupCode, null, null, null, pstmts);
				// A positive count sends the group to the update batch, otherwise to the insert
				// batch.
				if (n > 0) {
					// Update
	                pstmtu.setString(1, GroupName);
	                pstmtu.setString(2, GroupFlag);
	                pstmtu.setString(3, OrgCode);
	                pstmtu.setString(4, GroupDesc);
	                pstmtu.setDate(5, CreateDate);
	                pstmtu.setDate(6, ModifyDate);
	                pstmtu.setString(7, GroupCode);
	                pstmtu.addBatch();
				} else {
					// Insert
					pstmti.setString(1, GroupCode);
	                pstmti.setString(2, GroupName);
	                pstmti.setString(3, GroupFlag);
	                pstmti.setString(4, OrgCode);
	                pstmti.setString(5, GroupDesc);
	                pstmti.setDate(6, CreateDate);
	                pstmti.setDate(7, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();

	        // Group batches run before the links are copied.
	        pstmti.executeBatch();
	        pstmtu.executeBatch();
			// copyGroupLink runs after the group batches and before the commit; it neither commits
			// nor restores auto-commit, so its inserts commit or roll back together with the
			// groups.
			copyGroupLink(sourdb, destdb);
	        // Counts only group rows; the link count returned by copyGroupLink is not added.
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			pstmti.close();
			pstmtu.close();

			// One commit covers groups and links.
			destdb.commit();
			return rtn;
		} catch (Exception e) {
			// Logged before the rollback so the error is recorded even if the rollback itself
			// fails.
			cloger.error(e);
			destdb.rollback();
			throw e;
		} finally {
			// Restored on every path.
			if (destdb.getAutoCommit()==false) {
				destdb.setAutoCommit(true);
			}
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	/**
	 * Adds group membership pairs that are missing from the destination; pairs already present are
	 * left as they are, so there is no update statement. Auto-commit and commit are left to the
	 * caller.
	 */
	protected int copyGroupLink(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// -- Insert Group Link
			query = "INSERT INTO MTX_GROUP_LINK ";
			// Four columns keyed by the user and group pair.
			query += "(USER_CODE,GROUP_CODE,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// -- Count Group Link
			query = "SELECT";
			query += "\tcount(*) CNT ";
			query += "FROM";
			query += "\tMTX_GROUP_LINK ";
			query += "WHERE";
			query += "\tUSER_CODE = ? ";
			query += "AND";
			query += "\tGROUP_CODE = ? ";
			// Count query keyed by the user and group pair, matching exist type 2.
			pstmts = destdb.prepareStatement(query);

			// -- Get Group Link SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT USER_CODE,GROUP_CODE,CREATE_DATE,MODIFY_DATE FROM\tMTX_GROUP_LINK ";
			// With S1 or S2 only links of the selected group codes are copied, so selecting a
			// group also brings its members' links.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tGROUP_CODE in ("+placeholders(codes.size())+")";
			}

			String UserCode = null;
			String GroupCode = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			// Stored in stmt so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				UserCode = result.getString("USER_CODE");
				GroupCode = result.getString("GROUP_CODE");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// Type 2 binds USER_CODE then GROUP_CODE, matching the two placeholders of the
				// count query in that order.
				n = exist(2, UserCode, GroupCode, null, null, pstmts);
				// Only a count of exactly zero inserts; a failed lookup also returns 0 and so
				// inserts.
				if (n == 0) {
					// 존재하지 않으면 insert
					pstmti.setString(1, UserCode);
					pstmti.setString(2, GroupCode);
					pstmti.setDate(3, CreateDate);
					pstmti.setDate(4, ModifyDate);
					pstmti.addBatch();
				}
			}
			result.close();
			// stmt is the same object as pstmtq, so this closes the source query before the batch
			// runs.
			stmt.close();
	        pstmti.executeBatch();
	        // Returns the update count of the insert statement alone.
	        rtn = pstmti.getUpdateCount();
			return rtn;
		} catch (Exception e) {
			// The rethrow reaches copyGroup, whose catch rolls back the destination.
			cloger.error(e);
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	protected Vector<String> getServer(Connection connection) throws Exception {
		Vector<String> vc = new Vector<String>();

		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String sqlwhere = null;
		try {
            // -- Get Server List
			query = "SELECT SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_SERVER ";
			// Bound term, matched anywhere in the name.
			if (!Util.isEmpty(m_SelectList) && m_SideFlag.equals("L")) {
				query += "WHERE\tSERVER_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			} else {
				stmt = connection.prepareStatement(query);
			}
			result = stmt.executeQuery();
			while(result.next()) {
				sqlwhere = Util.getFilter(result.getString("SERVER_CODE"), "");
				// Six fields in SELECT order.
				sqlwhere += "<@t@>"
						+ Util.getFilter(result.getString("SERVER_NAME"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SERVER_IPADDR"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SERVER_DESC"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("MODIFY_DATE"), "")
						;

				cloger.debug("Server List = " + sqlwhere);

				vc.add(sqlwhere);
			}
			result.close();
			stmt.close();
		} catch (Exception e) {
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}

		// Reached only when the query and loop finished without error.
		return vc;
	}

	/**
	 * Upserts MTX_SERVER rows keyed by SERVER_CODE; it neither turns off auto-commit nor commits,
	 * so it runs under whatever commit mode the destination connection has, which inside copyDbms
	 * is that method's open transaction.
	 */
	protected int copyServer(Connection sourdb, Connection destdb) throws Exception {
		String query = null;
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		try {
			// Get :: SQL(Prepare Statements) ----------------------------------------------
			// -- Insert Server
			query = "INSERT INTO MTX_SERVER ";
			// Six columns with SERVER_CODE first.
			query += "(SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,";
			query += "CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// -- Update Server
			query = "UPDATE MTX_SERVER ";
			// Five SET values, then SERVER_CODE as the sixth parameter.
			query += "SET SERVER_NAME=?,SERVER_IPADDR=?,SERVER_DESC=?,";
			query += "CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE SERVER_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			// -- Count Server
			query = "SELECT";
			query += "\tcount(SERVER_CODE) CNT ";
			query += "FROM";
			query += "\tMTX_SERVER ";
			query += "WHERE";
			query += "\tSERVER_CODE = ? ";
			// Count query keyed by server code.
			pstmts = destdb.prepareStatement(query);

			// -- Select SourDB
			Vector<String> codes = new Vector<String>();
			query = "SELECT SERVER_CODE,SERVER_NAME,SERVER_IPADDR,SERVER_DESC,CREATE_DATE,MODIFY_DATE FROM MTX_SERVER ";
			// For S1 or S2 the selected codes are DBMS codes, not server codes: the subquery on
			// the source MTX_DBMS picks the servers those entries refer to, so selecting D1 copies
			// the server named in D1's SERVER_CODE.
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				codes = splitCodes(m_SelectList);
				query += "WHERE\tSERVER_CODE in (SELECT SERVER_CODE FROM MTX_DBMS ";
				query += "\t\tWHERE DBMS_CODE in ("+placeholders(codes.size())+"))";
			}
			// Get :: SQL(Prepare Statements) ----------------------------------------------

			String ServerCode = null;
			String ServerName = null;
			String ServerIpaddr = null;
			String ServerDesc = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int n = 0;
			int rtn = 0;
			// Stored in stmt so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			// Binds the DBMS codes into the inner IN list in selection order.
			for (int ii=0; codes.size()>ii; ii++) {
				pstmtq.setString(ii+1, codes.get(ii));
			}
			result = pstmtq.executeQuery();
			while(result.next()) {
				ServerCode = result.getString("SERVER_CODE");
				ServerName = result.getString("SERVER_NAME");
				ServerIpaddr = result.getString("SERVER_IPADDR");
				ServerDesc = result.getString("SERVER_DESC");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// 서버코드가 기존 데이터에 존재하는지
				n = exist(1, ServerCode, null, null, null, pstmts);
				// A positive count updates the server, otherwise it is inserted.
				if (n > 0) {
					// Update
	                pstmtu.setString(1, ServerName);
	                pstmtu.setString(2, ServerIpaddr);
	                pstmtu.setString(3, ServerDesc);
	                pstmtu.setDate(4, CreateDate);
	                pstmtu.setDate(5, ModifyDate);
	                pstmtu.setString(6, ServerCode);
	                pstmtu.addBatch();
				} else {
					// Insert
					pstmti.setString(1, ServerCode);
	                pstmti.setString(2, ServerName);
	                pstmti.setString(3, ServerIpaddr);
	                pstmti.setString(4, ServerDesc);
	                pstmti.setDate(5, CreateDate);
	                pstmti.setDate(6, ModifyDate);
					pstmti.addBatch();
				}
			}
	        // The source result set stays open here and is closed in the finally block.
	        pstmti.executeBatch();
	        pstmtu.executeBatch();
	        // Sum of the two statements' reported update counts.
	        rtn = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
	        return rtn;
		} catch (Exception e) {
			cloger.error(e);
			// Rolls back the whole destination transaction, which inside copyDbms also drops the
			// caller's uncommitted DBMS rows.
			destdb.rollback();
			throw e;
		} finally {
			try { if (result != null) result.close(); } catch (Exception e) {}
			result = null;

			try { if (pstmts != null) pstmts.close(); } catch (Exception e) {}
			pstmts = null;

			try { if (pstmti != null) pstmti.close(); } catch (Exception e) {}
			pstmti = null;

			try { if (pstmtu != null) pstmtu.close(); } catch (Exception e) {}
			pstmtu = null;

			try { if (stmt != null) stmt.close(); } catch (Exception e) {}
			stmt = null;
		}
	}

	private static Vector<String> splitCodes(String list) {
		Vector<String> codes = new Vector<String>();
		String[] arrsplit = list.split("<@r@>");
		for (int ii=0; arrsplit.length>ii; ii++) {
			if (!Util.isEmpty(arrsplit[ii])) {
				codes.add(arrsplit[ii]);
			}
		}
		return codes;
	}

	/**
	 * Builds count question marks joined by commas, so 3 gives ?,?,?; 0 gives the word null, which
	 * keeps an IN list valid SQL while matching no row.
	 */
	private static String placeholders(int count) {
		if (count == 0) {
			return "null";
		}
		// The first mark is placed up front so the loop only adds the ones that need a leading
		// comma.
		StringBuilder sb = new StringBuilder("?");
		for (int ii=1; count>ii; ii++) {
			sb.append(",?");
		}
		return sb.toString();
	}

	/**
	 *
	 * Get Database List
	 *
	 * @param	connection		: DB Pool Connection
	 * @return	List
	 * @exception Exception
	 */
	protected Vector<String> getDbms(Connection connection) throws Exception {

		// Of the many columns selected only code, alias, server code, SID, UID, name and the two
		// dates reach the row string, as eight <@t@>-joined fields.
		Vector<String>		vDbmsList	= new Vector<String>();
		PreparedStatement	pstmt		= null;
		ResultSet			rs			= null;
		String				sql     	= null;
		String				svalue		= null;

		try {
			sql = "SELECT\tDBMS_CODE\t\t,DBMS_ALIAS_NAME,SERVER_CODE \t\t,PRODUCT_NO\t\t,DRIVER_NO\t\t,PROVIDER_NO "
					+ "\t\t,DBMS_SID\t\t,DBMS_UID\t\t,DBMS_OID "
					+ "\t\t,DBMS_PWD\t\t,DBMS_PORT\t\t,DBMS_URL " + "\t\t,DBMS_MIN\t\t,DBMS_MAX\t\t,DBMS_ISCACHE "
					+ "\t\t,DBMS_FAILOVER\t,DBMS_PER\t\t,DBMS_NAME "
					+ "\t\t,CLASS_NAME\t\t,CHARSET_FLAG\t,CHARSET "
					+ "\t\t,CLIENT_CHARSET\t,DBMS_LANG_FALG\t,DBMS_LANG_TEXT "
					+ "\t\t,DBMS_TERR_TEXT\t,DBMS_DESC\t\t,ATTRIBUTE1 "
					+ "\t\t,ATTRIBUTE2\t\t,OWNER_CODE\t\t,CREATE_DATE "
					+ "\t\t,MODIFY_DATE " + "FROM\tMTX_DBMS ";

			// DBMS_ALIAS_NAME search under the L-side rule; the term is bound.
			if ( (! Util.isEmpty(m_SelectList)) && m_SideFlag.equals("L")) {
				sql += "WHERE\tDBMS_ALIAS_NAME like '%' || ? || '%' ";

				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1, m_SelectList);
			} else {
				pstmt = connection.prepareStatement(sql);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Eight null-filtered fields, seven separators, in the order listed here rather
				// than the SELECT order.
				svalue = Util.getFilter(rs.getString("DBMS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_ALIAS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("SERVER_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_SID"), "")
					+ "<@t@>"
					+ Util.getFilter( rs.getString("DBMS_UID"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("DBMS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter( rs.getString("CREATE_DATE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("MODIFY_DATE"), "");

				cloger.debug("Dbms List = " + svalue);
				vDbmsList.add(svalue);
			}

			// Returns inside the try; the finally block still closes the result set and statement.
			return vDbmsList;
		} catch (Exception e) {
			// Rethrown without logging.
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ie) {
			}
		}
	}

	/**
	 *
	 * Copy Database
	 *
	 * @param	sourdb			: Source DB Pool
	 * @param	destdb			: Dest   DB Pool
	 * @return	int
	 * @exception Exception
	 */
	protected int copyDbms(Connection sourdb, Connection destdb) throws Exception {

		// Upserts MTX_DBMS rows keyed by DBMS_CODE, then copies the servers they use and, when the
		// authority scope is 1, authorities, all before running its own batches and committing
		// once.
		PreparedStatement pstmts 	= null;
		PreparedStatement pstmti 	= null;
		PreparedStatement pstmtu 	= null;
		Statement 		stmt 		= null;
		ResultSet 		rs 			= null;
		String 			sql     	= null;
		String 			sworkval	= null;
		String[] 		sworklist	= null;

		// Accumulates the returned count; it starts at 0 and is added to once, after both batches.
		int 		hdap			= 0;
		// Used first as the selection loop index and then to hold exist's result for each row.
		int 		i				= 0;

		String 		DbmsCode 		= null;
		String 		DbmsAliasName	= null;
		String 		ServerCode 		= null;
		int 		ProductNo 		= 0;
		int 		DriverNo 		= 0;
		int 		ProviderNo 		= 0;
		String 		DbmsSid 		= null;
		String 		DbmsUid 		= null;
		String 		DbmsOid 		= null;
		String 		DbmsPwd 		= null;
		int 		DbmsPort 		= 0;
		String 		DbmsUrl 		= null;
		int 		DbmsMin 		= 0;
		int 		DbmsMax 		= 0;
		String 		DbmsIscache 	= null;
		String 		DbmsFailover 	= null;
		String 		DbmsPer 		= null;
		String 		DbmsName 		= null;
		String 		ClassName 		= null;
		String 		CharsetFlag 	= null;
		String 		Charset 		= null;
		String 		ClientCharset 	= null;
		String 		DbmsLangFalg 	= null;
		String 		DbmsLangText 	= null;
		String 		DbmsTerrText 	= null;
		String 		DbmsDesc 		= null;
		String 		Attribute1 		= null;
		String 		Attribute2 		= null;
		String 		OwnerCode 		= null;
		Date 		CreateDate 		= null;
		Date 		ModifyDate 		= null;

		try {

			// Auto-commit off so the DBMS rows, servers and authorities commit together.
			if (destdb.getAutoCommit()) {
				destdb.setAutoCommit(false);
			}

			// *******************************************************************************************
			// 1. Query = Insert
			// *******************************************************************************************
			sql = "INSERT INTO MTX_DBMS (DBMS_CODE,DBMS_ALIAS_NAME,SERVER_CODE,PRODUCT_NO,DRIVER_NO,PROVIDER_NO,DBMS_SID, "
					+ "DBMS_UID,DBMS_OID,DBMS_PWD,DBMS_PORT,DBMS_URL,DBMS_MIN,DBMS_MAX,DBMS_ISCACHE,DBMS_FAILOVER,DBMS_PER, "
					+ "DBMS_NAME,CLASS_NAME,CHARSET_FLAG,CHARSET,CLIENT_CHARSET,DBMS_LANG_FALG,DBMS_LANG_TEXT,DBMS_TERR_TEXT, "
					+ "DBMS_DESC,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			// Thirty-one columns and placeholders; the insert binds DBMS_CODE first.
			pstmti = destdb.prepareStatement(sql);
			pstmti.setFetchSize(1000);
			cloger.debug("DBMS: SQL(insert) = " + sql);

			// *******************************************************************************************
			// 2. Query = Update
			// *******************************************************************************************
			sql = "UPDATE MTX_DBMS SET DBMS_ALIAS_NAME=?,SERVER_CODE=?,PRODUCT_NO=?,DRIVER_NO=?,PROVIDER_NO=?,DBMS_SID=?, "
					+ "DBMS_UID=?,DBMS_OID=?,DBMS_PWD=?,DBMS_PORT=?,DBMS_URL=?,DBMS_MIN=?,DBMS_MAX=?,DBMS_ISCACHE=?,DBMS_FAILOVER=?,DBMS_PER=?, "
					+ "DBMS_NAME=?,CLASS_NAME=?,CHARSET_FLAG=?,CHARSET=?,CLIENT_CHARSET=?,DBMS_LANG_FALG=?,DBMS_LANG_TEXT=?,DBMS_TERR_TEXT=?, "
					+ "DBMS_DESC=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,CREATE_DATE=?,MODIFY_DATE=? " + "WHERE DBMS_CODE=? ";

			// Thirty SET values, then DBMS_CODE as the thirty-first parameter.
			pstmtu = destdb.prepareStatement(sql);
			pstmtu.setFetchSize(1000);
			cloger.debug("DBMS: SQL(update) = " + sql);

			// *******************************************************************************************
			// 3. Query = Select (Count)
			// *******************************************************************************************
			sql = "SELECT\tcount(DBMS_CODE) CNT "
					+ "FROM\tMTX_DBMS "
					+ "WHERE\tDBMS_CODE = ? ";

			// Count query keyed by DBMS code.
			pstmts = destdb.prepareStatement(sql);
			cloger.debug("DBMS: SQL(count) = " + sql);

			// *******************************************************************************************
			// 4. Query = Select
			// *******************************************************************************************
			sql = "SELECT\tDBMS_CODE\t\t,DBMS_ALIAS_NAME,SERVER_CODE \t\t,PRODUCT_NO\t\t,DRIVER_NO\t\t,PROVIDER_NO "
					+ "\t\t,DBMS_SID\t\t,DBMS_UID\t\t,DBMS_OID "
					+ "\t\t,DBMS_PWD\t\t,DBMS_PORT\t\t,DBMS_URL " + "\t\t,DBMS_MIN\t\t,DBMS_MAX\t\t,DBMS_ISCACHE "
					+ "\t\t,DBMS_FAILOVER\t,DBMS_PER\t\t,DBMS_NAME "
					+ "\t\t,CLASS_NAME\t\t,CHARSET_FLAG\t,CHARSET "
					+ "\t\t,CLIENT_CHARSET\t,DBMS_LANG_FALG\t,DBMS_LANG_TEXT "
					+ "\t\t,DBMS_TERR_TEXT\t,DBMS_DESC\t\t,ATTRIBUTE1 "
					+ "\t\t,ATTRIBUTE2\t\t,OWNER_CODE\t\t,CREATE_DATE "
					+ "\t\t,MODIFY_DATE " + "FROM\tMTX_DBMS ";

			// *****************************************************************************
			// Source Scope : restrict to the selected codes
			// *****************************************************************************
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				// Codes are embedded as quoted literals, so A<@r@>O'B becomes 'A','O''B'; if no
				// piece is kept sworkval stays null and the clause reads in (null), which matches
				// nothing.
				sworklist = m_SelectList.split("<@r@>");
				for (i = 0; sworklist.length > i; i++) {
					if (Util.isEmpty(sworklist[i])) {
						continue;
					}

					// quotes are doubled so a code cannot break out of its literal
					if (Util.isEmpty(sworkval)) {
						sworkval = String.format("'%s'", sworklist[i].replace("'", "''"));
					} else {
						sworkval = String.format("%s,'%s'", sworkval, sworklist[i].replace("'", "''"));
					}
				}

				sql += "WHERE\tDBMS_CODE in (" + sworkval + ")";
			}

			cloger.debug("DBMS: SQL(select) = " + sql);
			// *****************************************************************************
			// *****************************************************************************
			// *	Data Insert & Update & Save Start
			// *****************************************************************************
			// *****************************************************************************

			stmt = sourdb.createStatement();
			// A plain Statement runs the source query because the codes are already inside the SQL
			// text.
			rs = stmt.executeQuery(sql);

			while (rs.next()) {
				DbmsCode 		= rs.getString("DBMS_CODE");
				DbmsAliasName 	= rs.getString("DBMS_ALIAS_NAME");
				ServerCode 		= rs.getString("SERVER_CODE");
				// getInt returns 0 for SQL NULL, so null numbers such as the port are written as
				// 0.
				ProductNo 		= rs.getInt("PRODUCT_NO");
				DriverNo 		= rs.getInt("DRIVER_NO");
				ProviderNo 		= rs.getInt("PROVIDER_NO");
				DbmsSid 		= rs.getString("DBMS_SID");
				DbmsUid 		= rs.getString("DBMS_UID");
				DbmsOid 		= rs.getString("DBMS_OID");
				DbmsPwd 		= rs.getString("DBMS_PWD");
				DbmsPort 		= rs.getInt("DBMS_PORT");
				DbmsUrl 		= rs.getString("DBMS_URL");
				DbmsMin 		= rs.getInt("DBMS_MIN");
				DbmsMax 		= rs.getInt("DBMS_MAX");
				DbmsIscache 	= rs.getString("DBMS_ISCACHE");
				DbmsFailover 	= rs.getString("DBMS_FAILOVER");
				DbmsPer 		= rs.getString("DBMS_PER");
				DbmsName 		= rs.getString("DBMS_NAME");
				ClassName 		= rs.getString("CLASS_NAME");
				CharsetFlag 	= rs.getString("CHARSET_FLAG");
				Charset 		= rs.getString("CHARSET");
				ClientCharset 	= rs.getString("CLIENT_CHARSET");
				DbmsLangFalg 	= rs.getString("DBMS_LANG_FALG");
				DbmsLangText 	= rs.getString("DBMS_LANG_TEXT");
				DbmsTerrText 	= rs.getString("DBMS_TERR_TEXT");
				DbmsDesc 		= rs.getString("DBMS_DESC");
				Attribute1 		= rs.getString("ATTRIBUTE1");
				Attribute2 		= rs.getString("ATTRIBUTE2");
				OwnerCode 		= rs.getString("OWNER_CODE");
				CreateDate 		= rs.getDate("CREATE_DATE");
				ModifyDate 		= rs.getDate("MODIFY_DATE");

				cloger.debug("DBMS:dbms code = " + DbmsCode);

				// A positive count means the code already exists in the destination; a failed
				// lookup returns 0 and leads to insert.
				i = exist(1, DbmsCode, null, null, null, pstmts);

				if (i > 0) {
					cloger.debug("DBMS:dbms code(update) = " + DbmsCode);

					// Update parameters follow the SET order, with the key bound last at 31.
					pstmtu.setString(1, DbmsAliasName);
					pstmtu.setString(2, ServerCode);
					pstmtu.setInt(3, ProductNo);
					pstmtu.setInt(4, DriverNo);
					pstmtu.setInt(5, ProviderNo);
					pstmtu.setString(6, DbmsSid);
					pstmtu.setString(7, DbmsUid);
					pstmtu.setString(8, DbmsOid);
					pstmtu.setString(9, DbmsPwd);
					pstmtu.setInt(10, DbmsPort);
					pstmtu.setString(11, DbmsUrl);
					pstmtu.setInt(12, DbmsMin);
					pstmtu.setInt(13, DbmsMax);
					pstmtu.setString(14, DbmsIscache);
					pstmtu.setString(15, DbmsFailover);
					pstmtu.setString(16, DbmsPer);
					pstmtu.setString(17, DbmsName);
					pstmtu.setString(18, ClassName);
					pstmtu.setString(19, CharsetFlag);
					pstmtu.setString(20, Charset);
					pstmtu.setString(21, ClientCharset);
					pstmtu.setString(22, DbmsLangFalg);
					pstmtu.setString(23, DbmsLangText);
					pstmtu.setString(24, DbmsTerrText);
					pstmtu.setString(25, DbmsDesc);
					pstmtu.setString(26, Attribute1);
					pstmtu.setString(27, Attribute2);
					pstmtu.setString(28, OwnerCode);
					pstmtu.setDate(29, CreateDate);
					pstmtu.setDate(30, ModifyDate);

					pstmtu.setString(31, DbmsCode);
					pstmtu.addBatch();
				} else {
					cloger.debug("DBMS:dbms code(insert) = " + DbmsCode);

					// Insert parameters follow the column order with the key first.
					pstmti.setString(1, DbmsCode);
					pstmti.setString(2, DbmsAliasName);
					pstmti.setString(3, ServerCode);
					pstmti.setInt(4, ProductNo);
					pstmti.setInt(5, DriverNo);
					pstmti.setInt(6, ProviderNo);
					pstmti.setString(7, DbmsSid);
					pstmti.setString(8, DbmsUid);
					pstmti.setString(9, DbmsOid);
					pstmti.setString(10, DbmsPwd);
					pstmti.setInt(11, DbmsPort);
					pstmti.setString(12, DbmsUrl);
					pstmti.setInt(13, DbmsMin);
					pstmti.setInt(14, DbmsMax);
					pstmti.setString(15, DbmsIscache);
					pstmti.setString(16, DbmsFailover);
					pstmti.setString(17, DbmsPer);
					pstmti.setString(18, DbmsName);
					pstmti.setString(19, ClassName);
					pstmti.setString(20, CharsetFlag);
					pstmti.setString(21, Charset);
					pstmti.setString(22, ClientCharset);
					pstmti.setString(23, DbmsLangFalg);
					pstmti.setString(24, DbmsLangText);
					pstmti.setString(25, DbmsTerrText);
					pstmti.setString(26, DbmsDesc);
					pstmti.setString(27, Attribute1);
					pstmti.setString(28, Attribute2);
					pstmti.setString(29, OwnerCode);
					pstmti.setDate(30, CreateDate);
					pstmti.setDate(31, ModifyDate);

					pstmti.addBatch();
				}
			}

			// copyServer reads the same selection as DBMS codes and runs before this method's own
			// batches, so its writes execute first inside the same transaction.
			copyServer(sourdb, destdb);
			// *****************************************************************************
			// *	Server Save End
			// *****************************************************************************
			if (m_AuthScope.equals("1")) {
				// Authorities are copied only for scope 1, and copyAuthority then filters by the
				// do-flag, copying nothing unless it is R1, D1 or C1.
				copyAuthority(sourdb, destdb);
			}
			// *****************************************************************************
			// *	authority Save End
			// *****************************************************************************
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Counts DBMS rows only; the server and authority counts are discarded.
			hdap += pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			// One commit covers DBMS rows, servers and authorities.
			destdb.commit();

			return hdap;
		} catch (Exception e) {
			cloger.error(e);
			// A failure in any step, including the nested copies, rolls back everything written
			// since auto-commit was turned off.
			destdb.rollback();
			throw e;
		} finally {
			// Auto-commit is restored on every path.
			if (!destdb.getAutoCommit()) {
				destdb.setAutoCommit(true);
			}
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmts != null) {
					pstmts.close();
				}
				pstmts = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmti != null) {
					pstmti.close();
				}
				pstmti = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmtu != null) {
					pstmtu.close();
				}
				pstmtu = null;
			} catch (Exception ie) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
				stmt = null;
			} catch (Exception ie) {
			}
		}
	}

	/**
	 *
	 * Get Category List
	 *
	 * @param	connection		: DB Pool Connection
	 * @return	List
	 * @exception Exception
	 */
	protected Vector<String> getCategory(Connection connection) throws Exception {

		// Lists categories as eight <@t@>-joined fields with a CATS_NAME search under the L-side
		// rule; vDbmsList holds category rows here.
		Vector<String>		vDbmsList	= new Vector<String>();
		PreparedStatement	pstmt		= null;
		ResultSet			rs			= null;
		String				sql     	= null;
		String				svalue		= null;

		try {
			sql = "SELECT\tCATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE "
					+ "FROM MTX_CATEGORY ";

			// The term is bound and matched anywhere in the category name.
			if ( (! Util.isEmpty(m_SelectList)) && m_SideFlag.equals("L")) {
				sql += "WHERE\tCATS_NAME like '%' || ? || '%' ";

				pstmt = connection.prepareStatement(sql);
				pstmt.setString(1, m_SelectList);
			} else {
				pstmt = connection.prepareStatement(sql);
			}
			rs = pstmt.executeQuery();
			while (rs.next()) {
				// Eight fields in SELECT order with seven separators.
				svalue = Util.getFilter(rs.getString("CATS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_NAME"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_DEPTH"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("PARENT_CATS_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CATS_SEQ"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("OWNER_CODE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("CREATE_DATE"), "")
					+ "<@t@>"
					+ Util.getFilter(rs.getString("MODIFY_DATE"), "");

				cloger.debug("Category List = " + svalue);
				vDbmsList.add(svalue);
			}

			// Returned inside the try; the finally block closes the resources afterwards.
			return vDbmsList;
		} catch (Exception e) {
			throw e;
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				rs = null;
			} catch (Exception ie) {
			}
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception ie) {
			}
		}
	}

    
    /*--------------------------------+
    |     Migration Objects           |
    +--------------------------------*/

    /**
     * 카테고리 가져오기
     * @param sourdb
     * @param destdb
     * @return 카테고리 속성건수
     * @throws Exception
     */
    protected int copyCategory( Connection sourdb, Connection destdb ) throws Exception
    {
        // Upserts MTX_CATEGORY rows, then within the same transaction copies category-report links
        // and, for authority scope 1, authorities, and commits once at the end.
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement stmt           = null;
        ResultSet  result        = null;

        String  query = null;
        String  value = null;
        String[] arr  = null;
        
        /* MATRIX CATEGORY 데이터 임시 */
        String CatsCode         = null;
        String CatsName         = null;
        int    CatsDepth        = 0;
        String ParentCatsCode   = null;
        int    CatsSeq          = 0;
        String OwnerCode        = null;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;            

        // rows holds the destination count for the current category and count the value returned.
        int rows  = 0;
        int count = 0;


        try {
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_CATEGORY ("
                  + "CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ"
                  + ",OWNER_CODE,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?,?,?,?) ";

            // Eight columns with CATS_CODE first.
            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_CATEGORY SET "
                  + "CATS_NAME=?,CATS_DEPTH=?,PARENT_CATS_CODE=?,CATS_SEQ=?,OWNER_CODE=?"
                  + ",CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE CATS_CODE=? ";

            // Seven SET values, then CATS_CODE as the eighth parameter.
            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(CATS_CODE) CNT "
                  + "FROM\tMTX_CATEGORY "
                  + "WHERE\tCATS_CODE = ? ";

            // Count query keyed by category code.
            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tCATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM MTX_CATEGORY ";
             
            // Selection codes become quoted literals with quotes doubled, for example C1<@r@>C2
            // gives CATS_CODE in ('C1','C2'); with no code kept value stays null and the list
            // reads (null).
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "WHERE\tCATS_CODE in ("+ value +")";
            }
            
            CatsCode        = null;
            CatsName        = null;
            CatsDepth       = 0;
            ParentCatsCode  = null;
            CatsSeq         = 0;
            OwnerCode       = null;
            CreateDate      = null;
            ModifyDate      = null;
            
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            // Plain Statement, since the codes are already in the SQL text.
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                CatsCode        = result.getString( "CATS_CODE" );
                CatsName        = result.getString( "CATS_NAME" );
                CatsDepth       = result.getInt( "CATS_DEPTH" );
                ParentCatsCode  = result.getString( "PARENT_CATS_CODE" );
                CatsSeq         = result.getInt( "CATS_SEQ" );                
                OwnerCode       = result.getString( "OWNER_CODE" );
                CreateDate      = result.getDate( "CREATE_DATE" );
                ModifyDate      = result.getDate( "MODIFY_DATE" );

                // 기존 데이터 존재 여부
                cloger.debug( new StringBuilder( "CATS: CatsCode = " ).append( CatsCode ).toString( ) );
                // A positive count routes the category to the update batch.
                rows = exist( 1, CatsCode, null, null, null, pstmts );

                if( rows > 0 ) {
                    cloger.debug( new StringBuilder( "CATS(update): CatsCode = " ).append( CatsCode ).toString( ) );

                    // Update parameters follow the SET order, with the key at 8.
                    pstmtu.setString( 1, CatsName );
                    pstmtu.setInt( 2, CatsDepth );
                    pstmtu.setString( 3, ParentCatsCode );
                    pstmtu.setInt( 4, CatsSeq );
                    pstmtu.setString( 5, OwnerCode );
                    pstmtu.setDate( 6, CreateDate );
                    pstmtu.setDate( 7, ModifyDate );                    
                    pstmtu.setString( 8, CatsCode );

                    pstmtu.addBatch( );
                }
                else{
                    cloger.debug( new StringBuilder( "CATS(insert): CatsCode = " ).append( CatsCode ).toString( ) );

                    // Insert parameters follow the column order, key first.
                    pstmti.setString( 1, CatsCode );
                    pstmti.setString( 2, CatsName );
                    pstmti.setInt( 3, CatsDepth );
                    pstmti.setString( 4, ParentCatsCode );
                    pstmti.setInt( 5, CatsSeq );
                    pstmti.setString( 6, OwnerCode );
                    pstmti.setDate( 7, CreateDate );
                    pstmti.setDate( 8, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행
            
            //카텟고리-레포트 가져오기
            copyCatsReport(sourdb, destdb);
            
            //카테고리 권한 
            if( m_AuthScope.equals("1") ) copyAuthority( sourdb, destdb );

            // Counts only category rows and is read after the child copies; the counts those
            // copies return are not added.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );

            // One commit covers categories, their report links and authorities.
            destdb.commit( );
        }
        catch( Exception error ){
        	cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            // Rethrown after the rollback so the caller sees the original error.
            throw error;
        }
        finally {
            // 커밋 설정을 원상복구하다.
            if( !destdb.getAutoCommit( ) ) destdb.setAutoCommit( true );

            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        // Placed after the finally block, so it runs only when no exception escaped.
        return count;
    }

    
    /**
     * 카테고리-레포트
     * @param sourdb
     * @param destdb
     * @return 카테고리 속성건수
     * @throws Exception
     */
    protected int copyCatsReport( Connection sourdb, Connection destdb ) throws Exception
    {
        // Upserts links between categories and reports. It turns auto-commit off but neither
        // commits nor restores it, leaving both to copyCategory, which calls it with auto-commit
        // already off.
        PreparedStatement pstmts     = null;
        PreparedStatement pstmti     = null;
        PreparedStatement pstmtu     = null;
        Statement         stmt           = null;
        ResultSet         result         = null;

        String  query  = null;
        String  value  = null;
        String[] arr   = null;
        
        /* MATRIX CATEGORY_REPORT 데이터 임시 */
        String CatsCode         = null;
        String ReportCode       = null;
        int    ReportSeq        = 0;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;            

        int rows  = 0;
        int count = 0;


        try {
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_CATS_REPORT ("
                  + "CATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?) ";

            // Five columns keyed by category and report code.
            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_CATS_REPORT SET "
                  + "REPORT_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE CATS_CODE=? AND REPORT_CODE=?";

            // The update changes order and dates for one category and report pair.
            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(CATS_CODE) CNT "
                  + "FROM\tMTX_CATS_REPORT "
                  + "WHERE\tCATS_CODE = ? ";

            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tCATS_CODE,REPORT_CODE,REPORT_SEQ,CREATE_DATE,MODIFY_DATE "
                  + "FROM MTX_CATS_REPORT ";
             
            // The selection is read as category codes, the same list copyCategory uses.
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "WHERE\tCATS_CODE in ("+ value +")";
            }
            
            CatsCode        = null;
            ReportCode      = null;
            ReportSeq       = 0;                
            CreateDate      = null;
            ModifyDate      = null;            
            
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            // Plain Statement with the codes inlined.
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                CatsCode    = result.getString( "CATS_CODE" );
                ReportCode  = result.getString( "REPORT_CODE" );
                ReportSeq   = result.getInt( "REPORT_SEQ" );                
                CreateDate  = result.getDate( "CREATE_DATE" );
                ModifyDate  = result.getDate( "MODIFY_DATE" );

                // 기존 데이터 존재 여부
                rows = exist( 2, CatsCode, ReportCode, null, null, pstmts );

                // A positive count updates the pair's REPORT_SEQ and dates; otherwise the pair is
                // inserted.
                if( rows > 0 ) {
                    pstmtu.setInt( 1, ReportSeq );
                    pstmtu.setDate( 2, CreateDate );
                    pstmtu.setDate( 3, ModifyDate );                    
                    pstmtu.setString( 4, CatsCode );
                    pstmtu.setString( 5, ReportCode );

                    pstmtu.addBatch( );
                }
                else{
                    pstmti.setString( 1, CatsCode );
                    pstmti.setString( 2, ReportCode );
                    pstmti.setInt( 3, ReportSeq );
                    pstmti.setDate( 4, CreateDate );
                    pstmti.setDate( 5, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행

            // Sum of the two statements' reported update counts.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );
        }
        catch( Exception error ){
        	cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            // The rollback above already undid copyCategory's uncommitted writes on the shared
            // connection.
            throw error;
        }
        finally {

            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        // Reached only without an exception.
        return count;
    }

    
    /**
     * 레포트 속성 가져오기
     * @param connection
     * @return Vector<String>
     * @throws Exception
     */
    protected Vector<String> getReport( Connection connection ) throws Exception
    {
    	// Lists reports outside modules MV, MM and MW as eight <@t@>-joined fields; REPORT_SEQ,
    	// REPORT_SIZE and the access columns are selected but not placed in the string.
    	Vector<String> vector = new Vector<String>( );

        PreparedStatement pstmt = null;
        ResultSet         result = null;

        String query = null;
        String value = null;


        try {
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE "
                  + "\t\t,MODULE_CODE,REPORT_DESC,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1 "
                  + "\t\t,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tMODULE_CODE not in ('MV','MM','MW') ";

            // The search adds AND because the base query already holds a WHERE on MODULE_CODE.
            if( !Util.isEmpty( m_SelectList ) && m_SideFlag.equals("L") ){
            	query += "AND\tREPORT_NAME like '%' || ? || '%' ";
            	
            	pstmt = connection.prepareStatement( query );
            	pstmt.setString( 1, m_SelectList );            	
            }
            else{
            	pstmt = connection.prepareStatement( query );
            }

            result = pstmt.executeQuery( );

            while( result.next( ) ){
            	// Fields follow the order of the appends, not the SELECT order, and the last field
            	// has no trailing separator.
            	value = new StringBuilder( )
                .append( Util.getFilter(result.getString("REPORT_CODE"),"") ).append( "<@t@>" )	//레포트코드
                .append( Util.getFilter(result.getString("REPORT_NAME"),"") ).append( "<@t@>" ) //레포트명
                .append( Util.getFilter(result.getString("FOLDER_CODE"),"") ).append( "<@t@>" ) //폴더코드
                .append( Util.getFilter(result.getString("REPORT_PATH"),"") ).append( "<@t@>" ) //레포트경로
    			.append( Util.getFilter(result.getString("MODULE_CODE"),"") ).append( "<@t@>" ) //모듈코드
    			.append( Util.getFilter(result.getString("REPORT_DESC"),"") ).append( "<@t@>" ) //레포트설명    			
                .append( Util.getFilter(result.getString("CREATE_DATE"),"") ).append( "<@t@>" ) //생성일자
                .append( Util.getFilter(result.getString("MODIFY_DATE"),"") ).toString( );      //수정일자
            	
            	vector.add( value );
            }
        }
        catch( Exception error ){
            throw error;
        }
        finally{
            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmt != null  ) { pstmt.close( ); } pstmt = null; } catch( Exception ignored ) { }
        }

        // Returned after the finally block, only when no exception escaped.
        return vector;
    }

    
    /**
     * 레포트 가져오기
     * @param sourdb
     * @param destdb
     * @return 처리 건수
     * @throws Exception
     */
    protected int copyReport( Connection sourdb, Connection destdb ) throws Exception
    {
        // Copies ordinary reports: for each source row it first uploads the report file to every
        // URL in m_URL, then batches an upsert of the MTX_REPORT row; afterwards it copies
        // authorities for scope 1, folders and properties, and commits once.
        PreparedStatement pstmts       = null;
        PreparedStatement pstmti       = null;
        PreparedStatement pstmtu       = null;
        Statement         stmt         = null;
        ResultSet         result       = null;
        InputStream       istream      = null;


        String query  = null;
        String value  = null;
        String[] arr  = null;
        
        /* Report Upload */
        File file = null;
        String path = null;
        String reportnm = null;
        byte[] array = null;
        
        /* REPORT 데이터 임시 */
        String ReportCode       = null;
        String ReportName       = null;
        String FolderCode       = null;
        int    ReportSeq        = 0;
        String ReportPath       = null;
        int    ReportSize       = 0;
        String ModuleCode       = null;
        String ReportDesc       = null;
        int    AccessCnt        = 0;
        Date   AccessDate       = null;
        int    ExpectTime       = 0;
        String Attribute1       = null;
        String Attribute2       = null;
        String OwnerCode        = null;
        String ModifyCode       = null;
        Date   CreateDate       = null;
        Date   ModifyDate       = null;
        
        String url = null;
        
        int rows  = 0;
        int count = 0;


        try {
            // m_URL has to be non-null here; when it is empty the method records ERR02999 and
            // returns 0 before any destination change, and the finally block still runs.
            if( m_URL.size( ) <= 0 ){
                ErrorMessage = m_Message.getMessage( "ERR02999" );
                return 0;
            }
            
            // 오토 커밋을 해제하다.
            if( destdb.getAutoCommit( ) ) destdb.setAutoCommit( false );

            /* INSERT 쿼리 */
            query = "INSERT INTO MTX_REPORT ("
                  + "REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE"
                  + ",MODULE_CODE,REPORT_DESC "
                  + ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) "
                  + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

            // Seventeen columns with REPORT_CODE first.
            pstmti = destdb.prepareStatement( query );
            pstmti.setFetchSize( 1000 );

            /* UPDATE 쿼리 */
            query = "UPDATE MTX_REPORT SET "
                  + "REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?"
                  + ",MODULE_CODE=?,REPORT_DESC=? "
                  + ",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?"
                  + ",OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? "
                  + "WHERE REPORT_CODE=? ";

            // Sixteen SET values, then REPORT_CODE as the seventeenth parameter.
            pstmtu = destdb.prepareStatement( query );
            pstmtu.setFetchSize( 1000 );

            /* 쿼리 생성 */
            query = "SELECT\tcount(REPORT_CODE) CNT "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tREPORT_CODE = ? ";

            // Count query keyed by report code.
            pstmts = destdb.prepareStatement( query );

            /* SELECT 쿼리 */
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                  + ",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE "
                  + "FROM\tMTX_REPORT "
                  + "WHERE\tMODULE_CODE not in ('MV','MM','MW') ";
             
            // Selection restricts by REPORT_CODE with AND, since MODULE_CODE already uses WHERE;
            // no kept code gives in (null) and copies nothing.
            if( m_SourScope.equals("S1") || m_SourScope.equals("S2") ){
            	arr = m_SelectList.split("<@r@>");
            	
            	for(int ii=0; arr.length > ii; ii++){
                	if( !Util.isEmpty(arr[ii]) ){
                		// 따옴표를 이스케이프하여 SQL 리터럴로 사용
                		if( Util.isEmpty(value) ) value = String.format("'%s'",arr[ii].replace("'", "''"));
                		else value = String.format("%s,'%s'",value,arr[ii].replace("'", "''"));
                	}
            	}
            	
            	query += "AND\tREPORT_CODE in ("+ value +")";
            }
            
            cloger.debug( new StringBuilder( "copyReport: SQL = " ).append( query ).toString( ) );
            
            ReportCode      = null;
            ReportName      = null;
            FolderCode      = null;
            ReportSeq       = 0;
            ReportPath      = null;            
            ReportSize      = 0;
            ModuleCode      = null;
            ReportDesc      = null;            
            AccessCnt       = 0;
            AccessDate      = null;
            ExpectTime      = 0;
            Attribute1      = null;
            Attribute2      = null;
            OwnerCode       = null;
            ModifyCode      = null;            
            CreateDate      = null;
            ModifyDate      = null;            
            
            url = null;
            reportnm = null;
            rows  = 0;
            count = 0;
            
            /* 쿼리 실행 */
            stmt   = sourdb.createStatement( );
            // Plain Statement with the codes inlined.
            result = stmt.executeQuery( query );
                        
            while( result.next( ) ){
                ReportCode      = result.getString( "REPORT_CODE" );
                ReportName      = result.getString( "REPORT_NAME" );
                FolderCode      = result.getString( "FOLDER_CODE" );
                ReportSeq       = result.getInt( "REPORT_SEQ" );
                ReportPath      = result.getString( "REPORT_PATH" );                
                // getInt gives 0 for NULL sizes and counts.
                ReportSize      = result.getInt( "REPORT_SIZE" );
                ModuleCode      = result.getString( "MODULE_CODE" );
                ReportDesc      = result.getString( "REPORT_DESC" );
                AccessCnt       = result.getInt( "ACCESS_CNT" );
                AccessDate      = result.getDate( "ACCESS_DATE" );
                ExpectTime      = result.getInt( "EXPECT_TIME" );
                Attribute1      = result.getString( "ATTRIBUTE1" );
                Attribute2      = result.getString( "ATTRIBUTE2" );
                OwnerCode       = result.getString( "OWNER_CODE" );
                ModifyCode      = result.getString( "MODIFY_CODE" );
                CreateDate      = result.getDate( "CREATE_DATE" );
                ModifyDate      = result.getDate( "MODIFY_DATE" );

                // Report 파일을 전송한다.
                reportnm = ReportPath.substring(ReportPath.indexOf("/") + 1);
                
                // 전송할 파일 경로
                path = XMatrix.PATH_REPORTPATH + File.separator + ReportPath;
                // reportnm keeps the text after the first slash, so F01/name.x becomes name.x, and
                // a path without a slash is kept whole since indexOf returns -1; REPORT_PATH must
                // be non-null or substring throws and the catch rolls everything back.
                cloger.debug( new StringBuilder( "Path = " ).append( path ).toString( ) );
                
                // Files that cloger.exists reports missing are skipped without error, and the
                // database row is still copied below.
                if( cloger.exists( path ) ){
                	// Reply buffer of 500 bytes; one read fills at most that much and the content
                	// is not inspected.
                	array = new byte[500];
                	file = new File(path);
                
	                // Every URL receives the same file, so one report is posted once per upload
	                // address.
	                for(int ii=0; m_URL.size( ) > ii; ii++){
	                	url = m_URL.get(ii);
	                	
	                	// A fresh uploader is built for each URL and carries the same four parts.
	                	m_Uploader = new HttpUploader( new URL(url), 1 );
	
	                	m_Uploader.addParameter( "flag", "1" );												//업로드 타입
	                	m_Uploader.addParameter( "fpath", FolderCode );										//대상서버 업로드 경로
	                	m_Uploader.addParameter( "newname", reportnm );										// 새로운file명
	                	m_Uploader.addFile( "file", file );													// 전송할 File
	                	  
	                	// Any exception from the post or the read escapes to the catch and rolls
	                	// back the destination, so one unreachable URL aborts the whole copy.
	                	istream = m_Uploader.sendMultipartPost("Migration");								// HTTP Post 전송 실행
	                	istream.read(array);																// 응답 수신
	                	
	                    // The null check follows the read, so a null stream would already have
	                    // thrown on read.
	                    if( istream != null ){
	                    	istream.close( );
	                    	istream = null;
	                    }      
	
	                    if( m_Uploader != null ) m_Uploader = null;
	                }
	
	                // Buffer and file are cleared after each report so the next row starts fresh.
	                if( array != null ) array = null;
	                if( file != null ) file = null;
	                if( m_Uploader != null ) m_Uploader = null;
                }

            	// 기존 데이터 존재 여부
                rows = exist( 1, ReportCode, null, null, null, pstmts );

                // A positive count updates the report row; otherwise it is inserted.
                if( rows > 0 ) {

                	// Update parameters follow the SET order with the key at 17.
                	pstmtu.setString( 1, ReportName );
                	pstmtu.setString( 2, FolderCode );
                	pstmtu.setInt( 3, ReportSeq );
                	pstmtu.setString( 4, ReportPath );
                	pstmtu.setInt( 5, ReportSize );
                    pstmtu.setString( 6, ModuleCode );
                    pstmtu.setString( 7, ReportDesc );                    
                    pstmtu.setInt( 8, AccessCnt );
                    pstmtu.setDate( 9, AccessDate );
                    pstmtu.setInt( 10, ExpectTime );
                    pstmtu.setString( 11, Attribute1 );                    
                    pstmtu.setString( 12, Attribute2 );
                    pstmtu.setString( 13, OwnerCode );
                    pstmtu.setString( 14, ModifyCode );                    
                    pstmtu.setDate( 15, CreateDate );
                    pstmtu.setDate( 16, ModifyDate );
                    pstmtu.setString( 17, ReportCode );

                    pstmtu.addBatch( );
                }
                else{
                	// Insert parameters follow the column order with the key first.
                	pstmti.setString( 1, ReportCode );
                	pstmti.setString( 2, ReportName );
                	pstmti.setString( 3, FolderCode );
                	pstmti.setInt( 4, ReportSeq );
                	pstmti.setString( 5, ReportPath );
                	pstmti.setInt( 6, ReportSize );                	
                	pstmti.setString( 7, ModuleCode );
                	pstmti.setString( 8, ReportDesc );
                	pstmti.setInt( 9, AccessCnt );
                	pstmti.setDate( 10, AccessDate );
                	pstmti.setInt( 11, ExpectTime );
                	pstmti.setString( 12, Attribute1 );
                	pstmti.setString( 13, Attribute2 );
                	pstmti.setString( 14, OwnerCode );
                	pstmti.setString( 15, ModifyCode );
                	pstmti.setDate( 16, CreateDate );
                	pstmti.setDate( 17, ModifyDate );

                    pstmti.addBatch( );
                }
            }

            // Report batches run after all files for every row have been posted.
            pstmti.executeBatch( ); // 일괄 Insert 실행
            pstmtu.executeBatch( ); // 일괄 Update 실행
            

            //레포트 권한 
            if( m_AuthScope.equals("1") ) copyAuthority( sourdb, destdb );

            //폴더
            copyFolder( sourdb, destdb );
            
            // copyFolder and copyProperty run unconditionally after the optional authority copy
            // and before the commit; both read the selection as report codes and neither commits.
            copyProperty( sourdb, destdb );            
            
            // Counts report rows only.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount( );

            // One commit covers reports, authorities, folders and properties; files already posted
            // are not affected by a later rollback.
            destdb.commit( );
        }
        catch( Exception error ){
        	 cloger.error( error );
        	
            //트랜잭션 회귀
            destdb.rollback( );
            throw error;
        }
        finally {
            // 커밋 설정을 원상복구하다.
            if( !destdb.getAutoCommit( ) ) destdb.setAutoCommit( true );
            
            // Clears the upload locals and the shared uploader on every path.
            try { if( array != null ) array = null; } catch( Exception ignored ) { }
            try { if( file != null ) file = null; } catch( Exception ignored ) { }
            try { if( m_Uploader != null ) m_Uploader = null; } catch( Exception ignored ) { }

            try { if( result != null ) { result.close( ); } result = null; } catch( Exception ignored ) { }
            try { if( pstmts != null ) { pstmts.close( ); } pstmts = null; } catch( Exception ignored ) { }
            try { if( pstmti != null ) { pstmti.close( ); } pstmti = null; } catch( Exception ignored ) { }
            try { if( pstmtu != null ) { pstmtu.close( ); } pstmtu = null; } catch( Exception ignored ) { }
            try { if( stmt != null ) { stmt.close( ); } stmt = null; } catch( Exception ignored ) { }
        }

        return count;
    }

	/**
	 * Upserts MTX_FOLDER rows; with S1 or S2 it takes only folders that hold the selected reports,
	 * found through the source MTX_REPORT. It leaves commit to its caller but rolls back destdb on
	 * error.
	 */
	protected int copyFolder( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		// Collects the selected report codes in placeholder order for binding.
		Vector<String> codes = new Vector<String>();

		try {

			// The line breaks and tabs only format the SQL text and do not change the statement.
			query =  "INSERT INTO \r\n"
					+ "	MTX_FOLDER\r\n"
					+ "	 (FOLDER_CODE\r\n"
					+ "	,FOLDER_NAME\r\n"
					+ "	,FOLDER_DEPTH\r\n"
					+ "	,PARENT_FOLDER_CODE\r\n"
					+ "	,FOLDER_SEQ\r\n"
					+ "	,FOLDER_PATH\r\n"
					+ "	,OWNER_CODE\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			// Eight SET values, then FOLDER_CODE as the ninth parameter.
			query =  "UPDATE MTX_FOLDER SET\r\n"
					+ "	FOLDER_NAME = ?\r\n"
					+ "	,FOLDER_DEPTH = ?\r\n"
					+ "	,PARENT_FOLDER_CODE = ?\r\n"
					+ "	,FOLDER_SEQ = ?\r\n"
					+ "	,FOLDER_PATH = ?\r\n"
					+ "	,OWNER_CODE = ?\r\n"
					+ "	,CREATE_DATE = ?\r\n"
					+ "	,MODIFY_DATE = ?\r\n"
					+ "WHERE \r\n"
					+ "	FOLDER_CODE = ?\r\n";
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(FOLDER_CODE) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_FOLDER\r\n"
					+ "WHERE\r\n"
					+ "	FOLDER_CODE = ?\r\n";
			// Count query keyed by folder code.
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 FOLDER_CODE\r\n"
					+ "	,FOLDER_NAME\r\n"
					+ "	,FOLDER_DEPTH\r\n"
					+ "	,PARENT_FOLDER_CODE\r\n"
					+ "	,FOLDER_SEQ\r\n"
					+ "	,FOLDER_PATH\r\n"
					+ "	,OWNER_CODE\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE\r\n"
					+ "FROM\r\n"
					+ "	MTX_FOLDER\r\n";

			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					// One ? is added per kept code, in the same step as the code itself.
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				// Codes R1 and R2 give FOLDER_CODE in (SELECT FOLDER_CODE FROM MTX_REPORT WHERE
				// REPORT_CODE in (?,?)); no kept code leaves value null and the inner list reads
				// (null), which selects no folder.
				query +=  "WHERE\r\n"
						+ "	FOLDER_CODE in "
						+ "		(SELECT FOLDER_CODE FROM MTX_REPORT \r\n"
						+ "		WHERE REPORT_CODE in (" + value + "))";
			}
			String FolderCode = null;
			String FolderName = null;
			int FolderDepth = 0;
			String ParentFolderCode = null;
			int FolderSeq = 0;
			String FolderPath = null;
			String OwnerCode = null;
			Date CreateDate = null;
			Date ModifyDate = null;
			int rows = 0;
			int count = 0;
			// The report codes bind into the inner IN list in selection order.
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				FolderCode        = result.getString( "FOLDER_CODE" );
				FolderName        = result.getString( "FOLDER_NAME" );
				FolderDepth       = result.getInt( "FOLDER_DEPTH" );
				ParentFolderCode  = result.getString( "PARENT_FOLDER_CODE" );
				FolderSeq         = result.getInt( "FOLDER_SEQ" );
				FolderPath        = result.getString( "FOLDER_PATH" );
				OwnerCode         = result.getString( "OWNER_CODE" );
				CreateDate        = result.getDate( "CREATE_DATE" );
				ModifyDate        = result.getDate( "MODIFY_DATE" );
				
				// A positive count updates the folder, otherwise it is inserted.
				rows = exist( 1, FolderCode, null, null,null, pstmts );

				if ( rows > 0 ) {
					pstmtu.setString( 1, FolderName );
					pstmtu.setInt( 2, FolderDepth );
					pstmtu.setString( 3, ParentFolderCode );
					pstmtu.setInt( 4, FolderSeq );
					pstmtu.setString( 5, FolderPath );
					pstmtu.setString( 6, OwnerCode );
					pstmtu.setDate( 7, CreateDate );
					pstmtu.setDate( 8, ModifyDate );
					pstmtu.setString( 9, FolderCode );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, FolderCode );
					pstmti.setString( 2, FolderName );
					pstmti.setInt( 3, FolderDepth );
					pstmti.setString( 4, ParentFolderCode );
					pstmti.setInt( 5, FolderSeq );
					pstmti.setString( 6, FolderPath );
					pstmti.setString( 7, OwnerCode );
					pstmti.setDate( 8, CreateDate );
					pstmti.setDate( 9, ModifyDate );
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			// Rolls back the caller's transaction as well, since the connection is shared.
			destdb.rollback();
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_PROPERTY sheet rows keyed by report and sheet code, restricted to the selected
	 * report codes; like copyFolder it relies on its caller for commit.
	 */
	protected int copyProperty( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		Vector<String> codes = new Vector<String>();

		try {

			// Nineteen columns with REPORT_CODE and SHEET_CODE first.
			query =  "INSERT INTO \r\n"
					+ "	MTX_PROPERTY\r\n"
					+ "	 (REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,DBMS_CODE\r\n"
					+ "	,CONNECTION_CODE\r\n"
					+ "	,REPORT_ISACTIVE\r\n"
					+ "	,SHEET_NAME\r\n"
					+ "	,SQL_TEXT\r\n"
					+ "	,XML_TEXT \r\n"
					+ "	,SP_FLAG\r\n"
					+ "	,SP_NAME\r\n"
					+ "	,REPORT_PATH\r\n"
					+ "	,REPORT_SIZE\r\n"
					+ "	,REPORT_TEXT\r\n"
					+ "	,ATTRIBUTE1\r\n"
					+ "	,SQL_START_TIME\r\n"
					+ "	,SQL_END_TIME\r\n"
					+ "	,EXEC_TIME\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			// Seventeen SET values, then the report and sheet codes at 18 and 19.
			query =  "UPDATE MTX_PROPERTY SET\r\n"
					+ "	DBMS_CODE = ?\r\n"
					+ "	,CONNECTION_CODE = ?\r\n"
					+ "	,REPORT_ISACTIVE = ?\r\n"
					+ "	,SHEET_NAME = ?\r\n"
					+ "	,SQL_TEXT = ?\r\n"
					+ "	,XML_TEXT = ? \r\n"
					+ "	,SP_FLAG = ?\r\n"
					+ "	,SP_NAME = ?\r\n"
					+ "	,REPORT_PATH = ?\r\n"
					+ "	,REPORT_SIZE = ?\r\n"
					+ "	,REPORT_TEXT = ?\r\n"
					+ "	,ATTRIBUTE1 = ?\r\n"
					+ "	,SQL_START_TIME = ?\r\n"
					+ "	,SQL_END_TIME = ? \r\n"
					+ "	,EXEC_TIME = ?\r\n"
					+ "	,CREATE_DATE = ?\r\n"
					+ "	,MODIFY_DATE = ?\r\n"
					+ "WHERE \r\n"
					+ "	 REPORT_CODE = ?\r\n"
					+ "	AND SHEET_CODE = ?\r\n";
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(*) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_PROPERTY\r\n"
					+ "WHERE\r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	SHEET_CODE = ?\r\n";
			// Count query keyed by the report and sheet pair.
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,DBMS_CODE\r\n"
					+ "	,CONNECTION_CODE\r\n"
					+ "	,REPORT_ISACTIVE\r\n"
					+ "	,SHEET_NAME\r\n"
					+ "	,SQL_TEXT\r\n"
					+ "	,XML_TEXT \r\n"
					+ "	,SP_FLAG\r\n"
					+ "	,SP_NAME\r\n"
					+ "	,REPORT_PATH\r\n"
					+ "	,REPORT_SIZE\r\n"
					+ "	,REPORT_TEXT\r\n"
					+ "	,ATTRIBUTE1\r\n"
					+ "	,SQL_START_TIME\r\n"
					+ "	,SQL_END_TIME\r\n"
					+ "	,EXEC_TIME\r\n"
					+ "	,CREATE_DATE\r\n"
					+ "	,MODIFY_DATE\r\n"
					+ "FROM\r\n"
					+ "	MTX_PROPERTY\r\n";

			// Each kept code gets its own placeholder and is bound below; no kept code leaves
			// value null and the clause reads in (null).
			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				query +=  "WHERE\r\n"
						+ "	REPORT_CODE in ("
						+ value + ")";
			}
			String ReportCode = null;
			String SheetCode = null;
			String DbmsCode = null;
			String ConnectionCode = null;
			String ReportIsactive = null;
			String SheetName = null;
			String SqlText = null;
			String XmlText = null;
			String SpFlag = null;
			String SpName = null;
			String ReportPath = null;
			int ReportSize = 0;
			String ReportText = null;
			String Attribute1 = null;
			Date SqlStartTime = null;
			Date SqlEndTime = null;
			int ExecTime = 0;
			Date CreateDate = null;
			Date ModifyDate = null;
			int rows = 0;
			int count = 0;
			// Prepared on the source connection, with the codes bound by position.
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				ReportCode        = result.getString( "REPORT_CODE" );
				SheetCode         = result.getString( "SHEET_CODE" );
				DbmsCode          = result.getString( "DBMS_CODE" );
				ConnectionCode    = result.getString( "CONNECTION_CODE" );
				ReportIsactive    = result.getString( "REPORT_ISACTIVE" );
				SheetName         = result.getString( "SHEET_NAME" );
				SqlText           = result.getString( "SQL_TEXT" );
				XmlText           = result.getString( "XML_TEXT" );
				SpFlag            = result.getString( "SP_FLAG" );
				SpName            = result.getString( "SP_NAME" );
				ReportPath        = result.getString( "REPORT_PATH" );
				// getInt turns null sizes and execution times into 0.
				ReportSize        = result.getInt( "REPORT_SIZE" );
				ReportText        = result.getString( "REPORT_TEXT" );
				Attribute1        = result.getString( "ATTRIBUTE1" );
				SqlStartTime      = result.getDate( "SQL_START_TIME" );
				SqlEndTime        = result.getDate( "SQL_END_TIME" );
				ExecTime          = result.getInt( "EXEC_TIME" );
				CreateDate        = result.getDate( "CREATE_DATE" );
				ModifyDate        = result.getDate( "MODIFY_DATE" );
				
				// Type 2 binds the report code then the sheet code, matching the count query's
				// order.
				rows = exist( 2, ReportCode, SheetCode, null,null, pstmts );

				if ( rows > 0 ) {
					pstmtu.setString( 1, DbmsCode );
					pstmtu.setString( 2, ConnectionCode );
					pstmtu.setString( 3, ReportIsactive );
					pstmtu.setString( 4, SheetName );
					pstmtu.setString( 5, SqlText );
					pstmtu.setString( 6, XmlText );
					pstmtu.setString( 7, SpFlag );
					pstmtu.setString( 8, SpName );
					pstmtu.setString( 9, ReportPath );
					pstmtu.setInt( 10, ReportSize );
					pstmtu.setString( 11, ReportText );
					pstmtu.setString( 12, Attribute1 );
					pstmtu.setDate( 13, SqlStartTime );
					pstmtu.setDate( 14, SqlEndTime );
					pstmtu.setInt( 15, ExecTime );
					pstmtu.setDate( 16, CreateDate );
					pstmtu.setDate( 17, ModifyDate );
					// The two key columns are bound last, after all seventeen SET values.
					pstmtu.setString( 18, ReportCode );
					pstmtu.setString( 19, SheetCode );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, ReportCode );
					pstmti.setString( 2, SheetCode );
					pstmti.setString( 3, DbmsCode );
					pstmti.setString( 4, ConnectionCode );
					pstmti.setString( 5, ReportIsactive );
					pstmti.setString( 6, SheetName );
					pstmti.setString( 7, SqlText );
					pstmti.setString( 8, XmlText );
					pstmti.setString( 9, SpFlag );
					pstmti.setString( 10, SpName );
					pstmti.setString( 11, ReportPath );
					pstmti.setInt( 12, ReportSize );
					pstmti.setString( 13, ReportText );
					pstmti.setString( 14, Attribute1 );
					pstmti.setDate( 15, SqlStartTime );
					pstmti.setDate( 16, SqlEndTime );
					pstmti.setInt( 17, ExecTime );
					pstmti.setDate( 18, CreateDate );
					pstmti.setDate( 19, ModifyDate );
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			destdb.rollback();
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	/**
	 * Upserts MTX_VARIABLE rows keyed by report code, sheet code and variable name; with S1 or S2
	 * the selection is matched against REPORT_CODE, and commit is left to the caller.
	 */
	protected int copyVariable( Connection sourdb, Connection destdb ) throws Exception {
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;
		Vector<String> codes = new Vector<String>();

		try {

			query =  "INSERT INTO \r\n"
					+ "	MTX_VARIABLE\r\n"
					+ "	 (REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,VARIABLE_NAME\r\n"
					+ "	,VARIABLE_NO\r\n"
					+ "	,VARIABLE_FORMULA)\r\n"
					+ "VALUES\r\n"
					+ "	 (?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?\r\n"
					+ "	 ,?)\r\n";
			pstmti = destdb.prepareStatement( query );
			pstmti.setFetchSize( 1000 );

			// The update changes only the number and formula for one key triple.
			query =  "UPDATE MTX_VARIABLE SET\r\n"
					+ "	VARIABLE_NO = ?\r\n"
					+ "	,VARIABLE_FORMULA = ?\r\n"
					+ "WHERE \r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND SHEET_CODE = ?\r\n"
					+ "	AND VARIABLE_NAME = ?\r\n";
			pstmtu = destdb.prepareStatement( query );
			pstmtu.setFetchSize( 1000 );

			query =  "SELECT\r\n"
					+ "	count(*) CNT\r\n"
					+ "FROM\r\n"
					+ "	MTX_VARIABLE\r\n"
					+ "WHERE\r\n"
					+ "	REPORT_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	SHEET_CODE = ?\r\n"
					+ "	AND\r\n"
					+ "	VARIABLE_NAME = ?\r\n";
			// Count query keyed by all three key columns.
			pstmts = destdb.prepareStatement( query );

			query =  "SELECT\r\n"
					+ "	 REPORT_CODE\r\n"
					+ "	,SHEET_CODE\r\n"
					+ "	,VARIABLE_NAME\r\n"
					+ "	,VARIABLE_NO\r\n"
					+ "	,VARIABLE_FORMULA\r\n"
					+ "FROM MTX_VARIABLE\r\n";

			// Placeholders are built and codes collected in the same step; no kept code gives in
			// (null).
			if ( m_SourScope.equals( "S1" ) || m_SourScope.equals( "S2" ) ) {
				arr = m_SelectList.split( "<@r@>" );

				for ( int ii=0; arr.length > ii; ii++ ) {
					if ( Util.isEmpty( arr[ii] ) )
						continue;

					// each code is bound to its own placeholder
					codes.add( arr[ii] );
					if ( Util.isEmpty( value ) ) {
						value =  "?";
					} else {
						value += ",?";
					}
				}

				query +=  "WHERE\r\n"
						+ "	REPORT_CODE in ("
						+ value + ")";
			}
			String ReportCode = null;
			String SheetCode = null;
			String VariableName = null;
			int VariableNo = 0;
			String VariableFormula = null;
			int rows = 0;
			int count = 0;
			// Codes bind into the IN list from position 1.
			stmt = sourdb.prepareStatement( query );
			for ( int ii=0; codes.size() > ii; ii++ )
				stmt.setString( ii + 1, codes.get( ii ) );
			result = stmt.executeQuery();

			while ( result.next() ) {

				ReportCode        = result.getString( "REPORT_CODE" );
				SheetCode         = result.getString( "SHEET_CODE" );
				VariableName      = result.getString( "VARIABLE_NAME" );
				VariableNo        = result.getInt( "VARIABLE_NO" );
				VariableFormula   = result.getString( "VARIABLE_FORMULA" );
				
				// Type 3 binds report, sheet and variable name in the count query's order.
				rows = exist( 3, ReportCode, SheetCode, VariableName, null, pstmts );

				if ( rows > 0 ) {
					// Update binds the two changed values first and then the three key columns.
					pstmtu.setInt( 1, VariableNo );
					pstmtu.setString( 2, VariableFormula );
					pstmtu.setString( 3, ReportCode );
					pstmtu.setString( 4, SheetCode );
					pstmtu.setString( 5, VariableName );
					pstmtu.addBatch();
				} else {
					pstmti.setString( 1, ReportCode );
					pstmti.setString( 2, SheetCode );
					pstmti.setString( 3, VariableName );
					pstmti.setInt( 4, VariableNo );
					pstmti.setString( 5, VariableFormula );
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch( Exception error ) {
			cloger.error( error );
			destdb.rollback();
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( pstmts != null ) pstmts.close(); pstmts = null; } catch( Exception ignored ) { }
			try { if ( pstmti != null ) pstmti.close(); pstmti = null; } catch( Exception ignored ) { }
			try { if ( pstmtu != null ) pstmtu.close(); pstmtu = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	protected Vector<String> getSchema( Connection connection ) throws Exception {
		// Lists one row per schema name and SID with the latest CREATE_DATE among its objects, as
		// three <@t@>-joined fields.
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;

		try {

			query =  "SELECT \r\n"
					+ "	 a10.SCHEMA_NAME\r\n"
					+ "	,a10.DBMS_SID\r\n"
					+ "	,MAX(a10.CREATE_DATE) CREATE_DATE\r\n"
					+ "FROM \r\n"
					+ "	MTX_META_OBJECT a10\r\n";

			// the filter has to come before GROUP BY
			if ( !Util.isEmpty( m_SelectList ) && m_SideFlag.equals( "L" ) ) {
				// The search term is matched against ENTITY_CODE, so a schema is listed when any
				// of its objects matches.
				query +=  "WHERE\r\n"
						+ "	ENTITY_CODE like '%' || ? || '%' \r\n"
						+ "GROUP BY \r\n"
						+ "	a10.SCHEMA_NAME,a10.DBMS_SID\r\n";

				stmt = connection.prepareStatement( query );
				stmt.setString( 1, m_SelectList );
			} else {
				query +=  "GROUP BY \r\n"
						+ "	a10.SCHEMA_NAME,a10.DBMS_SID\r\n";

				// Without a search every schema and SID pair is listed.
				stmt = connection.prepareStatement( query );
			}
			result = stmt.executeQuery();

			while ( result.next() ) {
				// Three fields and two separators per row.
				value =   Util.getFilter( result.getString( "SCHEMA_NAME" ), "" ) + "<@t@>"
						+ Util.getFilter( result.getString( "DBMS_SID" ), "" ) + "<@t@>"
						+ Util.getFilter( result.getString( "CREATE_DATE" ), "" );
				cloger.debug( "Category List = " + value );

				vector.add( value );
			}
			// Returned inside the try; resources close in the finally block.
			return vector;

		} catch( Exception error ) {
			throw error;

		} finally {
			try { if ( result != null ) result.close(); result = null; } catch( Exception ignored ) { }

			try { if ( stmt != null ) stmt.close(); stmt = null; } catch( Exception ignored ) { }
		}
	}

	protected int copySchema(Connection sourdb, Connection destdb) throws Exception 
	{ 
		// Upserts MTX_META_OBJECT entities of the selected schemas, then copies their hierarchy,
		// columns, optional authorities and row authorities. It neither changes auto-commit nor
		// commits, so its writes follow the destination connection's mode on entry.
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			// Eleven columns with ENTITY_CODE first.
			query = "INSERT INTO MTX_META_OBJECT (ENTITY_CODE,TYPE_NO,SCHEMA_NAME,DBMS_SID,DBMS_CODE ";
			query += ",ENTITY_SOURCE,PARENT_ENTITY_CODE,ENTITY_LOGICALNAME,ENTITY_COMMENTS,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Ten SET values, then ENTITY_CODE as the eleventh parameter.
			query = "UPDATE MTX_META_OBJECT ";
			query += "SET TYPE_NO=?,SCHEMA_NAME=?,DBMS_SID=?,DBMS_CODE=?,ENTITY_SOURCE=? ";
			query += ",PARENT_ENTITY_CODE=?,ENTITY_LOGICALNAME=?,ENTITY_COMMENTS=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE ENTITY_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_OBJECT ";
			query += "WHERE	ENTITY_CODE = ? ";
			// Count query keyed by entity code.
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT	ENTITY_CODE,TYPE_NO,SCHEMA_NAME,DBMS_SID,DBMS_CODE,ENTITY_SOURCE ";
			query += "		,PARENT_ENTITY_CODE,ENTITY_LOGICALNAME,ENTITY_COMMENTS,CREATE_DATE,MODIFY_DATE ";
			query += "FROM	MTX_META_OBJECT ";

			// Here the selection lists schema names; the child copies reuse the same list through
			// a subquery on the source MTX_META_OBJECT.
			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						// quotes are doubled so each name stays a single SQL literal
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// No kept name leaves value null and SCHEMA_NAME in (null) copies no entity.
				query += "WHERE	SCHEMA_NAME in (" + value + ")";
			}

			String EntityCode = null; 		int TypeNo = 0; 			String SchemaName = null;   
			String DbmsSid = null; 			String DbmsCode = null; 	String EntitySource = null;
			String ParentEntityCode = null; String EntityLogicalname = null;
			String EntityComments = null; 	Date CreateDate = null; 	Date ModifyDate = null;

			int rows = 0;
			
			// Plain Statement with the names inlined.
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				EntityCode = result.getString("ENTITY_CODE"); 
				TypeNo = result.getInt("TYPE_NO"); 
				SchemaName = result.getString("SCHEMA_NAME"); 
				DbmsSid = result.getString("DBMS_SID"); 
				DbmsCode = result.getString("DBMS_CODE"); 
				EntitySource = result.getString("ENTITY_SOURCE"); 
				ParentEntityCode = result.getString("PARENT_ENTITY_CODE"); 
				EntityLogicalname = result.getString("ENTITY_LOGICALNAME"); 
				EntityComments = result.getString("ENTITY_COMMENTS"); 
				CreateDate = result.getDate("CREATE_DATE"); 
				ModifyDate = result.getDate("MODIFY_DATE"); 

				// A positive count updates the entity, otherwise it is inserted.
				rows = exist(1,EntityCode,null,null,null,pstmts);
				
				if ( rows > 0 ) {
					pstmtu.setInt(1,TypeNo);					pstmtu.setString(2,SchemaName);
					pstmtu.setString(3,DbmsSid);				pstmtu.setString(4,DbmsCode);
					pstmtu.setString(5,EntitySource);			pstmtu.setString(6,ParentEntityCode);
					pstmtu.setString(7,EntityLogicalname);		pstmtu.setString(8,EntityComments);
					pstmtu.setDate(9,CreateDate);				pstmtu.setDate(10,ModifyDate); 
					pstmtu.setString(11,EntityCode);
					pstmtu.addBatch();
				}
				else {
					pstmti.setString(1,EntityCode);				pstmti.setInt(2,TypeNo);
					pstmti.setString(3,SchemaName);				pstmti.setString(4,DbmsSid);			
					pstmti.setString(5,DbmsCode);				pstmti.setString(6,EntitySource);
					pstmti.setString(7,ParentEntityCode);		pstmti.setString(8,EntityLogicalname);	
					pstmti.setString(9,EntityComments);			pstmti.setDate(10,CreateDate);
					pstmti.setDate(11,ModifyDate); 
					pstmti.addBatch();				
				}
			}
			
			// Entity batches run before the child copies that refer to these entities.
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Taken before the child copies and covers entities only.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			// Hierarchy, columns, authorities and row authorities follow in this order, each
			// filtering its own table by the same schema names.
			copySchemaHierachy(sourdb,destdb);

			copySchemaColumn(sourdb,destdb);

			// Schema authorities are copied only for authority scope 1.
			if ( m_AuthScope.equals("1") ) {
				copySchemaAuthority(sourdb,destdb);
			}

			// Row authorities are always copied, unlike the authorities above.
			copySchemaRowAuth(sourdb,destdb);
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			// Rolls back whatever the connection holds uncommitted before rethrowing.
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	}

	protected int copySchemaHierachy(Connection sourdb, Connection destdb) throws Exception 
	{ 
		// Inserts MTX_META_RELATION entity-parent pairs missing from the destination; pairs
		// already present are skipped with continue, so the result is the insert statement's count
		// alone.
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			query = "INSERT INTO MTX_META_RELATION (ENTITY_CODE,P_ENTITY_CODE) ";
			query += "VALUES (?,?) ";
			// Two columns, the entity and its parent.
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			query = "UPDATE MTX_META_RELATION ";
			query += "SET ENTITY_CODE=?,P_ENTITY_CODE=? ";
			query += "WHERE ENTITY_CODE=? AND P_ENTITY_CODE=?";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_RELATION ";
			query += "WHERE	ENTITY_CODE = ? AND P_ENTITY_CODE = ? ";
			// Count query keyed by the pair, matching exist type 2.
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT ENTITY_CODE,P_ENTITY_CODE FROM MTX_META_RELATION ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// Only relations whose ENTITY_CODE belongs to a selected schema in the source are
				// read, for example S1 gives ENTITY_CODE in (SELECT ENTITY_CODE FROM
				// MTX_META_OBJECT WHERE SCHEMA_NAME in ('S1')).
				query += "WHERE	ENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String EntityCode = null; 		String PEntityCode = null; 

			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				EntityCode = result.getString("ENTITY_CODE"); 
				PEntityCode = result.getString("P_ENTITY_CODE"); 

				// Binds the entity then the parent code.
				rows = exist(2,EntityCode,PEntityCode,null,null,pstmts);
				
				// Existing pairs carry no other column, so nothing is written for them.
				if ( rows > 0 ) {
					continue;
				}
				else {
					pstmti.setString(1,EntityCode);			pstmti.setString(2,PEntityCode);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			
			// Only the insert statement ran, so only its count is returned.
			count = pstmti.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	}

	protected int copySchemaColumn(Connection sourdb, Connection destdb) throws Exception 
	{ 
		// Upserts MTX_META_ATTR columns keyed by attribute and entity code for entities of the
		// selected schemas; CREATE_DATE is read and written as a string here.
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			// Fifteen columns with ATTR_CODE and ENTITY_CODE first.
			query = "INSERT INTO MTX_META_ATTR (ATTR_CODE,ENTITY_CODE,ATTR_SOURCE,TYPE_NO,ATTR_NAME,ATTR_SEQ,ATTR_KEY_YESNO ";
			query += ",ATTR_KEY_SEQ,ATTR_TYPE,ATTR_LENGTH,ATTR_PRECISION,ATTR_SCALE,ATTR_ISNULL,ATTR_COMMENTS";
			query += ",CREATE_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Thirteen SET values, then ATTR_CODE and ENTITY_CODE at 14 and 15.
			query = "UPDATE MTX_META_ATTR ";
			query += "SET ATTR_SOURCE=?,TYPE_NO=?,ATTR_NAME=?,ATTR_SEQ=?,ATTR_KEY_YESNO=?,ATTR_KEY_SEQ=? ";
			query += ",ATTR_TYPE=?,ATTR_LENGTH=?,ATTR_PRECISION=?,ATTR_SCALE=?,ATTR_ISNULL=?,ATTR_COMMENTS=?";
			query += ",CREATE_DATE=? ";
			query += "WHERE  ATTR_CODE=? AND ENTITY_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_ATTR ";
			query += "WHERE	ATTR_CODE=? AND ENTITY_CODE=? ";
			// Count query keyed by attribute and entity code.
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT ATTR_CODE,ENTITY_CODE,ATTR_SOURCE,TYPE_NO,ATTR_NAME,ATTR_SEQ,ATTR_KEY_YESNO";
			query += ",ATTR_KEY_SEQ ";
			query += " ,ATTR_TYPE,ATTR_LENGTH,ATTR_PRECISION,ATTR_SCALE,ATTR_ISNULL,ATTR_COMMENTS";
			query += ",CREATE_DATE ";
			query += "FROM MTX_META_ATTR ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// Columns are selected through the same schema-to-entity subquery as the hierarchy
				// copy.
				query += "WHERE	ENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String AttrCode = null; 		String EntityCode = null; 	String AttrSource = null; 
			int TypeNo = 0; 		String AttrName = null; 	int AttrSeq = 0;
			String AttrKeyYesno = null; 	int AttrKeySeq = 0;			String AttrType = null;
			int AttrLength = 0;	 			int AttrPrecision = 0; 		int AttrScale = 0;
			String AttrIsnull = null; 		String AttrComments = null; String CreateDate = null;

			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				AttrCode = result.getString("ATTR_CODE"); 
				EntityCode = result.getString("ENTITY_CODE"); 
				AttrSource = result.getString("ATTR_SOURCE"); 
				TypeNo = result.getInt("TYPE_NO"); 
				AttrName = result.getString("ATTR_NAME"); 
				AttrSeq = result.getInt("ATTR_SEQ"); 
				AttrKeyYesno = result.getString("ATTR_KEY_YESNO"); 
				// getInt turns null key sequence, length, precision and scale into 0.
				AttrKeySeq = result.getInt("ATTR_KEY_SEQ"); 
				AttrType = result.getString("ATTR_TYPE"); 
				AttrLength = result.getInt("ATTR_LENGTH"); 
				AttrPrecision = result.getInt("ATTR_PRECISION"); 
				AttrScale = result.getInt("ATTR_SCALE"); 
				AttrIsnull = result.getString("ATTR_ISNULL"); 
				AttrComments = result.getString("ATTR_COMMENTS"); 
				CreateDate = result.getString("CREATE_DATE"); 

				// Type 2 binds AttrCode then EntityCode, the count query's order.
				rows = exist(2,AttrCode,EntityCode,null,null,pstmts);
				
				if ( rows > 0 ) {
					// Update parameters follow the SET order, with the two keys last.
					pstmtu.setString(1,AttrSource);
					pstmtu.setInt(2,TypeNo);
					pstmtu.setString(3,AttrName);
					pstmtu.setInt(4,AttrSeq);
					pstmtu.setString(5,AttrKeyYesno);
					pstmtu.setInt(6,AttrKeySeq);
					pstmtu.setString(7,AttrType);
					pstmtu.setInt(8,AttrLength);
					pstmtu.setInt(9,AttrPrecision);
					pstmtu.setInt(10,AttrScale);
					pstmtu.setString(11,AttrIsnull);
					pstmtu.setString(12,AttrComments);
					pstmtu.setString(13,CreateDate);
					pstmtu.setString(14,AttrCode);
					pstmtu.setString(15,EntityCode);
					pstmtu.addBatch();
				}
				else {
					// Insert parameters follow the column order, keys first.
					pstmti.setString(1,AttrCode);
					pstmti.setString(2,EntityCode);
					pstmti.setString(3,AttrSource);	
					pstmti.setInt(4,TypeNo);
					pstmti.setString(5,AttrName);			
					pstmti.setInt(6,AttrSeq);	
					pstmti.setString(7,AttrKeyYesno); 
					pstmti.setInt(8,AttrKeySeq);
					pstmti.setString(9,AttrType);
					pstmti.setInt(10,AttrLength);
					pstmti.setInt(11,AttrPrecision);
					pstmti.setInt(12,AttrScale);
					pstmti.setString(13,AttrIsnull);
					pstmti.setString(14,AttrComments);
					pstmti.setString(15,CreateDate);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	}

	protected int copySchemaAuthority(Connection sourdb, Connection destdb) throws Exception 
	{ 
		// Upserts MTX_META_AUTHORITY rows keyed by four codes; with S1 or S2 it keeps rows whose
		// AUTH_OBJECT_CODE is an entity of a selected schema.
		int 				count = 0; 
		PreparedStatement 	pstmts = null;
		PreparedStatement 	pstmti = null;
		PreparedStatement 	pstmtu = null;
		Statement 			stmt = null;
		ResultSet 			result = null;
		String 				query= null;
		String 				value= null;
		String[] 			arr= null;
		
		try
		{
			// Eight columns, the four key codes first.
			query = "INSERT INTO MTX_META_AUTHORITY (AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE ";
			query += ",OBJECT_CODE,ROWAUTH_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Four SET values, then the four key codes at 5 to 8.
			query = "UPDATE MTX_META_AUTHORITY ";
			query += "SET ROWAUTH_CODE=?,AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT	count(*) CNT ";
			query += "FROM	MTX_META_AUTHORITY ";
			query += "WHERE	AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=?  ";
			// Count query keyed by all four codes.
			pstmts = destdb.prepareStatement(query);			

			query = "SELECT AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,ROWAUTH_CODE ";
			query += ",AUTHORITY_NO,CREATE_DATE,MODIFY_DATE ";
			query += "FROM MTX_META_AUTHORITY ";

			if ( m_SourScope.equals("S1") || m_SourScope.equals("S2") ) {
				arr = m_SelectList.split("<@r@>");				
				for ( int ii = 0; arr.length > ii; ii++ ) {
					if ( !Util.isEmpty(arr[ii]) ) {
						if ( Util.isEmpty(value) ) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						}
						else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// Matches AUTH_OBJECT_CODE, not SUBJECT_CODE, against the selected schemas'
				// entities.
				query += "WHERE	AUTH_OBJECT_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in (" + value + "))";
			}

			String AuthSubjectCode = null; 		String AuthObjectCode = null; 	String SubjectCode = null; 
			String ObjectCode = null; 			String RowauthCode = null; 		int AuthorityNo = 0;
			Date CreateDate = null;				Date ModifyDate = null;
			
			int rows = 0;
			
			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			
			while ( result.next() ) {
				AuthSubjectCode = result.getString("AUTH_SUBJECT_CODE"); 
				AuthObjectCode = result.getString("AUTH_OBJECT_CODE"); 
				SubjectCode = result.getString("SUBJECT_CODE"); 
				ObjectCode = result.getString("OBJECT_CODE"); 
				RowauthCode = result.getString("ROWAUTH_CODE"); 
				AuthorityNo = result.getInt("AUTHORITY_NO"); 
				CreateDate = result.getDate("CREATE_DATE"); 
				ModifyDate = result.getDate("MODIFY_DATE");

				// Type 4 binds the four codes in the count query's order.
				rows = exist(4,AuthSubjectCode,AuthObjectCode,SubjectCode,ObjectCode,pstmts);

				if ( rows > 0 ) {
					// Changed values first, then the four keys in WHERE order.
					pstmtu.setString(1,RowauthCode);		pstmtu.setInt(2,AuthorityNo); 
					pstmtu.setDate(3,CreateDate); 			pstmtu.setDate(4,ModifyDate);
					pstmtu.setString(5,AuthSubjectCode);	pstmtu.setString(6,AuthObjectCode); 
					pstmtu.setString(7,SubjectCode); 		pstmtu.setString(8,ObjectCode);
					pstmtu.addBatch();
				}
				else {
					pstmti.setString(1,AuthSubjectCode);		pstmti.setString(2,AuthObjectCode);		
					pstmti.setString(3,SubjectCode);			pstmti.setString(4,ObjectCode);			
					pstmti.setString(5,RowauthCode);			pstmti.setInt(6,AuthorityNo);			
					pstmti.setDate(7,CreateDate);				pstmti.setDate(8,ModifyDate);
					pstmti.addBatch();				
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
		} 
		catch ( Exception error )
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		} 
		finally 
		{
			try { if( result != null ){ result.close(); } result = null; } catch (Exception e) {}
			try { if( pstmts != null ){ pstmts.close(); } pstmts = null; } catch (Exception e) {}
			try { if( pstmti != null ){ pstmti.close(); } pstmti = null; } catch (Exception e) {}
			try { if( pstmtu != null ){ pstmtu.close(); } pstmtu = null; } catch (Exception e) {}
			try { if( stmt != null ){ stmt.close(); } stmt = null; } catch (Exception e) {}
		}
		
		return count;
	}

    protected int copySchemaRowAuth (Connection sourdb, Connection destdb) throws Exception {
        // Upserts MTX_META_ROWAUTH rows keyed by row-authority code and entity code, for entities
        // of the selected schemas; commit is left to the caller.
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        try {
            // Five columns, the two key codes first.
            query  = "INSERT INTo MTX_META_ROWAUTH (ROWAUTH_CODE,ENTITY_CODE,AUTH_PRIORITY,AUTH_GROUP_CODE,AUTH_COMMENTS) VALUES (?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            // Three SET values, then the two key codes at 4 and 5.
            query  = "UPDATE MTX_META_ROWAUTH SET AUTH_PRIORITY=?,AUTH_GROUP_CODE=?,AUTH_COMMENTS=? WHERE ROWAUTH_CODE=? AND ENTITY_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(*) CNT FROM\tMTX_META_ROWAUTH WHERE\tROWAUTH_CODE=? AND ENTITY_CODE=? ";
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT ROWAUTH_CODE,ENTITY_CODE,AUTH_PRIORITY,AUTH_GROUP_CODE,AUTH_COMMENTS FROM MTX_META_ROWAUTH ";
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                // Row authorities are selected through the same schema-to-entity subquery as the
                // other schema copies.
                query += "WHERE\tENTITY_CODE in (SELECT ENTITY_CODE FROM MTX_META_OBJECT WHERE SCHEMA_NAME in ("+value+"))";
            }

            String  RowauthCode  = null;
            String  EntityCode   = null;
            int     AuthPriority = 0;
            String  AuthGroupCode = null;
            String  AuthComments  = null;

            int     rows   = 0;
            int     count  = 0;

            stmt   = sourdb.createStatement ();
            result = stmt.executeQuery (query);

            while (result.next()) {
                RowauthCode   = result.getString("ROWAUTH_CODE");
                EntityCode    = result.getString("ENTITY_CODE");
                AuthPriority  = result.getInt   ("AUTH_PRIORITY");
                AuthGroupCode = result.getString("AUTH_GROUP_CODE");
                AuthComments  = result.getString("AUTH_COMMENTS");

                // Type 2 binds the row-authority code then the entity code.
                rows   = exist (2, RowauthCode, EntityCode, null, null, pstmts);

                if (rows > 0) {
                    pstmtu.setInt   (1, AuthPriority);
                    pstmtu.setString(2, AuthGroupCode);
                    pstmtu.setString(3, AuthComments);

                    pstmtu.setString(4, RowauthCode);
                    pstmtu.setString(5, EntityCode);
                    pstmtu.addBatch ();
                } else {
                    pstmti.setString(1, RowauthCode);
                    pstmti.setString(2, EntityCode);
                    pstmti.setInt   (3, AuthPriority);
                    pstmti.setString(4, AuthGroupCode);
                    pstmti.setString(5, AuthComments);
                    pstmti.addBatch ();
                }
            }

            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            // Sum of both statements' reported update counts.
            count  = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            destdb.rollback ();
            throw error;
        } finally {
            try { if (result != null) { result.close (); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close (); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close (); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close (); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close   (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    protected Vector<String> getMetaReport (Connection connection) throws Exception {
        // Lists reports in modules MV, MM and MW, the rows getReport leaves out, as six
        // <@t@>-joined fields; the search term is matched against REPORT_CODE rather than a name.
        Vector<String>    vector = new Vector<String> ();
        PreparedStatement stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        try {
            query = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_DESC,CREATE_DATE,MODIFY_DATE FROM\tMTX_REPORT WHERE\tMODULE_CODE in ('MV','MM','MW') ";

            // The search adds AND after the module filter and binds the term.
            if (!Util.isEmpty(m_SelectList)&&m_SideFlag.equals("L")) {
                query = query + "AND\tREPORT_CODE like '%' || ? || '%' ";
                stmt  = connection.prepareStatement (query);
                stmt.setString (1, m_SelectList);
            } else {
                stmt  = connection.prepareStatement (query);
            }

            result = stmt.executeQuery ();

            while (result.next()) {
                // Six fields and five separators per row.
                value = Util.getFilter(result.getString("REPORT_CODE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("REPORT_NAME" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("FOLDER_CODE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("REPORT_DESC" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("CREATE_DATE" ), "")
                        + "<@t@>"+ Util.getFilter(result.getString("MODIFY_DATE" ), "");
                cloger.debug ("Category List = "+value);
                vector.add (value);
            }

            // Returned inside the try; the finally block closes resources.
            return vector;
        } catch (Exception error) {
            throw error;
        } finally {
            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    protected int copyMetaReport (Connection sourdb, Connection destdb) throws Exception {
        // Same file-upload and upsert flow as copyReport, but for reports in modules MV, MM and
        // MW; after its batches it copies each report's meta structure through five child copies
        // and commits once.
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        InputStream       istream = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        File              file   = null;
        String            path   = null;
        byte[]            array  = null;
        try {
            // m_URL has to be non-null; when it is empty ERR02999 is recorded and 0 returned
            // before any destination change.
            if (m_URL.size() <= 0) {
                this.ErrorMessage = m_Message.getMessage ("ERR02999");
                return 0;
            }

            // Auto-commit off so the reports and all five meta tables commit together.
            if (destdb.getAutoCommit()) {
                destdb.setAutoCommit (false);
            }

            // Seventeen columns with REPORT_CODE first, the same layout as copyReport uses.
            query  = "INSERT INTO MTX_REPORT (REPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                    +",ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            // Sixteen SET values, then REPORT_CODE as the seventeenth parameter.
            query  = "UPDATE MTX_REPORT SET REPORT_NAME=?,FOLDER_CODE=?,REPORT_SEQ=?,REPORT_PATH=?,REPORT_SIZE=?,MODULE_CODE=?,REPORT_DESC=? "
                    +",ACCESS_CNT=?,ACCESS_DATE=?,EXPECT_TIME=?,ATTRIBUTE1=?,ATTRIBUTE2=?,OWNER_CODE=?,MODIFY_CODE=?,CREATE_DATE=?,MODIFY_DATE=? WHERE REPORT_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(REPORT_CODE) CNT FROM\tMTX_REPORT WHERE\tREPORT_CODE = ? ";
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_SEQ,REPORT_PATH,REPORT_SIZE,MODULE_CODE,REPORT_DESC "
                    +"\t\t,ACCESS_CNT,ACCESS_DATE,EXPECT_TIME,ATTRIBUTE1,ATTRIBUTE2,OWNER_CODE,MODIFY_CODE,CREATE_DATE,MODIFY_DATE FROM\tMTX_REPORT "
                    +"WHERE\tMODULE_CODE in ('MV','MM','MW') ";
            // Selection codes are inlined as quoted literals after AND; no kept code gives in
            // (null).
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                query += "AND\tREPORT_CODE in ("+value+")";
            }
            cloger.debug ("copyReport: SQL = "+query);

            String    ReportCode   = null;//레포트 코드
            String    ReportName   = null;//레포트명
            String    FolderCode   = null;//폴더 코드
            int       ReportSeq    = 0;   //출력순번
            String    ReportPath   = null;//파일 경로
            int       ReportSize   = 0;   //파일 사이즈
            String    ModuleCode   = null;//모듈코드(MM,MV,MW)
            String    ReportDesc   = null;//설명
            int       AccessCnt    = 0;   //사용 횟수
            Date      AccessDate   = null;//사용 일자
            int       ExpectTime   = 0;   //기대 수행시간
            String    Attribute1   = null;//예비항목1
            String    Attribute2   = null;//예비항목2
            String    OwnerCode    = null;
            String    ModifyCode   = null;
            Date      CreateDate   = null;
            Date      ModifyDate   = null;
            String    url          = null;
            String    reportnm     = null;

            int       rows   = 0;
            int       count  = 0;

            stmt   = sourdb.createStatement ();
            // Plain Statement with the codes inlined.
            result = stmt.executeQuery (query);

            while (result.next()) {
                ReportCode   = result.getString("REPORT_CODE");
                ReportName   = result.getString("REPORT_NAME");
                FolderCode   = result.getString("FOLDER_CODE");
                ReportSeq    = result.getInt   ("REPORT_SEQ" );
                ReportPath   = result.getString("REPORT_PATH");
                ReportSize   = result.getInt   ("REPORT_SIZE");
                ModuleCode   = result.getString("MODULE_CODE");
                ReportDesc   = result.getString("REPORT_DESC");
                AccessCnt    = result.getInt   ("ACCESS_CNT" );
                AccessDate   = result.getDate  ("ACCESS_DATE");
                ExpectTime   = result.getInt   ("EXPECT_TIME");
                Attribute1   = result.getString("ATTRIBUTE1");
                Attribute2   = result.getString("ATTRIBUTE2");
                OwnerCode    = result.getString("OWNER_CODE");
                ModifyCode   = result.getString("MODIFY_CODE");
                CreateDate   = result.getDate  ("CREATE_DATE");
                ModifyDate   = result.getDate  ("MODIFY_DATE");

                // Text after the first slash becomes the uploaded name, and the whole path when
                // there is no slash; a null REPORT_PATH throws here and the catch rolls back.
                reportnm = ReportPath.substring (ReportPath.indexOf("/")+1);
                path = XMatrix.PATH_REPORTPATH + File.separator + ReportPath;
                cloger.debug ("Path = "+path);
                // Missing files are skipped, but the report row is still copied.
                if (cloger.exists(path)) {
                    array = new byte[500];
                    file = new File (path);
                    // Each URL gets a fresh uploader posting the same file and parameters.
                    for (int ii=0; m_URL.size()>ii; ii++) {
                        url = m_URL.get(ii);
                        m_Uploader = new HttpUploader (new URL(url), 1);
                        m_Uploader.addParameter ("flag"   , "1");
                        m_Uploader.addParameter ("fpath"  , FolderCode);
                        m_Uploader.addParameter ("newname", reportnm);
                        m_Uploader.addFile ("file", file);
                        // An exception from any post or read aborts the copy and rolls back the
                        // destination.
                        istream = m_Uploader.sendMultipartPost ("Migration");
                        istream.read (array);
                        if (istream != null) { istream.close (); istream = null; }
                        if (m_Uploader != null) { m_Uploader = null; }
                    }
                    if (array   != null) { array = null; }
                    if (file    != null) { file = null;  }
                    if (m_Uploader != null) { m_Uploader = null; }
                }

                // A positive count updates the report, otherwise it is inserted.
                rows   = exist (1, ReportCode, null, null, null, pstmts);
                if (rows > 0) {
                    // Update parameters follow the SET order, with the key at 17.
                    pstmtu.setString(1, ReportName);
                    pstmtu.setString(2, FolderCode);
                    pstmtu.setInt   (3, ReportSeq );
                    pstmtu.setString(4, ReportPath);
                    pstmtu.setInt   (5, ReportSize);
                    pstmtu.setString(6, ModuleCode);
                    pstmtu.setString(7, ReportDesc);

                    pstmtu.setInt   ( 8, AccessCnt );
                    pstmtu.setDate  ( 9, AccessDate);
                    pstmtu.setInt   (10, ExpectTime);
                    pstmtu.setString(11, Attribute1);
                    pstmtu.setString(12, Attribute2);
                    pstmtu.setString(13, OwnerCode);
                    pstmtu.setString(14, ModifyCode);
                    pstmtu.setDate  (15, CreateDate);
                    pstmtu.setDate  (16, ModifyDate);

                    pstmtu.setString(17, ReportCode);
                    pstmtu.addBatch ();
                } else {
                    // Insert parameters follow the column order, key first.
                    pstmti.setString(1, ReportCode);
                    pstmti.setString(2, ReportName);
                    pstmti.setString(3, FolderCode);
                    pstmti.setInt   (4, ReportSeq );
                    pstmti.setString(5, ReportPath);
                    pstmti.setInt   (6, ReportSize);
                    pstmti.setString(7, ModuleCode);
                    pstmti.setString(8, ReportDesc);

                    pstmti.setInt   ( 9, AccessCnt );
                    pstmti.setDate  (10, AccessDate);
                    pstmti.setInt   (11, ExpectTime);
                    pstmti.setString(12, Attribute1);
                    pstmti.setString(13, Attribute2);
                    pstmti.setString(14, OwnerCode);
                    pstmti.setString(15, ModifyCode);
                    pstmti.setDate  (16, CreateDate);
                    pstmti.setDate  (17, ModifyDate);
                    pstmti.addBatch ();
                }
            }

            // Report batches run after every file has been posted.
            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            //레포트 메타 구조 정보
            copyMetaReportInfo (sourdb, destdb);
            // copyMetaReportInfo runs first, then diagram tables, fields, links and report fields;
            // each filters its own table by the selected report codes and none commits, so all
            // share this transaction.
            copyMetaDiagram    (sourdb, destdb);
            copyMetaField      (sourdb, destdb);
            copyMetaLink       (sourdb, destdb);
            copyMetaRelateField(sourdb, destdb);

            // Counts report rows only, after the child copies returned.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();
            // One commit covers reports and all meta structure tables.
            destdb.commit ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            // Rolls back every uncommitted write, including those of the five child copies.
            destdb.rollback ();
            throw error;
        } finally {
            // Auto-commit is restored on every path.
            if (!destdb.getAutoCommit()) {
                destdb.setAutoCommit (true);
            }

            try { if (array != null) { array = null; } } catch (Exception ex) {}
            try { if (file  != null) { file  = null; } } catch (Exception ex) {}
            try { if (m_Uploader != null) { m_Uploader = null; } } catch (Exception ex) {}

            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close(); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close(); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close(); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }

    protected int copyMetaReportInfo (Connection sourdb, Connection destdb) throws Exception {
        // Upserts MTX_META_REPORT rows keyed by report code, restricted to the selected report
        // codes; commit is left to copyMetaReport.
        PreparedStatement pstmts = null;
        PreparedStatement pstmti = null;
        PreparedStatement pstmtu = null;
        Statement         stmt   = null;
        ResultSet         result = null;
        String            query  = null;
        String            value  = null;
        String[]          arr    = null;
        try {
            // Six columns with REPORT_CODE first.
            query  = "INSERT INTO MTX_META_REPORT (REPORT_CODE,REPORT_NAME,DBMS_CODE,REPORT_COMMENTS,CREATE_DATE,MODIFY_DATE) VALUES (?,?,?,?,?,?) ";
            pstmti = destdb.prepareStatement (query);
            pstmti.setFetchSize (1000);

            // Five SET values, then REPORT_CODE as the sixth parameter.
            query  = "UPDATE MTX_META_REPORT SET REPORT_NAME=?,DBMS_CODE=?,REPORT_COMMENTS=?,CREATE_DATE=?,MODIFY_DATE=? WHERE\tREPORT_CODE=? ";
            pstmtu = destdb.prepareStatement (query);
            pstmtu.setFetchSize (1000);

            query  = "SELECT\tcount(*) CNT FROM\tMTX_META_REPORT WHERE\tREPORT_CODE=? ";
            pstmts = destdb.prepareStatement (query);

            query  = "SELECT REPORT_CODE,REPORT_NAME,DBMS_CODE,REPORT_COMMENTS,CREATE_DATE,MODIFY_DATE FROM\tMTX_META_REPORT ";
            if (m_SourScope.equals("S1")||m_SourScope.equals("S2")) {
                //선택 목록을 IN 절의 값 목록으로 변환
                arr = m_SelectList.split("<@r@>");
                for (int ii=0; arr.length>ii; ii++) {
                    if (!Util.isEmpty(arr[ii])) {
                        if (Util.isEmpty(value)) {
                            value = String.format("'%s'", arr[ii].replace("'", "''"));
                        } else {
                            value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
                        }
                    }
                }
                // No kept code leaves value null, and REPORT_CODE in (null) reads nothing.
                query += "WHERE\tREPORT_CODE in ("+value+")";
            }
            String    ReportCode     = null;//레포트 코드
            String    ReportName     = null;//레포트명
            String    DbmsCode       = null;//DBMS 코드
            String    ReportComments = null;//설명
            Date      CreateDate     = null;//생성일
            Date      ModifyDate     = null;//수정일

            int       rows   = 0;
            int       count  = 0;

            stmt   = sourdb.createStatement ();
            result = stmt.executeQuery (query);
            while (result.next()) {
                ReportCode     = result.getString("REPORT_CODE");
                ReportName     = result.getString("REPORT_NAME");
                DbmsCode       = result.getString("DBMS_CODE");
                ReportComments = result.getString("REPORT_COMMENTS");
                CreateDate     = result.getDate  ("CREATE_DATE");
                ModifyDate     = result.getDate  ("MODIFY_DATE");

                // A positive count updates the row, otherwise it is inserted.
                rows = exist (1, ReportCode, null, null, null, pstmts);
                if (rows > 0) {
                    pstmtu.setString(1, ReportName);
                    pstmtu.setString(2, DbmsCode);
                    pstmtu.setString(3, ReportComments);
                    pstmtu.setDate  (4, CreateDate);
                    pstmtu.setDate  (5, ModifyDate);

                    pstmtu.setString(6, ReportCode);
                    pstmtu.addBatch();
                } else {
                    pstmti.setString(1, ReportCode);
                    pstmti.setString(2, ReportName);
                    pstmti.setString(3, DbmsCode);
                    pstmti.setString(4, ReportComments);
                    pstmti.setDate  (5, CreateDate);
                    pstmti.setDate  (6, ModifyDate);
                    pstmti.addBatch ();
                }
            }

            pstmti.executeBatch ();
            pstmtu.executeBatch ();

            // Sum of both statements' reported update counts.
            count = pstmti.getUpdateCount() + pstmtu.getUpdateCount ();

            return count;
        } catch (Exception error) {
            cloger.error (error);
            destdb.rollback ();
            throw error;
        } finally {
            try { if (result != null) { result.close(); } result = null; } catch (Exception ee) {}
            try { if (pstmts != null) { pstmts.close(); } pstmts = null; } catch (Exception ee) {}
            try { if (pstmti != null) { pstmti.close(); } pstmti = null; } catch (Exception ee) {}
            try { if (pstmtu != null) { pstmtu.close(); } pstmtu = null; } catch (Exception ee) {}
            try { if (stmt   != null) { stmt.close  (); } stmt   = null; } catch (Exception ee) {}
        }
    }

	//  
	// 메타다이어그램 모델 테이블을 복사 시킨다.
	//
	protected int copyMetaDiagram(Connection sourdb, Connection destdb) throws Exception {

		// Upserts MTX_META_D_TABLE diagram tables keyed by report and table code, for the selected
		// reports; commit is left to the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			// Eighteen columns with the report and table codes first.
			query = "INSERT INTO MTX_META_D_TABLE (REPORT_CODE,TABLE_CODE,PARENT_TABLE_CODE,TABLE_NAME ,TABLE_COMMENTS,PHYSICAL_CODE,META_TYPE,OWNER_NAME,CRITERIA,POS_LEFT,POS_TOP,POS_WIDTH "
					+ ",POS_HEIGHT,COLLAPSED,KEYFOLDER_COLLAPSED,NORMALFOLDER_COLLAPSED,DISPLAY_ORDER,ALIAS_CUSTOM) " + "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			// Sixteen SET values, then the report and table codes.
			query = "UPDATE MTX_META_D_TABLE " + "SET PARENT_TABLE_CODE=?, TABLE_NAME=? ,TABLE_COMMENTS=?,PHYSICAL_CODE=?,META_TYPE=?,OWNER_NAME=?,CRITERIA=?,POS_LEFT=?,POS_TOP=?,POS_WIDTH=? "
					+ ",POS_HEIGHT=?,COLLAPSED=?,KEYFOLDER_COLLAPSED=?,NORMALFOLDER_COLLAPSED=?,DISPLAY_ORDER=?,ALIAS_CUSTOM=? " + "WHERE REPORT_CODE=? AND TABLE_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_TABLE " + "WHERE" + "\tREPORT_CODE=? AND TABLE_CODE=? ";
			// Count query keyed by report and table code.
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,TABLE_CODE,PARENT_TABLE_CODE,TABLE_NAME "
					+ "\t\t,TABLE_COMMENTS,PHYSICAL_CODE,META_TYPE,OWNER_NAME,CRITERIA,POS_LEFT,POS_TOP,POS_WIDTH " + "\t\t,POS_HEIGHT,COLLAPSED,KEYFOLDER_COLLAPSED,NORMALFOLDER_COLLAPSED,DISPLAY_ORDER,ALIAS_CUSTOM " + "FROM"
					+ "\tMTX_META_D_TABLE ";

			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {

				arr = m_SelectList.split("<@r@>");

				for (int ii = 0; arr.length > ii; ii++) {

					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}

				// Selection codes are inlined as quoted literals; no kept code gives in (null).
				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String TableCode = null;
			String ParentTableCode = null;
			String TableName = null;
			String TableComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			String OwnerName = null;
			String Criteria = null;
			int PosLeft = 0;
			int PosTop = 0;
			int PosWidth = 0;
			int PosHeight = 0;
			String Collapsed = null;
			String KeyfolderCollapsed = null;
			String NormalfolderCollapsed = null;
			String DisplayOrder = null;
			String AliasCustom = null;
			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			// Plain Statement with the codes inlined.
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				TableCode = result.getString("TABLE_CODE");
				ParentTableCode = result.getString("PARENT_TABLE_CODE");
				TableName = result.getString("TABLE_NAME");
				TableComments = result.getString("TABLE_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				OwnerName = result.getString("OWNER_NAME");
				Criteria = result.getString("CRITERIA");
				// getInt turns null positions and sizes into 0.
				PosLeft = result.getInt("POS_LEFT");
				PosTop = result.getInt("POS_TOP");
				PosWidth = result.getInt("POS_WIDTH");
				PosHeight = result.getInt("POS_HEIGHT");
				Collapsed = result.getString("COLLAPSED");
				KeyfolderCollapsed = result.getString("KEYFOLDER_COLLAPSED");
				NormalfolderCollapsed = result.getString("NORMALFOLDER_COLLAPSED");
				DisplayOrder = result.getString("DISPLAY_ORDER");
				AliasCustom = result.getString("ALIAS_CUSTOM");

				// Type 2 binds the report code then the table code.
				rows = exist(2, ReportCode, TableCode, null, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					// Positions are counted with ++ii from 1, so the setter order has to match the
					// SET list followed by the two keys; adding a column means adding its setter
					// at the matching place.
					int ii = 0;
					pstmtu.setString(++ii, ParentTableCode);
					pstmtu.setString(++ii, TableName);
					pstmtu.setString(++ii, TableComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setString(++ii, OwnerName);
					pstmtu.setString(++ii, Criteria);
					pstmtu.setInt(++ii, PosLeft);
					pstmtu.setInt(++ii, PosTop);
					pstmtu.setInt(++ii, PosWidth);
					pstmtu.setInt(++ii, PosHeight);
					pstmtu.setString(++ii, Collapsed);
					pstmtu.setString(++ii, KeyfolderCollapsed);
					pstmtu.setString(++ii, NormalfolderCollapsed);
					pstmtu.setString(++ii, DisplayOrder);
					pstmtu.setString(++ii, AliasCustom);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, TableCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					// Same ++ii scheme in column order, keys first, ending at 18.
					int ii = 0;
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, TableCode);
					pstmti.setString(++ii, ParentTableCode);
					pstmti.setString(++ii, TableName);
					pstmti.setString(++ii, TableComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setString(++ii, OwnerName);
					pstmti.setString(++ii, Criteria);
					pstmti.setInt(++ii, PosLeft);
					pstmti.setInt(++ii, PosTop);
					pstmti.setInt(++ii, PosWidth);
					pstmti.setInt(++ii, PosHeight);
					pstmti.setString(++ii, Collapsed);
					pstmti.setString(++ii, KeyfolderCollapsed);
					pstmti.setString(++ii, NormalfolderCollapsed);
					pstmti.setString(++ii, DisplayOrder);
					pstmti.setString(++ii, AliasCustom);
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}

	//  
	// 메타다이어그램 모델 컬럼을 복사 시킨다.
	//
	protected int copyMetaField(Connection sourdb, Connection destdb) throws Exception {

		// Upserts MTX_META_D_FIELD diagram fields keyed by report, table and field code, for the
		// selected reports; commit is left to the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			// Twenty columns, the three key codes first.
			query = "INSERT INTO MTX_META_D_FIELD (REPORT_CODE,TABLE_CODE,FIELD_CODE,PARENT_FIELD_CODE "
					+ ",FIELD_NAME,FIELD_COMMENTS,PHYSICAL_CODE,META_TYPE,FIELD_POSITION,KEY_POSITION "
					+ ",DATA_TYPE,DATATYPE_DESCRIPTION,FIELD_LENGTH,FIELD_SCALE,FIELD_PRECISION,NULLABLE "
					+ ",CHECKED,ORDER_BY,GROUP_FUNCTION,FORMULA) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			// Seventeen SET values, then the three keys at 18 to 20.
			query = "UPDATE MTX_META_D_FIELD " + "SET PARENT_FIELD_CODE=?,FIELD_NAME=?,FIELD_COMMENTS=? "
					+ ",PHYSICAL_CODE=?,META_TYPE=?,FIELD_POSITION=?,KEY_POSITION=?,DATA_TYPE=? "
					+ ",DATATYPE_DESCRIPTION=?,FIELD_LENGTH=?,FIELD_SCALE=?,FIELD_PRECISION=?,NULLABLE=? "
					+ ",CHECKED=?,ORDER_BY=?,GROUP_FUNCTION=?,FORMULA=? "
					+ "WHERE REPORT_CODE=? AND TABLE_CODE=? AND FIELD_CODE=? ";

			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_FIELD "
					+ "WHERE" + "\tREPORT_CODE=? AND TABLE_CODE=? AND FIELD_CODE=? ";
			// Count query keyed by all three codes.
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,TABLE_CODE,FIELD_CODE,PARENT_FIELD_CODE " + ",FIELD_NAME,FIELD_COMMENTS,PHYSICAL_CODE,META_TYPE,FIELD_POSITION,KEY_POSITION "
					+ ",DATA_TYPE,DATATYPE_DESCRIPTION,FIELD_LENGTH,FIELD_SCALE,FIELD_PRECISION,NULLABLE "
					+ ",CHECKED,ORDER_BY,GROUP_FUNCTION,FORMULA " + "FROM MTX_META_D_FIELD ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++) {
					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String TableCode = null;
			String FieldCode = null;
			String ParentFieldCode = null;
			String FieldName = null;
			String FieldComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			int FieldPosition = 0;
			int KeyPosition = 0;
			String DataType = null;
			String DatatypeDescription = null;
			int FieldLength = 0;
			int FieldScale = 0;
			int FieldPrecision = 0;
			String Nullable = null;
			String Checked = null;
			String OrderBy = null;
			String GroupFunction = null;
			String Formula = null;
			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				TableCode = result.getString("TABLE_CODE");
				FieldCode = result.getString("FIELD_CODE");
				ParentFieldCode = result.getString("PARENT_FIELD_CODE");
				FieldName = result.getString("FIELD_NAME");
				FieldComments = result.getString("FIELD_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				// getInt turns null positions, lengths, scales and precisions into 0.
				FieldPosition = result.getInt("FIELD_POSITION");
				KeyPosition = result.getInt("KEY_POSITION");
				DataType = result.getString("DATA_TYPE");
				DatatypeDescription = result.getString("DATATYPE_DESCRIPTION");
				FieldLength = result.getInt("FIELD_LENGTH");
				FieldScale = result.getInt("FIELD_SCALE");
				FieldPrecision = result.getInt("FIELD_PRECISION");
				Nullable = result.getString("NULLABLE");
				Checked = result.getString("CHECKED");
				OrderBy = result.getString("ORDER_BY");
				GroupFunction = result.getString("GROUP_FUNCTION");
				Formula = result.getString("FORMULA");

				// Type 3 binds report, table and field code in the count query's order.
				rows = exist(3, ReportCode, TableCode, FieldCode, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					// Setter order has to follow the SET list and then the three keys, since
					// positions come from ++ii.
					int ii = 0;
					pstmtu.setString(++ii, ParentFieldCode);
					pstmtu.setString(++ii, FieldName);
					pstmtu.setString(++ii, FieldComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setInt(++ii, FieldPosition);
					pstmtu.setInt(++ii, KeyPosition);
					pstmtu.setString(++ii, DataType);
					pstmtu.setString(++ii, DatatypeDescription);
					pstmtu.setInt(++ii, FieldLength);
					pstmtu.setInt(++ii, FieldScale);
					pstmtu.setInt(++ii, FieldPrecision);
					pstmtu.setString(++ii, Nullable);
					pstmtu.setString(++ii, Checked);
					pstmtu.setString(++ii, OrderBy);
					pstmtu.setString(++ii, GroupFunction);
					pstmtu.setString(++ii, Formula);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, TableCode);
					pstmtu.setString(++ii, FieldCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					// Insert setters follow the column list, ending at position 20.
					int ii = 0;
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, TableCode);
					pstmti.setString(++ii, FieldCode);
					pstmti.setString(++ii, ParentFieldCode);
					pstmti.setString(++ii, FieldName);
					pstmti.setString(++ii, FieldComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setInt(++ii, FieldPosition);
					pstmti.setInt(++ii, KeyPosition);
					pstmti.setString(++ii, DataType);
					pstmti.setString(++ii, DatatypeDescription);
					pstmti.setInt(++ii, FieldLength);
					pstmti.setInt(++ii, FieldScale);
					pstmti.setInt(++ii, FieldPrecision);
					pstmti.setString(++ii, Nullable);
					pstmti.setString(++ii, Checked);
					pstmti.setString(++ii, OrderBy);
					pstmti.setString(++ii, GroupFunction);
					pstmti.setString(++ii, Formula);
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}

	//  
	// 메타다이어그램 모델 링크를 복사 시킨다.
	//
	protected int copyMetaLink(Connection sourdb, Connection destdb) throws Exception {

		// Upserts MTX_META_D_LINK diagram links keyed by report and link code, for the selected
		// reports; commit is left to the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {

			// Thirteen columns, the report and link codes first.
			query = "INSERT INTO MTX_META_D_LINK (REPORT_CODE,LINK_CODE,PARENT_LINK_CODE,LINK_NAME,LINK_COMMENTS,PHYSICAL_CODE "
					+ ",META_TYPE,FROM_TABLE_CODE,FROM_FIELD_CODE,TO_TABLE_CODE,TO_FIELD_CODE,OPERATOR_TYPE,JOIN_TYPE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			// Eleven SET values, then the report and link codes.
			query = "UPDATE MTX_META_D_LINK " + "SET PARENT_LINK_CODE=?,LINK_NAME=?,LINK_COMMENTS=?,PHYSICAL_CODE=? "
					+ ",META_TYPE=?,FROM_TABLE_CODE=?,FROM_FIELD_CODE=?,TO_TABLE_CODE=?,TO_FIELD_CODE=?,OPERATOR_TYPE=?,JOIN_TYPE=? "
					+ "WHERE REPORT_CODE=? AND LINK_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			query = "SELECT" + "\tcount(*) CNT " + "FROM" + "\tMTX_META_D_LINK " + "WHERE"
					+ "\tREPORT_CODE=? AND LINK_CODE=? ";
			// Count query keyed by report and link code.
			pstmts = destdb.prepareStatement(query);
			query = "SELECT REPORT_CODE,LINK_CODE,PARENT_LINK_CODE,LINK_NAME,LINK_COMMENTS,PHYSICAL_CODE " + ",META_TYPE,FROM_TABLE_CODE,FROM_FIELD_CODE,TO_TABLE_CODE,TO_FIELD_CODE,OPERATOR_TYPE,JOIN_TYPE "
					+ "FROM MTX_META_D_LINK ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++) {
					if (!Util.isEmpty(arr[ii])) {
						if (Util.isEmpty(value)) {
							value = String.format("'%s'", arr[ii].replace("'", "''"));
						} else {
							value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
						}
					}
				}
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE" + "\tREPORT_CODE in (" + value + ")";
			}

			String ReportCode = null;
			String LinkCode = null;
			String ParentLinkCode = null;
			String LinkName = null;
			String LinkComments = null;
			String PhysicalCode = null;
			String MetaType = null;
			String FromTableCode = null;
			String FromFieldCode = null;
			String ToTableCode = null;
			String ToFieldCode = null;
			String OperatorType = null;
			String JoinType = null;
			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);
			while (result.next()) {

				ReportCode = result.getString("REPORT_CODE");
				LinkCode = result.getString("LINK_CODE");
				ParentLinkCode = result.getString("PARENT_LINK_CODE");
				LinkName = result.getString("LINK_NAME");
				LinkComments = result.getString("LINK_COMMENTS");
				PhysicalCode = result.getString("PHYSICAL_CODE");
				MetaType = result.getString("META_TYPE");
				FromTableCode = result.getString("FROM_TABLE_CODE");
				FromFieldCode = result.getString("FROM_FIELD_CODE");
				ToTableCode = result.getString("TO_TABLE_CODE");
				ToFieldCode = result.getString("TO_FIELD_CODE");
				OperatorType = result.getString("OPERATOR_TYPE");
				JoinType = result.getString("JOIN_TYPE");

				// Type 2 binds the report code then the link code.
				rows = exist(2, ReportCode, LinkCode, null, null, pstmts);
				if (rows > 0) { // 기존에 존재함.
					// Positions come from ++ii, so the setter order follows the SET list and then
					// the two keys.
					int ii = 0;
					pstmtu.setString(++ii, ParentLinkCode);
					pstmtu.setString(++ii, LinkName);
					pstmtu.setString(++ii, LinkComments);
					pstmtu.setString(++ii, PhysicalCode);
					pstmtu.setString(++ii, MetaType);
					pstmtu.setString(++ii, FromTableCode);
					pstmtu.setString(++ii, FromFieldCode);
					pstmtu.setString(++ii, ToTableCode);
					pstmtu.setString(++ii, ToFieldCode);
					pstmtu.setString(++ii, OperatorType);
					pstmtu.setString(++ii, JoinType);
					pstmtu.setString(++ii, ReportCode);
					pstmtu.setString(++ii, LinkCode);
					pstmtu.addBatch();
				} else { // 새로 추가.
					// Insert setters follow the column list, ending at position 13.
					int ii = 0;
					pstmti.setString(++ii, ReportCode);
					pstmti.setString(++ii, LinkCode);
					pstmti.setString(++ii, ParentLinkCode);
					pstmti.setString(++ii, LinkName);
					pstmti.setString(++ii, LinkComments);
					pstmti.setString(++ii, PhysicalCode);
					pstmti.setString(++ii, MetaType);
					pstmti.setString(++ii, FromTableCode);
					pstmti.setString(++ii, FromFieldCode);
					pstmti.setString(++ii, ToTableCode);
					pstmti.setString(++ii, ToFieldCode);
					pstmti.setString(++ii, OperatorType);
					pstmti.setString(++ii, JoinType);
					pstmti.addBatch();
				}
			}
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;

		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try {
				if (result != null)
					result.close();
				result = null;
			} catch (Exception e) {
			}
			try {
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			} catch (Exception e) {
			}
			try {
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			} catch (Exception e) {
			}
			try {
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			} catch (Exception e) {
			}
			try {
				if (stmt != null)
					stmt.close();
				stmt = null;
			} catch (Exception e) {
			}
		}
	}

	// Inserts or updates report fields in the destination database
	protected int copyMetaRelateField(Connection sourdb, Connection destdb)
			throws Exception
	{
		// Keyed by report and field code and restricted to the selected reports; commit is left to
		// the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			// Fourteen columns, the report and field codes first.
			query = 
				"INSERT INTO MTX_META_R_FIELD "
					+ "(REPORT_CODE,FIELD_CODE,PARENT_FIELD_CODE,FIELD_NAME,DATA_TYPE,FORMULA "
					+ ",ROLLUP_TYPE,FIELD_TYPE,CATEGORY,FIELD_COMMENTS,SUMMARY_TYPE,GROUP_ORDER"
					+ ",AFTER_ROLLUP_TYPE,PERIOD_ROLLUP_TYPE) VALUES "
					+ "(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// Twelve SET values, then the report and field codes at 13 and 14.
			query = 
				"UPDATE MTX_META_R_FIELD SET "
					+ "PARENT_FIELD_CODE=?,FIELD_NAME=?,DATA_TYPE=?,FORMULA=?,ROLLUP_TYPE=?,FIELD_TYPE=? "
					+ ",CATEGORY=?,FIELD_COMMENTS=?,SUMMARY_TYPE=?,GROUP_ORDER=?,AFTER_ROLLUP_TYPE=?,PERIOD_ROLLUP_TYPE=? "
					+ "WHERE REPORT_CODE=? AND FIELD_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT "
					+ "FROM\tMTX_META_R_FIELD "
					+ "WHERE\tREPORT_CODE=? AND FIELD_CODE=? ";
			// Count query keyed by report and field code.
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT REPORT_CODE,FIELD_CODE,PARENT_FIELD_CODE,FIELD_NAME,DATA_TYPE,FORMULA,ROLLUP_TYPE " 
					+ ",FIELD_TYPE,CATEGORY,FIELD_COMMENTS,SUMMARY_TYPE,GROUP_ORDER,AFTER_ROLLUP_TYPE,PERIOD_ROLLUP_TYPE "
					+ "FROM MTX_META_R_FIELD ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2"))
			{
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE\tREPORT_CODE in ("
					+ value + ")";
			}

			String ReportCode = null;
			String FieldCode = null;
			String ParentFieldCode = null;
			String FieldName = null;
			String DataType = null;
			String Formula = null;
			String RollupType = null;
			String FieldType = null;
			String Category = null;
			String FieldComments = null;
			String SummaryType = null;
			int GroupOrder = 0;
			String AfterRollupType = null;
			String PeriodRollupType = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				ReportCode = result.getString("REPORT_CODE");
				FieldCode = result.getString("FIELD_CODE");
				ParentFieldCode = result.getString("PARENT_FIELD_CODE");
				FieldName = result.getString("FIELD_NAME");
				DataType = result.getString("DATA_TYPE");
				Formula = result.getString("FORMULA");
				RollupType = result.getString("ROLLUP_TYPE");
				FieldType = result.getString("FIELD_TYPE");
				Category = result.getString("CATEGORY");
				FieldComments = result.getString("FIELD_COMMENTS");
				SummaryType = result.getString("SUMMARY_TYPE");
				// getInt turns a null group order into 0.
				GroupOrder = result.getInt("GROUP_ORDER");
				AfterRollupType = result.getString("AFTER_ROLLUP_TYPE");
				PeriodRollupType = result.getString("PERIOD_ROLLUP_TYPE");

				// Type 2 binds the report code then the field code.
				rows = exist(2, ReportCode, FieldCode, null, null, pstmts);
				if (rows > 0)
				{
					// Update parameters follow the SET order, with the keys last.
					pstmtu.setString(1, ParentFieldCode);
					pstmtu.setString(2, FieldName);
					pstmtu.setString(3, DataType);
					pstmtu.setString(4, Formula);
					pstmtu.setString(5, RollupType);
					pstmtu.setString(6, FieldType);
					pstmtu.setString(7, Category);
					pstmtu.setString(8, FieldComments);
					pstmtu.setString(9, SummaryType);
					pstmtu.setInt(10, GroupOrder);
					pstmtu.setString(11, AfterRollupType);
					pstmtu.setString(12, PeriodRollupType);
					pstmtu.setString(13, ReportCode);
					pstmtu.setString(14, FieldCode);
					pstmtu.addBatch();
				}
				else
				{
					// Insert parameters follow the column order, keys first.
					pstmti.setString(1, ReportCode);
					pstmti.setString(2, FieldCode);
					pstmti.setString(3, ParentFieldCode);
					pstmti.setString(4, FieldName);
					pstmti.setString(5, DataType);
					pstmti.setString(6, Formula);
					pstmti.setString(7, RollupType);
					pstmti.setString(8, FieldType);
					pstmti.setString(9, Category);
					pstmti.setString(10, FieldComments);
					pstmti.setString(11, SummaryType);
					pstmti.setInt(12, GroupOrder);
					pstmti.setString(13, AfterRollupType);
					pstmti.setString(14, PeriodRollupType);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	protected Vector<String> getMetaEffect(Connection connection)
			throws Exception
	{
		// Lists reports in modules MV, MM and MW as six <@t@>-joined fields; the optional search
		// is a LIKE on META_REPORT_CODE added after the module filter.
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;

		try
		{
			query = 
				"SELECT\tREPORT_CODE,REPORT_NAME,FOLDER_CODE,REPORT_DESC,CREATE_DATE,MODIFY_DATE "
					+ "FROM\tMTX_REPORT " + "WHERE\tMODULE_CODE in ('MV','MM','MW') ";

			if (!Util.isEmpty(m_SelectList)
				&& m_SideFlag.equals("L"))
			{
				// The term is bound, and AND is used because WHERE already holds the module
				// filter.
				query += "AND\tMETA_REPORT_CODE like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			}
			else
				stmt = connection.prepareStatement(query);

			result = stmt.executeQuery();

			while (result.next())
			{
				// Six fields and five separators per row.
				value = 
					Util.getFilter(result.getString("REPORT_CODE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("REPORT_NAME"), "") + "<@t@>"
						+ Util.getFilter(result.getString("FOLDER_CODE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("REPORT_DESC"), "") + "<@t@>"
						+ Util.getFilter(result.getString("CREATE_DATE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("MODIFY_DATE"), "");
				cloger.debug("Category List = " + value);
				vector.add(value);
			}

			// Returned inside the try; resources close in the finally block.
			return vector;
		}
		catch (Exception error)
		{
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	// Inserts or updates meta report usages in the destination database
	protected int copyMetaEffect(Connection sourdb, Connection destdb)
			throws Exception
	{
		// Keyed by meta report, report and module code, with the selection matched against
		// REPORT_CODE; commit is left to the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			// Five columns, the three key codes first.
			query = 
				"INSERT INTO MTX_META_USE_REPORT "
					+ "(META_REPORT_CODE,REPORT_CODE,MODULE_CODE,SHEET_NAME,CONTROL_NAME) VALUES "
					+ "(?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// Two SET values, then the three key codes at 3 to 5.
			query = 
				"UPDATE MTX_META_USE_REPORT SET "
					+ "SHEET_NAME=?,CONTROL_NAME=? "
					+ "WHERE\tMETA_REPORT_CODE=? AND REPORT_CODE=? AND MODULE_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT "
					+ "FROM\tMTX_META_USE_REPORT "
					+ "WHERE\tMETA_REPORT_CODE=? AND REPORT_CODE=? AND MODULE_CODE=? ";
			// Count query keyed by all three codes.
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT META_REPORT_CODE,REPORT_CODE,MODULE_CODE,SHEET_NAME,CONTROL_NAME "
					+ "FROM\tMTX_META_USE_REPORT ";
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2"))
			{
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE\tREPORT_CODE in ("
					+ value + ")";
			}

			String MetaReportCode = null;
			String ReportCode = null;
			String ModuleCode = null;
			String SheetName = null;
			String ControlName = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				MetaReportCode = result.getString("META_REPORT_CODE");
				ReportCode = result.getString("REPORT_CODE");
				ModuleCode = result.getString("MODULE_CODE");
				SheetName = result.getString("SHEET_NAME");
				ControlName = result.getString("CONTROL_NAME");

				// Type 3 binds the three codes in the count query's order.
				rows = exist(3, MetaReportCode, ReportCode, ModuleCode, null, pstmts);
				if (rows > 0)
				{
					pstmtu.setString(1, SheetName);
					pstmtu.setString(2, ControlName);
					pstmtu.setString(3, MetaReportCode);
					pstmtu.setString(4, ReportCode);
					pstmtu.setString(5, ModuleCode);
					pstmtu.addBatch();
				}
				else
				{
					pstmti.setString(1, MetaReportCode);
					pstmti.setString(2, ReportCode);
					pstmti.setString(3, ModuleCode);
					pstmti.setString(4, SheetName);
					pstmti.setString(5, ControlName);
					pstmti.addBatch();
				}
			}

			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			destdb.rollback();
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	protected Vector<String> getScheduler(Connection connection) throws Exception
	{
		// Lists schedules as nine <@t@>-joined fields, searching SCHED_NAME under the L-side rule.
		Vector<String> vector = new Vector<String>();
		PreparedStatement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;

		try
		{
			query = 
				"SELECT\tSCHED_CODE \t\t" + ", SCHED_NAME \t\t" + ", SCHED_START_DATE \t\t"
					+ ", SCHED_START_POINT \t\t" + ", SCHED_LCYCLE \t\t" + ", SCHED_SCYCLE \t\t"
					+ ", SCHED_DCYCLE \t\t" + ", CREATE_DATE \t\t" + ", MODIFY_DATE "
					+ "FROM\tMTX_SCHEDS ";

			// The SQL is logged before any WHERE is added, so the trace shows the base query only.
			cloger.debug("SQL = " + query);

			if (!Util.isEmpty(m_SelectList)
				&& m_SideFlag.equals("L"))
			{
				// Bound term, matched anywhere in the schedule name.
				query += "WHERE\tSCHED_NAME like '%' || ? || '%' ";
				stmt = connection.prepareStatement(query);
				stmt.setString(1, m_SelectList);
			}
			else
				stmt = connection.prepareStatement(query);
			result = stmt.executeQuery();

			while (result.next())
			{
				// Nine fields and eight separators per row.
				value = 
					Util.getFilter(result.getString("SCHED_CODE"), "") + "<@t@>"
						+ Util.getFilter(result.getString("SCHED_NAME"), "") + "<@t@>"
						+ Util.getFilter(result.getString("SCHED_START_DATE"), "")
						+ "<@t@>"
						+ Util.getFilter(result.getString("SCHED_START_POINT"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_LCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_SCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("SCHED_DCYCLE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("CREATE_DATE"), "")
						+ "<@t@>" + Util.getFilter(result.getString("MODIFY_DATE"), "");
				cloger.debug("User List = " + value);
				vector.add(value);
			}

			// Returned inside the try; resources close in the finally block.
			return vector;
		}
		catch (Exception error)
		{
			throw error;
		}
		finally
		{
			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	// Copies schedules with their links, works and variables in one transaction
	protected int copyScheduler(Connection sourdb, Connection destdb)
			throws Exception
	{
		// Schedules are keyed by SCHED_CODE; the selection is read as schedule codes here and by
		// the link and work copies.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;

		String query = null;
		String value = null;
		String[] arr = null;

		try
		{
			// Auto-commit off so schedules, links, works and variables commit together.
			if (destdb.getAutoCommit())
				destdb.setAutoCommit(false);

			// Nine columns with SCHED_CODE first.
			query = 
				"INSERT INTO MTX_SCHEDS "
					+ "(SCHED_CODE,SCHED_NAME,SCHED_START_DATE,SCHED_START_POINT,SCHED_LCYCLE,SCHED_SCYCLE,SCHED_DCYCLE,CREATE_DATE,MODIFY_DATE) "
					+ "VALUES (?,?,?,?,?,?,?,?,?) ";
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);

			// Eight SET values, then SCHED_CODE as the ninth parameter.
			query = 
				"UPDATE MTX_SCHEDS SET "
					+ "SCHED_NAME=?,SCHED_START_DATE=?,SCHED_START_POINT=?,SCHED_LCYCLE=?,SCHED_SCYCLE=? "
					+ ",SCHED_DCYCLE=?,CREATE_DATE=?,MODIFY_DATE=? " + "WHERE SCHED_CODE=? ";
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);

			query = 
				"SELECT\tcount(*) CNT " + "FROM\tMTX_SCHEDS " + "WHERE\tSCHED_CODE = ? ";
			// Count query keyed by schedule code.
			pstmts = destdb.prepareStatement(query);

			query = 
				"SELECT SCHED_CODE,SCHED_NAME,SCHED_START_DATE,SCHED_START_POINT,SCHED_LCYCLE,SCHED_SCYCLE,SCHED_DCYCLE,CREATE_DATE,MODIFY_DATE "
					+ "FROM MTX_SCHEDS ";
			if (m_SourScope.equals("S1")
				|| m_SourScope.equals("S2"))
			{
				arr = m_SelectList.split("<@r@>");
				for (int ii = 0; arr.length > ii; ii++)
				{
					if (Util.isEmpty(arr[ii]))
						continue;
					if (Util.isEmpty(value))
						value = String.format("'%s'", arr[ii].replace("'", "''"));
					else
						value = String.format("%s,'%s'", value, arr[ii].replace("'", "''"));
				}
				// Codes are inlined as quoted literals; no kept code gives in (null).
				query += "WHERE\tSCHED_CODE in ("
					+ value + ")";
			}

			String SchedCode = null;
			String SchedName = null;
			String SchedStartDate = null;
			String SchedStartPoint = null;
			String SchedLcycle = null;
			String SchedScycle = null;
			String SchedDcycle = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;

			stmt = sourdb.createStatement();
			result = stmt.executeQuery(query);

			while (result.next())
			{
				SchedCode = result.getString("SCHED_CODE");
				SchedName = result.getString("SCHED_NAME");
				// Start date and the cycle columns are read and written as strings, not dates.
				SchedStartDate = result.getString("SCHED_START_DATE");
				SchedStartPoint = result.getString("SCHED_START_POINT");
				SchedLcycle = result.getString("SCHED_LCYCLE");
				SchedScycle = result.getString("SCHED_SCYCLE");
				SchedDcycle = result.getString("SCHED_DCYCLE");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// A positive count updates the schedule, otherwise it is inserted.
				rows = exist(1, SchedCode, null, null, null, pstmts);
				if (rows > 0)
				{
					pstmtu.setString(1, SchedName);
					pstmtu.setString(2, SchedStartDate);
					pstmtu.setString(3, SchedStartPoint);
					pstmtu.setString(4, SchedLcycle);
					pstmtu.setString(5, SchedScycle);
					pstmtu.setString(6, SchedDcycle);
					pstmtu.setDate(7, CreateDate);
					pstmtu.setDate(8, ModifyDate);
					pstmtu.setString(9, SchedCode);
					pstmtu.addBatch();
				}
				else
				{
					pstmti.setString(1, SchedCode);
					pstmti.setString(2, SchedName);
					pstmti.setString(3, SchedStartDate);
					pstmti.setString(4, SchedStartPoint);
					pstmti.setString(5, SchedLcycle);
					pstmti.setString(6, SchedScycle);
					pstmti.setString(7, SchedDcycle);
					pstmti.setDate(8, CreateDate);
					pstmti.setDate(9, ModifyDate);
					pstmti.addBatch();
				}
			}

			// Schedule batches run before the dependent copies.
			pstmti.executeBatch();
			pstmtu.executeBatch();

			// Taken before the child copies and covers schedules only.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			copySchedulerLink(sourdb, destdb);
			copySchedulerWork(sourdb, destdb);
			// copyVariable matches the same selection against REPORT_CODE in MTX_VARIABLE.
			copyVariable(sourdb, destdb);

			// One commit covers schedules and all three dependent copies.
			destdb.commit();

			return count;
		}
		catch (Exception error)
		{
			cloger.error(error);
			// Rolls back every uncommitted write, including the child copies'.
			destdb.rollback();
			throw error;
		}
		finally
		{
			// Auto-commit is restored on every path.
			if (!destdb.getAutoCommit())
				destdb.setAutoCommit(true);

			try
			{
				if (result != null)
					result.close();
				result = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (pstmts != null)
					pstmts.close();
				pstmts = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmti != null)
					pstmti.close();
				pstmti = null;
			}
			catch (Exception error)
			{}
			try
			{
				if (pstmtu != null)
					pstmtu.close();
				pstmtu = null;
			}
			catch (Exception error)
			{}

			try
			{
				if (stmt != null)
					stmt.close();
				stmt = null;
			}
			catch (Exception error)
			{}
		}
	}

	private int copySchedulerLink(Connection sourdb, Connection destdb) throws Exception {
		
		// Upserts MTX_SCHED_LINK rows keyed by report and schedule code, for the selected schedule
		// codes; commit is left to copyScheduler.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			query = "INSERT INTO MTX_SCHED_LINK ";
			// Six columns with the report and schedule codes first.
			query += "(REPORT_CODE,SCHED_CODE,ISACTIVE_FLAG,REPORT_DEPT_PATH,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Four SET values, then the report and schedule codes at 5 and 6.
			query = "UPDATE MTX_SCHED_LINK ";
			query += "SET ISACTIVE_FLAG=?,REPORT_DEPT_PATH=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE REPORT_CODE=? AND SCHED_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_SCHED_LINK ";
			query += "WHERE\tREPORT_CODE = ? AND ";
			query += "\tSCHED_CODE = ? ";
			
			// Count query keyed by report and schedule code.
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT REPORT_CODE,SCHED_CODE,ISACTIVE_FLAG,REPORT_DEPT_PATH,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_SCHED_LINK ";
			// Codes collected in placeholder order for binding.
			List<String> params = new ArrayList<String>();
			
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE\tSCHED_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String ReportCode = null;
			String SchedCode = null;
			String IsactiveFlag = null;
			String ReportDeptPath = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			// Stored in stmt so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				ReportCode = result.getString("REPORT_CODE");
				SchedCode = result.getString("SCHED_CODE");
				IsactiveFlag = result.getString("ISACTIVE_FLAG");
				ReportDeptPath = result.getString("REPORT_DEPT_PATH");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// Type 2 binds the report code then the schedule code.
				rows = exist(2,ReportCode,SchedCode,null,null,pstmts);
				
				if (rows > 0) {
					cloger.debug("UPDATE: rows = "+rows+", ReportCode = "+ReportCode+", SchedCode = "+SchedCode);
					pstmtu.setString(1,IsactiveFlag);
					pstmtu.setString(2,ReportDeptPath);
					pstmtu.setDate(3,CreateDate);
					pstmtu.setDate(4,ModifyDate);
					pstmtu.setString(5,ReportCode);
					pstmtu.setString(6,SchedCode);
					pstmtu.addBatch();
				} else {
					cloger.debug("INSERT: rows = "+rows+", ReportCode = "+ReportCode+", SchedCode = "+SchedCode);
					pstmti.setString(1,ReportCode);
					pstmti.setString(2,SchedCode);
					pstmti.setString(3,IsactiveFlag);
					pstmti.setString(4,ReportDeptPath);
					pstmti.setDate(5,CreateDate);
					pstmti.setDate(6,ModifyDate);
					pstmti.addBatch();
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
			
		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}

	
	private int copySchedulerWork(Connection sourdb, Connection destdb) throws Exception {
		
		// Upserts MTX_SCHED_WORK rows keyed by schedule, report and sheet code, for the selected
		// schedule codes; commit is left to copyScheduler.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			query = "INSERT INTO MTX_SCHED_WORK ";
			// Nine columns, the three key codes first.
			query += "(SCHED_CODE,REPORT_CODE,SHEET_CODE,ISSP_FLAG,SP_NAME,SUCCESS_FLAG,SCHED_PATH,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Six SET values, then the three key codes at 7 to 9.
			query = "UPDATE MTX_SCHED_WORK ";
			query += "SET ISSP_FLAG=?,SP_NAME=?,SUCCESS_FLAG=?,SCHED_PATH=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE SCHED_CODE=? AND REPORT_CODE=? AND SHEET_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_SCHED_WORK ";
			query += "WHERE\tSCHED_CODE = ? AND ";
			query += "\tREPORT_CODE = ? AND ";
			query += "\tSHEET_CODE = ? ";
			
			// Count query keyed by all three codes.
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT SCHED_CODE,REPORT_CODE,SHEET_CODE,ISSP_FLAG,SP_NAME,SUCCESS_FLAG,SCHED_PATH,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_SCHED_WORK ";
			List<String> params = new ArrayList<String>();
			
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				// No kept code leaves value null and the clause reads in (null).
				query += "WHERE\tSCHED_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String SchedCode = null;
			String ReportCode = null;
			String SheetCode = null;
			String IsspFlag = null;
			String SpName = null;
			String SuccessFlag = null;
			String SchedPath = null;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			// Stored in stmt so the finally block closes it; codes bind in selection order.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				SchedCode = result.getString("SCHED_CODE");
				ReportCode = result.getString("REPORT_CODE");
				SheetCode = result.getString("SHEET_CODE");
				IsspFlag = result.getString("ISSP_FLAG");
				SpName = result.getString("SP_NAME");
				SuccessFlag = result.getString("SUCCESS_FLAG");
				SchedPath = result.getString("SCHED_PATH");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");

				// Type 3 binds schedule, report and sheet code in the count query's order.
				rows = exist(3,SchedCode,ReportCode,SheetCode,null,pstmts);

				if (rows > 0) {
					pstmtu.setString(1,IsspFlag);
					pstmtu.setString(2,SpName);
					pstmtu.setString(3,SuccessFlag);
					pstmtu.setString(4,SchedPath);
					pstmtu.setDate(5,CreateDate);
					pstmtu.setDate(6,ModifyDate);
					pstmtu.setString(7,SchedCode);
					pstmtu.setString(8,ReportCode);
					pstmtu.setString(9,SheetCode);
					pstmtu.addBatch();
				} else {
					pstmti.setString(1,SchedCode);
					pstmti.setString(2,ReportCode);
					pstmti.setString(3,SheetCode);
					pstmti.setString(4,IsspFlag);
					pstmti.setString(5,SpName);
					pstmti.setString(6,SuccessFlag);
					pstmti.setString(7,SchedPath);
					pstmti.setDate(8,CreateDate);
					pstmti.setDate(9,ModifyDate);
					pstmti.addBatch();
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
			
		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}

	
	private int copyAuthority(Connection sourdb, Connection destdb) throws Exception {
		
		// Upserts MTX_AUTHORITY rows keyed by four codes. The do-flag fixes which OBJECT_CODE
		// values are read, and with S1 or S2 the selection restricts AUTH_OBJECT_CODE; commit is
		// left to the caller.
		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		Statement stmt = null;
		ResultSet result = null;
		String query = null;
		String value = null;
		String[] arr = null;

		try {
			
			// Seven columns, the four key codes first.
			query = "INSERT INTO MTX_AUTHORITY ";
			query += "(AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE) ";
			query += "VALUES (?,?,?,?,?,?,?) ";
			
			pstmti = destdb.prepareStatement(query);
			pstmti.setFetchSize(1000);
			
			// Three SET values, then the four key codes at 4 to 7.
			query = "UPDATE MTX_AUTHORITY ";
			query += "SET AUTHORITY_NO=?,CREATE_DATE=?,MODIFY_DATE=? ";
			query += "WHERE AUTH_SUBJECT_CODE=? AND AUTH_OBJECT_CODE=? AND SUBJECT_CODE=? AND OBJECT_CODE=? ";
			
			pstmtu = destdb.prepareStatement(query);
			pstmtu.setFetchSize(1000);
			
			query = "SELECT\tcount(*) CNT ";
			query += "FROM\tMTX_AUTHORITY ";
			query += "WHERE\tAUTH_SUBJECT_CODE = ? AND ";
			query += "\tAUTH_OBJECT_CODE = ? AND ";
			query += "\tSUBJECT_CODE = ? AND ";
			query += "\tOBJECT_CODE = ? ";
			
			// Count query keyed by all four codes.
			pstmts = destdb.prepareStatement(query);
			
			query = "SELECT AUTH_SUBJECT_CODE,AUTH_OBJECT_CODE,SUBJECT_CODE,OBJECT_CODE,AUTHORITY_NO,CREATE_DATE,MODIFY_DATE ";
			query += "FROM  MTX_AUTHORITY ";					
			
			// R1 reads objects R0 and F0, D1 reads D0 and C1 reads C0; any other flag returns 1
			// before querying, and the finally block still closes the three prepared statements.
			if (m_DoFlag.equals("R1")) query += "WHERE OBJECT_CODE in (\'R0\',\'F0\') ";
			else if (m_DoFlag.equals("D1")) query += "WHERE OBJECT_CODE = \'D0\' ";
			else if (m_DoFlag.equals("C1")) query += "WHERE OBJECT_CODE = \'C0\' ";
			else return 1;
			List<String> params = new ArrayList<String>();
			
			// Each kept code gets its own placeholder; no kept code gives in (null).
			if (m_SourScope.equals("S1") || m_SourScope.equals("S2")) {
				
				arr = m_SelectList.split("<@r@>");
				
				for (int ii=0;arr.length>ii;ii++) {
					
					if (Util.isEmpty(arr[ii])) 
						continue;
					
					// each code is bound as a statement parameter
					if (Util.isEmpty(value))
						value = "?";
					else value = value + ",?";
					params.add(arr[ii]);
					
				}
				
				// All three flags add the same AND clause, and a flag that reaches this point is
				// always one of them because the others already returned.
				if (m_DoFlag.equals("R1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				else if (m_DoFlag.equals("D1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				else if (m_DoFlag.equals("C1")) query += "AND\tAUTH_OBJECT_CODE in (" + value + ")";
				
			}
			
			cloger.debug("Flag = "+m_DoFlag+", SQL = "+query);
			
			String AuthSubjectCode = null;
			String AuthObjectCode = null;
			String SubjectCode = null;
			String ObjectCode = null;
			int AuthorityNo = 0;
			Date CreateDate = null;
			Date ModifyDate = null;

			int rows = 0;
			int count = 0;
			
			// Stored in stmt so the finally block closes it.
			PreparedStatement pstmtq = sourdb.prepareStatement(query);
			stmt = pstmtq;
			for (int ii=0;params.size()>ii;ii++)
				pstmtq.setString(ii+1, params.get(ii));
			result = pstmtq.executeQuery();
			
			while (result.next()) {
				
				AuthSubjectCode = result.getString("AUTH_SUBJECT_CODE");
				AuthObjectCode = result.getString("AUTH_OBJECT_CODE");
				SubjectCode = result.getString("SUBJECT_CODE");
				ObjectCode = result.getString("OBJECT_CODE");
				AuthorityNo = result.getInt("AUTHORITY_NO");
				CreateDate = result.getDate("CREATE_DATE");
				ModifyDate = result.getDate("MODIFY_DATE");
				
				// Type 4 binds the four codes in the count query's order.
				rows = exist(4,AuthSubjectCode,AuthObjectCode,SubjectCode,ObjectCode,pstmts);

				if (rows > 0) {
					// Changed values first, then the four keys in WHERE order.
					pstmtu.setInt(1,AuthorityNo);
					pstmtu.setDate(2,CreateDate);
					pstmtu.setDate(3,ModifyDate);
					pstmtu.setString(4,AuthSubjectCode);
					pstmtu.setString(5,AuthObjectCode);
					pstmtu.setString(6,SubjectCode);
					pstmtu.setString(7,ObjectCode);
					pstmtu.addBatch();
				} else {
					// Insert parameters follow the column order, keys first.
					pstmti.setString(1,AuthSubjectCode);
					pstmti.setString(2,AuthObjectCode);
					pstmti.setString(3,SubjectCode);
					pstmti.setString(4,ObjectCode);
					pstmti.setInt(5,AuthorityNo);					
					pstmti.setDate(6,CreateDate);
					pstmti.setDate(7,ModifyDate);
					pstmti.addBatch();					
				}
			}
			
			pstmti.executeBatch();
			pstmtu.executeBatch();
			
			// Sum of both statements' reported update counts.
			count = pstmti.getUpdateCount() + pstmtu.getUpdateCount();

			return count;
			
		} catch (Exception error) {
			cloger.error(error);
			destdb.rollback();
			throw error;
		} finally {
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
			try{if(pstmts!=null){pstmts.close();}pstmts=null;}catch(Exception ey){}
			try{if(pstmti!=null){pstmti.close();}pstmti=null;}catch(Exception ey){}
			try{if(pstmtu!=null){pstmtu.close();}pstmtu=null;}catch(Exception ey){}
			try{if(stmt!=null){stmt.close();}stmt=null;}catch(Exception ey){}
		}
	}

	/**
	 * Runs the given count statement with the first no codes bound in order and returns CNT from
	 * the first row; a no outside 1 to 4 binds nothing. Any error is logged and turned into 0,
	 * which every caller treats as absent, so a failed check leads to an insert. The statement
	 * stays open for reuse on the next row; only the result set is closed.
	 */
	private int exist(int no, String code1, String code2, String code3, String code4, PreparedStatement pstmt) {

		ResultSet result = null;
		int rows = 0;

		try {
			
			cloger.debug("NO = "+no+", code1 = |"+code1+"|, code2 = |"+code2+"|, code3 = |"+code3+"|, code4 = |"+code4+"|");
			
			// Each case binds one more code, so the count query must have exactly that many
			// placeholders in the same order as the codes passed.
			switch (no) {
				case 1:
					pstmt.setString(1, code1);
					break;
				case 2:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					break;
				case 3:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					break;
				case 4:
					pstmt.setString(1, code1);
					pstmt.setString(2, code2);
					pstmt.setString(3, code3);
					pstmt.setString(4, code4);
					break;
			}
			
			// Reruns the same prepared statement, replacing the previous row's parameters.
			result = pstmt.executeQuery();

			// A COUNT query without GROUP BY returns one row, so 0 remains only when the query
			// returns no row.
			if (result.next()) {
				rows = result.getInt("CNT");
			}

			return rows;
			
		} catch (Exception error) {
			cloger.error(error);
			// Returning 0 instead of rethrowing lets the copy continue, treating the key as
			// missing.
			return 0;
		} finally {
			// Only the result set is closed; the statement belongs to the caller.
			try{if(result!=null){result.close();}result=null;}catch(Exception ey){}
		}
	}
}
