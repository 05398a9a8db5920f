/*
 * Masks a string through Util.replacePatternToMasking for callers in a fixed set of module codes.
 * Masking happens only when the caller's user id passes the role check. A single lazily created
 * instance serves every caller, and the class keeps no per-call state.
 */
package com.gallarel.outer.ext;

import com.gallarel.common.CLoger;
import com.gallarel.util.Util;

public class DataMasking {

    public static CLoger cloger = new CLoger();

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static DataMasking sm_instance;
    public static DataMasking getInstance() {
        if(sm_instance == null) {
            sm_instance = new DataMasking();
        }
        return sm_instance;
    }

    private DataMasking(){
    }

    /**
     *  Security Masking maskinging method
     * */
    public String getMasking(String src, String pattern, String chr, String uid, String module){
        // This debug line writes the unmasked input, the pattern and the user id to the log.
        cloger.debug("Masking business API call !  Striung:" + src +
                           ",  Pattern:" + pattern +
                           ",   MaskingChar:" + chr +
                           ",   UID:" + uid +
                           ",  MODULE:" + module);
        String result = null;
        try{
            // The seven module codes MW, WD, V0, D0, SV, SD and EX all take the same path: the
            // input is masked if authCheck passes and returned unchanged otherwise. A null or any
            // other module also returns src unchanged, so supporting a new module means adding
            // another branch.
            if("MW".equals(module)){
                if(authCheck(uid))
                    result = Util.replacePatternToMasking(src, pattern, chr);
                else
                    result = src;
            }else{
                if("WD".equals(module)){
                    if(authCheck(uid))
                        result = Util.replacePatternToMasking(src, pattern, chr);
                    else
                        result = src;
                }else{
                    if("V0".equals(module)){
                        if(authCheck(uid))
                            result = Util.replacePatternToMasking(src, pattern, chr);
                        else
                            result = src;
                    }else{
                        if("D0".equals(module)){
                            if(authCheck(uid))
                                result = Util.replacePatternToMasking(src, pattern, chr);
                            else
                                result = src;
                        }else{
                            if("SV".equals(module)){
                                if(authCheck(uid))
                                    result = Util.replacePatternToMasking(src, pattern, chr);
                                else
                                    result = src;
                            }else{
                                if("SD".equals(module)){
                                    if(authCheck(uid))
                                        result = Util.replacePatternToMasking(src, pattern, chr);
                                    else
                                        result = src;
                                }else{
                                    if("EX".equals(module)){
                                        if(authCheck(uid))
                                            result = Util.replacePatternToMasking(src, pattern, chr);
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
            return result;
        }catch(Exception err){
            // Any exception from the masking call falls back to the original string instead of
            // failing the caller.
            err.printStackTrace();
            return src;
        }
    }

    /* Masking Role check  */
    private boolean authCheck(String uid){
        // The check passes only for the exact user id "matrix". Null or any other value, including
        // one that differs only in case, fails.
        boolean chk = false;
        if("matrix".equals(uid)){
            chk = true;
        }
        return chk;
    }
}
