/*
 * Exports monthly counts of type-80 MTX_LOG entries from an Oracle database into a fixed-width
 * text file. The counts are grouped by month, by the user's GMGOCD from W0302_CAMIFO_EMP and by
 * LOG_ATTRIBUTE1. main checks the argument count and calls execute, which connects through the
 * shared data source and runs the query. For each row it asks ischeckcard whether that report lies
 * under one of the listed folders, which decides whether GMGOCD is overridden. Failures are
 * printed to standard error and not rethrown.
 */
package com.gallarel.outer;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import oracle.jdbc.pool.OracleDataSource;

public class KfccFee {

	/**
	 * Shared by every instance; getConnection overwrites its URL, user and password on each call.
	 */
	static OracleDataSource dataSource = null;

	static {
		try {
			dataSource = new OracleDataSource();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		}
	}

	private Connection getConnection(String majordb, String user, String pass) {
		try {
			dataSource.setURL(majordb);
			dataSource.setUser(user);
			dataSource.setPassword(pass);
			return dataSource.getConnection();
		} catch (Exception e) {
			e.printStackTrace(System.err);
			return null;
		}
	}

	/**
	 * 실행
	 * 
	 * @param param 프로그램 실행매개 변수
	 */
	public void execute(String[] param) {

		Connection connect = null;

		ResultSet result = null;

		PreparedStatement pstmt = null;

		PrintWriter pw = null;

		String query = null;

		String PROC_YYMM = null;

		String GMGOCD = null;

		String BUSI_GBCD = null;

		int SUM_TR_CNT = 0;

		String LST_CHG_DATE = null;

		String LST_CHG_TIME = null;

		String LST_CHG_PROG_ID = null;

		String LST_CHG_GMGOCD = null;

		String LST_CHG_HQBRCD = null;

		String LST_CHG_EMPNO = null;
		
		String LOG_ATTRIBUTE1 = null;

		try {

			// LOGTYPE_CODE '80' filters the rows, the month bind falls back to the current month
			// through NVL, and the constant columns are copied unchanged into each output line.
			query = new StringBuilder().append("SELECT\tto_char(a10.LOG_TIME,'YYYYMM') PROC_YYMM ")
					.append("\t\t, a20.GMGOCD ").append("\t\t, 'BIR' BUSI_GBCD ")
					.append("\t\t, count(*) SUM_TR_CNT ")
					.append("\t\t, to_char(SYSDATE,'YYYYMMDD') LST_CHG_DATE ")
					.append("\t\t, to_char(SYSDATE,'HH24MISS') LST_CHG_TIME ")
					.append("\t\t, 'kfccfeep.sh' LST_CHG_PROG_ID ").append("\t\t, '0001' LST_CHG_GMGOCD ")
					.append("\t\t, '999' LST_CHG_HQBRCD ").append("\t\t, '1991071' LST_CHG_EMPNO ").append("\t\t, a10.LOG_ATTRIBUTE1 ")
					.append("FROM   MTX_LOG a10 ").append("\t\tinner join W0302_CAMIFO_EMP a20 ")
					.append("\t\ton    (a10.USER_CODE = a20.EMPNO) ")
					.append("WHERE  to_char(a10.LOG_TIME,'YYYYMM') = NVL(?,to_char(SYSDATE,'YYYYMM')) ")
					.append("AND    a10.LOGTYPE_CODE = '80' ")
					.append("GROUP  BY to_char(a10.LOG_TIME,'YYYYMM'),a20.GMGOCD,a10.LOG_ATTRIBUTE1 ").toString();

			// Argument order: 0 user, 1 password (masked here), 2 JDBC URL, 3 output file, and
			// optional 4 month as YYYYMM.
			if (param.length > 4)
				System.out.println(
						"param 0(UID): " + param[0] + ", 1(PWD): " + "****" + ", 2(URL): " + param[2] + ", 3(PATH): " + param[3] + ", 4(DATE): " + param[4]);
			else
				System.out.println(
						"param 0(UID): " + param[0] + ", 1(PWD): " + "****" + ", 2(URL): " + param[2] + ", 3(PATH): " + param[3]);

			// Matrix 정보를 출력할 파일 생성
			pw = new PrintWriter(param[3]);

			connect = this.getConnection(param[2], param[0], param[1]);

			pstmt = connect.prepareStatement(query);

			// Without a month argument an empty string is bound, which Oracle treats as NULL, so
			// NVL selects the current month.
			pstmt.setString(1, param.length > 4 ? param[4] : "");

			result = pstmt.executeQuery();

			while (result.next()) {

				PROC_YYMM = result.getString("PROC_YYMM");

				GMGOCD = result.getString("GMGOCD");

				BUSI_GBCD = result.getString("BUSI_GBCD");

				SUM_TR_CNT = result.getInt("SUM_TR_CNT");

				LST_CHG_DATE = result.getString("LST_CHG_DATE");

				LST_CHG_TIME = result.getString("LST_CHG_TIME");

				LST_CHG_PROG_ID = result.getString("LST_CHG_PROG_ID");

				LST_CHG_GMGOCD = result.getString("LST_CHG_GMGOCD");

				LST_CHG_HQBRCD = result.getString("LST_CHG_HQBRCD");

				LST_CHG_EMPNO = result.getString("LST_CHG_EMPNO");
				
				// Passed to ischeckcard as the report code, over the same open connection; any
				// positive count replaces GMGOCD with "0001". Rows that then share a GMGOCD still
				// become separate lines, one per LOG_ATTRIBUTE1.
				LOG_ATTRIBUTE1 = result.getString("LOG_ATTRIBUTE1");
				
				// 카드 업무 폴더에 속한 리포트 여부
				if(ischeckcard(LOG_ATTRIBUTE1, connect) > 0){
					// 카드 업무 리포트는 GMGOCD를 0001로 변경하여 리포트 해줌
					GMGOCD = "0001";
				}

				// Widths 6, 4, 3, 10, 8 and 6 are right-aligned, the program id is left-aligned to
				// 20, then 4, 3 and 7, giving 71 characters; a longer value is not cut and widens
				// the line. LOG_ATTRIBUTE1 is not written.
				pw.println(String.format("%6s%4s%3s%10d%8s%6s%-20s%4s%3s%7s", PROC_YYMM, GMGOCD, BUSI_GBCD, SUM_TR_CNT, LST_CHG_DATE, LST_CHG_TIME,
						LST_CHG_PROG_ID, LST_CHG_GMGOCD, LST_CHG_HQBRCD, LST_CHG_EMPNO));
			}

			pw.flush();
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
		} finally {
			try {
				if (pw != null)
					pw.close();

				pw = null;
			} catch (Exception e) {
			}

			try {
				if (connect != null)
					connect.close();

				connect = null;
			} catch (Exception e) {
			}

			try {
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			} catch (Exception e) {
			}

			try {
				if (result != null)
					result.close();

				result = null;
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Counts how many folders on the path from the report's folder up through its ancestors
	 * (CONNECT BY from child to parent) are among the listed codes, so a positive result means the
	 * report sits in or under one of them. Returns 0 on any exception, and leaves the caller's
	 * connection open.
	 */
	public int ischeckcard(String rid, Connection connection) {

		PreparedStatement pstmt = null;

		ResultSet result = null;

		String query = null;
		
		try {
			query = new StringBuilder()
					.append("SELECT\tCOUNT(v10.FOLDER_CODE) CNT ")
					.append("FROM\t(SELECT * ")
					.append("\t\tFROM    MTX_FOLDER ")
					.append("\t\tSTART   WITH FOLDER_CODE IN ")
					.append("\t\t\t\t(SELECT FOLDER_CODE FROM MTX_REPORT WHERE REPORT_CODE = ?) ")
					.append("\t\tCONNECT BY PRIOR PARENT_FOLDER_CODE = FOLDER_CODE) v10 ")
					.append("WHERE\tv10.FOLDER_CODE IN ('KFCC2090000','KFCCA9901020000','KFCCA9902120000'")
					.append("\t\t,'KFCCB0400000000','KFCCB2000000000','KFCCC0400000000') ")
					.toString();
			pstmt = connection.prepareStatement(query);
			pstmt.setString(1, rid);
			result = pstmt.executeQuery();

			int CNT = 0;
			
			while (result.next()) {
				CNT = result.getInt("CNT");
			}
			return CNT;
		} catch (Exception ex) {
			ex.printStackTrace(System.err);
			return 0;
		} finally {
			try {
				if (pstmt != null)
					pstmt.close();

				pstmt = null;
			} catch (Exception ignoreex) {
			}

			try {
				if (result != null)
					result.close();

				result = null;
			} catch (Exception ignoreex) {
			}

		}
	}

	/**
	 * 실행 메소드
	 * 
	 * @param args 실행 매개변수
	 */
	public static void main(String[] args) {

		KfccFee kfcc = null;

		// With fewer than four arguments the program exits with status 0 without doing anything.
		if (args.length < 4)
			System.exit(0);

		kfcc = new KfccFee();
		kfcc.execute(args);
	}

}
