package com.gallarel.admin.mgt;

import com.gallarel.admin.mgt.dao.MgtBizDAO;
import com.gallarel.admin.mgt.dao.MgtRepositoryQuery;
import com.gallarel.common.DEFS;
import com.gallarel.common.XMatrix;
import com.gallarel.util.Util;

import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MgtBizControl extends MgtBizDAO {

	public MgtBizControl(HttpServletRequest req, HttpServletResponse res) {
		super(req,res);
	}
	public MgtBizControl() {}

	public void setAttribute(String keys, String value) {
		try{
			if("UID".equals(keys)){
				if(!Util.isEmpty(value))
					m_UID = m_Crypt.getDecrypt(value);
				cloger.debug("UID : "+ m_UID);
			} else if("SID".equals(keys)){
				m_SID =  value;
				cloger.debug("SID : "+ m_SID);
				m_SIDX = Integer.parseInt(m_SID.replace("#M", ""));
			} else if("sqlparam".equals(keys)){
				m_SQLPARAMS 	= 	value;
				cloger.debug("SQLPARAMS : "+ m_SQLPARAMS.replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]").replace(DEFS.MTX_GrpDelimiterAscii, "[GS]").replace(DEFS.MTX_HdrDelimiterAscii, "[HS]"));
			} else if("rtntype".equals(keys)){
				m_RTNTYPE	= value;
				cloger.debug("RTNTYPE : "+ m_RTNTYPE);
			} else if("dml".equals(keys)){
				m_DML = value;
				cloger.debug("DML flag : "+ m_DML);
			} else if("sortkey".equals(keys)){
				m_SortKey = value;
				cloger.debug("Sort key : "+ m_SortKey.replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[GS]"));
			} else if("pageparam".equals(keys)){
				m_PAGEPARAM = value;
				cloger.debug("PAGEPARAM\t : "+ m_PAGEPARAM.replace(DEFS.MTX_ColDelimiterAscii, "[US]"));
				if(!Util.isEmpty(m_PAGEPARAM)){
					v_PageParam   	= m_PAGEPARAM.split("\\\u001f");
					cloger.debug("pageParam[0] "+v_PageParam[0]);
					cloger.debug("pageParam[1] "+v_PageParam[1]);
					v_PageNo      	= Integer.parseInt(v_PageParam[0]);
					v_PageSize    	= Integer.parseInt(v_PageParam[1]);
					v_Paging 		= true;
					v_MinRow		= (v_PageNo - 1) * v_PageSize;
					v_MaxRow		= (v_PageNo * v_PageSize)  + 1;
					cloger.debug("Page start rownum : " + v_MinRow );
					cloger.debug("Page end rownum  : " + v_MaxRow );
				}
			} else if("attr1".equals(keys)){
				m_ATTR1 = value.toUpperCase();
				cloger.debug("ATTR1\t : "+ m_ATTR1.replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]").replace(DEFS.MTX_GrpDelimiterAscii, "[GS]").replace(DEFS.MTX_HdrDelimiterAscii, "[HS]"));
				if(!Util.isEmpty(m_ATTR1)){
					String[] cols = m_ATTR1.split("\\\u001f");
					for(int ii = 0; ii < cols.length; ii++){
						if(cols[ii].equals("ORG_PATH_NAME") || cols[ii].equals("PERMIT_COUNT") || cols[ii].equals("FOLDER_PATH_NAME") || cols[ii].equals("REPORT_PATH_NAME") || cols[ii].equals("CATS_PATH_NAME") )
							m_ExtendColumn = true;
					}
					cloger.debug("ExtendColumn : "+ m_ExtendColumn);
				}
			} else if("attr2".equals(keys)){
				m_ATTR2 = value;
				cloger.debug("ATTR2\t : "+ m_ATTR2.replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]").replace(DEFS.MTX_GrpDelimiterAscii, "[GS]").replace(DEFS.MTX_HdrDelimiterAscii, "[HS]"));
			} else if("attr3".equals(keys)){
				m_ATTR3 = value;
				cloger.debug("ATTR3\t : "+ m_ATTR3.replace(DEFS.MTX_ColDelimiterAscii, "[US]").replace(DEFS.MTX_RecDelimiterAscii, "[RS]").replace(DEFS.MTX_GrpDelimiterAscii, "[GS]").replace(DEFS.MTX_HdrDelimiterAscii, "[HS]"));
			} else if("module".equals(keys)){
				m_Module = value;
				cloger.debug("Module : "+ m_Module);
			} else if("Connection".equals(keys)){
				m_CID = value;
				cloger.debug("Connection : "+ m_CID);
			}
		} catch (Exception error) {
			cloger.error(error);
		}
	}

	public String getErrorMessage(){ return ErrorMessage; };
	public String getErrorCode(){ return ErrorCode; };

	MgtRepositoryQuery mgt = new MgtRepositoryQuery();

	public String execute(int type) throws Exception
	{
		Connection	connect = null;
		String result  = null;
		try {
			connect = m_Generator.getConnectionDefault();
            if (connect.getAutoCommit()) connect.setAutoCommit(false);
			cloger.debug("Begin Transaction");
			// Parameter UID 처리
			if(Util.isEmpty(m_UID)){
				ErrorCode		= "ERR01010";
				ErrorMessage	= m_Message.getMessage(ErrorCode);
				throw new Exception(ErrorMessage);
			} else {
				int role;
				role = getAdminUserRole(connect);
				if(role == 1){ // 최상위관리자
					m_RoleFilter = false;
				} else if(role == 2){ // 관리자
					m_RoleFilter = true;
				} else {
					ErrorCode		= "ERR01012";
					ErrorMessage	= m_Message.getMessage(ErrorCode);
					throw new Exception(ErrorMessage);
				}
			}
			// Parameter SID 처리
			if(Util.isEmpty(m_SID)){
				ErrorCode		= "ERR01021";
				ErrorMessage	= m_Message.getMessage(ErrorCode);
				throw new Exception(ErrorMessage);
			}
			// DML 유형에 따른 Binding 처리
			if("0".equals(m_DML)){
				cloger.debug("Search list start ");
				m_SQL = getListSql();
				if(m_RoleFilter){ // 역할필터 적용
					String flag = null;
					if(m_SIDX == 110 || m_SIDX == 130)
						flag = "O0";
					else if(m_SIDX == 140)
						flag = "U0";
					else if(m_SIDX == 210)
						flag = "F0";
					else if(m_SIDX == 220)
						flag = "R0";
					else if(m_SIDX == 230 || m_SIDX == 232)
						flag = "C0";

					if(!Util.isEmpty(flag)){
						m_SQL = getRoleFilterSql(connect, m_SQL,  flag);
						cloger.debug("Role Filter Query : "+ m_SQL);
					}
				}
				m_ReturnResults = executeQuery(connect, m_SQL);
			} else if("1".equals(m_DML)){
				cloger.debug("Insert data start ");
				String[] args = m_SQLPARAMS.split("\\\u0001");
				int cnt = args.length;
				int resultCnt = 0;
				if(m_SIDX == 110){
					for(int ii = 0; ii < cnt; ii++){
						if(args[ii].indexOf("#M110") > -1){
							m_SchemaParams	= mgt.getSchemaParams(110, m_DML,args[ii],m_UID);
							resultCnt = executeUpdate(connect, m_DML);
							executeBusiness(connect,true);
						} else if(args[ii].indexOf("#M140") > -1) {
							m_SchemaParams	= mgt.getSchemaParams(140, m_DML,args[ii],m_UID);
							executeUpdate(connect, m_DML);
						} else if(args[ii].indexOf("#M150") > -1) {
							m_SchemaParams	= mgt.getSchemaParams(150, m_DML,args[ii],m_UID);
							executeUpdate(connect, m_DML);
						}
					}
					m_ReturnResults = getReturnResult(resultCnt);
				} else if(m_SIDX == 111){ // 사용자 권한 복사
					m_SchemaParams	= mgt.getSchemaParams(100, m_DML, m_SQLPARAMS, m_UID);
					executeBusiness(connect, false);
					m_ReturnResults = getReturnResult(resultCnt);
				} else if(m_SIDX == 211){ // 폴더 등록일경우 해당 폴더 권한 카피
					m_SchemaParams	= mgt.getSchemaParams(100, m_DML, m_SQLPARAMS, m_UID);
					resultCnt = executeUpdate(connect, m_DML);
					executeBusiness(connect,true);
					m_ReturnResults = getReturnResult(resultCnt);
				} else {
					m_SchemaParams	= mgt.getSchemaParams(m_SIDX, m_DML, m_SQLPARAMS, m_UID);
					resultCnt = executeUpdate(connect, m_DML);
					m_ReturnResults = getReturnResult(resultCnt);
				}
				v_KEYCode = m_SchemaParams[5];
			} else if("2".equals(m_DML)){
				cloger.debug("Update data start ");
				String[] args = m_SQLPARAMS.split("\\\u0001");
				int cnt = args.length;
				int resultCnt = 0;
				if(m_SIDX == 110){
					for(int ii = 0; ii < cnt; ii++){
						if(args[ii].indexOf("#M110") > -1){
							m_SchemaParams	= mgt.getSchemaParams(110, "2", args[ii], m_UID);
							resultCnt = executeUpdate(connect, m_DML);
							executeBusiness(connect,true);
						} else if(args[ii].indexOf("#M140") > -1) {
							m_SchemaParams	= mgt.getDeleteSchemaParams(140, args[ii], m_UID, "USER_CODE");
							executeUpdate(connect, "3");
							m_SchemaParams	= mgt.getSchemaParams(140, "1", args[ii],m_UID);
							executeUpdate(connect, "1");
						} else if(args[ii].indexOf("#M150") > -1) {
							m_SchemaParams	= mgt.getSchemaParams(150, "2", args[ii],m_UID);
							executeUpdate(connect, m_DML);
						}
					}
					m_ReturnResults = getReturnResult(resultCnt);
				} else if(m_SIDX == 211){ // 폴더 변경인 경우 해당 폴더 권한 재설정
					m_SchemaParams	= mgt.getSchemaParams(100, m_DML, m_SQLPARAMS, m_UID);
					resultCnt = executeUpdate(connect, m_DML);
					executeBusiness(connect,true);
					m_ReturnResults = getReturnResult(resultCnt);
				} else {
					m_SchemaParams	= mgt.getSchemaParams(m_SIDX, m_DML, m_SQLPARAMS, m_UID);
					resultCnt = executeUpdate(connect, m_DML);
					m_ReturnResults = getReturnResult(resultCnt);
				}
				v_KEYCode = m_SchemaParams[6];
			} else if("3".equals(m_DML)){
				cloger.debug("Delete data start ");
				String[] args = m_SQLPARAMS.split("\\\u0001");
				int cnt = args.length;
				int resultCnt = 0;
				if(m_SIDX == 110){
					for(int ii = 0; ii < cnt; ii++){
						if(args[ii].indexOf("#M110") > -1){
							m_SchemaParams	= mgt.getSchemaParams(110, m_DML, args[ii], m_UID);
							resultCnt = executeUpdate(connect, m_DML);
							executeBusiness(connect,true);
						} else if(args[ii].indexOf("#M140") > -1) {
							m_SchemaParams	= mgt.getDeleteSchemaParams(140, args[ii], m_UID, "USER_CODE");
							executeUpdate(connect, "3");
							m_SchemaParams	= mgt.getSchemaParams(140, m_DML, args[ii], m_UID);
							executeUpdate(connect, m_DML);
						} else if(args[ii].indexOf("#M150") > -1) {
							m_SchemaParams	= mgt.getSchemaParams(150, m_DML, args[ii], m_UID);
							executeUpdate(connect, m_DML);
						} else {
							 m_SchemaParams	= mgt.getDeleteSchemaParams(m_SIDX, m_SQLPARAMS, m_UID, null);
							 resultCnt  = executeUpdate(connect, m_DML, m_SQLPARAMS);
						}
					}
					m_ReturnResults = getReturnResult(resultCnt);
				} else {
					if(args[0].trim().indexOf("#M") > -1){
						m_SchemaParams	= mgt.getSchemaParams(m_SIDX, m_DML, m_SQLPARAMS, m_UID);
						resultCnt = executeUpdate(connect, m_DML);
					} else {
						 m_SchemaParams	= mgt.getDeleteSchemaParams(m_SIDX, m_SQLPARAMS, m_UID, null);
						 resultCnt  = executeUpdate(connect, m_DML, m_SQLPARAMS);
					}
					m_ReturnResults = getReturnResult(resultCnt);
				}
				v_KEYCode = m_SchemaParams[4];
			}

			cloger.debug("Results : "+ m_ReturnResults);

			if(type == 2) {
				m_Writer.append(m_ReturnResults);
				result = m_SQL;
			} else if(type == 0) {
				result = m_ReturnResults;
			} else {
				result = "";
			}

			if(connect != null){
				if(!connect.getAutoCommit()) connect.commit();
				try {
					connect.close();
				} catch (Exception e) {}
			}
			cloger.debug("End Transaction");
		} catch (Exception error) {
			if(connect != null){
				try {
					if(!connect.getAutoCommit()) connect.rollback();
				} catch (Exception e) {}
			}
			if(Util.isEmpty(ErrorMessage)){
				ErrorCode 		= "ERR02999";
				ErrorMessage 	= "Agentquery SID["+ m_SID +"] Execute  Fail \n" + error.getMessage();
				cloger.error(error);
			}
			cloger.error(ErrorMessage);
			m_ReturnResults = getReturnError();
			if(type == 2) {
				m_Writer.append(m_ReturnResults);
				result = m_SQL;
			} else if(type == 0)
				result = m_ReturnResults;
			else
				result = "";

			throw error;
		} finally{
			if(connect!=null) { try { connect.close();} catch(Exception ex) {} }
		}

		return result;
	}

	private int getAdminUserRole(Connection connect){
		String query = null;
		try{
			query  = mgt.getAdminRole(m_UID);
			return executeAdminUserRole(connect, query);
		} catch(Exception error) {
			return 0;
		}
	}

	// 쿼리문 생성
	private String getListSql() throws Exception {
		String tmp = null;
		if("#M100".equals(m_SID))
			tmp = mgt.getMTX_AUTHORITY();
		else if("#M110".equals(m_SID))
			tmp = mgt.getMTX_USER();
		else if("#M120".equals(m_SID))
			tmp = mgt.getMTX_GROUP();
		else if("#M130".equals(m_SID))
			tmp = mgt.getMTX_ORG();
		else if("#M140".equals(m_SID))
			tmp = mgt.getMTX_GROUP_LINK();
		else if("#M150".equals(m_SID))
			tmp = mgt.getMTX_USER_MAIL();
		else if("#M210".equals(m_SID))
			tmp = mgt.getMTX_FOLDER();
		else if("#M211".equals(m_SID))	    // 폴더권한 추가
			tmp = mgt.getMTX_AUTHORITY();
		else if("#M220".equals(m_SID))
			tmp = mgt.getMTX_REPORT();
		else if("#M230".equals(m_SID))
			tmp = mgt.getMTX_CATEGORY();
		else if("#M232".equals(m_SID))
			tmp = mgt.getMTX_CATS_REPORT();
		else if("#M240".equals(m_SID))
			tmp = mgt.getMTX_SERVER();
		else if("#M250".equals(m_SID))
			tmp = mgt.getMTX_DBMS();
		else {
			ErrorCode		= "ERR01021";
			ErrorMessage	= m_Message.getMessage(ErrorCode);
			throw new Exception(ErrorMessage);
		}
		if(Util.isEmpty(m_SQLPARAMS) && Util.isEmpty(m_SortKey) && Util.isEmpty(m_ATTR1)) m_SQL = tmp;
		else {
			cloger.debug("Filtering  sql start ");
			m_SQL = mgt.getFilterSql(tmp, m_SQLPARAMS,m_ATTR1,m_SortKey);
		}
		cloger.debug("List Sql  Query : "+ m_SQL);
		return m_SQL;
	}

	// SCHEMA 쿼리 EXECUTION 처리
	private String executeQuery(Connection connect, String sql) throws Exception {

		try {
			m_Contents = getReturnData(connect, sql);
		} catch (Exception error) {
			if(Util.isEmpty(ErrorMessage)){
				ErrorCode 		= "ERR04010";
				ErrorMessage 	= error.getMessage();
				cloger.error(error);
			}
			throw error;
		}

		return m_Contents;
	}


	private void executeBusiness(Connection connect, boolean isSchema) throws Exception {
		cloger.debug("MgtBizControl.executeBusiness Call");
		String keyData = null;
		try {
			if(isSchema){
				if("1".equals(m_DML) || "2".equals(m_DML) ){
					if(!Util.isEmpty(m_SchemaParams[3]))
						keyData = m_SchemaParams[3].trim();
					else
						keyData = "";

					executeRegistBusiness(connect,keyData);
				}else if("3".equals(m_DML)){
					keyData = m_SchemaParams[3].trim();
					executeRemoveBusiness(connect, keyData);
				}
			} else {
				executeRegistBusiness(connect,"");
			}
		} catch (Exception error) {
			if(Util.isEmpty(ErrorMessage)){
				ErrorCode 		= "ERR04010";
				ErrorMessage 	= error.getMessage();
				cloger.error(error);
			}
			throw error;
		}
	}

	//  분석보고서, 사용자, 폴더  BizControl
	private void executeRegistBusiness(Connection connect, String keyData) throws Exception {
		cloger.debug("MgtBizControl.executeRegistBusiness Call");
		try {

			String[] rows = keyData.split("\\"+ DEFS.MTX_RecDelimiterAscii);

			if(m_SIDX == 110 && XMatrix.WEB_MYDOCUMENT){
				for (int ii = 0; ii < rows.length ; ii++){
					setPersonalize(connect, rows[ii]);
				}
			}

			if(m_SIDX == 111) { // 사용자 권한 복사
				setAuthorityClon(connect, m_ATTR1);
			} else if(m_SIDX == 211){ // 폴더일 경우 해당 폴더 권한 재 설정
				String[] values = null;
				String[] tmp = null;
				tmp = m_SchemaParams[2].split("\\"+ DEFS.MTX_ColDelimiterAscii);
				int cnt = 0;
				for(int ii = 0; ii < tmp.length; ii++){
					if("AUTH_OBJECT_CODE".equals(tmp[ii])) cnt = ii;
				}
				for (int ii = 0; ii < rows.length ; ii++){
					values = rows[ii].split(DEFS.MTX_ColDelimiterAscii);
					setFolderAuthoritySync(connect, values[cnt]);
				}
			} else if(m_SIDX == 230){
				for (int ii = 0; ii < rows.length ; ii++){
				}
			}
		} catch (Exception error) {
			if(Util.isEmpty(ErrorMessage)){
				ErrorCode 		= "ERR04010";
				ErrorMessage 	= error.getMessage();
				cloger.error(error);
			}
			throw error;
		}
	}

	//  분석보고서, 사용자, 폴더  BizControl
	private void executeRemoveBusiness(Connection connect, String keyData) throws Exception {
		cloger.debug("MgtBizControl.executeRemoveBusiness Call");

		try {
			String[] rows = keyData.split("\\"+ DEFS.MTX_RecDelimiterAscii);

			if(m_SIDX == 110){
				if(Util.isEmpty(m_ATTR1)){
					for (int ii = 0; ii < rows.length ; ii++){
						setRemoveUserInfo(connect, rows[ii]);
					}
				} else {
					for (int ii = 0; ii < rows.length ; ii++){
						setModifyUserInfo(connect,rows[ii],m_ATTR1);
					}
				}
			}else 	if(m_SIDX == 210) { // 폴더일 경우 해당 폴더 권한 재 설정
				String[] values = null;
				String[] tmp = null;
				tmp = m_SchemaParams[2].split("\\"+ DEFS.MTX_ColDelimiterAscii);
				int cnt = 0;
				for(int ii = 0; ii < tmp.length; ii++){
					if("AUTH_OBJECT_CODE".equals(tmp[ii])) cnt = ii;
				}
				for (int ii = 0; ii < rows.length ; ii++){
					values = rows[ii].split(DEFS.MTX_ColDelimiterAscii);
					setFolderAuthoritySync(connect, values[cnt]);
				}
			} else if(m_SIDX == 230){
				for (int ii = 0; ii < rows.length ; ii++){
				}
			}
		} catch (Exception error) {
			if(Util.isEmpty(ErrorMessage)){
				ErrorCode 		= "ERR04010";
				ErrorMessage 	= error.getMessage();
				cloger.error(error);
			}
			throw error;
		}
	}


	public void Finish(){
		try { Finillize();				} catch (Exception e) { }
		try { if (m_Writer	!= null) m_Writer.close(); 	} catch(Exception e) {}
		try { if (m_OUT	!= null) m_OUT.close(); 	} catch(Exception e) {}
	}

}
