/*
 * Declares the persistence operations for SSO tokens: lookup by token id, insert, deletion by id
 * or by expiry, and reading the auth address value.
 */
package com.gallarel.sso.sql;

import com.gallarel.sso.bean.SSORequest;

import java.sql.Connection;

public interface SSODao {
	
	public SSORequest getSelectByTokenId(Connection conn, String tokenId);

	public Boolean insertToken(SSORequest model);

	public Boolean deleteToken(Connection conn,String token);
	
	public Boolean deleteByExpireDate();

	public String getAuthAddress();
	

}
