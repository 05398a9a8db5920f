/*
 * Records agent activity logs in the MTX_AGENT_LOG table and keeps a matching query-analysis job
 * in MTX_QUERY_JOB. A caller fills the instance through the setters and then calls executeLog().
 * That either inserts one row at once (executeLogOld) or appends a pipe-delimited record to the
 * shared AgentLogQueue singleton. executeLog(int) later drains that queue in one transaction. Log
 * IDs come from the global counter XMatrix.AGENT_LOG_NO, and large SQL text is bound as a
 * character stream when the DBMS supports LOB columns.
 */
package com.gallarel.agent.dao;

import com.gallarel.agent.AgentLogQueue;
import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.common.jco.Generator;
import com.gallarel.env.XAgent;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

/**
 * Agent Logging
 */
public class AgentLogerDAO 
{
	/**
	 * Static, so every instance writes through the same logger.
	 */
	static CLoger cloger = new CLoger();
    Generator m_JCO = new Generator();
    Crypt m_CRYPT = new Crypt();
    /**
     * Singleton queue shared by all instances; executeLogNew appends to it and executeLogScheduler
     * drains it, possibly from a different instance.
     */
    AgentLogQueue queue =  AgentLogQueue.getInstance();    
    
    /**
     * Only the queue-draining path assigns this; the direct insert uses a local logid instead.
     */
    private long m_LOGID = 0L;
    private String m_SESSIONID = null;
    private String m_SERVICE = null;
    private String m_MODULE = null;
    private String m_LOGTYPE = null;
    private String m_UID = null;
    private String m_IPADDR = null;
    private String m_SERVERIP = null;
    /**
     * Epoch milliseconds, turned into a Timestamp for LOG_START_TIME.
     */
    private long m_LogStartTime = 0L;
    /**
     * Zero means "not set": the queued path then stamps the current time, and the direct insert
     * never reads this field.
     */
    private long m_LogEndTime = 0L;
    private String m_OBJECT = null;
    private String m_SQL = null;
    private String m_Result = null;
    private String m_Attr1 = null;
    private String m_Attr2 = null;
    private String m_Attr3 = null;
    /**
     * Key of the MTX_QUERY_JOB row; addQueryJob inserts it and removeQueryJob deletes by it.
     */
    private String m_HASHCODE = null;
    
    public AgentLogerDAO() 
    {
    	;
    }
	
	/**
	 * Setters only store the value; trimming, defaults and truncation happen later, in the write
	 * methods.
	 */
	public void setSessionID(String sessionid) 
	{
		m_SESSIONID = sessionid;
	}
	
	public void setService(String service) 
	{
		m_SERVICE = service;
	}
	
	public void setModule(String module) 
	{
		m_MODULE = module;
	}
	
	public void setLogType(String logtype) 
	{
		m_LOGTYPE = logtype;
	}
	
	public void setUID(String uid) 
	{
		m_UID = uid;
	}
	
	public void setIPAddr(String ipaddr) 
	{
		m_IPADDR = ipaddr;
	}
	
	public void setServerIP(String ipaddr) 
	{
		m_SERVERIP = ipaddr;
	}
	
	public void setLogStartTime(long logtime) 
	{
		m_LogStartTime = logtime;
	}
	
	public void setLogEndTime(long logtime) 
	{
		m_LogEndTime = logtime;
	}
	
	public void setObject(String object) 
	{
		m_OBJECT = object;
	}
	
	public void setSql(String sql) 
	{
		m_SQL = sql;
	}
	
	public void setResult(String result) 
	{
		m_Result = result;
	}
	
	public void setAttr1(String attr) 
	{
		m_Attr1 = attr;
	}
	
	public void setAttr2(String attr) 
	{
		m_Attr2 = attr;
	}
	
	public void setAttr3(String attr) 
	{
		m_Attr3 = attr;
	}
	
	public void setHashcode(String hashcode) 
	{
		m_HASHCODE = hashcode;
	}
	

