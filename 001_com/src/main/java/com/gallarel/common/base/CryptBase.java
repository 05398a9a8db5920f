package com.gallarel.common.base;

import com.gallarel.common.CLoger;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * CryptBase 는 Seed 알고리즘 기반의 암호화/복호화 기능을 수행하기 위한 기반 클래스이다.
 */
public class CryptBase extends seedx implements SeedKey { 
	/** i-Logger. 이클립스나 콘솔에서 메시지를 출력하기 위한 Logger 이다. */
	protected static CLoger cloger = new CLoger(); 
	/** Class 내부에서 발생된 에러메시지이다. */
	protected String ErrorMessage = null; 
	/** 상위 클래스의 패키지명이다. */
	private String thispkgname =  this.getClass().getSuperclass().getPackage().getName(); 
	/** BASE64 디코더이다. */
	protected Base64.Decoder decoder = Base64.getMimeDecoder(); 
	/** BASE64 엔코더이다. */
	protected Base64.Encoder encoder = Base64.getMimeEncoder(); 

	/** Default Matrix Seed Key를 읽어들일 Resourcebundle 이다. */
	ResourceBundle bundle1 = null;
	/** m2 Seed Key를 읽어들일 Resourcebundle 이다. */
	ResourceBundle bundle2 = null;
	/** m3 Seed Key를 읽어들일 Resourcebundle 이다.  */
	ResourceBundle bundle3 = null;
	/** m4 Seed Key를 읽어들일 Resourcebundle 이다.  */
	ResourceBundle bundle4 = null;
	/** 코드 별 Seed Key를 읽어들일 Resourcebundle 이다.  */
	ResourceBundle bundle5 = null;

	public CryptBase(){
		try {
			bundle1 = ResourceBundle.getBundle("com.gallarel.common.base.m1", Locale.KOREA);
			bundle2 = ResourceBundle.getBundle("com.gallarel.common.base.m2", Locale.KOREA);
			bundle3 = ResourceBundle.getBundle("com.gallarel.common.base.m3", Locale.KOREA);
			bundle4 = ResourceBundle.getBundle("com.gallarel.common.base.m4", Locale.KOREA);
			bundle5 = ResourceBundle.getBundle("com.gallarel.common.base.m5", Locale.KOREA);
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase Error : " + ErrorMessage);
		}
	}

	protected String getEncryptImpl(byte[] data){
		String value = null;
		try{
			value = encoder.encodeToString(doEncrypt(getMatrixKey(),data));
			return Pattern.compile("\r").matcher(Pattern.compile("\n").matcher(value).replaceAll("")).replaceAll("");
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getEncryptImpl Error : " + ErrorMessage);
			return null;
		}
	}
	
	protected String getEncryptImpl(String data){
		return getEncryptImpl(data.getBytes());
	}
	
	protected String getDecryptImpl(byte[] data){
		return getDecryptImpl(new String(data));
	}
	protected String getDecryptImpl(String data){
		try{
			return new String(doDecrypt(getMatrixKey(), decoder.decode(data))).toString();
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getDecryptImpl Error : " + ErrorMessage);
			return null;
		}
	}

	public byte[] getDecryptByte(String data){
		try{
			return doDecrypt(getMatrixKey(), decoder.decode(data));
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getDecryptByte Error : " + ErrorMessage);
			return null;
		}
	}
	
	public byte[] getDecryptByte(String data, boolean puserror){
		try{
			return doDecrypt(getMatrixKey(), decoder.decode(data), puserror);
		}
		catch (Exception error){
			if (puserror == true) {
				ErrorMessage = error.getMessage();
				cloger.error("CryptBase.getDecryptByte Error : " + ErrorMessage);
			}
			return null;
		}
	}

	protected String getEncryptExImpl(byte[] keys, String data){
		String value = null;
		try{
			value = encoder.encodeToString(doEncrypt(keys,data.getBytes()));
			return Pattern.compile("\r").matcher(Pattern.compile("\n").matcher(value).replaceAll("")).replaceAll("");
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getEncryptExImpl Error : " + ErrorMessage);
			return null;
		}
	}

