/*
 * Builds SQL text for resource-authority screens over the MTX tables. The main path,
 * getSQLResourceAuthTreeFilter, wraps a caller-supplied query and runs a filtered copy of it to
 * collect codes for each subject kind. It expands user and org codes into their chains of parent
 * orgs through getOrgTreeCodeFromUser and getOrgTreeCodeFromOrg, then returns a UNION query that
 * keeps only rows with those codes. The filter reads the protected fields v_Subject, v_AuthFlag,
 * v_SJCode and m_Nolock, so they must be set before the call, and m_SQL is overwritten by each
 * generated statement. The remaining methods build an info query or a delete statement from
 * m_Object and m_OJCode, and getOrgs repeats the parent-org walk starting from a user code.
 */
package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

public class AuthQueryGeneratorDAO {
    
    /**
     * Holds the message of the last exception caught in the org lookups; it is set just before
     * that exception is rethrown.
     */
    protected String ErrorMessage = null;
    /**
     * Last SQL text built by getSQLResourceAuthTreeFilter or objectSQLResourceInfo; both methods
     * also return it.
     */
    protected String m_SQL = null;
    /**
     * Object type code: R0, F0 and C0 pick the table in objectSQLResourceInfo, and the value fills
     * OBJECT_CODE in the delete statement.
     */
    protected String m_Object = null;
    /**
     * Key of the object whose info or authority rows are targeted, inlined as an escaped literal.
     */
    protected String m_OJCode = null;
    /**
     * Empty means every subject kind; U0, O0 or G0 narrows the filter to one kind, and any other
     * value runs no lookup, so every code list ends up as ''.
     */
    protected String v_Subject = null;
    /**
     * Comma-separated name fragments, each matched case-insensitively as a substring of TMP.NAME,
     * with the matches joined by OR.
     */
    protected String v_SJCode = null;
    /**
     * "true" keeps rows with AUTHORITY_NO > 0, "false" keeps rows where it is 0 or null, and any
     * other value adds no authority test.
     */
    protected String v_AuthFlag = null;
    /**
     * When true, the MTX_USER and MTX_ORG lookups add the SQL Server table hint WITH (NOLOCK),
     * which needs a database that accepts that syntax.
     */
    protected boolean m_Nolock = false;
    /**
     * Static, so one logger is shared by every instance.
     */
    protected static CLoger cloger = new CLoger();

