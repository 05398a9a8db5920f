/*
 * Wraps a shared static Crypt instance. getEncode and getDecode hand a string to it; if the call
 * throws, they log the message and return the input unchanged. main reads one whitespace-delimited
 * token from standard input and prints its encoded form.
 */
package com.gallarel.outer.account;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.util.Util;

import java.util.Scanner;

public class RepositoryAccountCrypt {

	public static CLoger cloger = new CLoger();
	public static Crypt crypt = new Crypt();
	private static  String key = null;
	public  static byte[] ivBytes = new byte[16];
	
	public RepositoryAccountCrypt() {
		cloger.debug("RepositoryAccountCrypt Construct !");
	};
	public RepositoryAccountCrypt(String m_key) {
		cloger.debug("RepositoryAccountCrypt Construct !");
		// key is static, so each construction with a non-empty key replaces it for every instance;
		// a null or empty argument keeps the old value.
		if (!Util.isEmptynull(m_key)) 	key = m_key;

	};

	public static String getEncode(String str){

		try {
			return  crypt.getEncrypt(str);
		}catch(Exception err){
			cloger.error(err.getMessage());
			return str;
		}
	}

	public static String getDecode(String str){
		try {
			 return  crypt.getDecrypt(str);
		}catch(Exception err){
			cloger.error(err.getMessage());
			return str;
		}
	}

	/**
	 * @function  입력받은 문자열을 Encoding 처리하여 출력
	 * @param args
	 */
	public static void main(String [] args) {
		String str = null;

		try {
			Scanner sc= new Scanner(System.in);
			System.out.print("Enter String for encode : ");
			str= sc.next();
			
			System.out.println(" Encode : " + getEncode(str));
		}catch(Exception err) {
			System.out.println(err.getMessage());
		}
	}
}