	protected String getDecryptExImpl(byte[] keys, String data){
		try{
			 return new String(doDecrypt(keys, decoder.decode(data))).toString();
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getDecryptExImpl Error : " + ErrorMessage);
			return null;
		}
	}

	protected byte[] getDecryptExImpl(String keys, String data){
		try{
			 return doDecrypt(keys.getBytes(), decoder.decode(data));
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getDecryptExImpl Error : " + ErrorMessage);
			return null;
		}
	}
	/**
	 * 주어진 키로 암호화한 뒤 HexString 으로 변환하고 4자리마다 하이픈을 붙인다.
	 * @param keys 암호화에 사용할 Seed Key.
	 * @param data 암호화 할 데이터.
	 * @return A123-B123-... 형태의 문자열.
	 */
	protected String getEncryptExtImpl(byte[] keys, String data){
		StringBuffer sb = null;
		String tmp = null;
		try{
			byte[] value = doEncrypt(keys,data.getBytes());
			sb = new StringBuffer();
			String tmp1 = translateHexImpl(value);
			sb.append(tmp1);

			// 4자리마다 하이픈을 붙인다.
			for (int ii=sb.length()-4; ii>0;ii-=4)
				 sb.insert(ii,"-");
			
			return sb.toString();
		}
		catch (Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getEncryptExtImpl Error : " + ErrorMessage);
			return null;
		}
		finally{
			if (sb!=null){sb.setLength(0);}
			sb = null;
		}
	}

	/**
	 * 해당 키를 통해 암호화를 수행하기 위한 메소드이다.
	 * @param keys 받아온 keys 를 Seed Key를 만들기 위해 RoundKey 로 변환한다.
	 * @param data 암호화 할 데이터.
	 * @return 변환된 Encryption Seed 데이터.
	 */
	private byte[] doEncrypt(byte[] keys, byte[] data) {
		int[] roundkey = null;
		byte[] target = null;
		byte[] cipher = null;
		byte[] buffer = null;
		int Length = 0;
		try { 
			roundkey = getRoundKey(keys);
			//소스 기반으로 16의 배수인 최소 사이즈를 결정한다.
			Length = data.length%16==0 ? data.length : ((data.length/16) + 1) * 16;
			target = new byte[Length];
			cipher = new byte[16];
			buffer = new byte[16];
			
			
			for (int ii=0; ii< data.length;ii+=16) {
				//데이터 카피
				if (data.length <= ii+16){
					System.arraycopy(data, ii, buffer, 0, (16-(ii+16-data.length)));
					for (int jj=(16-(ii+16-data.length));16>jj;jj++){
						buffer[jj]=0;
					}
				}
				else{
					System.arraycopy(data, ii, buffer, 0, 16);
				}
				// Encoding
				SeedEncrypt(buffer, roundkey, cipher);
				// Encoding 데이터 카피
				System.arraycopy(cipher, 0, target, ii, 16);
			}
			return target;
		}
		catch (Exception error){ 
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.doEncrypt Error : " + ErrorMessage);
			return null; 
		}
		finally{
			if (roundkey!=null){int[] roundkey1 = null;}
			if (target!=null){byte[] target1 = null;}
			if (cipher!=null){byte[] cipher1 = null;}
			if (buffer!=null){byte[] buffer1 = null;}
			roundkey = null;target = null;cipher = null;buffer = null;
		}
	}

