/*
 * Saves a user's settings form, optionally changing the password first, then writes the option
 * values to the user's option rows and copies them into the session. The password step runs only
 * when a current password is sent. It RSA-decrypts both passwords if asked, hashes them, checks
 * the new one's strength, matches the current hash against the stored row and then stores the new
 * hash with today's date. Each option is then either upserted (update, else insert) or deleted,
 * and the affected row counts are summed. Failures are thrown as Exceptions carrying localized
 * messages, and success returns a ResultBean echoing the values.
 */
package com.gallarel.portal.content;

import com.gallarel.common.CLoger;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.portal.comm.LoginService;
import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.rsa.RsaEncryptor;
import com.gallarel.portal.comm.sql.QueryHelper;
import com.gallarel.portal.comm.util.StringUtil;
import com.gallarel.util.QueryUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UpdateUserOptionInfo
{
    private CLoger loger = new CLoger();

    /**
     * Needs USER_CODE and LANG_CODE in the session; LANG_CODE picks the message file for every
     * error text thrown below.
     */
    public ResultBean execute(HttpServletRequest request) throws Exception
    {
        // Sums the rows touched by every update, insert and delete, and decides success at the
        // end.
        int retCnt = 0;
        // now_pwd must be present; an empty value skips the whole password block and only options
        // are saved.
        String nowPwd_val = request.getParameter("now_pwd");
        String chgPwd1_val = request.getParameter("chg_pwd1");

        String uOption01_val = request.getParameter("uOption01_val");
        String uOption02_val = request.getParameter("uOption02_val");
        String uOption03_val = request.getParameter("uOption03_val");
        String uOption04_val = request.getParameter("uOption04_val");
        String uOption04_name= request.getParameter("uOption04_name");
        // Security 추가 - RSA 연동 및 비밀번호 Validation
        String isRsa = request.getParameter("rsaExponent");

        HttpSession session = request.getSession();
        String userCode = (String)session.getAttribute("USER_CODE");
        String langCode = (String)session.getAttribute("LANG_CODE");
        XMLMessageLoader mLoader = new XMLMessageLoader(langCode);

        // Options 3, 4 and the report name are turned into "" so the length checks below treat
        // missing and empty alike; options 1 and 2 get no such default, so uOption02_val must be
        // sent.
        if(StringUtil.isNull(uOption03_val))
        {
            uOption03_val = "";
        }

        if(StringUtil.isNull(uOption04_val))
        {
            uOption04_val = "";
        }

        if(StringUtil.isNull(uOption04_name))
        {
            uOption04_name = "";
        }

        QueryHelper helper = new QueryHelper();
        Map updateInfos = null;
        Map deleteInfos = null;
        Iterator keys = null;
        String key = null;
        String val = null;
        DataBean param = null;

        int update_cnt = 0;

        if (nowPwd_val.length() > 0)
        {
            Crypt crypt = new Crypt();
            String enc_nowPwd_val = "";
            String enc_chgPwd1_val = "";

            // Security 추가 - RSA 연동
            if (!StringUtil.isNull(request.getParameter("rsaExponent")))
            {
                // Runs only if rsaExponent was sent, and then when it is "use" or the portal flag
                // OP_RSA_USE_FLAG is "Y"; decryption must precede hashing and validation, which
                // expect plain text.
                if(isRsa.equals("use") || PortalMap.getValue("OP_RSA_USE_FLAG").equals("Y"))
                {
                    nowPwd_val = RsaEncryptor.decryptRsa(nowPwd_val);
                    chgPwd1_val = RsaEncryptor.decryptRsa(chgPwd1_val);
                }
            }

            // PWD_ENCRYPT "5" selects encrypt512 and any other value getEncrypt; stored passwords
            // must use the same scheme or the lookup below finds no row.
            if ("5".equals(XMatrix.PWD_ENCRYPT))
            {
                enc_nowPwd_val = crypt.encrypt512(nowPwd_val);
                enc_chgPwd1_val = crypt.encrypt512(chgPwd1_val);
            }
            else
            {
                enc_nowPwd_val = crypt.getEncrypt(nowPwd_val);
                enc_chgPwd1_val = crypt.getEncrypt(chgPwd1_val);
            }

            // security 추가 - 비밀번호 유용성 Validation
            boolean chk = true;
            String errCode = "";
            // Strength rules are checked on the plain new password; on failure the code names the
            // message key alert.maf.msg.<code>, with the given English text as fallback.
            chk = QueryUtil.isValidateSecurePwd(userCode, chgPwd1_val);
            if(!chk) {
                errCode = QueryUtil.getValidateSecurePwd(userCode, chgPwd1_val);
            }
            if(errCode != null && errCode.length() > 0)
            {
                throw new Exception("[" + errCode + "] " + mLoader.getMessage("alert.maf.msg." + errCode, "Can not use spaces in password."));
            }

            DataBean chkParam = new DataBean();
            chkParam.add(userCode);
            chkParam.add(enc_nowPwd_val);

            // The user code plus the hashed current password must match a row; null means the
            // current password is wrong (pw003).
            Map chkUserInfo = helper.executeSelectForSingle("/portal/content/selectUserInfoByUidPwd", chkParam);

            if(chkUserInfo == null)
            {
                throw new Exception(mLoader.getMessage("alert.err.change.pw003"));
            }

            // Change date as eight digits, year then month then day, stored with the new hash.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            String yyyymmdd = formatter.format(new Date());

            DataBean chgPwdParam = new DataBean();
            chgPwdParam.add(enc_chgPwd1_val);
            chgPwdParam.add(yyyymmdd);
            chgPwdParam.add(userCode);

            // Exactly one row must change; zero or several rows raise pw004.
            int cnt = helper.executeUpdate("/portal/content/updateChangeUserPwd", chgPwdParam);

            if(cnt != 1)
            {
                throw new Exception(mLoader.getMessage("alert.err.change.pw004"));
            }
        }

        updateInfos = new HashMap();
        deleteInfos = new HashMap();
        // The report sort option is always written, even when its value is empty.
        updateInfos.put("OP03_RPT_SORT", uOption01_val);

        // An empty language deletes the user's OP_LANGUAGE row and switches the session to the
        // portal default; otherwise the choice is stored and applied at once.
        if (uOption02_val.length() <= 0)
        {
            deleteInfos.put("OP_LANGUAGE", uOption02_val);
            new LoginService().setSessionLangInfo(session, PortalMap.getValue("OP_LANGUAGE"));
        }
        else
        {
            updateInfos.put("OP_LANGUAGE", uOption02_val);
            new LoginService().setSessionLangInfo(session, uOption02_val);
        }

        // Unlike option 4, an empty main-page option is neither written nor deleted, so any stored
        // value stays.
        if(uOption03_val.length() > 0)
        {
            updateInfos.put("OP_USE_USERMAIN", uOption03_val);
        }

        if (uOption04_val.length() > 0)
        {
            updateInfos.put("OP04_MAINVIEW_REPORT", uOption04_val);
        }
        else
        {
            deleteInfos.put("OP04_MAINVIEW_REPORT", uOption04_val);
        }

        keys = updateInfos.keySet().iterator();

        // Each key is updated first; when no row matches, a new row is inserted with four blank
        // extra columns. Example: a user with no rows yet gets update 0 then insert 1, adding 1 to
        // retCnt. A failed insert raises pw005.
        while (keys.hasNext())
        {
            key = (String)keys.next();
            val = (String)updateInfos.get(key);

            param = new DataBean();
            // Order value, user, user, key must match the placeholders of updateUserOptionInfo.
            param.add(val);
            param.add(userCode);
            param.add(userCode);
            param.add(key);

            update_cnt = helper.executeUpdate("/portal/content/updateUserOptionInfo", param);
            retCnt = retCnt+update_cnt;
            if (update_cnt <= 0)
            {
                DataBean insParam = new DataBean();
                insParam.add(userCode);
                insParam.add(key);
                insParam.add(val);
                insParam.add("");
                insParam.add("");
                insParam.add("");
                insParam.add("");
                insParam.add(userCode);
                insParam.add(userCode);

                int insert_cnt = helper.executeInsert("/portal/content/insertUserOptionInfo", insParam);

                retCnt = retCnt + insert_cnt;

                if (insert_cnt <= 0)
                {
                    throw new Exception(mLoader.getMessage("alert.err.change.pw005"));
                }
            }
        }

        keys = deleteInfos.keySet().iterator();

        // Deleting a row that does not exist adds 0 and raises nothing.
        while (keys.hasNext())
        {
            key = (String)keys.next();

            param = new DataBean();
            param.add(userCode);
            param.add(key);

            int delete_cnt = helper.executeDelete("/portal/content/deleteUserOptionInfo", param);
            retCnt = retCnt + delete_cnt;
        }

        // The session receives the values exactly as submitted, including an empty language.
        session.setAttribute("OP03_RPT_SORT", uOption01_val);
        session.setAttribute("OP_LANGUAGE", uOption02_val);
        session.setAttribute("OP_USE_USERMAIN", uOption03_val);
        session.setAttribute("OP04_MAINVIEW_REPORT", uOption04_val);
        session.setAttribute("OP04_MAINVIEW_REPORT_NAME", uOption04_name);

        ResultBean retBean = new ResultBean();
        // The client gets return code 1 plus the saved values so it can refresh without reloading.
        if(retCnt > 0)
        {
            retBean.putRetCode(1L);
            retBean.put("OP03_RPT_SORT", uOption01_val);
            retBean.put("OP_LANGUAGE", uOption02_val);
            retBean.put("OP_USE_USERMAIN", uOption03_val);
            retBean.put("OP04_MAINVIEW_REPORT", uOption04_val);
            retBean.put("OP04_MAINVIEW_REPORT_NAME", uOption04_name);
        }
        else
        {
            throw new Exception(mLoader.getMessage("alert.err.change.pw006"));
        }

        return retBean;
    }

    private static boolean spaceCheck(String newPwd)
    {
        for (int i=0;i<newPwd.length();i++)
        {
            if (newPwd.charAt(i) == ' ')
            {
                return true;
            }
        }

        return false;
    }
}
