/*
 * Reads user data for one user code through a JDBC connection supplied by the caller. One method
 * copies the user's row, joined with its organization name from MTX_ORG, into a string table. The
 * other follows MTX_ORG parent links to build a readable organization path. Both close only the
 * statements and result sets they open and leave the connection to the caller. When
 * XMatrix.DBMS_NOLOCK is set, each table name gets a WITH (NOLOCK) hint.
 */
package com.gallarel.core.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Hashtable;

public class UserInfoDAO
{
	protected static CLoger cloger			= new CLoger();
	protected Generator m_Generator			= new Generator();
	protected Crypt m_Crypt					= new Crypt();
	/**
	 * Holds the message of the last exception caught in getUserOrgPath; a later successful call
	 * does not reset it.
	 */
	protected String ErrorMessage			= null;
	
	/**
	 * Returns the user's columns keyed by column name. If no row matches or any step fails, it
	 * returns an empty table, so a missing user and a database error look the same to the caller.
	 * Only the first matching row is read.
	 */
	protected Hashtable<String, String> getUserInfo( String usercode, Connection connection )
	{
		Hashtable<String, String> hash			= new Hashtable<String, String>();
		String query							= "SELECT"	+
												"	a10.USER_CODE 			, a10.USER_NAME 			, a10.USER_PWD 			, a10.USER_ROLE_NO 			, a10.ORG_CODE 			"	+
												", a20.ORG_NAME 			, a10.PWD_FAILCNT 			, a10.LOCK_FLAG 			, a10.USER_DESC 			"	+
												", to_char(a10.START_DATE, 'yyyy-mm-dd')	START_DATE 			, to_char(a10.END_DATE, 'yyyy-mm-dd')	END_DATE 			"	+
												", a10.ATTRIBUTE1 			, a10.ATTRIBUTE2 			, a10.ATTRIBUTE3 			, a10.ATTRIBUTE4 			, a10.ATTRIBUTE5 			"	+
												", a10.USER_SEQ 			, to_char(a10.CREATE_DATE, 'yyyy-mm-dd')	CREATE_DATE 			, to_char(a10.MODIFY_DATE, 'yyyy-mm-dd')	MODIFY_DATE "	+
												" "	+
												" FROM "	+
												" MTX_USER a10 ";
		if ( XMatrix.DBMS_NOLOCK )	query	+= " WITH (NOLOCK) ";
												query	+=
												" LEFT OUTER JOIN "	+
												" MTX_ORG a20 ";
		if ( XMatrix.DBMS_NOLOCK )	query	+= " WITH (NOLOCK) ";
												query	+=
												" ON (a10.ORG_CODE = a20.ORG_CODE) "	+
												"WHERE	USER_CODE = ? ";
		PreparedStatement stmt					= null;
		ResultSet result						= null;
		try
		{
			cloger.core( "SQL = " +query );
			stmt								= connection.prepareStatement(query);
			stmt.setString(1, usercode);
			
			result								= stmt.executeQuery();
			if ( result.next() )
			{
				// Appending "" turns each value into text, because Hashtable rejects null values.
				// A SQL NULL string column is stored as the text "null", and getInt gives "0" for
				// a NULL number.
				hash.put( "USER_CODE"			, result.getString("USER_CODE")		+ "" );
				hash.put( "USER_NAME"			, result.getString("USER_NAME")		+ "" );
				hash.put( "USER_PWD"			, result.getString("USER_PWD")		+ "" );
				hash.put( "USER_ROLE_NO"		, result.getInt("USER_ROLE_NO")		+ "" );
				hash.put( "ORG_CODE"			, result.getString("ORG_CODE")		+ "" );
				hash.put( "ORG_NAME"			, result.getString("ORG_NAME")		+ "" );
				hash.put( "PWD_FAILCNT"			, result.getInt("PWD_FAILCNT")		+ "" );
				hash.put( "LOCK_FLAG"			, result.getString("LOCK_FLAG")		+ "" );
				hash.put( "USER_DESC"			, result.getString("USER_DESC")		+ "" );
				hash.put( "START_DATE"			, result.getString("START_DATE")	+ "" );
				hash.put( "END_DATE"			, result.getString("END_DATE")		+ "" );
				hash.put( "ATTRIBUTE1"			, result.getString("ATTRIBUTE1")	+ "" );
				hash.put( "ATTRIBUTE2"			, result.getString("ATTRIBUTE2")	+ "" );
				hash.put( "ATTRIBUTE3"			, result.getString("ATTRIBUTE3")	+ "" );
				hash.put( "ATTRIBUTE4"			, result.getString("ATTRIBUTE4")	+ "" );
				hash.put( "ATTRIBUTE5"			, result.getString("ATTRIBUTE5")	+ "" );
				hash.put( "USER_SEQ"			, result.getInt("USER_SEQ")			+ "" );
				hash.put( "CREATE_DATE"			, result.getString("CREATE_DATE")	+ "" );
				hash.put( "MODIFY_DATE"			, result.getString("MODIFY_DATE")	+ "" );
				
				
				// These names are logged only at debug level 3 or above.
				if ( XMatrix.DEBUG > 2 )
				{
					cloger.debug( "USER_NAME = " +hash.get("USER_NAME"));
					cloger.debug( "ORG_CODE = " +hash.get("ORG_CODE"));
					cloger.debug( "ORG_NAME = " +hash.get("ORG_NAME"));
				}
			}
			result.close();
			
			stmt.close();
		} catch ( Exception error ) {
			cloger.error(error);
			// Discards any columns copied before the failure, so the caller never gets a partial
			// row.
			hash.clear();
		} finally {
			// On success both objects were already closed, and closing a closed JDBC object again
			// does nothing. These guarded closes matter on the error path.
			try {	if ( result != null ) result.close();	} catch ( Exception error )	{}
			result								= null;
			
			try {	if ( stmt != null ) stmt.close();		} catch ( Exception error )	{}
			stmt								= null;
		}
		return hash;
	}