	/**
	 * 해당 키를 통해 암호화를 해제하기 위한 메소드이다.
	 * @param keys 받아온 keys 를 SeedKey 를 만들기 위해 RoundKey 로 변환한다.
	 * @param data 복호화 할 데이터.
	 * @return 끝의 0 패딩을 제거한 Decryption Seed 데이터.
	 */
	private byte[] doDecrypt(byte[] keys, byte[] data) {
		int[] roundkey = null;
		byte[] target = null;
		byte[] cipher = null;
		byte[] buffer = null;
		byte[] temp = null;
		try { 
			roundkey = getRoundKey(keys);
			target = new byte[data.length];
			cipher = new byte[16];
			buffer = new byte[16];
			
			for (int ii=0; data.length>ii; ii+=16) {
				System.arraycopy(data, ii, buffer, 0, 16);
				// Decoding
				SeedDecrypt(buffer, roundkey, cipher);
				// Decoding 데이터 카피
				System.arraycopy(cipher, 0, target, ii, 16);
			}
			int liLength=0;
			for (int ii=(target.length-1);ii>=0;ii--){
				if (target[ii] == 0) {liLength++;}
				else {break;}
			}
			
			temp = new byte[target.length-liLength];
			System.arraycopy(target, 0, temp, 0, target.length-liLength);
			return temp;
		}
		catch (Exception error){ 
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.doDecrypt Error : " + ErrorMessage);
			return null; 
		}
		finally{
			if (roundkey!=null){int[] roundkey1 = null;}
			if (target!=null){byte[] target1 = null;}
			if (cipher!=null){byte[] cipher1 = null;}
			if (buffer!=null){byte[] buffer1 = null;}
			if (temp!=null){byte[] temp1 = null;}
			roundkey = null;target = null;cipher = null;buffer = null;temp = null;
		}
	}
	
	/**
	 * 해당 키를 통해 암호화를 해제하기 위한 메소드이고, puserror 가 false 이면 에러 메시지를 출력하지 않는다.
	 * @param keys 받아온 keys 를 SeedKey 를 만들기 위해 RoundKey 로 변환한다.
	 * @param data 복호화 할 데이터.
	 * @param puserror 프린트 에러 여부.
	 * @return 끝의 0 패딩을 제거한 Decryption Seed 데이터.
	 */
	private byte[] doDecrypt(byte[] keys, byte[] data, boolean puserror) {
		int[] roundkey = null;
		byte[] target = null;
		byte[] cipher = null;
		byte[] buffer = null;
		byte[] temp = null;
		try { 
			roundkey = getRoundKey(keys);
			target = new byte[data.length];
			cipher = new byte[16];
			buffer = new byte[16];
			
			for (int ii=0; data.length>ii; ii+=16) {
				System.arraycopy(data, ii, buffer, 0, 16);
				// Decoding
				SeedDecrypt(buffer, roundkey, cipher);
				// Decoding 데이터 카피
				System.arraycopy(cipher, 0, target, ii, 16);
			}
			int liLength=0;
			for (int ii=(target.length-1);ii>=0;ii--){
				if (target[ii] == 0) {liLength++;}
				else {break;}
			}
			
			temp = new byte[target.length-liLength];
			System.arraycopy(target, 0, temp, 0, target.length-liLength);
			return temp;
		}
		catch (Exception error){ 
			if (puserror == true) {
				ErrorMessage = error.getMessage();
				cloger.error("CryptBase.doDecrypt Error : " + ErrorMessage);
			}
			return null; 
		}
		finally{
			if (roundkey!=null){int[] roundkey1 = null;}
			if (target!=null){byte[] target1 = null;}
			if (cipher!=null){byte[] cipher1 = null;}
			if (buffer!=null){byte[] buffer1 = null;}
			if (temp!=null){byte[] temp1 = null;}
			roundkey = null;target = null;cipher = null;buffer = null;temp = null;
		}
	}

	private int[] getRoundKey(byte[] keys) throws Exception {
		/** Seed 클래스에 적용된다. Seed Key로 RoundKey 를 생성한다. */
		int[] roundkey = new int[32];
		SeedEncRoundKey(roundkey, keys);
		return roundkey;
	}
	
	protected String translateHexImpl(byte[] data){
		StringBuffer sb = null;
		try{
			sb=new StringBuffer();
			for(int ii=0; data.length>ii; ii++){
				sb.append(CHAR_HEX[((data[ii] & 0xf0) >> 4)]);
				sb.append(CHAR_HEX[(data[ii] & 0x0f)]);
			}
			return sb.toString();
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.translateHexImpl Error : " + ErrorMessage);
			return null;
		}
		finally{
			if (sb!=null){sb=null;}
		}
	}

