/*
 * Supplies Korean-language user messages keyed by short codes such as MSG00000 or ERR02011, for
 * the Korean (ko_KR) locale that the class name's suffix selects under the ResourceBundle naming
 * convention. The ListResourceBundle base class calls getContents to fill its key lookup, then
 * getString or getObject returns the text for a code. A key absent from the table makes the lookup
 * fall back to a parent bundle when one exists, and otherwise throws MissingResourceException.
 */
package com.gallarel.common.base;

import java.util.ListResourceBundle;

/**
 * Key codes put a category in the letter prefix and a group in the leading digits: 01 for common
 * and password rules, 02 for login and server errors, 03 for licensing, 04 for designer queries
 * and 05 for reports. Within groups 02 and 03, codes ending in 999 carry the generic fallback text
 * ("unknown error" and "a license-related error occurred"). Not every number in a range exists;
 * for example there is no ERR03010, and a lookup of it follows the missing-key path.
 */
public class Message_ko_KR extends ListResourceBundle {

	  /**
	   * Hands the static table itself to the base class, which reads it to build its lookup.
	   * Changing the array's rows therefore changes the messages that bundle lookups return.
	   */
	  public Object[][] getContents() {
		  return contents;
	  }

	  /**
	   * Each row is a two-element pair of key string and message string, and ListResourceBundle
	   * rejects null keys or values with a NullPointerException when it loads them. Texts are
	   * returned exactly as written. Many keep a trailing space, and ERR01017 holds an embedded
	   * newline that forces a line break wherever the text is shown. New codes should stay unique,
	   * so that each row gives one defined message.
	   */
	  static final Object[][] contents = {
			  //공통
			  {"MSG00000", "요청한 기능을 정상적으로 처리했습니다. "},
			  
			  {"MSG01011", "시스템 관리자에게 문의하십시오. "},
			  {"ERR01010", "인증에 실패했습니다. "},
			  {"ERR01012", "관리자 계정이 아닙니다. "},
			  {"ERR01013", "정상적인 요청이 아닙니다. "},
			  {"ERR01014", "비밀번호는 영문 대소문자,숫자를 포함하여 최소 8자 이상이어야 합니다. "},
			  {"ERR01015", "비밀번호는 영문 대소문자, 숫자, 특수문자 를 포함하여야 합니다. "},
			  {"ERR01016", "동일문자를 3번 이상 사용할 수 없습니다. "},
			  {"ERR01017", "연속된 문자열(123 또는 321, abc, cba 등)을\n 3자 이상 사용 할 수 없습니다. "},
			  {"ERR01018", "비밀번호에 추측 가능한 문자배열은 쓸 수 없습니다. "},
			  {"ERR01019", "아이디와 동일한 비밀번호는 사용할 수 없습니다. "},
			  
			  {"ERR01020", "요청 정보 오류입니다. "},
			  {"ERR01021", "SID를 확인하십시오. "},
			  {"ERR01022", "Page parameter를 확인하십시오. "},
			  {"ERR01023", "Sql parameter를 확인하십시오. "},
			  {"ERR01024", "Parameter 구분자를 확인하십시오. "},
			  
			  {"ERR01025", "비밀번호에 공백을 사용할 수 없습니다."},
			  
			  //로그인/로그아웃
			  {"ERR02010", "존재하지 않는 아이디입니다. 아이디를 다시 입력해 주십시오. "},
			  {"ERR02011", "잘못된 비밀번호입니다. 비밀번호를 다시 입력해 주십시오. "},
			  {"ERR02012", "MATRIX Repository를 연결할 수 없습니다. 관리자에게 문의하십시오. "},
			  {"ERR02013", "서버의 HOST ID 값을 검색할 수 없습니다. 관리자에게 문의하십시오. "},
			  {"ERR02014", "MATRIX 라이선스가 존재하지 않습니다. 라이선스를 입력하십시오. "},
			  {"ERR02015", "유효한 MATRIX 라이선스가 아닙니다. 라이선스를 다시 입력해 주십시오. "},
			  {"ERR02016", "만료된 MATRIX 라이선스입니다. 유효한 라이선스를 다시 입력하십시오. "},
			  {"ERR02017", "서버의 HOST ID 값은 필수 입력 항목입니다. "},
			  {"ERR02018", "등록되어 있지 않는 데이터베이스입니다. "},
			  {"ERR02019", "전송된 파일이 없습니다. 파일을 전송해 주십시오. "},
			  {"ERR02020", "서버에 파일을 저장할 수 없습니다. 저장할 디렉터리에 대한 권한설정을 해 주십시오. "},
			  {"ERR02021", "MATRIX 라이선스 오류입니다. 라이선스를 다시 입력해 주십시오. "},
			  {"ERR02022", "MATRIX 라이선스 오류입니다. 라이선스에서 허용하는 사용자 수를 초과하였습니다. "},
			  {"ERR02023", "MATRIX 사용자 비밀번호 오류입니다. 사용자 아이디 및 비밀번호를 다시 입력하십시오. "},
			  {"ERR02024", "데이터베이스에 연결할 수 없습니다. "},
			  {"ERR02025", "사용자가 서버 연결을 강제로 종료했습니다. "},
			  {"ERR02026", "서버에 저장한 파일을 압축 해제할 수 없습니다. "},
			  {"ERR02027", "서버 시스템 오류입니다. 관리자에게 문의하십시오. "},
			  {"ERR02028", "보고서 파일을 다른 서버로 전송하지 못했습니다. "},
			  {"ERR02029", "다른 서버에서 전송한 보고서 파일을 수신하지 못했습니다. "},
			  {"ERR02030", "텍스트 파일을 압축하는 과정에서 오류가 발생했습니다. "},
			  {"ERR02031", "압축을 푸는 과정에서 오류가 발생했습니다. "},
			  {"ERR02032", "텍스트 파일을 암호화하는 과정에서 오류가 발생했습니다. "},
			  {"ERR02033", "암호화된 파일을 복호화 하는 과정에서 오류가 발생했습니다. "},
			  {"ERR02034", "라이선스 중계서버 정보를 잘못 입력하였습니다. 관리자에게 문의하십시오. "},
			  {"ERR02035", "Sybase IQ Driver 파일이 존재하지 않습니다."},
			  {"ERR02036", "적용된 라이선스로는 데이터베이스에 입력/갱신/삭제를 할 수 없습니다. "},
			  {"ERR02037", "이 유형의 확장자는 저장할 수 없습니다. 환경설정정보를 확인하십시오. "},
			  {"ERR02038", "Designer 라이선스 키 처리 중 쿼리 오류가 발생했습니다. MATRIX 시스템 관리자에게 문의하십시오. "},
			  {"ERR02039", "Designer 라이선스 키 처리 중 오류가 발생했습니다. MATRIX 시스템 관리자에게 문의하십시오. "},
			  {"ERR02040", "사용이 제한된 라이선스 키입니다. "},
			  {"ERR02041", "허가된 Designer 라이선스 수를 초과하였습니다. "},
			  {"ERR02042", "사용이 제한된 계정입니다. 계정잠금 여부를 확인하십시오. "},
			  {"ERR02043", "사용자 인증에 실패하였습니다. 관리자에게 문의하십시오."},
			  {"ERR02044", "파일을 찾을 수 없습니다."},
			  {"ERR02045", "정해진 쿼리 수행시간을 초과했습니다. "}, 
			  {"ERR02046", "수행중인 쿼리 작업이 취소되었습니다. "}, 
			  
			  {"ERR02999", "알 수 없는 오류입니다. MATRIX 시스템 관리자에게 문의하십시오.  "},
			  
			  //라이선스 3xxxx
			  {"ERR03001", "잘못된 Host ID 입니다. 서버의 Host ID를 확인하십시오. "}, 
			  {"ERR03002", "CPU Core 수가 잘못되었습니다.  CPU Core 수를 확인하십시오. "},
			  {"ERR03003", "설치 경로가 잘못되었습니다. 설정정보의 대소문자 구분을 비롯한 설치 경로를 확인하십시오. "},
			  {"ERR03004", "만료된 라이선스입니다. 라이선스를 다시 신청하십시오.  "}, 
			  {"ERR03005", "라이선스 재발급으로 인해 폐기된 라이선스 입니다."},
			  
			  //제품별라이선스오류
			  {"ERR03006", "해당 제품에 맞지않는 라이선스 입니다."},
			  
			  {"ERR03007", "입력된 라이선스가 없습니다. 관리자에게 문의하십시오. "},
			  {"ERR03008", "지원하지 않는 Repository 버전입니다. 관리자에게 문의하십시오. "},
			  {"ERR03009", "비정상적인 Repository 데이터 변경으로 인해 라이선스 인증오류가 발생했습니다. 관리자에게 문의하십시오. "},
			  {"ERR03011", "유효하지 않은 인증키입니다. 인증키를 재발급 받으십시오. "},
			  {"ERR03012", "라이선스 인증에 실패하였습니다. Trial기간이 종료되었거나 서버환경이 변경되었는지 확인 하고 라이선스를 재설치 하십시오. "},
			  
			  //제품별라이선스오류
			  {"ERR03101", "MATRIX Server 라이선스 오류 "},
			  {"ERR03201", "i-META Server 라이선스 오류 "},
			  {"ERR03301", "i-CANVAS Server 라이선스 오류 "},
			  {"ERR03401", "i-BIG Server 라이선스 오류 "},
			  {"ERR03501", "모바일 서버의 라이선스 오류 "},
			  {"ERR03601", "라이선스 등록 중 오류가 발생 했습니다. 관리자에게 문의하십시오. "},
			  {"ERR03602", "라이선스가 입력되지 않았습니다. 라이선스를 입력하십시오. "},
			  {"ERR03603", "더이상 추가할 수 없습니다."},
			  {"ERR03999", "라이선스와 관련된 오류가 발생했습니다. 관리자에게 문의하십시오. "},
			  
			  
			  //Designer 4xxxx
			  {"ERR04010", "조회 중 오류가 발생했습니다. 관리자에게 문의하십시오."},
			  {"ERR04011", "쿼리 변수가 부족합니다."},

			  {"ERR04012" , "해당 아이디의 쿼리가 존재하지 않습니다. "},
			  {"ERR04013" , "처리대상이 없습니다."},
			  {"ERR04014", "Data조회결과가 없습니다. "},
			  {"ERR04015" , "쿼리편집기에서는 Data 조회명령어만 사용할 수 있습니다. "},
			  {"ERR04016" , "처리 가능한 Data size를 초과했습니다."},
			  {"ERR04017" , "네트워크 상태가 불안정 합니다. 다시 시도해 주세요."},
			  
			  //Report 5xxxx
			  {"ERR05001", "해당보고서에 대한 권한이 없습니다. "},
			  
			  
	  };


}
