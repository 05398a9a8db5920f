/*
 * Pairs string and integer code constants inside an interface, so each field is public, static and
 * final. The string forms are a hash sign and three digits, such as "#021", and most have an
 * integer twin holding the same digits without leading zeros, such as SID_Z021 = 21. The pairing
 * is by name only: some string codes have no integer twin and SID_Z401 has no string twin, so code
 * converting between the forms cannot rely on a one-to-one match.
 */
package com.gallarel.common;

public interface SID {

	/**
	 * The static final modifiers repeat what the interface already implies.
	 */
	static final String MTX_Z000 = "#000";
	static final String MTX_Z001 = "#001";
	static final String MTX_Z002 = "#002";
	static final String MTX_Z003 = "#003";
	static final String MTX_Z004 = "#004";
	static final String MTX_Z005 = "#005";
	static final String MTX_Z006 = "#006";
	static final String MTX_Z008 = "#008";
	static final String MTX_Z009 = "#009";
	static final String MTX_Z010 = "#010";
	static final String MTX_Z011 = "#011";
	static final String MTX_Z012 = "#012";
	static final String MTX_Z013 = "#013";
	static final String MTX_Z014 = "#014";
	/**
	 * Unlike its neighbours this is a regular expression: the escaped braces make it match the
	 * literal text {@#110@}, so it suits replaceAll or Pattern rather than plain equality.
	 */
	static final String MTX_Z110 = "\\{@#110@\\}";
	static final String MTX_Z111 = "\\{@#111@\\}";
	
	static final String MTX_Z020 = "#020";
	static final String MTX_Z021 = "#021";
	static final String MTX_Z022 = "#022";
	static final String MTX_Z023 = "#023";
	static final String MTX_Z024 = "#024";
	static final String MTX_Z025 = "#025";
	static final String MTX_Z026 = "#026";
	static final String MTX_Z027 = "#027";
	static final String MTX_Z028 = "#028";
	static final String MTX_Z029 = "#029";
	static final String MTX_Z030 = "#030";
	static final String MTX_Z035 = "#035";
	static final String MTX_Z038 = "#038";
	static final String MTX_Z042 = "#042";
	static final String MTX_Z043 = "#043";
	
	static final String MTX_Z050 = "#050";
	static final String MTX_Z051 = "#051";
	static final String MTX_Z052 = "#052";
	static final String MTX_Z053 = "#053";
	static final String MTX_Z054 = "#054";
	static final String MTX_Z055 = "#055";
	static final String MTX_Z056 = "#056";
	
	static final String MTX_Z060 = "#060";
	static final String MTX_Z061 = "#061";
	static final String MTX_Z062 = "#062";
	static final String MTX_Z063 = "#063";
	static final String MTX_Z070 = "#070";
	
	static final String MTX_Z080 = "#080";
	static final String MTX_Z081 = "#081";
	static final String MTX_Z082 = "#082";
	static final String MTX_Z083 = "#083";
	static final String MTX_Z100 = "#100";
	
	static final String MTX_Z300 = "#300";
	static final String MTX_Z301 = "#301";
	static final String MTX_Z302 = "#302";

	/**
	 * Integer twins start at 2; MTX_Z000, MTX_Z001, MTX_Z010 and MTX_Z020 have none.
	 */
	static final int SID_Z002 = 2;
	static final int SID_Z003 = 3;
	static final int SID_Z004 = 4;
	static final int SID_Z005 = 5;
	static final int SID_Z006 = 6;
	static final int SID_Z008 = 8;
	static final int SID_Z009 = 9;
	static final int SID_Z011 = 11;
	static final int SID_Z012 = 12;
	static final int SID_Z013 = 13;
	static final int SID_Z014 = 14;
	static final int SID_Z021 = 21;
	static final int SID_Z022 = 22;
	static final int SID_Z023 = 23;
	static final int SID_Z024 = 24;
	static final int SID_Z025 = 25;
	static final int SID_Z026 = 26;
	static final int SID_Z027 = 27;
	static final int SID_Z028 = 28;
	static final int SID_Z029 = 29;
	static final int SID_Z030 = 30;
	static final int SID_Z035 = 35;
	static final int SID_Z038 = 38;
	static final int SID_Z042 = 42;
	
	static final int SID_Z043 = 43;
	
	static final int SID_Z050 = 50;
	static final int SID_Z051 = 51;
	static final int SID_Z052 = 52;
	static final int SID_Z053 = 53;
	static final int SID_Z054 = 54;
	static final int SID_Z055 = 55;
	static final int SID_Z056 = 56;
	
	static final int SID_Z060 = 60;
	static final int SID_Z061 = 61;
	static final int SID_Z062 = 62;
	static final int SID_Z063 = 63;
	static final int SID_Z070 = 70;
	
	static final int SID_Z080 = 80;
	static final int SID_Z081 = 81;
	static final int SID_Z082 = 82;
	static final int SID_Z083 = 83;
	static final int SID_Z100 = 100;
	
	/**
	 * These four have string twins declared further down, after the integer block.
	 */
	static final int SID_Z230 = 230;
	static final int SID_Z231 = 231;
	static final int SID_Z235 = 235;
	static final int SID_Z236 = 236;
	
	static final int SID_Z300 = 300;
	static final int SID_Z301 = 301;
	static final int SID_Z302 = 302;

	/**
	 * No string constant uses the digits 401.
	 */
	static final int SID_Z401 = 401;

	static final int SID_Z999 = 999;
	
	/**
	 * MTX_Z210, MTX_Z220, MTX_Z221, MTX_Z700 and MTX_Z800 have no integer twin.
	 */
	static final String MTX_Z210 = "#210";
	static final String MTX_Z220 = "#220";
	static final String MTX_Z221 = "#221";
	
	static final String MTX_Z230 = "#230";
	static final String MTX_Z231 = "#231";
	static final String MTX_Z235 = "#235";
	static final String MTX_Z236 = "#236";
	
	static final String MTX_Z999 = "#999";
	static final String MTX_Z700 = "#700";
	static final String MTX_Z800 = "#800";
	
	/**
	 * Letter-prefixed codes without a hash sign; their integer twins are 1000 and 2000, not digits
	 * copied from the name, since dropping leading zeros as for the #-codes would give 0 for both.
	 */
	static final String MTX_S000 = "S000";
	static final String MTX_R000 = "R000";
	
	static final int SID_S000 = 1000;
	static final int SID_R000 = 2000;	

}