	protected String translateStringImpl(String data){
		byte[] buffer = new byte[data.length()/2];
		int value=0;
		int jj=0;
		for (int ii=0; ii<data.length(); ii++) {
			if ((data.charAt(ii) >= '0') && (data.charAt(ii) <= '9')) {
				value=(int)(data.charAt(ii) - '0');
			}
			else { // 'A' ~ 'F'
				value=(int)(data.charAt(ii) - 'A' + 10);
			}
			value = value*16;
			ii++;
			if ((data.charAt(ii) >= '0') && (data.charAt(ii) <= '9')) {
				value=value + (int)(data.charAt(ii) - '0');
			}
			else { // 'A' ~ 'F'
				value=value + (int)(data.charAt(ii) - 'A' + 10);
			}
			buffer[jj++] = (byte)value;
		}
		return new String(buffer);
	}
	
	protected byte[] translateByteImpl(String data){
		byte[] buffer = new byte[data.length()/2];
		int value=0;
		int jj=0;
		for (int ii=0; ii<data.length(); ii++) {
			if ((data.charAt(ii) >= '0') && (data.charAt(ii) <= '9')) {
				value=(int)(data.charAt(ii) - '0');
			}
			else { // 'A' ~ 'F'
				value=(int)(data.charAt(ii) - 'A' + 10);
			}
			value = value*16;
			ii++;
			if ((data.charAt(ii) >= '0') && (data.charAt(ii) <= '9')) {
				value=value + (int)(data.charAt(ii) - '0');
			}
			else { // 'A' ~ 'F'
				value=value + (int)(data.charAt(ii) - 'A' + 10);
			}
			buffer[jj++] = (byte)value;
		}
		return buffer;
	}
	
	/**
	 * 암호화 / 복호화 Key 생성 메소드.
	 * @param no 1~4 는 m1 ~ m4 패키지 키 값, 5~9 는 고정 키 값이 되겠다.
	 * @return 번호에 해당하는 키 값을 갖고온다.
	 */
	public byte[] getMatrixKey(int no){
		String value1=null;
		String value2=null;
		switch (no) {
			case 1:
				value1 = bundle1.getString("k1");
				return getMatrixKeyValue(value1);
			case 2:
				value1 = bundle2.getString("k1");
				return getMatrixKeyValue(value1);
			case 3:
				value1 = bundle3.getString("k1");
				return getMatrixKeyValue(value1);
			case 4:
				value1 = bundle4.getString("k1");
				return getMatrixKeyValue(value1);
			case 5:
				return MatrixKey5;
			case 6:
				return MatrixKey6;
			case 7:
				return MatrixKey7;
			case 8:
				return MatrixKey8;
			case 9:
				return MatrixKey9;
			default:
				value1 = bundle3.getString("k1");
				value2 = bundle3.getString("k2");
				return getMatrixKeyValue(value1,value2);
		}		
	}

	/**
	 * 코드 별 암호화 / 복호화 Key 생성 메소드.
	 * @param pCode m5 에서 찾을 키 이름.
	 * @return 코드 별 키 값을 갖고온다.
	 */
	public byte[] getMatrixKey(String pCode){
		String value1=null;
		value1 =  bundle5.getString(pCode);
		return getMatrixKeyValue(value1);
	}

	/**
	 * 기본 암호화 키 설정 메소드.
	 * @return m1에 설정된 키 값을 불러온다. 즉 getMatrixKey(1)과 동일.
	 */
	private byte[] getMatrixKey(){
		return getMatrixKey(1);
	}

