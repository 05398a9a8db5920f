/*
 * Wraps a shared Crypt object to encrypt or decrypt strings for database callers. The operation is
 * chosen by an option code and, in some overloads, by a module code and a user-id role check.
 * Every branch that does not match, and every exception, returns the input unchanged, so callers
 * get either transformed text or their original string. One lazily created instance holds the
 * Crypt.
 */
package com.gallarel.outer.ext;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;

public class DbmsSecurity {

    public static CLoger cloger = new CLoger();

    private static DbmsSecurity sm_instance;
    /**
     * The field is static but assigned in the private constructor, so it is set when getInstance
     * first builds the instance.
     */
    private static Crypt m_Crypt;

    public static DbmsSecurity getInstance() {
        if(sm_instance == null) {
            sm_instance = new DbmsSecurity();
        }
        return sm_instance;
    }

    private DbmsSecurity(){
        m_Crypt = new Crypt();
    }

    /**
     *  Security DB Encrypt method
     * */
    public String getEncrypt(String src){
        String result = null;
        return result;
    }

    /**
     *  Security DB Decrypt method
     * */
    public String getDecrypt(String src){
        String result = null;
        return result;
    }

    /**
     * Option "1" uses Crypt.getEncrypt, while "2" and "3" both use encrypt512. A null or any other
     * option returns src as it is; for example, option "4" gives back the input untouched.
     */
    public String getEncrypt(String src, String option){
        String result = null;
        try{
            if("1".equals(option)) {
                result = m_Crypt.getEncrypt(src);
            }else{
                if("2".equals(option)) {
                    result = m_Crypt.encrypt512(src);
                } else {
                    if("3".equals(option)) {
                        result = m_Crypt.encrypt512(src);
                    }else {
                        result = src;
                    }
                }
            }
        }catch(Exception err){
            // An encryption failure is printed and replaced by the plaintext input.
            err.printStackTrace();
            result = src;
        }
        return result;
    }

    /**
     *  DBMS API for decryption
     * */
    public String getDecrypt(String src, String option){
        // Options "1", "2" and "3" all decrypt with Crypt.getDecrypt. A null or any other option
        // returns src unchanged.
        String result = null;
        try{
            if("1".equals(option)) {
                result = m_Crypt.getDecrypt(src);
            }else{
                if("2".equals(option)) {
                    result = m_Crypt.getDecrypt(src);
                } else {
                    if("3".equals(option)) {
                        result = m_Crypt.getDecrypt(src);
                    }else {
                        result = src;
                    }
                }
            }
        }catch(Exception err){
            err.printStackTrace();
            result = src;
        }
        return result;
    }

    /**
     *  Security DB Encrypt method , DBMS for user calling check
     * */
    public String getEncrypt(String src, String option, String uid){
        // Same as the two-argument form, except option "3" is replaced by "U", which applies
        // encrypt512 only when authCheck accepts uid. Options "1" and "2" encrypt whatever uid is.
        String result = null;
        try{
            if("1".equals(option)) {
                result = m_Crypt.getEncrypt(src);
            }else{
                if("2".equals(option)) {
                    result = m_Crypt.encrypt512(src);
                } else {
                    if("U".equals(option)) {
                        if(authCheck(uid))
                            result = m_Crypt.encrypt512(src);
                        else
                            result = src;
                    }else {
                        result = src;
                    }
                }
            }
        }catch(Exception err){
            err.printStackTrace();
            result = src;
        }
        return result;
    }

    /**
     *  DBMS API for decryption
     * */
    public String getDecrypt(String src, String option, String uid){
        // Options "1" and "2" decrypt regardless of uid. "U" decrypts only for a uid that
        // authCheck accepts; otherwise src comes back as it is.
        String result = null;
        try{
            if("1".equals(option)) {
                result = m_Crypt.getDecrypt(src);
            }else{
                if("2".equals(option)) {
                    result = m_Crypt.getDecrypt(src);
                } else {
                    if("U".equals(option)) {
                        if(authCheck(uid))
                            result = m_Crypt.getDecrypt(src);
                        else
                            result = src;
                    }else {
                        result = src;
                    }
                }
            }
        }catch(Exception err){
            err.printStackTrace();
            result = src;
        }
        return result;
    }

    /**
     *  DBMS API for decryption
     * */
    public String getDecrypt(String src, String option, String uid, String module){
        // The result depends on module and uid. For MW, WD, V0, D0, SV, SD and EX, the text is
        // decrypted only when authCheck passes; a null or any other module returns src unchanged.
        String result = null;
        try{
            if("MW".equals(module)){
                if(authCheck(uid))
                    result = m_Crypt.getDecrypt(src);
                else
                    result = src;
            }else{
                if("WD".equals(module)){
                    if(authCheck(uid))
                        result = m_Crypt.getDecrypt(src);
                    else
                        result = src;
                }else{
                    if("V0".equals(module)){
                        if(authCheck(uid))
                            result = m_Crypt.getDecrypt(src);
                        else
                            result = src;
                    }else{
                        if("D0".equals(module)){
                            if(authCheck(uid))
                                result = m_Crypt.getDecrypt(src);
                            else
                                result = src;
                        }else{
                            if("SV".equals(module)){
                                if(authCheck(uid))
                                    result = m_Crypt.getDecrypt(src);
                                else
                                    result = src;
                            }else{
                                if("SD".equals(module)){
                                    if(authCheck(uid))
                                        result = m_Crypt.getDecrypt(src);
                                    else
                                        result = src;
                                }else{
                                    if("EX".equals(module)){
                                        if(authCheck(uid))
                                            result = m_Crypt.getDecrypt(src);
                                        else
                                            result = src;
                                    }else{
                                        result = src;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception err){
            // A decryption error yields the input text itself instead of an exception.
            err.printStackTrace();
            result = src;
        }
        return result;
    }

    /* Decryption Role check  */
    private boolean authCheck(String uid){
        // Same rule as the masking role check: only the exact string "matrix" passes.
        boolean chk = false;
        if("matrix".equals(uid)){
            chk = true;
        }
        return chk;
    }

}
