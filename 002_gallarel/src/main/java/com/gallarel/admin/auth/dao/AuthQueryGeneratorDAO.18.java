package com.gallarel.admin.auth.dao;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

/**
 * Builds filtered list queries by wrapping a base SQL statement and
 * appending per-column conditions taken from the configured parameters.
 */
public class AuthQueryGeneratorDAO {

	protected String m_SQL        = null;
	protected String m_SQLPARAMS  = null;
	
	protected String[] m_SQLPARAM = null;

	protected static CLoger cloger = new CLoger(); 

	/**
	 * รวมเงื่อนไข Param ทำฟิลเตอร์
	 *
	 * @param sql base query to wrap
	 * @param init index of the first "column:value1,value2" entry in m_SQLPARAM to apply
	 * @return the wrapped query with one OR-group per parameter
	 * @throws Exception if a parameter holds more than one ':'
	 */
	protected String getCommonListFilterSQL(String sql,int init) throws Exception {
		cloger.debug("AuthQueryGenereatorDAO.getCommonListFilterSQL start ");
		try {

			// FILTERSQL exposes the inner query's columns, and "1=1" lets every group start with
			// AND.
			m_SQL = new StringBuilder(" SELECT FILTERSQL.* FROM ( ")
					.append(sql).append(" ) FILTERSQL WHERE 1=1 ")
					.toString();
			if(!Util.isEmpty(m_SQLPARAMS)){
                // Entries before init are skipped.
                for(int ii=init;ii<m_SQLPARAM.length;ii++){
                    String[] col = m_SQLPARAM [ii].split("\\:");
                    if(col.length >2)throw new Exception("Invalid parameter ");
                    // The column name goes into the SQL unquoted, so only identifier-shaped names
                    // pass.
                    if(!isColumnName(col[0]))throw new Exception("Invalid parameter ");
                    m_SQL += "  AND  ( ";

                    // the ",@" sentinel keeps trailing empty values from being dropped by split
                    String[] tmp = (col[1]+",@").split("\\,");
                    // The last token is always the ",@" sentinel and is skipped, so "NAME:a,"
                    // gives "a", "", "@" and two conditions.
                    for(int jj=0;jj<tmp.length-1;jj++){
                        if(jj>0){
                            m_SQL += " OR ";
                        }
                        if (Util.isEmpty(tmp[jj])) {
                            m_SQL += "  FILTERSQL." + col[0] + " =  '' ";
                        } else if (Util.isPatternInString(tmp[jj], "[_]+")) {
                            // Underscore is a LIKE wildcard, so each one is prefixed with '@', the
                            // declared escape, to match literally.
                            String tt = tmp[jj].replace("_", "@_").replace("'", "''");
                            m_SQL += " FILTERSQL." + col[0] + " like  '%" + tt + "%' ESCAPE '@' ";
                        } else {
                            m_SQL += "FILTERSQL." + col[0] + "  like  '%" + tmp[jj]
                                    .toUpperCase().replace("'", "''") + "%' ";
                        }
                    }
                    m_SQL += " ) ";
                }
			}
			cloger.core("CommonListFilter sql  : " + m_SQL);

			return m_SQL;
		} catch (Exception error) {
			throw error;
		}

	}

	private static boolean isColumnName(String name) {
		return name != null && name.trim().matches("[A-Za-z_][A-Za-z0-9_$#]*");
	}
}
