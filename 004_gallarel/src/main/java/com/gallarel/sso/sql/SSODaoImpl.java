/*
 * Runs the SQL supplied by SSOResourceImpl against the token table through JDBC. The lookup and
 * the per-token delete use a connection passed in by the caller and leave it open. The insert, the
 * expiry cleanup and the address query each open and close their own connection from Generator.
 * Each method catches its database errors, logs them through CLoger and returns a fallback value
 * instead of throwing. Expiry is compared against the current time in milliseconds since the
 * epoch.
 */
package com.gallarel.sso.sql;

import com.gallarel.common.CLoger;
import com.gallarel.common.jco.Generator;
import com.gallarel.sso.bean.SSORequest;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class SSODaoImpl implements SSODao {

	private SSOResource	ssoResource	= null;
	private CLoger		cLoger		= null;

	public SSODaoImpl() {
		ssoResource = new SSOResourceImpl();
		cLoger = new CLoger();
	}
	
	/**
	 * Lets the caller share its CLoger, so DAO messages go to the same logger.
	 */
	public SSODaoImpl(CLoger cLoger) {
		ssoResource = new SSOResourceImpl();
		this.cLoger = cLoger;
	}

	public SSORequest getSelectByTokenId(Connection conn, String tokenId) {
		SSORequest ssoRequest = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sql = ssoResource.getSelectQueryByTokenId();
			cLoger.debug("[SSO] sql: " + sql);
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, tokenId);

			// This object is created only after prepareStatement succeeds: a failure there returns
			// null, while a lookup that finds no row returns this object with its fields unset.
			ssoRequest = new SSORequest();

			rs = pstmt.executeQuery();

			// Columns are read by position in the SELECT order, with EXPIRE_DATE fifth; if more
			// than one row matched, the last row's values remain.
			while (rs.next()) {
				ssoRequest.setTokenId(rs.getString(1));
				cLoger.debug("[SSO] getTokenId: " + ssoRequest.getTokenId());

				ssoRequest.setUserCode(rs.getString(2));
				cLoger.debug("[SSO] getUserCode: " + ssoRequest.getUserCode());

				ssoRequest.setRequestIp(rs.getString(3));
				cLoger.debug("[SSO] getRequestIp: " + ssoRequest.getRequestIp());

				ssoRequest.setTargetUrl(rs.getString(4));
				cLoger.debug("[SSO] getTargetUrl: " + ssoRequest.getTargetUrl());

				ssoRequest.setExpireDate(rs.getLong(5));
				cLoger.debug("[SSO] getExpireDate: " + ssoRequest.getExpireDate());

				ssoRequest.setAttribute1(rs.getString(6));
				cLoger.debug("[SSO] getAttribute1: " + ssoRequest.getAttribute1());

				ssoRequest.setAttribute2(rs.getString(7));
				cLoger.debug("[SSO] getAttribute2: " + ssoRequest.getAttribute2());

				ssoRequest.setAttribute3(rs.getString(8));
				cLoger.debug("[SSO] getAttribute3: " + ssoRequest.getAttribute3());

				ssoRequest.setAttribute4(rs.getString(9));
				cLoger.debug("[SSO] getAttribute4: " + ssoRequest.getAttribute4());

				ssoRequest.setAttribute5(rs.getString(10));
				cLoger.debug("[SSO] getAttribute5: " + ssoRequest.getAttribute5());
			}
			cLoger.info("[SSO] tokenId: " + tokenId);
		} catch (SQLException e) {
			cLoger.error(e);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception ex) {
				cLoger.error(ex);
			}
			cLoger.info("[SSO] verifyToken END");
		}
		return ssoRequest;
	}

	public Boolean insertToken(SSORequest model) {
		Boolean resultBln = false;
		Connection conn = null;
		PreparedStatement pstmt = null;

		try {
			String sql = ssoResource.getInsertQuery();
			cLoger.debug("[SSO] sql: " + sql);

			// Auto-commit is switched off so the insert is committed only after exactly one row is
			// confirmed.
			conn = new Generator().getConnectionDefault();
			conn.setAutoCommit(false);

			pstmt = conn.prepareStatement(sql);

			cLoger.debug("[SSO] getTokenId: " + model.getTokenId());
			pstmt.setString(1, model.getTokenId());
			cLoger.debug("[SSO] getUserCode: " + model.getUserCode());
			pstmt.setString(2, model.getUserCode());
			cLoger.debug("[SSO] getRequestIp: " + model.getRequestIp());
			pstmt.setString(3, model.getRequestIp());
			cLoger.debug("[SSO] getTargetUrl: " + model.getTargetUrl());
			pstmt.setString(4, model.getTargetUrl());
			cLoger.debug("[SSO] getAttribute1: " + model.getAttribute1());
			pstmt.setString(5, model.getAttribute1());
			cLoger.debug("[SSO] getAttribute2: " + model.getAttribute2());
			pstmt.setString(6, model.getAttribute2());
			cLoger.debug("[SSO] getAttribute3: " + model.getAttribute3());
			pstmt.setString(7, model.getAttribute3());
			cLoger.debug("[SSO] getAttribute4: " + model.getAttribute4());
			pstmt.setString(8, model.getAttribute4());
			cLoger.debug("[SSO] getAttribute5: " + model.getAttribute5());
			pstmt.setString(9, model.getAttribute5());
			// EXPIRE_DATE binds to the tenth placeholder here, matching its last position in the
			// INSERT column list rather than its fifth position in the SELECT.
			pstmt.setLong(10, model.createExpireDate());

			int resultCnt = pstmt.executeUpdate();

			// Any count other than one is rolled back and reported as false.
			if (resultCnt == 1) {
				resultBln = true;
				conn.commit();
			} else {
				conn.rollback();
			}
		} catch (Exception ex) {
			cLoger.error(ex);
			try {
				if (conn != null) {
					conn.rollback();
				}
			} catch (Exception e) {
				cLoger.error(e);
			}
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				cLoger.error(e);
			}
		}

		return resultBln;
	}

	/**
	 * The connection belongs to the caller and is neither closed nor committed here, so whether
	 * the delete persists depends on the caller's transaction settings.
	 */
	public Boolean deleteToken(Connection conn, String tokenId) {
		Boolean resultBln = false;
		PreparedStatement pstmt = null;

		try {
			String sql = ssoResource.getDeleteQueryByTokenId();
			cLoger.debug("[SSO] sql: " + sql);
			pstmt = conn.prepareStatement(sql);
			// The same statement also removes each expired row: with time 1000, the requested
			// token and a row expiring at 900 are both deleted, so a true result can mean that
			// only expired rows were removed.
			long time = new Date().getTime();

			cLoger.info("[SSO] token: " + tokenId);
			cLoger.info("[SSO] time: " + time);

			pstmt.setString(1, tokenId);
			pstmt.setLong(2, time);

			int resultCnt = pstmt.executeUpdate();
			if (resultCnt > 0) {
				resultBln = true;
			}
		} catch (Exception ex) {
			cLoger.error(ex);
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}
			} catch (Exception e) {
				cLoger.error(e);
			}
		}
		return resultBln;
	}

	public Boolean deleteByExpireDate() {
		Connection conn = null;
		PreparedStatement pstmt = null;
		int resultCnt = 0;

		try {
			String sql = ssoResource.getDeleteQueryByExpireDate();
			cLoger.debug("[SSO] sql: " + sql);

			// No commit is issued, so whether the delete persists depends on the auto-commit mode
			// of the connection Generator returns.
			conn = new Generator().getConnectionDefault();
			pstmt = conn.prepareStatement(sql);
			pstmt.setLong(1, new Date().getTime());
			resultCnt = pstmt.executeUpdate();

			cLoger.info("[SSO] expireToken(Count): " + resultCnt);
		} catch (Exception ex) {
			cLoger.error(ex);
		} finally {
			try {
				if (pstmt != null) {
					pstmt.close();
				}

				if (conn != null) {
					conn.close();
				}

			} catch (Exception e) {
				cLoger.error(e);
			}
		}

		// Returns true even when the delete throws; the affected count or the error appears only
		// in the log.
		return true;
	}

	public String getAuthAddress() {
		String authAddress = "";
		Connection conn = null;
		PreparedStatement pstmt = null;
		ResultSet rs = null;

		try {
			String sql = ssoResource.getAuthAddress();
			cLoger.debug("[SSO] sql: " + sql);

			conn = new Generator().getConnectionDefault();
			pstmt = conn.prepareStatement(sql);
			rs = pstmt.executeQuery();

			// If the option has several rows, the last one read is kept; with none, or on any
			// error, the empty string is returned.
			while (rs.next()) {
				authAddress = rs.getString(1);
			}

			cLoger.debug("[SSO] authAddress: " + authAddress);
		} catch (Exception ex) {
			cLoger.error(ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (pstmt != null) {
					pstmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				cLoger.error(e);
			}
		}
		return authAddress;
	}
}
