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

public class TransferDAO {


	protected  					HttpServletRequest m_REQ  = null;
	protected  					HttpServletResponse m_RES = null;
	protected                   CLoger              cloger = new CLoger();

	protected 					Generator m_JCO        = new Generator();
	protected  					HttpUploader m_Uploader = null;
	protected 					TransferLoger m_LOG     = new TransferLoger();
	
	protected 					String ErrorMessage    = null;

	protected 					Vector<String> m_URL   = null;
	
	protected     				Message m_Message  = new Message(); 



	protected  String m_DoFlag      = null;
	protected  String m_SourDb      = null;
	protected  String m_SourOpt     = null;
	protected  String m_SourScope   = null;
	protected  String m_DestDb      = null;
	protected  String m_DestOpt     = null;
	protected  String m_SelectList  = null;
	protected  String m_AuthScope   = null;
	protected  String m_SideFlag    = "L";
	protected  String m_LogParam    = null; 
	protected  String m_LogIPAddr   = null;


	
	public TransferDAO(HttpServletRequest req, HttpServletResponse res){

		try {
			m_REQ = req;
			m_RES = res;

			m_DoFlag         = Util.ifnullstring(m_REQ.getParameter("doflag"),"");
			m_SideFlag       = Util.ifnullstring(m_REQ.getParameter("sideflag"),"");
			m_SourDb         = Util.ifnullstring(m_REQ.getParameter("sourcedb"),"");
			m_SourOpt        = Util.ifnullstring(m_REQ.getParameter("sourceoption"),"");
			m_SourScope      = Util.ifnullstring(m_REQ.getParameter("sourcescope"),"");
			m_DestDb         = Util.ifnullstring(m_REQ.getParameter("targetdb"),"");
			m_DestOpt        = Util.ifnullstring(m_REQ.getParameter("targetoption"),"");
			m_AuthScope      = Util.ifnullstring(m_REQ.getParameter("authscope"),"");
			m_SelectList     = Util.ifnullstring(m_REQ.getParameter("selectlist"),"");
			m_SelectList = Convert.toWAS(m_SelectList);



			m_LogIPAddr = m_REQ.getRemoteAddr();

			m_LogParam =    m_DoFlag 
			+ ", " + m_SourDb 
			+ ", " + m_SourOpt 
			+ ", " + m_SourScope
			+ ", " + m_SideFlag
			+ ", " + m_AuthScope
			+ ", " + m_DestDb
			+ ", " + m_DestOpt
			+ ", " + m_SelectList;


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
			cloger.error( error); 
		}
	}


