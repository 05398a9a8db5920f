/*
 * Checks the viewer and designer licenses against today's date, reports how long a license has
 * left, saves Studio options, and writes XML or JSON replies to a servlet response. The mode-based
 * methods pick the viewer or designer license key from XMatrix and pass it, with today's date, to
 * LoginService for either a pass/fail check or a day count. The print helpers come in pairs. The
 * response overload sets the content type and encoding, takes the writer and calls the writer
 * overload, which prints, flushes and closes it, so nothing more can be written once either
 * returns.
 */
package com.gallarel.istudio.comm.util;

import com.gallarel.common.XMatrix;
import com.gallarel.istudio.comm.ErrorCode;
import com.gallarel.istudio.comm.StudioEnum;
import com.gallarel.istudio.comm.StudioLogger;
import com.gallarel.istudio.comm.exception.iStudioException;
import com.gallarel.portal.comm.LoginService;
import com.gallarel.portal.comm.bean.ResultBean;
import com.gallarel.portal.comm.util.CommUtil;
import com.gallarel.portal.option.OptionService;

import java.io.PrintWriter;
import java.text.ParseException;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class StudioUtil{
    /** 
	 * set option
     */
    public static int setStudioOptionInfo(String key, String val, String userCode){
    	// Saves the option under the "STUDIO" group, with the two middle arguments left empty, and
    	// returns whatever value OptionService gives back.
    	return OptionService.setOptionInfo(key, val, "", "", "STUDIO",userCode);
    }
    
    /**
     * 모드에 맞는 라이선스를 확인한다.
     */
    public static boolean checkLicense(String mode){
    	StudioLogger log = new StudioLogger();
        // Any exception is logged and turned into false, including the NullPointerException a null
        // mode causes at the first equals call. Callers therefore never see a license error from
        // this method, and a mode that is neither view nor design also gives false.
        try{
            if(mode.equals(StudioEnum.VIEW_MODE)){
                // i-CANVAS Studio Launcher Viewer License
            	return checkViewerLicense();
			}
			
			if(mode.equals(StudioEnum.DESIGN_MODE)){
			    // i-CANVAS Studio Launcher Designer License
			    return checkDesignerLicense();
			}
			
			return false;
        }catch(Exception ex){
        	log.error("StudioUtil.checkLicense()" + ex.getMessage());
            return false;
        }
	}
    
	/**
	 * check viewer license
	 * @return
	 * @throws iStudioException
	 */
    public static boolean checkViewerLicense() throws iStudioException {
       // Today's date comes from CommUtil.getToday with the "yyyyMMdd" pattern and is checked
       // against the viewer key XMatrix.getLIC_SV(). A ParseException inside the try is wrapped as
       // ERR_0412 rather than returning false.
       try {
           // current date
           Date today = CommUtil.getToday("yyyyMMdd");
           // i-CANVAS Studio Launcher Viewer License
           if (LoginService.checkLicenseAuth(XMatrix.getLIC_SV(), today)) {
               return true;
           }
           return false;
       } catch (ParseException e) {
           throw new iStudioException(ErrorCode.ERR_0412, StudioUtil.class, e);
       }
   }
    
    /**
	 * check designer license
	 * @return
	 * @throws iStudioException
	 */
    public static boolean checkDesignerLicense() throws iStudioException {
       // Works like checkViewerLicense, but uses the designer key XMatrix.getLIC_SD() and throws
       // ERR_0413 on a ParseException.
       try {
           // current date
           Date today = CommUtil.getToday("yyyyMMdd");
                                  
           // i-CANVAS Studio Launcher Designer License
           if (LoginService.checkLicenseAuth(XMatrix.getLIC_SD(), today)) {
               return true;
           }
           return false;
       } catch (ParseException e) {
           throw new iStudioException(ErrorCode.ERR_0413, StudioUtil.class, e);
       }
   }
    /**
     * 모드에 맞는 라이선스를 확인하여 결과를 ResultBean으로 반환한다.
     */
    public static ResultBean checkAuth_bak(HttpSession session,String mode){
    	StudioLogger log = new StudioLogger();
    	ResultBean resultBean = new ResultBean();
        boolean ret = false;
        try{
            if(mode.equals(StudioEnum.VIEW_MODE)){
                // i-CANVAS Studio Launcher Viewer License
            	ret = checkViewerLicense();
			}
			
			else if(mode.equals(StudioEnum.DESIGN_MODE)){
			    // i-CANVAS Studio Launcher Designer License
			    ret = checkDesignerLicense();
			}
            
            // "auth" holds the check result, and a false result also gets an empty retMsg. If the
            // check itself throws, the bean is returned without an "auth" entry.
            resultBean.put("auth", ret);

            if(ret){

            	return resultBean;

            }else{
            	
            	resultBean.putRetMsg("");
            	return resultBean;
            }
        }catch(Exception ex){
        	log.error("StudioUtil.checkLicense()" + ex.getMessage());
            return resultBean;
        }
	}
    /**
     * check the period of use
     * @param mode
     * @return retCode[-1 : invalid, 0 : ok, 1 : expiry the period of use, -99 : if an error occurs]
     */
    public static ResultBean checkLicensePeriod(String mode){
    	StudioLogger log = new StudioLogger();
    	ResultBean retBean = new ResultBean();
    	try{
	        // current date
	        Date today = CommUtil.getToday("yyyyMMdd");
	
	        // period stays -1 when the mode matches neither license, so an unknown mode reports
	        // retCode -1, the same as an invalid license.
	        long period = -1;
	        if(mode.equals(StudioEnum.VIEW_MODE)){
	            // i-CANVAS Studio Launcher Viewer License
	            period = LoginService.getLicensePeriod(XMatrix.getLIC_SV(), today);
	        }else if(mode.equals(StudioEnum.DESIGN_MODE)){
	            // i-CANVAS Studio Launcher Designer License
	            period = LoginService.getLicensePeriod(XMatrix.getLIC_SD(), today);
	        }
	        /*
	         * Description : set license information
	         * retCode( 0 : ok, -1 : invalid license , 1 : expiry the period of use )
	         */
	        if(period == -1){
	        	retBean.putRetCode(-1);
	        }else if(period <= 15){
	        	// Any other value of 15 or less, including negatives below -1, lands here. For
	        	// example, a period of 10 gives retCode 1 with "period" set to "10", while 30
	        	// gives retCode 0.
	        	retBean.putRetCode(1);
	            retBean.put("period", Long.toString(period));
	        }else{
	        	retBean.putRetCode(0);
	        }
    	}catch(Exception ex){
    		log.error("StudioUtil.checkLicensePeriod()" + ex.getMessage());
    		// -99 marks an exception while getting the date or the period, so callers can tell a
    		// failure apart from the -1 license result.
    		retBean.putRetCode(-99);
    	}
    	
    	
    	return retBean;
    }

    public static void printStringFormatXml(HttpServletResponse res, String errcode, String errMsg) throws Exception{
        // The encoding is set before getWriter is called, because the container fixes the writer's
        // charset when it creates the writer.
        res.setContentType("text/html");
        res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
        PrintWriter writer = res.getWriter();
        
        StudioUtil.printStringFormatXml(writer, errcode, errMsg);
    }
    
    public static void printStringFormatXml(PrintWriter writer, String errcode, String errMsg) throws Exception{
        // errcode and errMsg go into the element text exactly as passed.
        String str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<ERROR><retCode>"+errcode+"</retCode><retMsg>"+errMsg+"</retMsg></ERROR>";
        writer.print(str);
        
        writer.flush();
        writer.close();
    }

    public static void printStringFormatJson(HttpServletResponse res, ResultBean bean) throws Exception{
        res.setContentType("text/html");
        res.setCharacterEncoding(XMatrix.WEB_REQUESTCHARSET);
        PrintWriter writer = res.getWriter();
        StudioUtil.printStringFormatJson(writer, bean);
    }
    public static void printStringFormatJson(PrintWriter writer, ResultBean bean) throws Exception{
        // JsonUtil turns the bean into one JSON string, which is printed; the writer is then
        // flushed and closed just as in the XML variant.
        String str = com.gallarel.portal.comm.util.gson.JsonUtil.parseToStringByResultBean(bean);
        writer.print(str);
        
        writer.flush();
        writer.close();
        bean = null;
    }
}
