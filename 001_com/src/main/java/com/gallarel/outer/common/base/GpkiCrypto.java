/*
 * Uses the GPKI API to create a symmetric key and to encrypt or decrypt whole files with it.
 * generatorKey generates a key and an IV and writes them as a Java-serialized map under the names
 * "key" and "iv", but only when no key file exists yet. enCryptFile and deCryptFile read that map
 * back, rebuild a SecretKey for "NEAT", and run the cipher in the given mode over the entire file
 * held in memory. They then write the result to the target path. Each of these three methods logs
 * exceptions through CLoger and returns normally instead of throwing.
 */
package com.gallarel.outer.common.base;

import com.gpki.gpkiapi.GpkiApi;
import com.gpki.gpkiapi.crypto.Cipher;
import com.gpki.gpkiapi.crypto.KeyGenerator;
import com.gpki.gpkiapi.crypto.SecretKey;
import com.gpki.gpkiapi.exception.GpkiApiException;
import com.gpki.gpkiapi.storage.Disk;
import com.gallarel.common.CLoger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class GpkiCrypto {
	
	CLoger cloger = new CLoger();

	public GpkiCrypto() {
		try {
			// Initializes the library with the working directory as its base; a GpkiApiException
			// is only logged, and construction still completes.
			GpkiApi.init(".");	
		} catch(GpkiApiException error) {
			cloger.error(error);
		}
	}

	public void generatorKey(String alg, String mode, String keyFilePath, String keyFileName) {

		ObjectOutputStream oos 			= null;
		KeyGenerator keyGen 				= null;
		byte[] key									= null;
		byte[] iv 									= null;
		File keyFile								= null;
		File keyFileDir							= null;
		Map<String, byte[]> keyMap	= null;
		SecretKey seedKey 					= null;

		try {
			// alg names the key generator's algorithm, for example "NEAT" as passed by CryptGpki.
			keyGen	= KeyGenerator.getInstance(alg);
			seedKey	= keyGen.generateKey();
		    
			key=seedKey.getKey();		
			iv =seedKey.getIv();
		 		    
			// 파일 객체 준비
			keyMap	=	new HashMap<String, byte[]>();
			// These two names are the ones enCryptFile and deCryptFile look up, so renaming either
			// makes existing key files unreadable.
			keyMap.put("key", key);
			keyMap.put("iv", iv);
			keyFileDir = new File(keyFilePath);

			// Key 화일이 생성될 디렉토리가 없을 경우 생성
			if(!keyFileDir.exists()) {
				// If the directories cannot be created, the FileOutputStream below throws, and the
				// general catch logs it.
				keyFileDir.mkdirs();
			}
			keyFile = new File(keyFilePath+File.separatorChar+keyFileName);
			// An existing key file is never replaced, so the key just generated is dropped and
			// files encrypted earlier stay decryptable; delete the file to get a new key.
			if(!keyFile.isFile()) {
				// 생성한 Key 와 iv 를 저장한 Key 화일을 생성하고 파일에 write
				oos = new ObjectOutputStream(new FileOutputStream(keyFile));
				oos.writeObject(keyMap);
				oos.close();
			}
		} catch(GpkiApiException error) {
			cloger.error(error);
		} catch(Exception error) {
			cloger.error(error);
		} finally {
			try {
				if(oos != null) {
					// Covers the path where writeObject throws before the close in the try.
					oos.close();
				}
				if(keyGen != null) {
					keyGen	= null;
				}
				if(key != null) {
					key	= null;
				}
				if(iv != null) {
					iv	= null;
				}
				if(keyFile != null) {
					keyFile	= null;
				}
				if(keyFileDir != null) {
					keyFileDir	= null;
				}
				if(keyMap != null) {
					keyMap	= null;
				}
				if(seedKey != null) {
					seedKey	= null;
				}
				oos	= null;
			} catch(Exception ignore) {
				// do nothing.
			}
		}
	}

	public void enCryptFile(String mode, String keyFile, String orgFilePath, String cryptFilePath) {

		/*---------------------------------------------------------------------------
		 * 지정한 화일을 NEAT 알고리즘으로 암호화 한다.
		 *---------------------------------------------------------------------------*/

		byte[] plainText = new byte[128];
		byte[] cipherText	=	null; 
		byte[] key				=	null;
		byte[] iv					=	null;
		ObjectInputStream ois				=	null;
		OutputStream os							= null;
		SecretKey seedKey						= null;
		Map<String, byte[]> keyMap	= null;
		Cipher seed									= null;

		try {
			//  화일을 읽음
			plainText = Disk.read(orgFilePath);
			  
			  // 저장해 둔 Key화일을 읽음
			ois = new ObjectInputStream(new FileInputStream(keyFile));
			// The file must hold a Map of byte arrays as generatorKey writes it; other content
			// fails with a ClassCastException when a value is assigned to byte[], and the general
			// catch logs it.
			keyMap	= (Map)ois.readObject();
			
			key	=	keyMap.get("key");
			iv	=	keyMap.get("iv");

		  // Key 를 통한 SecretKey 생성, iv 는 초기값설정이라고 생각하면된다. 서로 틀리면 복호화 의미가 없다.
			seedKey = new SecretKey("NEAT", key, iv);
			// mode is a transformation string such as "NEAT/CBC/PKCS5"; with PKCS5 padding the
			// ciphertext is longer than the plaintext.
			seed	= Cipher.getInstance(mode);
			// 1 : 암호화 모드
			seed.init(1, seedKey);
			// 지정화일 암호화
			cipherText = seed.doFinal(plainText);
		      
			// The target is created or truncated only after doFinal succeeds, so a failed
			// encryption leaves an existing target file as it was.
			os = new FileOutputStream(cryptFilePath);
			os.write(cipherText);
			os.flush();
			os.close();
		} catch(GpkiApiException error) {
			cloger.error(error);
		} catch(Exception error) {
			cloger.error(error);
		} finally {
			try {
				// Closes the stream when write or flush threw before the close in the try.
				if(os != null) {
					os.close();
				}
				if(ois != null) {
					ois.close();
				}
				if(seedKey != null) {
					seedKey	= null;
				}
				if(keyMap != null) {
					keyMap	= null;
				}
				if(seed != null) {
					seed	= null;
				}
				if(plainText != null) {
					plainText	= null;
				}
				os		= null;
				ois		= null;
			} catch(Exception ignore) {
				// do nothing.
			}
		}
	}

	/**
	 * The argument order mirrors enCryptFile: the encrypted input comes first and the plaintext
	 * output second.
	 */
	public void deCryptFile(String mode, String keyFile, String cryptFilePath, String orgFilePath) {

		/*---------------------------------------------------------------------------
		* 지정한 화일을 NEAT 알고리즘으로 복호화 한다.
		*---------------------------------------------------------------------------*/
		byte[] plainText							= new byte[128];
		byte[] cipherText							= null;
		byte[] key										= null;
		byte[] iv 										= null;
		ObjectInputStream ois					= null;
		OutputStream os								= null;
		SecretKey seedKey							= null;
		Map<String, byte[]> keyMap		= null;
		Cipher seed										= null;

		try {
			// 화일을 읽음
			cipherText = Disk.read(cryptFilePath);
			  
			// 저장해 둔 Key 화일을 읽음
			ois = new ObjectInputStream(new FileInputStream(keyFile));
			keyMap	= (Map)ois.readObject();
			
			key	=	keyMap.get("key");
			iv	=	keyMap.get("iv");
		 
			// Key 를 통한 SecretKey 생성, iv 는 초기값설정이라고 생각하면된다. 서로 틀리면 복호화 의미가 없다.
			seedKey = new SecretKey("NEAT", key, iv);
			// The mode, the key file and the IV must match those used for encryption, or the
			// output will not be the original file.
			seed = Cipher.getInstance(mode);
			// 2 : 복호화 모드
			seed.init(2, seedKey);

			// 지정화일 복호화
			plainText = seed.doFinal(cipherText);
			// If doFinal throws, for example on bad padding, nothing is written here, because this
			// stream is opened only after it.
			os = new FileOutputStream(orgFilePath);
			os.write(plainText);
			os.flush();
			os.close();
		} catch(GpkiApiException error) {
			cloger.error(error);
		} catch(Exception error) {
			cloger.error(error);
		} finally {
			try {
				if(os != null) {
					os.close();
				}
				if(ois != null) {
					ois.close();
				}
				if(seedKey != null) {
					seedKey	= null;
				}
				if(plainText != null) {
					plainText	= null;
				}
				if(keyMap != null) {
					keyMap = null;
				}
				if(seed != null) {
					seed	= null;
				}
				os		= null;
				ois		= null;
			} catch(Exception ignore) {
				// do nothing.
			}
		}
	}

}
