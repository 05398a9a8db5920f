package com.gallarel.meta;

/** 
  * Meta Field Type 구분 코드를 관리하는 클래스이다. 
  */ 
public abstract class FieldType {

		/**
		 * Codes are strings compared by value, not numbers. No code is defined here for "5" or
		 * "9".
		 */
		public final static String FOLDER = "0";  // 폴더
        public final static String FIELD = "1"; // 필드
        public final static String CALCFILED = "2"; // 계산필드
        public final static String FILTEROPER = "3"; // 필터
        public final static String CALCTABLE = "4"; // 계산 테이블
        public final static String MERGEFIELD = "6"; // 병합 필드
        public final static String SQLHINTFIELD = "7"; // Sql hint 필드
        public final static String FUNCTION = "8"; // Function 필드 
        public final static String VARIABLE = "10"; // Variable 필드

}
