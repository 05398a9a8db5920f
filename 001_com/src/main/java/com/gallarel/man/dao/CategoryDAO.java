package com.gallarel.man.dao;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.util.Util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

public class CategoryDAO {
	protected static CLoger							cloger						= new CLoger();
	protected static Generator							m_JCO						= new Generator();

	/**
	 * Lists MTX_CATEGORY rows, each as code, name, depth, parent, seq, owner, created and modified
	 * joined by "<@t@>" (the row form of the transfer pages). A non-empty ownvisib keeps only the
	 * categories whose OWNER_CODE it is; dbms and schema are not read.
	 */
	protected Vector<String> getCategory(String dbms, String schema, String ownvisib, Connection connection) throws Exception {
		// DB 관련
		PreparedStatement			pstmt					= null;
		ResultSet							result					= null;
		String										query					= null;

		Vector<String>					vector					= new Vector<String>();

		try {
			query	= "SELECT	CATS_CODE,CATS_NAME,CATS_DEPTH,PARENT_CATS_CODE,CATS_SEQ,OWNER_CODE,CREATE_DATE,MODIFY_DATE "
						+ "FROM	MTX_CATEGORY ";
			if (Util.isEmpty(ownvisib) == false) {
				query = query + "WHERE	OWNER_CODE = ? ";
			}
			query = query + "ORDER	BY CATS_DEPTH,CATS_SEQ,CATS_NAME ";
			cloger.core("getCategory: Query = " + query);

			// 카테고리 조회
			pstmt = connection.prepareStatement(query);
			if (Util.isEmpty(ownvisib) == false) {
				pstmt.setString(1, ownvisib);
			}
			result = pstmt.executeQuery();
			while (result.next()) {
				String				value				= null;

				/* 응답 스트링 바인딩 */
				value = Util.getFilter(result.getString("CATS_CODE"), "") + "<@t@>" + Util.getFilter(result.getString("CATS_NAME"), "")
							+ "<@t@>" + Util.getFilter(result.getString("CATS_DEPTH"), "") + "<@t@>" + Util.getFilter(result.getString("PARENT_CATS_CODE"), "")
							+ "<@t@>" + Util.getFilter(result.getString("CATS_SEQ"), "") + "<@t@>" + Util.getFilter(result.getString("OWNER_CODE"), "")
							+ "<@t@>" + Util.getFilter(result.getString("CREATE_DATE"), "") + "<@t@>" + Util.getFilter(result.getString("MODIFY_DATE"), "");

				cloger.debug("Value = " + value);
				vector.add(value);
			}
		} catch(Exception error) {
			cloger.error(error);
			throw error;
		} finally {
			try		{if (result != null) result.close();} catch(Exception e) {}
			result = null;
			try		{if (pstmt != null) pstmt.close();} catch(Exception e) {}
			pstmt = null;
		}
		return vector;
	}
}
