/*
 * Supplies the SQL text that SSODaoImpl prepares for each of its token and option queries.
 */
package com.gallarel.sso.sql;

public interface SSOResource {

	public String getSelectQueryByTokenId();

	public String getInsertQuery();

	public String getDeleteQueryByTokenId();

	public String getDeleteQueryByExpireDate();
	
	public String getAuthAddress();

}