    /**
     * The sql argument must return at least CODE and SUBJECT_CODE columns, plus NAME when v_SJCode
     * is set and AUTHORITY_NO when v_AuthFlag is "true" or "false". The method fills quoted code
     * lists per subject kind, turns each empty list into '', and builds the final UNION from them.
     */
    protected String getSQLResourceAuthTreeFilter(Connection connect, String sql) throws Exception {
        cloger.debug("AuthQueryGenereatorDAO.getSQLResourceAuthTreeFilter start ");
        PreparedStatement pstmt = null;
        Statement stmt = null;
        ResultSet result = null;
        String query=null;
        String userIds="";// user codes
        String usrOrgs="";// org tree codes of the users
        String orgs="";// org tree codes
        String groups="";// group codes
        int ucnt=0, ocnt = 0, gcnt = 0;
        String usrCode=null, orgCode=null, groupCode=null;
        try {

        	// An empty subject collects users, orgs and groups in one pass over the filtered rows.
        	if(Util.isEmpty(v_Subject)){
        		//Object Auth
        		query = " SELECT TMP.CODE , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP"+
        				" WHERE 1=1 ";
        		if("true".equals(v_AuthFlag)){
        			query+="  AND TMP.AUTHORITY_NO > 0  ";
        		}else if("false".equals(v_AuthFlag)){
        			query+="  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) ";
        		}
        		//Object List
        		if(!Util.isEmpty(v_SJCode)){
        			// Example: v_SJCode "ab,c" adds AND ( UPPER(TMP.NAME) like '%AB%' OR
        			// UPPER(TMP.NAME) like '%C%' ); single quotes in a fragment are doubled so the
        			// literal stays closed.
        			query +=" AND  ( ";
					String[] tmp = v_SJCode.split("\\,");
					for(int ii = 0; ii < tmp.length ; ii ++){
						if(ii > 0){
							query += " OR ";
						}
						query+=" UPPER(TMP.NAME) like  '%"+tmp[ii].toUpperCase().replace("'", "''")+"%' ";
					}
					query +=" ) ";
				}
        		
                cloger.core("UserOrg filter query search all : "+query);
                stmt = connect.createStatement();
                result = stmt.executeQuery(query);
                // Counters decide where commas go, so they start at zero before the rows are read.
                usrCode = "";ucnt=0;ocnt=0;gcnt=0;
                while (result.next()) {
                	// Columns are read by position: 1 is CODE and 2 is SUBJECT_CODE, matching the
                	// order in the SELECT above.
                	if("U0".equals(result.getString(2))){
                		usrCode = result.getString(1);
                		if(!Util.isEmpty(usrCode)){
                			// A comma goes before every entry after the first in both lists, so
                			// userIds and usrOrgs grow in step; each usrOrgs entry is one user's
                			// whole quoted chain, which may hold several codes.
                			if (ucnt > 0){
                				userIds += ",";
                				usrOrgs += ",";
                			}
                			userIds +="'"+usrCode+"'";
                			// Each user costs one MTX_USER lookup plus one MTX_ORG query per level
                			// of the org tree.
                			usrOrgs +=getOrgTreeCodeFromUser(connect,usrCode);
                			ucnt++;                	
                		}
                		
                	}else if("O0".equals(result.getString(2))){
                		orgCode = result.getString(1);
                		if(!Util.isEmpty(orgCode)){
                			// orgs only grows inside this loop, so either test means an earlier
                			// entry is already present.
                			if (ocnt > 0 || !Util.isEmpty(orgs)){
                				orgs += ",";
                			}
                			orgs +=getOrgTreeCodeFromOrg(connect, orgCode);
                			ocnt++;
                		}
                	}else if("G0".equals(result.getString(2))){
                		groupCode = result.getString(1);
                		// Group codes are quoted as read and need no tree expansion.
                		if (gcnt > 0 || !Util.isEmpty(groups)){
                			groups += ",";
            			}
                		groups += "'"+groupCode+"'";
                		gcnt++;
                	}
                }
                result.close();
                stmt.close();
        	}else if("U0".equals(v_Subject)){
        		//Object Auth
        		query = " SELECT TMP.CODE , TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP"+
        				" WHERE 1=1 ";
        		if("true".equals(v_AuthFlag)){
        			// In this branch the flag, Object Type and Object List filters each add the
        			// same SUBJECT_CODE = 'U0' test; ANDing the same condition more than once does
        			// not change the rows returned.
        			query+="  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'U0' ";
        		}else if("false".equals(v_AuthFlag)){
        			query+="  AND ( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'U0' ";
        		}
        		//Object Type
        		if(!Util.isEmpty(v_Subject)){
        			query +="  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
        		}
        		//Object List
        		if(!Util.isEmpty(v_SJCode)){
        			query +="  AND TMP.SUBJECT_CODE = 'U0' AND  ( ";
					String[] tmp = v_SJCode.split("\\,");
					for(int ii = 0; ii < tmp.length ; ii ++){
						if(ii > 0){
							query += " OR ";
						}
						query+=" UPPER(TMP.NAME) like  '%"+tmp[ii].toUpperCase().replace("'", "''")+"%' ";
					}
					query +=" ) ";
				}
        		
                cloger.core("UserOrg filter query search user : "+query);
                stmt = connect.createStatement();
                result = stmt.executeQuery(query);
                // Only userIds and usrOrgs fill here, so orgs and groups stay empty and later
                // become ''.
                usrCode = "";ucnt=0;
                while (result.next()) {
                	if("U0".equals(result.getString(2))){
                		usrCode = result.getString(1);
                		if(!Util.isEmpty(usrCode)){
                			if (ucnt > 0){
                				userIds += ",";
                				usrOrgs += ",";
                			}
                			userIds +="'"+usrCode+"'";
                			usrOrgs +=getOrgTreeCodeFromUser(connect,usrCode);
                			ucnt++;                	
                		}
                	}
                }
                result.close();
                stmt.close();
        	}else if("O0".equals(v_Subject)){
        		//Object Auth
        		query = " SELECT TMP.CODE, TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP "+
        					" WHERE 1 = 1  ";
        		if("true".equals(v_AuthFlag)){
        			query+="  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'O0' ";
        		}else if("false".equals(v_AuthFlag)){
        			query+="  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'O0' ";
        		}
        		//Object Type
        		if(!Util.isEmpty(v_Subject)){
        			query +="  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
        		}
        		//Object List
        		if(!Util.isEmpty(v_SJCode)){
        			query +="  AND TMP.SUBJECT_CODE = 'O0' AND  ( ";
					String[] tmp = v_SJCode.split("\\,");
					for(int ii = 0; ii < tmp.length ; ii ++){
						if(ii > 0){
							query += " OR ";
						}
						query+=" UPPER(TMP.NAME) like  '%"+tmp[ii].toUpperCase().replace("'", "''")+"%' ";
					}
					query +=" ) ";
				}
        		
                cloger.core("Org filter query search org : "+query);
                stmt = connect.createStatement();
                result = stmt.executeQuery(query);
                // Only orgs fills in this branch; userIds, usrOrgs and groups fall back to ''.
                orgCode = "";ocnt=0;
                while (result.next()) {
                	if("O0".equals(result.getString(2))){
                		orgCode = result.getString(1);
                		if(!Util.isEmpty(orgCode)){
                			if (ocnt > 0 || !Util.isEmpty(orgs)){
                				orgs += ",";
                			}
                			orgs +=getOrgTreeCodeFromOrg(connect, orgCode);
                			ocnt++;
                		}
                	}
                }
                result.close();
                stmt.close();
        	}else if("G0".equals(v_Subject)){
        		//Object Auth
        		query = " SELECT TMP.CODE, TMP.SUBJECT_CODE FROM ( "+sql+" ) TMP "+
    					" WHERE 1 = 1  ";
    		if("true".equals(v_AuthFlag)){
    			query+="  AND TMP.AUTHORITY_NO > 0 AND TMP.SUBJECT_CODE =  'G0' ";
    		}else if("false".equals(v_AuthFlag)){
    			query+="  AND( TMP.AUTHORITY_NO = 0 OR  TMP.AUTHORITY_NO IS NULL ) AND TMP.SUBJECT_CODE =  'G0' ";
    		}
    		//Object Type
    		if(!Util.isEmpty(v_Subject)){
    			query +="  AND  TMP.SUBJECT_CODE = '"+v_Subject+"' ";
    		}
    		//Object List
    		if(!Util.isEmpty(v_SJCode)){
    			query +="  AND TMP.SUBJECT_CODE = 'G0' AND  ( ";
				String[] tmp = v_SJCode.split("\\,");
				for(int ii = 0; ii < tmp.length ; ii ++){
					if(ii > 0){
						query += " OR ";
					}
					query+=" UPPER(TMP.NAME) like  '%"+tmp[ii].toUpperCase().replace("'", "''")+"%' ";
				}
				query +=" ) ";
			}
    		
            cloger.core("Org filter query search group : "+query);
            stmt = connect.createStatement();
            result = stmt.executeQuery(query);
            // Only groups fills in this branch; the user and org lists fall back to ''.
            gcnt = 0;
            while (result.next()) {
            	if("G0".equals(result.getString(2))){
            		
            		groupCode = result.getString(1);
            		
            		if (gcnt > 0 || !Util.isEmpty(groups)){
            			groups += ",";
        			}
            		groups += "'"+groupCode+"'";
                		gcnt++;
            	}
            }
            result.close();
            stmt.close();
    	}
        	// Empty lists become '' so each IN (...) stays valid SQL. Example: one user U1 whose
        	// chain is 'A','B' and no orgs found gives IN ('A','B','') for the O0 part.
        	if(Util.isEmpty(userIds)){userIds="''";}
        	if(Util.isEmpty(usrOrgs)){usrOrgs="''";}
        	if(Util.isEmpty(orgs)){orgs="''";}
        	if(Util.isEmpty(groups)){groups="''";}

           // The caller's sql is embedded three times, once per subject kind. An O0 row is kept
           // when its code is in a found user's org chain or a found org's chain, and UNION also
           // drops duplicate rows across the three parts.
           m_SQL  = "SELECT TMP1.* FROM ( "+sql+") TMP1  "+
                                           " WHERE TMP1.CODE IN ("+userIds+") AND  TMP1.SUBJECT_CODE = 'U0' "+
                                           " UNION "+
                                           "SELECT TMP2.* FROM ( "+sql+") TMP2 "+
                                           " WHERE TMP2.CODE IN ("+usrOrgs+","+orgs+") AND  TMP2.SUBJECT_CODE = 'O0' "+
                                           " UNION "+
                                           "SELECT TMP3.* FROM ( "+sql+") TMP3 "+
                                           " WHERE TMP3.CODE IN ("+groups+") AND  TMP3.SUBJECT_CODE = 'G0' "+
                                           " ";
                                           
            cloger.core("ResourceAuthTreeFilter sql  : " + m_SQL);
            return m_SQL;
        } catch (Exception error) {
            throw error;
        } finally {
            // Close errors are swallowed so they cannot replace an exception already being
            // rethrown.
            try {
                if (result != null)
                    result.close();
            } catch (Exception ignored) {
            }
            try {
                if (pstmt != null)
                    pstmt.close();
            } catch (Exception ignored) {
            }
        }

    }