	protected Vector<String> getURL (Connection sourdb) throws Exception {

		Vector<String>  list = new Vector<String>( );

		Statement stmt = null;
		ResultSet result = null;

		String SQL = null;
		String data  = null;

		try { 

			SQL =  "SELECT SERVER_IPADDRESS,WORK_FLAG,UPLOAD_URL FROM MTX_DOUBLEARCH WHERE"
				+ "\tWORK_FLAG = 'MG' ";


			stmt = sourdb.createStatement(); 
			result = stmt.executeQuery(SQL);

			while(result.next()){

				data =    Util.getFilter(result.getString("UPLOAD_URL"),"");

				cloger.debug("URL List = " + data);


				list.add( data );
			}

			result.close();
			stmt.close();

			return list;


		} catch (Exception error ) {
			cloger.error(error);
			throw error; 

		} finally {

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


			SQL =  "SELECT DBMS_CODE,DBMS_ALIAS_NAME,DBMS_NAME,DBMS_DESC FROM MTX_DBMS ";


			stmt = sourdb.createStatement(); 
			result = stmt.executeQuery(SQL);

			while(result.next()){

				data =    Util.getFilter(result.getString("DBMS_CODE"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_ALIAS_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_NAME"),"")
				+ "<@t@>" + Util.getFilter(result.getString("DBMS_DESC"),"")
				;

				list.add( data );


			}

			return list;


		} catch (Exception error ) { 

			throw error; 

		} finally {

			try { if ( result  != null )  result.close();   result = null; }  catch ( Exception ignored ) { }
			try { if ( stmt   != null )  stmt.close();   stmt= null; }        catch ( Exception ignored ) { }
		}
	}


	protected Vector<String> getUser (Connection sourdb) throws Exception {

		Vector<String> list = new Vector<String>( );

		PreparedStatement pstmt = null;
		ResultSet         result = null;

		String  SQL = null;
		String  data  = null;

		try { 

			SQL =   "SELECT\ta10.USER_CODE\t\t, a10.USER_NAME \t\t, a10.USER_PWD\t\t, a10.USER_ROLE_NO \t\t, a10.ORG_CODE\t\t, a10.PWD_FAILCNT \t\t, a10.LOCK_FLAG\t\t, a10.USER_DESC \t\t, a10.START_DATE\t, a10.END_DATE \t\t, a10.ATTRIBUTE1\t, a10.ATTRIBUTE2 \t\t, a10.ATTRIBUTE3\t, a10.ATTRIBUTE4 \t\t, a10.ATTRIBUTE5\t, a10.USER_SEQ \t\t, a10.CREATE_DATE\t, a10.MODIFY_DATE "
				+ "\t\t, a20.ORG_NAME "
				+ "FROM\tMTX_USER a10 "
				+ "\t\tinner join MTX_ORG a20 "
				+ "\t\ton\t(a10.ORG_CODE = a20.ORG_CODE) ";

			cloger.debug("m_SideFlag = " + m_SideFlag +  ", m_SelectList = " + m_SelectList);

			if ( !Util.isEmpty( m_SelectList ) &&  m_SideFlag.equals("L")) {

				SQL += "WHERE\tUSER_NAME like '%' || ? || '%' ";
				pstmt = sourdb.prepareStatement(SQL);				
				pstmt.setString( 1, m_SelectList );

			}   else {

				pstmt = sourdb.prepareStatement(SQL);
			}

			cloger.debug("SQL = " + SQL);

			result = pstmt.executeQuery();

			while(result.next()){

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

	protected int copyUser(Connection sourdb, Connection destdb) throws Exception {

		PreparedStatement pstmts = null;
		PreparedStatement pstmti = null;
		PreparedStatement pstmtu = null;
		PreparedStatement stmt   = null;
		ResultSet result         = null;

		String SQL = null;
		String SubSQL  = null;
		String  []Selected  = null;
		Vector<String> Params = new Vector<String>( );

		try { 

			if ( destdb.getAutoCommit() == true ) 
				destdb.setAutoCommit( false );



			SQL = "INSERT INTO MTX_USER (USER_CODE,USER_NAME,USER_PWD,USER_ROLE_NO,ORG_CODE,PWD_FAILCNT"
				+ ",LOCK_FLAG,USER_DESC,START_DATE ,END_DATE"
				+ ",ATTRIBUTE1,ATTRIBUTE2,ATTRIBUTE3,ATTRIBUTE4,ATTRIBUTE5"
				+ ",USER_SEQ,CREATE_DATE,MODIFY_DATE)"
				+ " VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ";

			pstmti = destdb.prepareStatement(SQL);
			pstmti.setFetchSize(1000);

			SQL = "UPDATE MTX_USER SET USER_NAME=?,USER_PWD=?,USER_ROLE_NO=?,ORG_CODE=?,PWD_FAILCNT=?"
				+ ",LOCK_FLAG=?,USER_DESC=?,START_DATE=? "
				+ "\t\t,END_DATE=?,ATTRIBUTE1=?,ATTRIBUTE2=?,ATTRIBUTE3=?,ATTRIBUTE4=?,ATTRIBUTE5=?"
				+ ",USER_SEQ=?,CREATE_DATE=?,MODIFY_DATE=? WHERE"
				+ "\tUSER_CODE=? ";

				pstmtu = destdb.prepareStatement(SQL);
				pstmtu.setFetchSize(1000);
				SQL    = "SELECT\tcount(USER_CODE) CNT FROM\tMTX_USER WHERE\tUSER_CODE = ? ";

				pstmts = destdb.prepareStatement(SQL);


				SQL =  "SELECT\tUSER_CODE\t\t, USER_NAME \t\t, USER_PWD\t\t, USER_ROLE_NO \t\t, ORG_CODE\t\t"
				+ ", PWD_FAILCNT \t\t, LOCK_FLAG\t\t, USER_DESC \t\t, START_DATE\t, END_DATE \t\t"
				+ ", ATTRIBUTE1\t, ATTRIBUTE2 \t\t, ATTRIBUTE3\t, ATTRIBUTE4 \t\t, ATTRIBUTE5"
				+"\t, USER_SEQ \t\t, CREATE_DATE\t, MODIFY_DATE "
				+ "FROM\tMTX_USER ";


	
				String UserCode 	= null;
				String UserName 	= null;
				String UserPwd  	= null;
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
				int R    = 0;
				int RowCount = 0;


				if ( m_SourScope.equals( "S1" )  || m_SourScope.equals( "S2" )  ) {


					Selected = m_SelectList.split("<@r@>");

					for ( int ii = 0; Selected.length > ii; ii++ ){

						if ( Util.isEmpty(Selected[ii])) continue;

						if ( Util.isEmpty( SubSQL )) 
							SubSQL = "?";
						else 
							SubSQL = SubSQL + ",?";

						Params.add( Selected[ii] );
					}

					SQL += "WHERE"
						+ "\tUSER_CODE in (" + SubSQL + ")";

				}

				stmt    = sourdb.prepareStatement(SQL); 

				for ( int ii = 0; Params.size() > ii; ii++ ) {
					stmt.setString( ii + 1, Params.get(ii) );
				}

				result = stmt.executeQuery();

				while(result.next()){

					UserCode 	= result.getString("USER_CODE");
					UserName 	= result.getString("USER_NAME");
					UserPwd  		= result.getString("USER_PWD");
					UserRoleno 	= result.getInt("USER_ROLE_NO");
					OrgCode  		= result.getString("ORG_CODE");
					PwdFailcnt 	= result.getInt("PWD_FAILCNT");
					LockFlag 		= result.getString("LOCK_FLAG");
					UserDesc 		= result.getString("USER_DESC");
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


					if ( R > 0 ) {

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

				result.close();

			pstmti.executeBatch();
			pstmtu.executeBatch();
			RowCount   = pstmti.getUpdateCount() + pstmtu.getUpdateCount();
			pstmti.close();
			pstmtu.close();

			destdb.commit();




			return RowCount;


		} catch (Exception error ) { 

			destdb.rollback();
			throw error; 

		} finally {

			if ( destdb.getAutoCommit() == false ) 
				destdb.setAutoCommit( true );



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


			if ( !Util.isEmpty( m_SelectList ) &&  m_SideFlag.equals("L")  ) {

				cloger.debug("ORG: SelectList = " + m_SelectList);

				SQL += "WHERE\tORG_NAME like '%' || ? || '%' ";
				pstmt = sourdb.prepareStatement(SQL);				
				pstmt.setString( 1, m_SelectList );

			}   else {

				pstmt = sourdb.prepareStatement(SQL);
			}

			cloger.debug("ORG: SelectList = " + m_SelectList);

			cloger.core("SQL = " + SQL);

			result = pstmt.executeQuery();

			while(result.next()){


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


}
