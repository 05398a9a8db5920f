package com.gallarel.dataset;

/**
 * Only SUCCESS is positive. FAIL and the negative codes are failures, and the negatives name the
 * cause.
 */
public class DataSetReturnCode
{
	public static final int SUCCESS = 1;
	public static final int FAIL = 0;
	
	public static final int FILE_NOT_FOUND = -1;
	
	/**확장자가 맞지 않을 경우*/
	public static final int FAIL_EXTENSION = -2;
	
	/**!MATRIX::COLNAME && !MATRIX::TYPES 가 파일에 없을때*/
	public static final int NOT_FOUND_PAIRLIST = -3;
	
	/**파일 사이즈가 너무 클 경우*/
	public static final int FILE_SIZE_TOO_BIG = -4;
	
	/**COLNAME 과 TYPES 의 크기가 상이할경우*/
	public static final int ROW_NUMBER_DIFFERENT = -5;
	
	/**Data Parsing 오류*/
	public static final int DATA_PARSE_ERROR = -6;
}
