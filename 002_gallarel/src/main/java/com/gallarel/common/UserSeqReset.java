/*
 * Renumbers the USER_SEQ column of eligible users into a gap-free sequence from 1 to n, after
 * checking that an encrypted limit has not passed. The public execute(String) decrypts the limit
 * and compares its date digits with today's date. Only then does it call the private execute(),
 * which opens a connection, turns off auto-commit, runs updateSeq and commits. Failures anywhere
 * are turned into a false result, with their text kept in ErrorMessage for getErrorMessage.
 */
package com.gallarel.common;

import com.gallarel.common.jco.Generator;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

/****************************************************************************************************
 * 기 능 명     	: 사용자 접속아이디 Sequence Reset
 * *************************************************************************************************/
public class UserSeqReset
{
    protected Message			m_Message 	 	= new Message();
    /**
     * Written by every method that catches an exception, so it holds the most recent failure text
     * for the caller.
     */
    protected String			ErrorMessage	= null;
    
    protected static CLoger		cloger			= new CLoger();
    protected Generator			m_Generator		= new Generator();
    protected Crypt				m_Crypt     	= new Crypt();


	/***************************************************************************************
	 * Function Name : getErrorMessage
	 * Function Description : Error Message Setting
	 **************************************************************************************/
    public String getErrorMessage(){
	    return ErrorMessage;
    }

	/***************************************************************************************
	 * Function Name : execute
	 * Function Description : exicuter Procedure
	 * param       : X
	 * return      : boolean - true or false
	 * 특이사항 	: X
	 ***************************************************************************************/
    private boolean execute() throws SQLException
    {
        Connection connect = null;
        boolean    rtn     = false;

        try
        {
        	connect = m_Generator.getConnectionDefault();

			// Auto-commit is switched off so that all the batches from updateSeq are committed
			// together.
			if(connect.getAutoCommit())
                connect.setAutoCommit(false);

            rtn = updateSeq(connect);
			
			if(connect != null)
	        {
				// updateSeq catches its own errors and returns false, so this commit runs
				// whichever value it returned.
				if(!connect.getAutoCommit())
					connect.commit();
	            try { if(connect!=null) connect.close(); } catch(Exception ignore){}
	        }

            if (rtn)
            	return true;
			
            return false;
        }
        catch(Exception error)
        {
        	ErrorMessage = error.getMessage();
			
			try {
				// The rollback runs only for exceptions thrown in this method, such as a failure
				// to get a connection or to commit.
				if(connect != null && !connect.getAutoCommit())
					connect.rollback();
			} catch(Exception ignore){}
		    cloger.error(error);
            return false;
        }
        finally
        {
            try {
            	if(connect != null)
            		connect.close();
            	connect=null;
            } catch(Exception ignore){}
        }
    }

	/***************************************************************************************
	 * Function Name : execute
	 * Function Description : exicuter Main Method
	 * param       : limit (암호화된 사용기한 정보)
	 * return      : boolean - true or false
	 * 특이사항 	: X
	 ***************************************************************************************/
	public boolean execute(String limit) throws Exception
	{
		 cloger.debug("UserSeqReset.execute call");
		 
		String applyDate = null;
		String systemDate = null;
		
		 try {
			// Characters 8 to 15 of the decrypted text are read as a yyyyMMdd date. Decrypted text
			// shorter than 16 characters, or non-digit content, throws an exception and ends in
			// false.
			applyDate = m_Crypt.getDecryptEx(m_Crypt.getMatrixKey(2), limit).substring(8,16);
			 
			 long time = System.currentTimeMillis();
			 Date dt = new Date(time);
			 DateFormat df = new SimpleDateFormat("yyyyMMdd");
			 systemDate = df.format(dt);
			
			 cloger.debug(" Limit Date : " + applyDate + ", systemDate : " + systemDate);
			
			 // The check passes on the limit day itself and fails from the next day on, because
			 // only a strictly smaller value throws.
			 if(Integer.parseInt(applyDate) < Integer.parseInt(systemDate))
				throw new Exception(m_Message.getMessage("ERR02040"));
			
			 if(execute())
				return true;
			
			 return false;
			 
		} catch (Exception error) {	
            ErrorMessage = error.getMessage();
            cloger.error(error);
			return false;
		}
	}

	/***************************************************************************************
	 * Function Name : updateSeq
	 * Function Description : userSeq toUpdate Method
	 * param       : Connection
	 * return      : boolean - true or false (MTX_USER sequence update)
	 ***************************************************************************************/
	protected boolean updateSeq(Connection connection)
	{
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;
		
		String iquery = null;
        String uquery = null;
        
        try
		{
        	// Selects unlocked users with a positive sequence, skipping matrixadm, ordered by
        	// their current sequence so that renumbering keeps their relative order.
        	iquery = " SELECT USER_CODE, USER_SEQ " +
        			 "  FROM MTX_USER ";
        	
        	if(XMatrix.DBMS_NOLOCK)	iquery += " WITH (NOLOCK) ";
        	
        	 iquery += " WHERE USER_CODE <> 'matrixadm' AND LOCK_FLAG = 'N' AND USER_SEQ > 0 " +
        			   "  ORDER BY USER_SEQ ASC";
	
			uquery = "UPDATE\tMTX_USER " +
				     "SET ATTRIBUTE5 = ? " + 
				     ", USER_SEQ = ? " +
					 "WHERE\tUSER_CODE = ? ";
			
			stmt = connection.createStatement();
	        stmt.setFetchSize(100);
			result = stmt.executeQuery(iquery);
			pstmt = connection.prepareStatement(uquery);
			
			// cnt becomes each user's new sequence; for example, current values 3, 7 and 12 become
			// 1, 2 and 3. ATTRIBUTE5 receives the encrypted text of the same number.
			int cnt = 0;
			int batch = 0;
	        while(result.next())
	        {
	        	cnt++;
	        	batch++;
	        	pstmt.setString(1, m_Crypt.getEncrypt(cnt+""));
	        	pstmt.setInt(2, cnt);
	        	pstmt.setString(3, result.getString(1));
	            pstmt.addBatch();
	
	            // A batch is sent every 100 rows, and any leftover rows are sent after the loop;
	            // for 250 rows that is 100, 100, then 50.
	            if(batch == 100)
	            {
	            	pstmt.executeBatch();
	            	batch = 0;
	            }
	        }
	        
	        if(batch > 0)
	        	pstmt.executeBatch();
	        
	        result.close();
	        pstmt.close();
	        
	        return true;
		}
		catch(Exception error)
		{
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return false;
		}
		finally
        {
            try
            {
            	if(result != null) result.close();
            	result = null;
            }
            catch(Exception ignore){}
            try
            {
            	if(stmt != null) stmt.close();
            	stmt = null;
            }
            catch(Exception ignore){}
            try
            {
            	if(pstmt != null) pstmt.close();
            	pstmt = null;
            }
            catch(Exception ignore){}
	    }
	}
}