	public void executeLog()
	{				
		// When XAgent.suspendedAL is set the row is written synchronously on its own connection;
		// otherwise it is only queued and reaches the database when executeLog(int) next runs.
		if(XAgent.suspendedAL)
		{
			executeLogOld();
		}
		else
		{
			executeLogNew();
		}
		
		// Runs after every log write, but it only touches the database for log type "190", where
		// it deletes the query job with this hash code.
		removeQueryJob();
	}
	
	/**
	 * Queues the log as a pipe-delimited record.
	 */
	public void executeLogNew()
	{
    	try
    	{		
    		// Field order here must match the index order that executeLogScheduler reads back: 0
    		// session through 14 attr3, then a fixed last field.
    		StringBuffer sb = new StringBuffer();
    		
    		// StringBuffer.append of a null String writes the four characters "null", so unset
    		// fields travel as that text and are inserted as that text.
    		sb.append(m_SESSIONID).append("|");
    		sb.append(m_SERVICE).append("|");
    		sb.append(m_MODULE).append("|");
    		sb.append(m_LOGTYPE).append("|");
    		sb.append(m_UID).append("|");
    		sb.append(m_IPADDR).append("|");
    		sb.append(m_SERVERIP).append("|");
    		sb.append(m_LogStartTime+"").append("|");
    		
    		// For example, with m_LogEndTime left at 0, field 8 holds the time this record was
    		// built rather than the time it is written.
    		if(m_LogEndTime == 0L)
    			sb.append(System.currentTimeMillis()+"").append("|");
    		else
    			sb.append(m_LogEndTime+"").append("|");
    		
    		sb.append(m_OBJECT).append("|");
    		sb.append(m_SQL).append("|");
    		
    		// Log type "82" always records its result as "Fail", overriding any value set with
    		// setResult; the direct insert path applies the same rule.
    		if("82".equals(m_LOGTYPE) )
    		{
    			m_Result = "Fail";
    		}
    		sb.append(m_Result).append("|");
    		sb.append(m_Attr1).append("|");
    		sb.append(m_Attr2).append("|");
    		sb.append(m_Attr3).append("|");
    		// A non-empty last field keeps String.split from dropping trailing empty fields, so
    		// args[14] still exists when attr3 is an empty string.
    		sb.append("null");
    		
    		queue.insert(sb.toString());
    		
    		sb.setLength(0);
    		
    		// Reports the queue size after each append; it only writes debug output.
    		if(queue.empty())
    		{
    			cloger.debug("LinkedListQueue가 비어있습니다.");
    		}
    		else
    		{
    			cloger.debug("LinkedListQueue Count : " +  queue.getQueueCnt());
    		}
    		
    	}
    	catch(Exception error)
    	{
    		cloger.error(error);
    	}
    }
	
	/**
	 * Agent Scheduler Log 저장
	 * 
	 * @param val
	 */
	public void executeLog(int val) {

		// Drains the whole queue in a single transaction: executeLogScheduler catches its own
		// errors, so rows already batched before a failure are still committed here, and the
		// failing record stays at the head of the queue.
		Connection  connect = null;		
		try {
			connect = m_JCO.getConnectionDefault();
			// Autocommit is switched off so the queued rows commit together; the same check before
			// commit and rollback lets a connection that refuses the switch skip them.
			if (connect.getAutoCommit()) {
				connect.setAutoCommit(false);
			}
			
			executeLogScheduler(connect);
			
			if (connect != null) {
				if (!connect.getAutoCommit()) {
					connect.commit();
				}
				try {
					connect.close(); 
				} catch (Exception ignored) {
				}
			}
		} catch (Exception error) {
			// Reached for failures in getting, configuring or committing the connection; errors
			// inside the insert loop never get this far.
			if (connect != null) {
				try {
					if (!connect.getAutoCommit()) {
						connect.rollback();
					}
				} catch (Exception ignored) {
				}
			}
			
			cloger.error(error);
		} finally {
			if (connect != null) {
				try {
					connect.close();
					connect = null;
				} catch (Exception ignored) {
				}
			}
		}
	}
	