	/**
	 * 복호화 Key 생성 메소드.
	 * @param k1 ParseHexString 하여 DESede 키로 사용할 값을 의미한다.
	 * @param k2 k1 키로 복호화하여 실제 키를 만들어야 하는 값을 의미한다.
	 * @return k2 를 복호화한 키 값.
	 */
	private byte[] getMatrixKeyValue(String k1, String k2){
		DESedeKeySpec keyspec = null;
		SecretKeyFactory keyfactory = null;
		SecretKey key = null;
		Cipher cipher = null;
		byte[] rawkey1 = null;
		byte[] rawkey2 = null;
		byte[] buffer = null;
		try {
			rawkey1 = translateByteImpl(k1);
			rawkey2 = translateByteImpl(k2);
			keyspec = new DESedeKeySpec(rawkey1);
			keyfactory = SecretKeyFactory.getInstance("DESede"); 
			key =  keyfactory.generateSecret(keyspec);
			cipher = Cipher.getInstance("DESede");
			cipher.init(Cipher.DECRYPT_MODE,key);
			buffer = cipher.doFinal(rawkey2);
			return buffer;
		}
		catch (Exception error){ 
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getMatrixKeyValue Error : " + ErrorMessage);
			return null; 
		}
		finally{
			try{
				if (keyspec!=null){keyspec = null;}
				if (keyfactory!=null){keyfactory = null;}
				if (key!=null){key = null;}
				if (rawkey1!=null){rawkey1 = null;}
				if (rawkey2!=null){rawkey2 = null;}
			} catch (Exception error) { }
		}
	}

	/**
	 * m1 ~ m4 (1~4)에서 사용되므로 반드시 본 클래스에서만 사용.
	 * @param k1 패키지명 기반 키로 복호화할 Seed Key 값.
	 * @return 복호화된 암호화/복호화 키.
	 */
	private synchronized byte[] getMatrixKeyValue(String k1)	{
		try	{
			/** 앞 4자를 뺀 패키지명에서 점을 제거하고 base 를 붙여 16자 키를 만든다. */
			String pkgname = (new StringBuilder(String.valueOf(thispkgname.substring(4).replaceAll("[.]","")))).append("base").toString().substring(0, 16);
			return getDecryptExImpl(pkgname,k1);
		}
		catch (Exception error){ 
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getMatrixKeyValue Error : " + ErrorMessage);
			return null;
		}
	}

	// 기본 키로 파일을 복호화하여 대상 파일에 저장한다.
	protected boolean getDecryptFile(String sourcepath, String targetpath){
		FileOutputStream fos = null;
		FileInputStream fis = null;
		String value = null;
		byte[] buffer = null;
		int ssize=0;
		int rsize=0;
		
		try{
			ssize = (int)cloger.sizeFile(sourcepath);
			buffer = new byte[ssize];
			fis = new FileInputStream(sourcepath);
			rsize = fis.read(buffer, 0, ssize);
			if (rsize != ssize) 
				fis.read(buffer, rsize, ssize-rsize);
			value=getDecryptImpl(buffer);
			fos = new FileOutputStream(targetpath);
			fos.write(value.getBytes());
			return true;
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getDecryptFile Error : " + ErrorMessage);
			return false;
		}
		finally{
			try{
				fis.close();
				fos.close();
			}catch(Exception error){
			}
		}
	}

	// 기본 키로 파일을 암호화하여 대상 파일에 저장한다.
	protected boolean getEncryptFile(String sourcepath, String targetpath){
		FileOutputStream fos = null;
		FileInputStream fis = null;
		String value = null;
		byte[] buffer = null;
		int ssize=0;
		int rsize=0;
		try{
			ssize = (int)cloger.sizeFile(sourcepath);
			buffer = new byte[ssize];
			fis = new FileInputStream(sourcepath);
			rsize = fis.read(buffer, 0, ssize);
			if (rsize != ssize) 
				fis.read(buffer, rsize, ssize-rsize);
			value=getEncryptImpl(buffer);
			fos = new FileOutputStream(targetpath);
			fos.write(value.getBytes());
			return true;
		}
		catch(Exception error){
			ErrorMessage = error.getMessage();
			cloger.error("CryptBase.getEncryptFile Error : " + ErrorMessage);
			return false;
		}
		finally{
			try{
				fis.close();
				fos.close();
			}catch(Exception error){
			}
		}
	}
}
