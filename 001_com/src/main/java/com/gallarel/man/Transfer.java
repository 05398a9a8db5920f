/*
 * Moves administration data between two databases named by the source and destination fields
 * inherited from TransferDAO. The Get methods read a list from one side: a side flag of "L" picks
 * the source and any other value picks the destination. getURL and GetDatabaseList use the default
 * connection instead. The Copy methods first write an audit line through m_LOG, then open source
 * and destination connections and pass both to the matching DAO copy routine. Every method opens
 * its own connections and closes them in finally. Any exception becomes an empty vector or -1, and
 * its message is stored in ErrorMessage for GetErrorMessage.
 */
package com.gallarel.man;

import com.gallarel.man.dao.TransferDAO;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Transfer extends TransferDAO {
	/**
	 * The request and response go straight to the DAO constructor. The side flag, database names,
	 * log address and log parameter read below are all inherited fields.
	 */
	public Transfer(HttpServletRequest req, HttpServletResponse res) {
		super(req, res);
	}

	/**
	 * Returns the message of the latest failure on this object. A successful call never resets it,
	 * so it only means something after an empty vector or -1. It may be null when the exception
	 * carried no message.
	 */
	public String GetErrorMessage() {
		return ErrorMessage;
	}

	/**
	 * Returns the inherited m_DoFlag unchanged; nothing in this class writes it.
	 */
	public String getFlag() {
		return m_DoFlag;
	}
	
	/**
	 * Reads the URL list over the default connection, not a side-selected one. The connection is
	 * closed in finally even when getURL throws. A close failure is swallowed, so it cannot
	 * replace the value being returned.
	 */
	public Vector<String> getURL() {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getURL(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Follows the same open, query and close pattern as getURL, delegating to getDatabaseList. An
	 * empty result together with a new ErrorMessage means the connection or query failed.
	 */
	public Vector<String> GetDatabaseList() {
		Connection connect = null;
		try {
			connect = m_JCO.getConnectionDefault();
			return getDatabaseList(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads from the source only when m_SideFlag is exactly "L" (case-sensitive) and from the
	 * destination otherwise. A null flag makes equals throw inside the try, so the caller gets an
	 * empty vector, not an exception.
	 */
	public Vector<String> GetOrg() {
		Connection connect = null;
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getOrg(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			// Setting connect to null only clears the local variable; the close call is what
			// releases the connection. Its exceptions are ignored so they cannot override the
			// return value.
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Uses the same side selection and cleanup as GetOrg, returning getUser's list. Unlike the
	 * User class, which always reads over the default connection, this reads from the chosen side.
	 */
	public Vector<String> GetUser() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getUser(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Reads groups from the side-selected database. An empty vector can mean either no groups or a
	 * failure, and only ErrorMessage tells the two apart.
	 */
	public Vector<String> GetGroup() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getGroup(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the DBMS list from the chosen side via getDbms, with the connection opened and
	 * closed within this call.
	 */
	public Vector<String> GetDbms() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getDbms(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Unlike Category.getCategory, this takes no DBMS, schema or visibility filter and reads from
	 * the side-selected database.
	 */
	public Vector<String> GetCategory() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getCategory(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Lists reports on the chosen side. It does not touch m_URL, which only CopyReport and
	 * CopyMetaReport assign.
	 */
	public Vector<String> GetReport() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getReport(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns the scheduler list from the chosen side. A side flag of lower-case "l" counts as the
	 * destination, because the comparison is case-sensitive.
	 */
	public Vector<String> GetScheduler() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getScheduler(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}	

	/**
	 * Returns the schema list from the chosen side via getSchema, under the same close-in-finally
	 * rule.
	 */
	public Vector<String> GetSchema() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getSchema(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Returns the meta report list from the chosen side. CopyMetaReport, by contrast, always
	 * copies source to destination whatever the side flag says.
	 */
	public Vector<String> GetMetaReport() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getMetaReport(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Returns the meta effect list from the chosen side, read by getMetaEffect over a connection
	 * that is closed before returning.
	 */
	public Vector<String> GetMetaEffect() {
		Connection connect = null;		
		try {
			if (m_SideFlag.equals("L"))
				connect = m_JCO.getConnection(m_SourDb);
			else
				connect = m_JCO.getConnection(m_DestDb);

			return getMetaEffect(connect);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return new Vector<String>();
		} finally {
			try {
				if (connect != null)
					connect.close();
				connect = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Writes the audit line before any connection opens, so a failed connection still leaves a log
	 * entry. The source opens before the destination; if the destination fails, the source is
	 * still closed in finally. Returns copyScheduler's result, or -1 on any exception.
	 */
	public int CopyScheduler() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("SCHEDULER", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyScheduler(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			// Each connection is closed in its own try, so a failure closing the source does not
			// leave the destination open.
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Audits under the label USER. Like CopyScheduler, it records a failure only in ErrorMessage,
	 * not in cloger.
	 */
	public int CopyUser() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("USER", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyUser(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Unlike the copy methods above it, a failure here is also sent to cloger with the full
	 * exception, not just stored as a message.
	 */
	public int CopyOrg() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("ORG", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyOrg(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			cloger.error(error);
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}	

	/**
	 * Follows the same sequence as CopyScheduler under the label GROUP. -1 is the only value this
	 * wrapper itself produces; any other value comes from copyGroup.
	 */
	public int CopyGroup() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("GROUP", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyGroup(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}	
	
	
	/**
	 * Follows the same sequence under the label SERVER; a failure leaves only a message in
	 * ErrorMessage.
	 */
	public int CopyServer() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("SERVER", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyServer(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Follows the same sequence under the label DBMS. Both connections come from the inherited
	 * database names, not from the side flag.
	 */
	public int CopyDbms() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("DBMS", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyDbms(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Follows the same sequence under the label CATEGORY, returning copyCategory's result or -1.
	 */
	public int CopyCategory() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("CATEGORY", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyCategory(sourdb, destdb);
		} catch (Exception error) {
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Adds one step before the copy: m_URL is assigned from the source connection, so that
	 * inherited field holds the source's list while copyReport runs. If that read throws,
	 * copyReport never runs and -1 is returned.
	 */
	public int CopyReport() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("REPORT", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			
			//복사할 대상의 리포트 비지니스 URL을 읽어 놓는다.
			m_URL = getURL(sourdb);
			
			return copyReport(sourdb, destdb);
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Copies the schema with the plain sequence and no URL preload. Failures go to both cloger and
	 * ErrorMessage.
	 */
	public int CopySchema() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("SCHEMA", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copySchema(sourdb, destdb);
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Like CopyReport, this preloads m_URL from the source before calling copyMetaReport; the
	 * audit label is META REPORT.
	 */
	public int CopyMetaReport() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("META REPORT", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			
			//복사할 대상의 리포트 비지니스 URL을 읽어 놓는다.
			m_URL = getURL(sourdb);
			
			return copyMetaReport(sourdb, destdb);
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Writes the audit label META USE REPORT, which is the text to search the audit log for when
	 * tracing copyMetaEffect runs.
	 */
	public int CopyMetaEffect() {
		Connection sourdb = null;
		Connection destdb = null;
		try {
			m_LOG.log("META USE REPORT", m_LogIPAddr, m_LogParam);
			sourdb = m_JCO.getConnection(m_SourDb);
			destdb = m_JCO.getConnection(m_DestDb);
			return copyMetaEffect(sourdb, destdb);
		} catch (Exception error) {
			cloger.error(error);
			ErrorMessage = error.getMessage();
			return -1;
		} finally {
			try {
				if (sourdb != null)
					sourdb.close();
				sourdb = null;
			} catch (Exception e) {
			}
			try {
				if (destdb != null)
					destdb.close();
				destdb = null;
			} catch (Exception e) {
			}
		}
	}	
		
}
