package com.gallarel.common.base;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED 128 bit 블록 암호 기본 클래스 (CryptBase 의 상위 클래스).
 * 블록 암호화/복호화는 BouncyCastle 의 SEEDEngine 이 수행한다.
 * SeedEncRoundKey 가 채운 int 배열을 SeedEncrypt / SeedDecrypt 에 그대로 넘긴다.
 */
public class seedx {

	/** 바이트를 16진수 문자로 바꿀 때 쓰는 표이다 (대문자). */
	protected static final char[] CHAR_HEX = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};

	/** SEED 블록 및 키 크기 (byte). */
	private static final int SEED_BLOCK = 16;

	/**
	 * 사용자 키로 라운드 키 배열을 채운다.
	 * 키의 앞 16 byte 를 big-endian 4 워드로 roundkey[0..3] 에 담는다 (나머지 칸은 쓰지 않는다).
	 * SEEDEngine 은 이 128 bit 키로 32 개의 라운드 키를 직접 만든다.
	 * @param pdwRoundKey 라운드 키 배열 (32 칸).
	 * @param pbUserKey 사용자 키 (앞 16 byte 를 쓴다).
	 */
	public void SeedEncRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
		for (int ii = 0; ii < 4; ii++) {
			pdwRoundKey[ii] = ((pbUserKey[ii * 4] & 0xff) << 24)
							| ((pbUserKey[ii * 4 + 1] & 0xff) << 16)
							| ((pbUserKey[ii * 4 + 2] & 0xff) << 8)
							|  (pbUserKey[ii * 4 + 3] & 0xff);
		}
	}

	/**
	 * 16 byte 블록 하나를 암호화한다.
	 * @param pbData 평문 블록.
	 * @param pdwRoundKey SeedEncRoundKey 로 채운 라운드 키 배열.
	 * @param outData 암호문 블록.
	 */
	public void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		getEngine(true, pdwRoundKey).processBlock(pbData, 0, outData, 0);
	}

	/**
	 * 16 byte 블록 하나를 복호화한다.
	 * @param pbData 암호문 블록.
	 * @param pdwRoundKey SeedEncRoundKey 로 채운 라운드 키 배열.
	 * @param outData 평문 블록.
	 */
	public void SeedDecrypt(byte[] pbData, int[] pdwRoundKey, byte[] outData) {
		getEngine(false, pdwRoundKey).processBlock(pbData, 0, outData, 0);
	}

	private SEEDEngine getEngine(boolean encrypt, int[] pdwRoundKey) {
		byte[] key = new byte[SEED_BLOCK];
		for (int ii = 0; ii < 4; ii++) {
			key[ii * 4]     = (byte) (pdwRoundKey[ii] >>> 24);
			key[ii * 4 + 1] = (byte) (pdwRoundKey[ii] >>> 16);
			key[ii * 4 + 2] = (byte) (pdwRoundKey[ii] >>> 8);
			key[ii * 4 + 3] = (byte)  pdwRoundKey[ii];
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(key));
		return engine;
	}
}
