package com.gallarel.common.base;

import java.util.ListResourceBundle;

public class Message_en_US extends ListResourceBundle {
	@Override
	public Object[][] getContents(){
		return contents;
	}

	final static Object[][] contents = {
		// 설명 : 메시지 ID, 표시 메시지
		//================================================================================================================
		// 요청한 작업이 정상적으로 수행 되었습니다.
		{"MSG00000","Successfully executed."},
		//================================================================================================================
		// 시스템관리자에 문의해 주십시요.
		{"MSG01011","Please, ask system administrator."},
		//================================================================================================================
		// 아이디나 비밀번호가 틀립니다. 다시 입력해 주십시요.
		{"ERR02010","ID or Password is invalid. Please enter again."},
		// 아이디나 비밀번호가 틀립니다. 다시 입력해 주십시요.
		{"ERR02011","ID or Password is invalid. Please enter again."},
		// MATRIX Repository와 연결할 수 없습니다. 관리자에게 문의해 주십시요.
		{"ERR02012","Failed to connect to MATRIX Repository. Please ask administrator."},
		// 서버의 Host ID를 확인하지 못했습니다. 관리자에게 문의해 주십시요.
		{"ERR02013","Failed to find the Host ID of the server. Please ask administrator."},
		// MATRIX 라이센스가 존재하지 않습니다. 라이센스를 다시 입력해 주십시요.
		{"ERR02014","MATRIX license does not exist. Please enter license again."},
		// 라이센스가 올바르지 않습니다. 라이센스를 다시 입력해 주십시요.
		{"ERR02015","License is invalid. Please enter license again."},
		// 라이센스가 기간 내에 만료되었습니다. 다시 라이센스를 입력해 주십시요.
		{"ERR02016","Your license has expired. Please enter valid license again."},
		// 서버의 Host ID를 입력하셔야 합니다.
		{"ERR02017","You must enter the Host ID of the server."},
		// 데이터베이스가 등록되지 않았습니다.
		{"ERR02018","Database is not registered."},
		// 서버에 파일이 전송되지 않았습니다. 다시 전송해 주십시요.
		{"ERR02019","No file was sent. Please send again."},
		// 서버에 파일을 저장하지 못했습니다. 파일 저장 폴더에 대한 권한 설정이 필요합니다.
		{"ERR02020","Failed to save file on the server. You need authority settings for the storing folder."},
		// MATRIX 라이센스 처리 관련하여 에러가 발생되었습니다. 라이센스를 다시 입력해 주십시요.
		{"ERR02021","An error occurred for MATRIX license. Please enter license again."},
		// MATRIX 라이센스 처리 관련하여 에러가 발생되었습니다. 최대 사용자 수를 초과하였습니다.
		{"ERR02022","An error occurred for MATRIX license. You have exceeded the maximum number of users."},
		// 암호화 처리 관련하여 에러가 발생되었습니다. 맨 처음부터 다시 아이디와 비밀번호를 입력해 주십시요.
		{"ERR02023","An error occurred for password. Please enter ID and password again."},
		// 데이터베이스에 연결하지 못했습니다.
		{"ERR02024","Failed to connect to Database."},
		// 사용자가 서버 접속을 강제 종료시켰습니다.
		{"ERR02025","The user has forced quit the server connection."}, 
		// 서버에 저장된 파일의 압축을 해제하지 못했습니다.
		{"ERR02026","Failed to unzip the file saved on the server."},
		 // 서버 시스템에서 에러가 발생되었습니다. 시스템관리자에 문의해 주십시요.
		{"ERR02027","An error occurred on the server system. Please ask administrator."},
		// 보고서 파일을 다른 서버로 전송하다가 실패하였습니다.
		{"ERR02028","Failed to send the report file to another server"},
		// 보고서 파일을 다른 서버에서 받지 못했습니다.
		{"ERR02029","Failed to receive the report file from another server."},
		// 문장열 압축을 시도할 때, 오류가 발생되었습니다.
		{"ERR02030","An error occurred while zipping txt file."}, 
		// 문장열 압축 해제를 시도할 때, 오류가 발생되었습니다.
		{"ERR02031","An error occurred while unzipping."}, 
		// 문장열 암호화 시도 중에, 오류가 발생되었습니다.
		{"ERR02032","An error occurred during txt file encryption."},
		// 문장열 복호화 시도 중에, 오류가 발생되었습니다.
		{"ERR02033","An error occurred during txt file decryption."},
		// 라이센스의 Proxy Server 설정 정보가 잘못되었습니다. 관리자에게 문의해 주십시요.
		{"ERR02034","Proxy server information of the license is invalid. Please ask administrator."}, 
		// sybase iq driver 파일을 찾을 수 없습니다.
		{"ERR02035","Driver file of Sybase IQ does not exist."},
		// 설치한 라이센스에서 데이터 입력, 변경, 삭제가 지원되지 않습니다.
		{"ERR02036","You cannot insert / update / delete database in this license."}, 
		// 이 확장자로는 저장할 수 없습니다.
		{"ERR02037","You cannot save with this extension."},
		// Designer 라이센스키를 처리하는 과정에서 쿼리 에러가 발생했습니다. 접속하신 MATRIX 관리자에게 문의하시기 바랍니다.
		{"ERR02038","A query error occurred while processing Designer license key. Please ask MATRIX administrator."}, 
		// 라이센스키를 처리하는 과정에서 에러가 발생했습니다. 접속하신 MATRIX 관리자에게 문의하시기 바랍니다.
		{"ERR02039","An error occurred while processing Designer license key. Please ask MATRIX administrator."}, 
		// 사용할 수 없는 라이센스키 입니다.
		{"ERR02040","The license key is restricted to use."}, 
		// Designer 라이센스 최대인원을 초과하였습니다.
		{"ERR02041","You have exceeded the maximum number of license for Designer."},
		// 사용이 제한된 계정입니다. 계정이 LOCK 상태인지 확인해 주세요.
		{"ERR02042","The account is restricted to use. Please check if the account is locked."}, 
		// 인증에 실패 하였습니다. 관리자에게 문의해 주십시요.
		{"ERR02043","Authentication failed. Please ask administrator."},
		// 파일을 찾을 수 없습니다.
		{"ERR02044","File not found"},
		// 질의 수행이 허용된 시간을 초과하여 중단 되었습니다.
		{"ERR02045","It has exceeded the specified query execution time . "},
		// 질의 수행이 중단되었습니다.
		{"ERR02046","This query running jobs has been canceled."},
		// 알 수 없는 오류가 발생되었습니다. 접속하신 MATRIX 관리자에게 문의하시기 바랍니다.
		{"ERR02999","An unknown error occurred. Please ask MATRIX administrator."},


		//================================================================================================================
		// Host ID가 입력되지 않았거나 맞지 않습니다. 서버의 Host ID를 확인해 주십시요.
		{"ERR03001","Host ID is invalid. Please check the Host ID of the server."},
		// CPU Core 수가 입력되지 않았거나 맞지 않습니다.
		{"ERR03002","The number of CPU Core is invalid."},
		// 제품 설치 정보가 맞지 않습니다. 다시 확인하기 바랍니다.
		{"ERR03003","Installation path is invalid. Please check again."},
		// 라이센스가 유효 기간 내에 만료되었습니다. 라이센스 발급을 요청하시기 바랍니다.
		{"ERR03004","Your license has expired. Please request for the license."},
		// 라이센스가 재발급됨에 따라 이전 라이센스가 취소되었습니다.
		{"ERR03005","The license is revoked due to the license reissue."},
		// 제품 구성 정보와 일치하지 않습니다.
		{"ERR03006","The license is invalid for this product."},
		// 라이센스가 제출되지 않았습니다. 시스템관리자에 문의해 주십시요.
		{"ERR03007","No license was submitted. Please ask administrator."},
		// 현재 사용중인 MATRIX Repository는 지원되지 않는 형태입니다. 시스템관리자에 문의해 주십시요.
		{"ERR03008","Current version of Repository is not supported. Please ask administrator."},
		// MATRIX Repository 데이터가 비정상적으로 변경되어, 라이센스 인증을 실패하였습니다. 시스템관리자에 문의해 주십시요.
		{"ERR03009","An error occurred during the license authentication due to the abnormal data changes in Repository. Please ask administrator."},
		// 라이센스 키가 올바르지 않습니다. 라이센스 키를 재발급 받으십시요.
		{"ERR03011","License key is invalid. Please reissue the license key."},
		// 1. 서버 환경이 변경되었거나 2. 임시 라이센스 기간만료 되었습니다. 재발급된 라이센스를 신청하세요.
		{"ERR03012","License error. Due to changes in server configuration  or trial license has expired.  Get License for the re-issued. "},
		// MATRIX 서버 라이센스 에러
		{"ERR03101","Error on MATRIX Server License "},
		{"ERR03201","Error on i-META Server License "},
		{"ERR03301","Error on i-CANVAS Server License"},
		{"ERR03401","Error on i-BIG Server License"},
		{"ERR03501","Error on Mobile Server License"},
		// 라이센스 등록 중 오류가 발생되었습니다. 접속하신 MATRIX 관리자에게 문의하시기 바랍니다.
		{"ERR03601","An error occurred during the license registration. Please, ask MATRIX system administrator. "},
		// DB내 라이센스정보가 없습니다.
		{"ERR03602","The license has not been entered. Please enter your license. "},
		// 라이센스 등록공간에서 최대 저장정보수를 초과하였습니다.
		{"ERR03603","You can not add any more."},
		// 알 수 없는 오류가 발생되었습니다. 접속하신 MATRIX 관리자에게 문의하시기 바랍니다.
		{"ERR03999","An unknown error occurred regarding license. Please ask administrator."},
		
		//================================================================================================================
		//쿼리 오류가 발생되었습니다.
		{"ERR04010","Query error occurred."},
		// 쿼리 파라매터가 누락되었습니다.
		{"ERR04011","You have missing query parameter."},
		// 해당 ID의 쿼리가 존재하지 않습니다.
		{"ERR04012","The query for this ID does not exist."}, 
		// 쿼리는 수행되었으나, 반환받을 객체가 없을경우. 
		{"ERR04013","There is no object to process whereas the execution was successful."},
		// 쿼리를 수행하였지만, 조건으로 인해 검색된 자료가 없습니다. 
		{"ERR04014","Query execute, But result is null."},
		// 쿼리실행 명령어는 쿼리 에디터에서 데이터 조회만 가능합니다.
		{"ERR04015","In the Query Editor, you can only use Data search commands. "},
		
		//================================================================================================================
		// 이 보고서에 대한 권한이 없습니다.
		{"ERR05001","You do not have permission for the report. "},
	};
}