    /**
     * Looks up the user's ORG_CODE with a bound parameter and hands it to getOrgTreeCodeFromOrg,
     * returning that org and its ancestors as a quoted comma list. An unknown user raises "User
     * data Check!", which the catch records in ErrorMessage and rethrows, ending the tree filter.
     */
    protected String getOrgTreeCodeFromUser(Connection connect,String uid) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String orgCode = "";

        try {

            query = "SELECT ORG_CODE FROM MTX_USER ";
            if (m_Nolock)
                query += " WITH (NOLOCK) ";
            query += " WHERE USER_CODE = ? ";
            
            cloger.core("ORGCode from uid  SQL : "+query);

            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, uid);

            result = pstmt.executeQuery();

            if (result.next()) {
                orgCode = result.getString(1);
            } else {
               throw new Exception("User data Check!");
            }

            // Closing here means only the org walk's statements are open while it runs; the
            // finally block closes them again and ignores any error.
            if (result != null) {result.close(); }
            if (pstmt != null) {pstmt.close(); }
            
      return getOrgTreeCodeFromOrg(connect,orgCode);
            

        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage );
            throw error;
        } finally {
            if (result != null)
                try {
                    result.close();
                } catch (Exception ignored) {
                }

            if (pstmt != null)
                try {
                    pstmt.close();
                } catch (Exception ignored) {
                }
        }
    }
    
    /**
     * Walks up the tree level by level: each pass selects PARENT_ORG_CODE for the codes in tmp,
     * appends every parent to orgCodes after a '|' and makes those parents the next tmp. Example:
     * start A, parent of A is B, parent of B is -1; the passes give A|B, then A|B|-1, the loop
     * breaks on -1, and the result is 'A','B','-1'.
     */
    protected String getOrgTreeCodeFromOrg(Connection connect,String orgCode) throws Exception {
    	PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String orgCodes = "";
        String tmp = "";
        String tmpCode = "";
        try{
        	int rcnt = 0;
        	orgCodes = orgCode;
        	tmp = orgCode;
        	// The walk is capped at 100 passes and stops early when a pass finds no parent row or
        	// when the last parent read is "-1".
        	for(int fcnt=0; fcnt< 100; fcnt ++){
            	query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                if (m_Nolock)
                    query += " WITH (NOLOCK) ";
                // tmp is spliced in as quoted text; with several parents it holds A','B, so the IN
                // list gets each one as its own literal.
                query +=" WHERE ORG_CODE IN ( '"+tmp+"' ) ";
                
                pstmt = connect.prepareStatement(query);
                result = pstmt.executeQuery();
                
                // Cleared before reading so a pass with no rows leaves nothing to query next.
                tmp = "";
                while(result.next()){
                	tmpCode = result.getString(1);
                	if(rcnt == 0){
                		tmp = tmpCode;
                	}else{
                		tmp += "','"+tmpCode;
                	}
                	rcnt++;
                	orgCodes +="|"+tmpCode;
                }
                result.close();
                pstmt.close();
                // Only the last parent read in a pass is compared with "-1"; rcnt is reset so the
                // next pass starts its list without a leading separator.
                if( rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode) ){break;}
                rcnt = 0;
            }
        	
        	// Each '|' becomes ',' inside quotes, so A|B turns into 'A','B'; an org with no parent
        	// row returns just 'A'.
        	return "'"+orgCodes.replace("|", "','")+"'";
            
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage );
            throw error;
        } finally {
            if (result != null)
                try {
                    result.close();
                } catch (Exception ignored) {
                }

            if (pstmt != null)
                try {
                    pstmt.close();
                } catch (Exception ignored) {
                }
        }
    	
    }

    /**
     * Does the same work as getOrgTreeCodeFromUser in one method: it reads the user's ORG_CODE,
     * runs the same capped upward walk inline and returns the same quoted list, throwing "User
     * data Check!" when no user row exists.
     */
    protected String getOrgs(Connection connect, String uid) throws Exception {
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String query = null;
        String orgCodes = "";
        String tmp = "";
        String tmpCode = "";
        try{
        	query = "SELECT ORG_CODE FROM MTX_USER ";
            if (m_Nolock)
                query += " WITH (NOLOCK) ";
            query += " WHERE USER_CODE = ? ";
            pstmt = connect.prepareStatement(query);
            pstmt.setString(1, uid);
            result = pstmt.executeQuery();
            if (result.next()) {
            	tmp = result.getString(1);
            	int rcnt = 0;
            	orgCodes = tmp;
            	for(int fcnt=0; fcnt< 100; fcnt ++){
                	query = "SELECT PARENT_ORG_CODE FROM MTX_ORG ";
                    if (m_Nolock)
                        query += " WITH (NOLOCK) ";
                    query +=" WHERE ORG_CODE IN ( '"+tmp+"' ) ";
                    
                    pstmt = connect.prepareStatement(query);
                    result = pstmt.executeQuery();
                    
                    tmp = "";
                    while(result.next()){
                    	tmpCode = result.getString(1);
                    	if(rcnt == 0){
                    		tmp = tmpCode;
                    	}else{
                    		tmp += "','"+tmpCode;
                    	}
                    	rcnt++;
                    	orgCodes +="|"+tmpCode;
                    }
                    result.close();
                    pstmt.close();
                    if( rcnt == 0 || fcnt == 100 || "-1".equals(tmpCode) ){break;}
                    rcnt = 0;
                }
            	
            	return "'"+orgCodes.replace("|", "','")+"'";
            }else{
            	throw new Exception("User data Check!");
            }
        } catch (Exception error) {
            ErrorMessage = error.getMessage();
            cloger.error("WebqqueryDAO.getOrgTrees Error : " + ErrorMessage );
            throw error;
        } finally {
            if (result != null)
                try {
                    result.close();
                } catch (Exception ignored) {
                }

            if (pstmt != null)
                try {
                    pstmt.close();
                } catch (Exception ignored) {
                }
        }
    }
    
    
    
    /**
     * Builds a one-row query for the name, a type label, the owner's name and the create and
     * modify dates of the object coded by m_OJCode, choosing the table from m_Object. The LEFT
     * OUTER JOIN keeps the object even when its owner has no MTX_USER row, leaving OWNER null. For
     * any other m_Object value, m_SQL keeps its previous text and is returned as it is.
     */
    protected String objectSQLResourceInfo(Connection conn) throws Exception {
        try {
            if (!Util.isEmpty(m_Object) && "R0".equals(m_Object)) {

                m_SQL = "SELECT REPORT_NAME AS NAME, 'Report' AS  TYPE,  B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " +
                        "   FROM MTX_REPORT A " +
                        "   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) "+
                        " WHERE A.REPORT_CODE = '" + escapeLiteral(m_OJCode) + "'  ";
            } else if (!Util.isEmpty(m_Object) && "F0".equals(m_Object)) {

                m_SQL = "SELECT FOLDER_NAME AS NAME, 'Folder' AS  TYPE,  B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " +
                        "   FROM MTX_FOLDER A " +
                        "   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) "+
                        " WHERE A.FOLDER_CODE = '" + escapeLiteral(m_OJCode) + "'  ";
            } else if (!Util.isEmpty(m_Object) && "C0".equals(m_Object)) {

                m_SQL = "SELECT CATS_NAME AS NAME, 'Category' AS  TYPE,  B.USER_NAME AS OWNER, A.CREATE_DATE as CREATEDT, A.MODIFY_DATE AS LASTMODIFIDT " +
                        "   FROM MTX_CATEGORY A " +
                        "   LEFT OUTER JOIN MTX_USER B ON (A.OWNER_CODE = B.USER_CODE) "+
                        " WHERE A.CATS_CODE = '" + escapeLiteral(m_OJCode) + "'  ";
            }
            cloger.core("Resource Info sql  : " + m_SQL);
            return m_SQL;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * The two ? placeholders, AUTH_SUBJECT_CODE first and SUBJECT_CODE second, must be bound by
     * the caller in that order, while the object key and object type are inlined as escaped
     * literals.
     */
    protected String getSQLResourceAuthDelete() throws Exception {
        String query =null;
        try {
            query = "DELETE FROM MTX_AUTHORITY WHERE AUTH_SUBJECT_CODE = ? " +
            		"AND AUTH_OBJECT_CODE = '" + escapeLiteral(m_OJCode) + "' AND SUBJECT_CODE = ? "+
            		" AND OBJECT_CODE = '"+escapeLiteral(m_Object)+"' ";
            cloger.core("Resource Auth Delete sql  : " + query);
            return query;
        } catch (Exception error) {
            throw error;
        }
    }

    /**
     * Doubling single quotes keeps the value inside one SQL string literal; null is returned
     * unchanged, so string concatenation writes it as the text null.
     */
    private static String escapeLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
    


}