	/**
	 * Builds the organization path from the root down to the user's own organization. For example,
	 * C under B under A, with A's parent "-1", gives "A &GT; B &GT; C". Returns "" when the user
	 * row is missing. Errors are logged, kept in ErrorMessage and rethrown.
	 */
	protected String getUserOrgPath( String userid, Connection connect ) throws Exception
	{
		cloger.debug( "UserInfoDAO.getUserOrgPath start! " );

		PreparedStatement pstmt					= null;
		PreparedStatement pstmt1				= null;
		ResultSet result						= null;
		ResultSet result1						= null;
		String query							= null;

		String org_name							= null;
		String org_code							= null;
		String org_path							= "";

		try
		{
			query								= "SELECT ORG_CODE FROM MTX_USER ";
			if ( XMatrix.DBMS_NOLOCK )	query	+= " WITH (NOLOCK) ";
												query	+= " WHERE USER_CODE = ?";

			cloger.core("SQL = " +query );
			cloger.core("PARAM = " +userid );

			pstmt								= connect.prepareStatement( query );
			pstmt.setString(1, userid);
			result								= pstmt.executeQuery();

			if ( result.next() )
			{
				org_code						= Util.ifnull( result.getString("ORG_CODE") );

				// jj caps the walk at ten lookups, so a cycle in the parent links cannot loop
				// forever. A chain deeper than ten levels ends with a path that still begins with
				// " &GT; ".
				int jj							= 10 ;
				String sql						= "SELECT ORG_NAME, PARENT_ORG_CODE FROM MTX_ORG ";
				if ( XMatrix.DBMS_NOLOCK )	sql		+= " WITH (NOLOCK) ";
												sql		+= " WHERE ORG_CODE = ? ";

				// walk up the organization tree (at most 10 levels) until the root ("-1") is reached
				while ( jj > 0 )
				{
					// A new statement is prepared on each pass and closed at the bottom of the
					// loop, so only one is open at a time. The break skips that bottom step, so
					// the finally block closes the last one.
					pstmt1						= connect.prepareStatement( sql );
					pstmt1.setString(1, org_code);

					cloger.core("SQL = " +sql );
					cloger.core("Param = " +org_code );
	
					result1						= pstmt1.executeQuery();
					// When the code has no MTX_ORG row, org_code stays the same. The remaining
					// passes then repeat the same lookup and leave the path unchanged until jj
					// runs out.
					if ( result1.next() )
					{
						org_name				= Util.ifnull( result1.getString("ORG_NAME") );
						org_code				= Util.ifnull( result1.getString("PARENT_ORG_CODE") );

						// Names are added to the front as the walk goes up. The separator is added
						// only when another parent follows.
						org_path				= org_name +org_path;
						if ( org_code.equals("-1") )
						{
							jj					= -1 ;
							break;
						} else {
							org_path			= " &GT; " +org_path;
						}
					}

					result1.close();
					result1						= null;

					pstmt1.close();
					pstmt1						= null;
					jj--;
				}
			}

			return org_path;

		} catch( Exception error ) {
			cloger.error( error );
			// Keeps the message for callers that read ErrorMessage, then rethrows so the caller
			// still sees the failure.
			ErrorMessage						= error.getMessage();
			throw(error);
		} finally {
			try {	if ( result != null )		result.close();			} catch ( Exception error ) {}
			result								= null;

			try {	if ( result1 != null )		result1.close();		} catch ( Exception error ) {}
			result1								= null;
			
			try {	if ( pstmt != null )		pstmt.close();			} catch ( Exception error ) {}
			pstmt								= null;

			try {	if ( pstmt1 != null )		pstmt1.close();			} catch ( Exception error ) {}
			pstmt1								= null;
			
		}
	}
}
