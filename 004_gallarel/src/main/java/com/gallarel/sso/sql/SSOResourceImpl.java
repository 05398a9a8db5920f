/*
 * Builds the SQL strings for the token table and the option lookup; each call returns a new
 * string, and the class holds no state beyond the option code.
 */
package com.gallarel.sso.sql;

public class SSOResourceImpl implements SSOResource {
	/**
	 * Inserted as a quoted literal into the option query, so that statement has no placeholders to
	 * bind.
	 */
	final String OPTION_CODE = "SSO_AUTH_IP";

	public String getSelectQueryByTokenId() {
		String qry = "";
		// This column order fixes the positions SSODaoImpl reads, from SSO_ID at 1 to ATTRIBUTE5
		// at 10.
		qry += "SELECT SSO_ID, USER_CODE, REQUEST_IP, TARGET_URL, EXPIRE_DATE            \n";
		qry += "      , ATTRIBUTE1, ATTRIBUTE2, ATTRIBUTE3, ATTRIBUTE4, ATTRIBUTE5       \n";
		qry += "FROM   MTX_SSO                                                           \n";
		qry += "WHERE  SSO_ID = ?                                                        \n";

		return qry;
	}

	public String getInsertQuery() {
		String qry = "";
		qry += "INSERT INTO MTX_SSO(                        \n";
		qry += "SSO_ID                                      \n";
		qry += ", USER_CODE                                 \n";
		qry += ", REQUEST_IP                                \n";
		qry += ", TARGET_URL                                \n";
		qry += ", ATTRIBUTE1                                \n";
		qry += ", ATTRIBUTE2                                \n";
		qry += ", ATTRIBUTE3                                \n";
		qry += ", ATTRIBUTE4                                \n";
		qry += ", ATTRIBUTE5                                \n";
		// EXPIRE_DATE comes last among the columns, so it binds to the tenth placeholder in
		// insertToken.
		qry += ", EXPIRE_DATE                               \n";

		qry += " ) VALUES (                                 \n";
		qry += "?                                           \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ", ?                                         \n";
		qry += ")                                           \n";
		return qry;
	}

	public String getDeleteQueryByTokenId() {
		String qry = "";
		qry += "DELETE FROM MTX_SSO              \n";
		qry += "WHERE  SSO_ID = ?                \n";
		// The OR clause makes one statement delete both the requested token and each row already
		// expired at the bound time.
		qry += "OR     EXPIRE_DATE <= ?          \n";
		return qry;
	}

	public String getDeleteQueryByExpireDate() {
		String qry = "";
		qry += "DELETE FROM MTX_SSO              \n";
		// Removes each row whose EXPIRE_DATE is at or before the bound time, including a row
		// exactly equal to it.
		qry += "WHERE  EXPIRE_DATE <= ?          \n";
		return qry;
	}

	public String getAuthAddress() {
		String qry = "";
		qry += "SELECT OPTION_VALUE                        \n";
		qry += "FROM   MTX_OPTION                          \n";
		qry += "WHERE  OPTION_CODE = " + 
				"'" + OPTION_CODE + "' \n";
		
		return qry;
	}
}