	/**
	 * Agent Scheduler Log 저장
	 * 
	 * @param connection
	 */
	private void executeLogScheduler(Connection connection)
	{
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;
		StringReader sr = null;
		String 	query = null;
		String currentLog = null;
		String[] args = null;
		boolean isLobType = true;
		
		// If the table check fails, the method returns and leaves the queue untouched, so records
		// wait for a later run.
		if(!QueryUtil.isValidTable(connection, "MTX_AGENT_LOG", XMatrix.DBMS_DBKIND)) 
        {
			return;
        }

		try
		{
			// Decides per DBMS kind whether long SQL text may be streamed into a LOB column.
			isLobType = QueryUtil.isLobColumnSupportDB(XMatrix.DBMS_DBKIND);
    		query = "INSERT\tINTO MTX_AGENT_LOG \t\t( LOG_ID\t\t, SESSION_ID \t\t, AGENT_CODE \t\t, MODULE_CODE \t\t, LOGTYPE_CODE \t\t"
					+ ", USER_CODE \t\t, IP_ADDR \t\t, SERVER_IP \t\t, LOG_START_TIME \t\t, LOG_END_TIME \t\t"
					+ ", OBJECT_CODE \t\t, SQL_TEXT \t\t, LOG_RESULT \t\t, LOG_ATTR1 \t\t, LOG_ATTR2 \t\t"
					+ ", LOG_ATTR3) \t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			 
    		// Only normalises this instance's field; queued rows take MODULE_CODE from their own
    		// record (args[2]), not from m_MODULE.
    		if (Util.isEmpty(m_MODULE)) {
    			m_MODULE = "E0";
    		} else {
    			m_MODULE = m_MODULE.trim();
    		}

    		// The statement is prepared only when there is work, and it is reused for every record
    		// in the loop below.
    		if (!queue.empty())
    		{
    			pstmt = connection.prepareStatement(query);
    			pstmt.setFetchSize(200);
    			
	    		Timestamp stime = null;
	    		Timestamp etime = null;
	    		String sql = null;
	    		
    			while(!queue.empty())
    			{
    				// The global counter is advanced before the record is inserted, so an ID is
    				// consumed even if the record then fails or the loop breaks.
    				m_LOGID = XMatrix.AGENT_LOG_NO;
        			XMatrix.AGENT_LOG_NO = XMatrix.AGENT_LOG_NO + 1L;
        			
        			// peek rather than remove: the record leaves the queue only after its insert
        			// has executed, so a failing record is kept for the next run.
        			currentLog = (String)queue.peek();
        			
        			// An empty entry stops the drain and stays at the head of the queue.
        			if(Util.isEmpty(currentLog))
        			{
        				break;
        			}
        			
        			// Splits on the literal pipe; each index below maps back to the append order
        			// in executeLogNew.
        			args = currentLog.split("\\|");
        			
        			pstmt.setLong(1, m_LOGID);
        			pstmt.setString(2, args[0]);
        			pstmt.setString(3, args[1]);
        			pstmt.setString(4, args[2]);
        			pstmt.setString(5, args[3]);
        			pstmt.setString(6, args[4]);
        			pstmt.setString(7, args[5]);
        			pstmt.setString(8, args[6]);
        			// A start or end field that is not numeric throws NumberFormatException, which
        			// ends the loop through the generic catch.
        			stime = new Timestamp(Long.valueOf(args[7]));
        			etime = new Timestamp(Long.valueOf(args[8]));
    	    		pstmt.setTimestamp(9, stime);
    	    		pstmt.setTimestamp(10, etime);
        			pstmt.setString(11, args[9]);
        			
    	    		// Choosing the binding: for example, a 5000-character SQL on a LOB-capable
    	    		// DBMS is streamed (cut with getCutString to 32000 first when DBMS_CLOBCUT is
    	    		// set), while a 1500-character SQL is bound with setString.
    	    		sql = args[10];
    	    		if(sql != null && sql.length() > 0)
    	    		{
    	    			if(sql.length() > 2000 && isLobType)
    	    			{
    	    				if(XMatrix.DBMS_CLOBCUT)
    	    				{
    	    					sql = Util.getCutString(sql, 32000);
    	    				}
    	    				
    	    				sr = new StringReader(sql);
    	    				pstmt.setCharacterStream(12, sr, sql.length());
    	    			}
    	    			else
    	    			{
    	    				pstmt.setString(12, sql);
    	    			}
    	    		}
    	    		else
    	    		{
    	    			// With no SQL text, DBMS kind 23 is given setString(null) and every other
    	    			// kind a typed setNull.
    	    			if(XMatrix.DBMS_DBKIND == 23)
    	    			{
    	    				pstmt.setString(12, null);
    	    			}
    	    			else
    	    			{
    	    				pstmt.setNull(12, java.sql.Types.NULL);
    	    			}
    	    		}
    	    		
    	    		// Indices 11 to 13 hold result, attr1 and attr2; each longer than 200
    	    		// characters is cut with getCutString(…, 200) and suffixed with "...".
    	    		if (args[11] != null && args[11].length() > 200)
    	    		{
    	    			args[11] = Util.getCutString(args[11], 200) + "...";
    	    		}
    	    		if (args[12] != null && args[12].length() > 200)
    	    		{
    	    			args[12] = Util.getCutString(args[12], 200) + "...";
    	    		}
    	    		if (args[13] != null && args[13].length() > 200)
    	    		{
    	    			args[13] = Util.getCutString(args[13], 200) + "...";
    	    		}
        			// Column 13 gets the result, 14 to 16 get attr1 to attr3, and the trailing
        			// sentinel field 15 is never bound.
        			pstmt.setString(13, args[11]);
     	    		pstmt.setString(14, args[12]);
     	    		pstmt.setString(15, args[13]);
        			pstmt.setString(16, args[14]);   			
        			
        			// Each record is executed as a one-element batch, so a failure stops the loop
        			// at exactly that record.
        			pstmt.addBatch();
        			pstmt.executeBatch();
        			
        			try
        			{
        				if(sr != null)
        				{
        					sr.close();
        				}
        			}
        			catch(Exception ignore)
        			{
        				;
        			}
        			
        			// Dequeued only after executeBatch returns; the commit itself happens later,
        			// in executeLog(int).
        			queue.remove();
        			m_LOGID = m_LOGID + 1L;
        		}
    		}	
		} 
		catch(SQLException sqlerror) 
		{    			
			// The message omits the SQLException details and the statement is not retried; any
			// rows left are handled on the next drain.
			cloger.error("AgentLogerDAO executeLog SQL Error");
	    } 
		catch(Exception error) 
		{    		
	    	cloger.error("AgentLogerDAO executeLog Error ");
	    } 
		finally
		{			
			try
			{
				if(sr != null)
				{
					sr.close();
				}
			}
			catch(Exception ignore)
			{
				;
			}
			
			try 
			{
				if(result != null)
				{
					result.close();
				}
				
				result = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		
			try 
			{
				if(stmt != null)
				{
					stmt.close();
				}
				
				stmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
			
			try 
			{
				if(pstmt != null)
				{
					pstmt.close();
				}
				
				pstmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		}
	}
	
	/**
	 * Agent Log 저장
	 */
	public void executeLogOld()
	{				
		Connection  connect = null;
    	try
    	{
    		// Same transaction pattern as executeLog(int), but it wraps the single-row insert
    		// built from this instance's fields.
    		connect = m_JCO.getConnectionDefault();
    		if (connect.getAutoCommit())
    		{
    			connect.setAutoCommit(false);
    		}
    		executeLog(connect);  
    		if (connect != null)
    		{
    			if (!connect.getAutoCommit())
    			{
    				connect.commit();
    			}
    			try { connect.close(); } catch (Exception ignored) {}
    		}
    	}
    	catch(Exception error)
    	{
    		if (connect != null)
    		{
    			try
    			{
    				if (!connect.getAutoCommit())
    				{
    					connect.rollback();
    				}
    			}
    			catch (Exception ignored) {}
    		}
    		cloger.error(error);
    	}
    	finally
    	{
    		if (connect != null)
    		{
    			try { connect.close(); connect = null;} catch (Exception ignored) {}
    		}
    	}
    }
	
	/**
	 * Agent Log 저장
	 * 
	 * @param check
	 * @param connection
	 */
	public void executeLog(boolean check, Connection connection)
	{				
		Connection connect = null;
    	try
    	{
    		// With check false this method owns the connection: it opens, commits and closes it
    		// itself.
    		if (!check)
    		{
    			connect = m_JCO.getConnectionDefault();
    			if (connect.getAutoCommit())
    			{
    				connect.setAutoCommit(false);
    			}
    			executeLog(connect);  
    			if (connect != null)
    			{
    				if (!connect.getAutoCommit())
    				{
    					connect.commit();
    				}
    				try { connect.close(); } catch (Exception ignored) {}
    			}
    		}
    		else
    		{
    			// With check true the caller's connection is used as is: no commit, rollback or
    			// close happens here, so the caller controls the transaction.
    			executeLog(connection);  
    		}
    	}
    	catch(Exception error)
    	{
    		if (connect != null)
    		{
    			try
    			{
    				if (!connect.getAutoCommit())
    				{
    					connect.rollback();
    				}
    			}
    			catch (Exception ignored) {}
    		}
    		cloger.error(error);
    	}
    	finally
    	{
    		try { if (connect != null) { connect.close(); } } catch (Exception ignored) {} 
    	}
    }
	
	/**
	 * Agent Log 저장
	 * 
	 * @param connection
	 */
	private void executeLog(Connection connection)
	{
		PreparedStatement pstmt = null;
		Statement stmt = null;
		ResultSet result = null;
		StringReader sr = null;
		String 	query = null;
		String tmp = null;
		boolean isLobType = true;
		
		// A missing table silently skips the log row.
		if(!QueryUtil.isValidTable(connection, "MTX_AGENT_LOG", XMatrix.DBMS_DBKIND)) 
        {
			return;
        }
		
        // LOG_END_TIME in this path is always the moment of the call; m_LogEndTime is not
        // consulted.
        long time = System.currentTimeMillis();
        Timestamp times = new Timestamp(time);
        Timestamp stime = new Timestamp(m_LogStartTime);
	        			
		try
		{
			isLobType = QueryUtil.isLobColumnSupportDB(XMatrix.DBMS_DBKIND);
    		query = "INSERT\tINTO MTX_AGENT_LOG \t\t( LOG_ID\t\t, SESSION_ID \t\t, AGENT_CODE \t\t, MODULE_CODE \t\t, LOGTYPE_CODE \t\t"
					+ ", USER_CODE \t\t, IP_ADDR \t\t, SERVER_IP \t\t, LOG_START_TIME \t\t, LOG_END_TIME \t\t"
					+ ", OBJECT_CODE \t\t, SQL_TEXT \t\t, LOG_RESULT \t\t, LOG_ATTR1 \t\t, LOG_ATTR2 \t\t"
					+ ", LOG_ATTR3) \t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			 
    		// An empty module becomes "E0", otherwise it is trimmed; the change is kept in
    		// m_MODULE for later calls on this instance.
    		if (Util.isEmpty(m_MODULE)) 
    		{
    			m_MODULE = "E0";
    		} 
    		else 
    		{
    			m_MODULE = m_MODULE.trim();
    		}
 
    		if("82".equals(m_LOGTYPE) )
    		{
    			m_Result = "Fail";
    		}
    		
    		// Attributes over 200 characters are cut with getCutString(…, 200) plus "..."; the
    		// shortened values are written back to the fields, so a later addQueryJob sees the cut
    		// m_Attr1.
    		if (m_Attr1 != null && m_Attr1.length() > 200)
    		{
    			m_Attr1 = Util.getCutString(m_Attr1, 200) + "...";
    		}
    		if (m_Attr2 != null && m_Attr2.length() > 200)
    		{
    			m_Attr2 = Util.getCutString(m_Attr2, 200) + "...";
    		}
    		if (m_Attr3 != null && m_Attr3.length() > 200)
    		{
    			m_Attr3 = Util.getCutString(m_Attr3, 200) + "...";
    		}
    		
    		// Reads and increments the shared counter with no locking; the ID is consumed even if
    		// the insert fails.
    		long logid = XMatrix.AGENT_LOG_NO;
			XMatrix.AGENT_LOG_NO = XMatrix.AGENT_LOG_NO + 1L;
			
    		pstmt = connection.prepareStatement(query);
    		pstmt.setLong(1, logid);
    		pstmt.setString(2, m_SESSIONID);
    		pstmt.setString(3, m_SERVICE);
    		pstmt.setString(4, m_MODULE);
   		
    		pstmt.setString(5, m_LOGTYPE);
    		pstmt.setString(6, m_UID);
    		pstmt.setString(7, m_IPADDR);
    		pstmt.setString(8, m_SERVERIP);
    		pstmt.setTimestamp(9, stime);
    		pstmt.setTimestamp(10, times);
    		pstmt.setString(11, m_OBJECT);
    		
    		// Same three-way choice as the queued path: stream long SQL for LOB-capable DBMS
    		// kinds, setString for short text, and a DBMS-specific null when it is empty.
    		if(m_SQL != null && m_SQL.length() > 0)
    		{
    			if(m_SQL.length() > 2000 && isLobType)
    			{
    				if(XMatrix.DBMS_CLOBCUT)
    				{
    					tmp = Util.getCutString(m_SQL, 32000);
    				}
    				else
    				{
    					tmp = m_SQL;
    				}
    				sr = new StringReader(tmp);
    				pstmt.setCharacterStream(12, sr, tmp.length());
    			}
    			else
    			{
    				pstmt.setString(12, m_SQL);
    			}
    		}
    		else
    		{
    			if(XMatrix.DBMS_DBKIND == 23)
    			{
    				pstmt.setString(12, null);
    			}
    			else
    			{
    				pstmt.setNull(12, java.sql.Types.NULL);
    			}
    		}
    		pstmt.setString(13, m_Result);
    		pstmt.setString(14, m_Attr1);
    		pstmt.setString(15, m_Attr2);
    		pstmt.setString(16, m_Attr3);
    	       		
    		// Inserts one row; the commit is left to the calling method.
    		pstmt.executeUpdate();   				
    		pstmt.close();  
		} 
		catch(SQLException sqlerror) 
		{    			
			cloger.error("AgentLogerDAO executeLog SQL Error " + sqlerror.getMessage());
	    } 
		catch(Exception error) 
		{    		
	    	cloger.error("AgentLogerDAO executeLog Error ");
	    } 
		finally
		{			
			try
			{
				if(sr != null)
				{
					sr.close();
				}
			}
			catch(Exception ignore)
			{
				;
			}
			
			try 
			{
				if(result != null)
				{
					result.close();
				}
				
				result = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		
			try 
			{
				if(stmt != null)
				{
					stmt.close();
				}
				
				stmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
			
			try 
			{
				if(pstmt != null)
				{
					pstmt.close();
				}
				
				pstmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		}
	}
	
	/**
	 * 쿼리 분석 요청을 등록한다.
	 */
    public void addQueryJob()
	{
		Connection  connect = null;
    	try
    	{
    		// Registers a job only for log type "190", and never when attr1 is "OPE_140"; all
    		// other calls return without opening a connection.
    		if("190".equals(m_LOGTYPE) && !"OPE_140".equals(m_Attr1) )
    		{
        		connect = m_JCO.getConnectionDefault();
        		if (connect.getAutoCommit())
        		{
        			connect.setAutoCommit(false);
        		}
        		// Errors inside the insert are caught there, so this commit runs even when no row
        		// was inserted.
        		addQueryJob(connect);  
        		if (connect != null)
        		{
        			if (!connect.getAutoCommit())
        			{
        				connect.commit();
        			}
        			try { connect.close(); } catch (Exception ignored) {}
        		}
    		}
    	}
    	catch(Exception error)
    	{
    		if (connect != null)
    		{
    			try
    			{
    				if (!connect.getAutoCommit())
    				{
    					connect.rollback();
    				}
    			}
    			catch (Exception ignored) {}
    		}
    		cloger.error(error);
    	}
    	finally
    	{
    		if (connect != null)
    		{
    			try { connect.close(); connect = null;} catch (Exception ignored) {}
    		}
    	}
	}
	
	/**
	 * 쿼리 분석 요청을 등록한다.
	 * 
	 * @param connection
	 */
	private void addQueryJob(Connection connection)
	{
		cloger.debug("AgentLogerDAO.addQueryJob");
		PreparedStatement pstmt = null;
		StringReader sr = null; 
		
		String 	query = null, tmp = null;
		boolean isLobType = true;
		
		try
		{
			// Unlike the log insert, the table check sits inside the try, so an exception it
			// throws is logged instead of escaping.
			if(!QueryUtil.isValidTable(connection, "MTX_QUERY_JOB", XMatrix.DBMS_DBKIND)) 
	        {
				return;
	        }
				
    		// LOG_START_TIME of the job reuses the log's start time.
    		Timestamp stime = new Timestamp(m_LogStartTime);
				
			isLobType = QueryUtil.isLobColumnSupportDB(XMatrix.DBMS_DBKIND);
    		query = "INSERT\tINTO MTX_QUERY_JOB \t\t( HASHCODE\t\t, MODULE_CODE \t\t, USER_CODE \t\t, IP_ADDR \t\t, SERVER_IP \t\t"
					+ ", LOG_START_TIME \t\t, DBMS_CODE \t\t, SQL_TEXT \t\t, REPORT_CODE )\t VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?) ";
			 
    		if (Util.isEmpty(m_MODULE)) {
    			m_MODULE = "E0";
    		} else {
    			m_MODULE = m_MODULE.trim();
    		}
    		
    		pstmt = connection.prepareStatement(query);
    		
    		pstmt.setString(1, m_HASHCODE);
    		pstmt.setString(2, m_MODULE);
    		pstmt.setString(3, m_UID);
    		pstmt.setString(4, m_IPADDR);
    		pstmt.setString(5, m_SERVERIP);

    		pstmt.setTimestamp(6, stime);
    		// DBMS_CODE is filled from the log's object value.
    		pstmt.setString(7, m_OBJECT);

    		// Same binding choice for SQL_TEXT as in the log inserts: stream long text on
    		// LOB-capable DBMS kinds, otherwise setString or a DBMS-specific null.
    		if(m_SQL != null && m_SQL.length() > 0)
    		{
    			if(m_SQL.length() > 2000 && isLobType)
    			{
    				if(XMatrix.DBMS_CLOBCUT)
    				{
    					tmp = Util.getCutString(m_SQL, 32000);
    				}
    				else
    				{
    					tmp = m_SQL;
    				}
    				sr = new StringReader(tmp);
    				pstmt.setCharacterStream(8, sr, tmp.length());
    			}
    			else
    			{
    				pstmt.setString(8, m_SQL);
    			}
    		}
    		else
    		{
    			if(XMatrix.DBMS_DBKIND == 23)
    			{
    				pstmt.setString(8, null);
    			}
    			else
    			{
    				pstmt.setNull(8, java.sql.Types.NULL);
    			}
    		}

    		// REPORT_CODE takes attr1: a value over 50 characters is cut with getCutString(…, 45)
    		// plus "...", and the cut value is stored back in m_Attr1.
    		if (m_Attr1 != null && m_Attr1.length() > 50)
    		{
    			m_Attr1 = Util.getCutString(m_Attr1, 45) + "...";
    		}
    		pstmt.setString(9, m_Attr1);
    	       		
    		pstmt.executeUpdate();   				
    		pstmt.close();  
		} 
		catch(SQLException sqlerror) 
		{    			
			cloger.error("AgentLogerDAO addQueryJob SQL Error " + sqlerror.getMessage());
	    } 
		catch(Exception error) 
		{    		
	    	cloger.error("AgentLogerDAO addQueryJob Error ");
	    } 
		finally
		{
			try
			{
				if(sr != null)
				{
					sr.close();
				}
			}
			catch(Exception ignore)
			{
				;
			}		
		
			try 
			{
				if(pstmt != null)
				{
					pstmt.close();
				}
				
				pstmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		}
	}
	
    
    /**
	 * 쿼리 분석 요청을 삭제한다.
	 */
    public void removeQueryJob()
	{
		Connection  connect = null;
    	try
    	{
    		// Mirrors addQueryJob, but without the "OPE_140" exclusion, so every type "190" log
    		// deletes rows with its hash code.
    		if("190".equals(m_LOGTYPE))
    		{
	    		connect = m_JCO.getConnectionDefault();
	    		if (connect.getAutoCommit())
	    		{
	    			connect.setAutoCommit(false);
	    		}
	    		removeQueryJob(connect);  
	    		if (connect != null)
	    		{
	    			// Commits without checking autocommit; a connection still in autocommit mode
	    			// may reject the commit, which sends control to the rollback branch.
	    			connect.commit();
	    			try { connect.close(); } catch (Exception ignored) {}
	    		}
    		}
    	}
    	catch(Exception error)
    	{
    		if (connect != null)
    		{
    			try
    			{
    				if (!connect.getAutoCommit())
    				{
    					connect.rollback();
    				}
    			}
    			catch (Exception ignored) {}
    		}
    		cloger.error(error);
    	}
    	finally
    	{
    		if (connect != null)
    		{
    			try { connect.close(); connect = null;} catch (Exception ignored) {}
    		}
    	}
	}
	
	/**
	 * 쿼리 분석 요청을 삭제한다.
	 * 
	 * @param connection
	 */
	private void removeQueryJob(Connection connection)
	{
		cloger.debug("AgentLogerDAO.removeQueryJob");
		
		PreparedStatement pstmt = null;
		String query = null;
		
		try
		{
			if(!QueryUtil.isValidTable(connection, "MTX_QUERY_JOB", XMatrix.DBMS_DBKIND)) 
	        {
				return;
	        }
			
			// Deletes every job row with this hash code; if no row matches, the delete changes
			// nothing and raises no error.
			query = "DELETE FROM MTX_QUERY_JOB WHERE HASHCODE = ? ";
			
    		pstmt = connection.prepareStatement(query);    		
    		pstmt.setString(1, m_HASHCODE);    		
    		pstmt.executeUpdate();   				
    		pstmt.close(); 
    		   
		} 
		catch(SQLException sqlerror) 
		{    			
			cloger.error("AgentLogerDAO addQueryJob SQL Error " + sqlerror.getMessage());
	    } 
		catch(Exception error) 
		{    		
	    	cloger.error("AgentLogerDAO addQueryJob Error ");
	    } 
		finally
		{			
			
			try 
			{
				if(pstmt != null)
				{
					pstmt.close();
				}
				
				pstmt = null;
			} 
			catch(Exception ignore) 
			{
				;
			}
		}
	}

}
