/*
 * Generates one RSA key pair on demand and keeps it in static state shared by every caller.
 * initRsa stores the private key and publishes the public key as hexadecimal modulus and exponent
 * strings. decryptRsa uses that stored private key to turn hex ciphertext back into UTF-8 text.
 * initRsa must run before decryptRsa, and each later call replaces the key, so values encrypted
 * under earlier published strings no longer decrypt.
 */
package com.gallarel.portal.comm.rsa;

import com.gallarel.common.CLoger;
import com.gallarel.portal.comm.util.StringUtil;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaEncryptor {

    private static String RSA_SESSION_KEY = "_rsaPrivateKey_";
    private static String RSA_INSTANCE = "RSA";
    private static int KEY_SIZE = 2048;
    
    /**
     * Stays null until initRsa runs; until then decryptRsa fails at cipher.init and returns null.
     */
    private static Key rsaPrivateKey = null;
    public static String publicKeyModulus = "";
    public static String publicKeyExponent = "";

    /**
     * RSA 키를 초기화한다.
     */
    public static void initRsa() {
    	CLoger loger = new CLoger();
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(RSA_INSTANCE);
            generator.initialize(KEY_SIZE);
            
            KeyPair keyPair = generator.genKeyPair();

            Key publicKey = keyPair.getPublic();
            rsaPrivateKey = keyPair.getPrivate();
           
            KeyFactory keyFactory = KeyFactory.getInstance(RSA_INSTANCE);
            RSAPublicKeySpec publicSpec = (RSAPublicKeySpec) keyFactory.getKeySpec(publicKey,RSAPublicKeySpec.class);
            // BigInteger.toString(16) gives lowercase hex without leading zeros; with the usual
            // exponent 65537 the exponent string is "10001".
            publicKeyModulus = publicSpec.getModulus().toString(16);
            publicKeyExponent = publicSpec.getPublicExponent().toString(16); 

        } catch (NoSuchAlgorithmException e) {
        	loger.error("RsaEncryptor.initRsa() - "+e.toString());
        } catch (InvalidKeySpecException e) {
        	loger.error("RsaEncryptor.initRsa() - "+e.toString());
        }
    }

    /**
     * 암호화된 정보를 복호화한다.
     * @param securedValue - 암호화된 문자열(16진수)
     * @return 복호화된 문자열, 실패 시 null
     */
    public static String decryptRsa(String securedValue) {
    	CLoger loger = new CLoger();
        String decryptedValue = null; 
        
    	try {
            Cipher cipher = Cipher.getInstance(RSA_INSTANCE);
            // Input is the hex of the raw ciphertext; with the 2048-bit key that is 256 bytes, so
            // 512 hex characters.
            byte[] encryptedBytes = StringUtil.hexToByteArray(securedValue);
            cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);    
            byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
            decryptedValue = new String(decryptedBytes, "utf-8");
        } catch (IllegalBlockSizeException e) {
        	loger.error("RsaEncryptor.decryptRsa() - "+e.toString());
        } catch (BadPaddingException e) {
        	loger.error("RsaEncryptor.decryptRsa() - "+e.toString());
        } catch (Exception e) {
        	loger.error("RsaEncryptor.decryptRsa() - "+e.toString());
        }
    	
        // Any exception thrown above is logged and leaves the result null.
        return decryptedValue;
    }
    
}
