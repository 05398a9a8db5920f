package com.gallarel.query.dao;
import com.gallarel.common.CLoger;
import com.gallarel.common.Message;
import com.gallarel.common.XMatrix;
import com.gallarel.util.QueryUtil;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Synchronises authority rows from MTX_AUTHORITY_TMP into MTX_AUTHORITY. No method here commits or
 * rolls back, so the caller's connection decides whether a failed run leaves partial changes
 * behind.
 */
public class AgentqueryDAO {

    /**
     * Set before every rethrow. It holds a generic message from m_Message when XMatrix.DEBUG is 2
     * or less and m_IsDebugMode is false, and the raw exception text otherwise.
     */
    protected String ErrorMessage = null;
    protected Message m_Message = new Message();

    /**
     * TAGS value that selects which MTX_AUTHORITY_TMP rows one setAuthoritySynch call handles.
     */
    protected String m_OTHER = null;

    protected static CLoger cloger = new CLoger();
    protected boolean m_IsDebugMode = false;

    /**
     * Applies the MTX_AUTHORITY_TMP rows whose TAGS equal m_OTHER to
     * MTX_AUTHORITY and removes those rows from the temporary table afterwards.
     */
    protected void setAuthoritySynch(Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String queryd = null;
        String queryt = null;
        String queryl = null;

        try {

            cloger.debug("setAuthoritySynch : Others = " + m_OTHER);

            // This runs from the finally block, so the tagged rows are removed even when applying
            // them failed, and errors from this delete are swallowed. It removes every row with
            // the tag, including rows whose APPLY_CHILD is not '1', which the two selects never
            // read.
            queryd = "DELETE"
                    + "	FROM MTX_AUTHORITY_TMP WHERE TAGS = ? ";

            // ISMODE is 1 when MTX_AUTHORITY has no row for the same four codes and 2 when it has
            // one. CURNO is then 0 or the existing AUTHORITY_NO.
            query = "SELECT a10.AUTH_SUBJECT_CODE "
                    + "		, a10.AUTH_OBJECT_CODE "
                    + "		, a10.SUBJECT_CODE "
                    + "		, a10.OBJECT_CODE "
                    + "		, a10.WORK_FLAG "
                    + "		, a10.AUTHORITY_NO NEWNO "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	a20.AUTHORITY_NO"
                    + "	end	CURNO "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "  FROM  MTX_AUTHORITY_TMP a10 ";
            // WITH (NOLOCK) is the SQL Server table hint for reading without shared locks, so
            // these reads may see uncommitted rows.
            if(XMatrix.DBMS_NOLOCK){
                query += " WITH (NOLOCK) ";
            }
            query += "		left outer join"
                    + "	MTX_AUTHORITY a20 ";
            if(XMatrix.DBMS_NOLOCK){
                query += " WITH (NOLOCK) ";
            }
            query += "		on"
                    + "	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE "
                    + "		and"
                    + "	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a10.SUBJECT_CODE = a20.SUBJECT_CODE "
                    + "		and"
                    + "	a10.OBJECT_CODE = a20.OBJECT_CODE) "
                    + " WHERE a10.TAGS = ? "
                    + "   AND a10.APPLY_CHILD = '1' ";
            
            // Same join and filter as query, reduced to distinct object and WORK_FLAG pairs, so
            // each object's tree is cleared once per pair rather than once per temp row.
            queryt = "SELECT DISTINCT a10.AUTH_OBJECT_CODE "
                    + "		, a10.WORK_FLAG "
                    + "  FROM MTX_AUTHORITY_TMP a10 ";
            if(XMatrix.DBMS_NOLOCK){
                queryt += " WITH (NOLOCK) ";
            }
            queryt += "		left outer join"
                    + "	MTX_AUTHORITY a20 ";
            if(XMatrix.DBMS_NOLOCK){
                queryt += " WITH (NOLOCK) ";
            }
            queryt += "		on"
                    + "	(a10.AUTH_SUBJECT_CODE = a20.AUTH_SUBJECT_CODE "
                    + "		and"
                    + "	a10.AUTH_OBJECT_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a10.SUBJECT_CODE = a20.SUBJECT_CODE "
                    + "		and"
                    + "	a10.OBJECT_CODE = a20.OBJECT_CODE) "
                    + " WHERE a10.TAGS = ? "
                    + "   AND a10.APPLY_CHILD = '1' "; 
            
            
            cloger.core("setAuthority Query = " + query);

            int ismode = 0;
            int workflag = 0;
            int newno = 0;
            int curno = 0;

            String atsbjcode = null;
            String atobjcode = null;
            String sbjcode = null;
            String objcode = null;
            
            // First remove the existing folder/report authorities of the affected objects
            queryl = queryt;
            pstmt = connection.prepareStatement(queryt);
            pstmt.setString(1, m_OTHER);

            result = pstmt.executeQuery();

            // The delete pass must finish before the synch pass, because a later delete could
            // remove folder and report rows just written. In this pass atsbjcode, sbjcode and
            // objcode are still null and newno is 0. The two delete methods only use the object
            // code.
            while (result.next()) {

                atobjcode = result.getString("AUTH_OBJECT_CODE");
                workflag = result.getInt("WORK_FLAG");

                setAuthorityFolderDelete(atobjcode, objcode, connection);

                // WORK_FLAG 2 also clears the reports inside the folder tree. Other values touch
                // folders only.
                if (workflag == 2) {
                     setAuthorityReportDelete(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
                }

            }

            result.close();
            pstmt.close();
            
            // queryl always names the statement that is running, so the error log shows the right
            // query.
            queryl = query;
            pstmt = connection.prepareStatement(query);
            pstmt.setString(1, m_OTHER);

            result = pstmt.executeQuery();

            while (result.next()) {

                atsbjcode = result.getString("AUTH_SUBJECT_CODE");
                atobjcode = result.getString("AUTH_OBJECT_CODE");
                sbjcode = result.getString("SUBJECT_CODE");
                objcode = result.getString("OBJECT_CODE");
                newno = result.getInt("NEWNO");
                curno = result.getInt("CURNO");
                ismode = result.getInt("ISMODE");
                workflag = result.getInt("WORK_FLAG");

                if (XMatrix.DEBUG > 2) {
                    cloger.debug("auth_subject_code = " + atsbjcode);
                    cloger.debug("auth_object_code = " + atobjcode);
                    cloger.debug("subject_code = " + sbjcode);
                    cloger.debug("object_code = " + objcode);
                    cloger.debug("authority_no(new) = " + newno);
                    cloger.debug("authority_no(cur) = " + curno);
                    cloger.debug("ismode = " + ismode);
                    cloger.debug("workflag = " + workflag);
                }

                // Called once per temp row, and the folder tree is resolved again from atobjcode
                // on every call.
                setAuthorityFolderSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);

                if (workflag == 2) {
                    setAuthorityReportSynch(atsbjcode, atobjcode, sbjcode, objcode, newno, connection);
                }

            }

            result.close();
            pstmt.close();

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthoritySynch "
                    + " SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthoritySynch Error : "
                    + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }
            
            try{
                pstmt = connection.prepareStatement(queryd);
                pstmt.setString(1, m_OTHER);
                pstmt.executeUpdate();
                pstmt.close();
            } catch (Exception e) {
            }
            
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (query != null) {
                query = null;
            }

        }

    }

    /**
     * Deletes the 'F0' authority rows whose AUTH_OBJECT_CODE is any folder code
     * QueryUtil.getData_CodeTreeForw returns for atobjcode. objcode is not used.
     */
    private void setAuthorityFolderDelete(String atobjcode, String objcode, Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        PreparedStatement dstmt = null;
        ResultSet result = null;
        String queryd = null;
        String querys = null;
        String queryl = null; // Error log

        String codes = null;

        try {
            cloger.debug("setAuthorityFolderUser");
            
            queryd = "DELETE FROM MTX_AUTHORITY "
                    + 	"WHERE"
                    + "	AUTH_OBJECT_CODE = ? AND"
                    + "	OBJECT_CODE = 'F0' ";
            
            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");
            
            // Unlike splitCodes, this split drops trailing empty strings, so "A,B," gives two
            // codes. Each code adds one DELETE to the batch.
            String[] args = codes.split("\\,");
            
            dstmt = connection.prepareStatement(queryd);
            
            for (int ii=0; ii<args.length; ii++) {
                dstmt.setString(1, args[ii]);
                dstmt.addBatch();
            }
            dstmt.executeBatch();

		} catch (SQLException sqlerror) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				this.ErrorMessage = m_Message.getMessage("ERR04010");
			} else {
				this.ErrorMessage = sqlerror.getMessage();
			}

			cloger.error("AgentqueryDAO setAuthorityFolderDelete "
					+ " SQL Error : " + sqlerror.getMessage() + "\n"
					+ "  Query : " + queryl);
			throw sqlerror;

		} catch (Exception error) {

			if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
				this.ErrorMessage = m_Message.getMessage("ERR02027");
			} else {
				this.ErrorMessage = error.getMessage();
			}

			cloger.error("AgentqueryDAO setAuthorityFolderDelete Error : "
					+ error.getMessage());
			throw error;

		} finally {

			try {
				if (result != null) {
					result.close();
				}
				result = null;
			} catch (Exception e) {
			}

			try {
				if (dstmt != null) {
					dstmt.close();
				}
				dstmt = null;
			} catch (Exception e) {
			}

			try {
				if (pstmt != null) {
					pstmt.close();
				}
				pstmt = null;
			} catch (Exception e) {
			}

			if (querys != null) {
				querys = null;
			}

			if (queryd != null) {
				queryd = null;
			}
			
		}

	}

    /**
     * Deletes the 'R0' authority rows of every report whose folder is in the tree returned for
     * atobjcode. Of the parameters, only atobjcode is used.
     */
    private void setAuthorityReportDelete(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws SQLException, Exception {
        PreparedStatement pstmt = null;
        PreparedStatement dstmt = null;
        ResultSet result = null;
        String queryd = null;
        String querys = null;
        String queryl = null; // Error log

        String codes = null;

        try {
            queryd = "DELETE FROM MTX_AUTHORITY "
                    + 	" WHERE"
                    + "	AUTH_OBJECT_CODE = ? AND"
                    + "	OBJECT_CODE = 'R0' ";
            
            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");
            
            String[] folderCodes = splitCodes(codes);
            
            // The left join can return a report once per matching authority row, so the same
            // report code may be batched more than once. The repeated DELETE then finds nothing
            // left to remove.
            querys = "SELECT"
                    + "	v10.FOLDER_CODE "
                    + "		, v10.REPORT_CODE "
                    + "		, v20.AUTH_SUBJECT_CODE "
                    + "		, v20.AUTH_OBJECT_CODE "
                    + "		, v20.SUBJECT_CODE "
                    + "		, v20.OBJECT_CODE "
                    + "		, case"
                    + "	when"
                    + "	v20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	v20.AUTHORITY_NO"
                    + "	end	AUTH "
                    + "		, case"
                    + "	when"
                    + "	v20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "FROM"
                    + "	(SELECT"
                    + "	t10.FOLDER_CODE "
                    + "				, t20.REPORT_CODE "
                    + "		FROM"
                    + "	(SELECT"
                    + "	FOLDER_CODE "
                    + "				FROM"
                    + "	MTX_FOLDER ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            // Placeholders are numbered in text order, so the folder codes take parameters 1..n,
            // matching the binding loop below.
            querys +="				WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ")"
                    + " ) t10, "
                    + "				(SELECT"
                    + "	REPORT_CODE "
                    + "						, FOLDER_CODE "
                    + "				FROM"
                    + "	MTX_REPORT ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys +=" ) t20 "
                    + "		WHERE"
                    + "	t10.FOLDER_CODE = t20.FOLDER_CODE) v10 "
                    + "		left outer join"
                    + "	MTX_AUTHORITY v20 ";
            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys +="		on"
                    + "	(v10.REPORT_CODE = v20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	v20.OBJECT_CODE = 'R0' ) ";

            cloger.core("setAuthorityReport: Query = " + querys);
           
            String reportcode = null;
            
           boolean modcheck = false;
            
            dstmt = connection.prepareStatement(queryd);
            pstmt = connection.prepareStatement(querys);
            for (int ii = 0; ii < folderCodes.length; ii++) {
                pstmt.setString(ii + 1, folderCodes[ii]);
            }
            queryl = querys;
            result = pstmt.executeQuery();

            while (result.next()) {
                reportcode = result.getString("REPORT_CODE");

                dstmt.setString(1, reportcode);
                dstmt.addBatch();

                if(!modcheck){
                    modcheck = true;
                }
            }

            // The batch runs only when at least one report row was returned, so an empty result
            // sends no deletes.
            if (modcheck) {
                queryl = queryd;
                dstmt.executeBatch();
            }

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthorityReportDelete "
                    + " SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !m_IsDebugMode) {
                this.ErrorMessage = m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO setAuthorityReportDelete "
                    + " Error : " + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (dstmt != null) {
                    dstmt.close();
                }
                dstmt = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (querys != null) {
                querys = null;
            }

            if (queryd != null) {
                queryd = null;
            }

        }
    }

    /**
     * Merges authno into the authority rows keyed by atsbjcode, sbjcode and objcode for every
     * folder code returned for atobjcode's tree. Existing rows are updated and missing rows are
     * inserted.
     */
    private void setAuthorityFolderSynch(String atsbjcode, String atobjcode, String sbjcode, String objcode, int authno, Connection connection) throws SQLException, Exception {

        PreparedStatement pstmt = null;
        PreparedStatement istmt = null;
        PreparedStatement ustmt = null;

        ResultSet result = null;
        String queryi = null;
        String queryu = null;
        String querys = null;
        String queryl = null; // Error log
        String codes = null;

        try {

            // One timestamp per call, shared by every insert and update, so all rows written
            // together carry the same CREATE_DATE and MODIFY_DATE.
            long time = System.currentTimeMillis();
            Timestamp times = new Timestamp(time);

            queryi = "INSERT INTO MTX_AUTHORITY "
                    + "		(AUTH_SUBJECT_CODE, AUTH_OBJECT_CODE, SUBJECT_CODE "
                    + "		, OBJECT_CODE, AUTHORITY_NO, CREATE_DATE, MODIFY_DATE) "
                    + "		VALUES (?, ?, ?, ?, ?, ?, ?) ";

            queryu = "UPDATE MTX_AUTHORITY "
                    + "SET AUTHORITY_NO = ? "
                    + ", MODIFY_DATE = ? "
                    + " WHERE AUTH_SUBJECT_CODE = ? "
                    + "   AND AUTH_OBJECT_CODE = ? "
                    + "   AND SUBJECT_CODE = ? "
                    + "   AND OBJECT_CODE = ? ";

            codes = QueryUtil.getData_CodeTreeForw(connection, "MTX_FOLDER", "FOLDER_CODE", "PARENT_FOLDER_CODE", atobjcode, "-1");

            String[] folderCodes = splitCodes(codes);
            
            querys = "SELECT"
                    + "	a10.FOLDER_CODE "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 0 "
                    + "				else"
                    + "	a20.AUTHORITY_NO"
                    + "	end	 AUTH "
                    + "		, case"
                    + "	when"
                    + "	a20.AUTHORITY_NO is null then 1 "
                    + "				else"
                    + "	2"
                    + "	end	ISMODE "
                    + "FROM"
                    + "	(SELECT"
                    + "	FOLDER_CODE "
                    + "		FROM"
                    + "	MTX_FOLDER ";

            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            // Folder codes fill parameters 1..n, and the three ON-clause parameters follow as
            // n+1..n+3. Adding a placeholder before the ON clause shifts all three.
            querys += "		 WHERE FOLDER_CODE IN (" + placeholders(folderCodes.length) + ") ) a10 "
                    + "		left outer join"
                    + "	MTX_AUTHORITY a20 ";

            if(XMatrix.DBMS_NOLOCK){
                querys += " WITH (NOLOCK) ";
            }
            querys += "		on"
                    + "	(a10.FOLDER_CODE = a20.AUTH_OBJECT_CODE "
                    + "		and"
                    + "	a20.AUTH_SUBJECT_CODE = ? "
                    + "		and"
                    + "	a20.SUBJECT_CODE = ? "
                    + "		and"
                    + "	a20.OBJECT_CODE = ?) ";

            cloger.core("setAuthorityFolderUser: querys = " + querys);
            cloger.core("setAuthorityFolderUser: queryi = " + queryi);
            cloger.core("setAuthorityFolderUser: Queryu = " + queryu);

            int ismode = 0;
            int auth = 0;
            int newauth = 0;
            
            String foldercode = null;

            boolean inscheck = false;
            boolean modcheck = false;

            istmt = connection.prepareStatement(queryi);
            ustmt = connection.prepareStatement(queryu);
            pstmt = connection.prepareStatement(querys);
            for (int ii = 0; ii < folderCodes.length; ii++) {
                pstmt.setString(ii + 1, folderCodes[ii]);
            }
            // With three folder codes, atsbjcode binds to 4, sbjcode to 5 and objcode to 6.
            pstmt.setString(folderCodes.length + 1, atsbjcode);
            pstmt.setString(folderCodes.length + 2, sbjcode);
            pstmt.setString(folderCodes.length + 3, objcode);

            queryl = querys;
            result = pstmt.executeQuery();

            while (result.next()) {

                ismode = result.getInt("ISMODE");
                auth = result.getInt("AUTH");
                foldercode = result.getString("FOLDER_CODE");
                // Bitwise OR only adds bits to an existing authority. For example, authno 4 on an
                // existing 1 gives 5, and a missing row reads as 0, so authno is stored unchanged.
                newauth = authno | auth;

                // ISMODE 2 means the left join found a row for this folder, subject and object
                // code.
                if (ismode == 2) {

                    ustmt.setInt(1, newauth);
                    ustmt.setTimestamp(2, times);
                    
                    ustmt.setString(3, atsbjcode);
                    ustmt.setString(4, foldercode);
                    ustmt.setString(5, sbjcode);
                    ustmt.setString(6, objcode);
                    
                    ustmt.addBatch();

                    if (!modcheck) {
                        modcheck = true;
                    }

                } else {

                    istmt.setString(1, atsbjcode);
                    istmt.setString(2, foldercode);
                    istmt.setString(3, sbjcode);
                    istmt.setString(4, objcode);
                    istmt.setInt(5, newauth);
                    istmt.setTimestamp(6, times);
                    istmt.setTimestamp(7, times);
                    istmt.addBatch();

                    if (!inscheck) {
                        inscheck = true;
                    }

                } 
            }

            // Updates run before inserts, and each batch runs only if at least one row was queued
            // for it.
            if (modcheck) {
                queryl = queryu;
                ustmt.executeBatch();
            }
            if (inscheck) {
                queryl = queryi;
                istmt.executeBatch();
            }

        } catch (SQLException sqlerror) {

            if (XMatrix.DEBUG <= 2 && !this.m_IsDebugMode) {
                this.ErrorMessage = this.m_Message.getMessage("ERR04010");
            } else {
                this.ErrorMessage = sqlerror.getMessage();
            }

            cloger.error(
                    "AgentqueryDAO setAuthorityFolderSynch"
                    + "  SQL Error : " + sqlerror.getMessage() + "\n"
                    + "  Query : " + queryl);
            throw sqlerror;

        } catch (Exception error) {

            if (XMatrix.DEBUG <= 2 && !this.m_IsDebugMode) {
                this.ErrorMessage = this.m_Message.getMessage("ERR02027");
            } else {
                this.ErrorMessage = error.getMessage();
            }

            cloger.error("AgentqueryDAO "
                    + "setAuthorityFolderSynch"
                    + "  Error : " + error.getMessage());
            throw error;

        } finally {

            try {
                if (result != null) {
                    result.close();
                }
                result = null;
            } catch (Exception e) {
            }

            try {
                if (istmt != null) {
                    istmt.close();
                }
                istmt = null;
            } catch (Exception e) {
            }

            try {
                if (ustmt != null) {
                    ustmt.close();
                }
                ustmt = null;
            } catch (Exception e) {
            }

            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (Exception e) {
            }

            if (querys != null) {
                querys = null;
            }

            if (queryi != null) {
                queryi = null;
            }
            
            if (queryu != null) {
                queryu = null;
            }
        }
    }

    /**
     * Always returns at least one element, so placeholders never produces an empty IN list, which
     * SQL rejects. The limit -1 keeps trailing empty strings, so "A,B," gives A, B and an empty
     * code.
     */
    private static String[] splitCodes(String codes) {
        if (Util.isEmpty(codes)) {
            return new String[] { String.valueOf(codes) };
        }
        return codes.split(",", -1);
    }

    /**
     * Builds the parameter list for an IN clause: 3 gives "?, ?, ?" and 0 gives an empty string.
     */
    private static String placeholders(int count) {
        StringBuilder sb = new StringBuilder();
        for (int ii = 0; ii < count; ii++) {
            sb.append(ii == 0 ? "?" : ", ?");
        }
        return sb.toString();
    }


}
