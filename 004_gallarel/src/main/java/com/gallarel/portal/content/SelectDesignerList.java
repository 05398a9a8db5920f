/*
 * Builds the list of designer tools the session user may open, as CODE/NAME maps in a fixed order.
 * `getDesignertList` reads numeric auth levels and a semicolon-separated role string from the
 * session and keeps the roles in `userRole`. It then tests each tool through `hasAuth` and
 * `hasRoll`. `hasRoll` reads that field, so both checks work only after `getDesignertList` has set
 * it.
 */
package com.gallarel.portal.content;

import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.XPortal;
import com.gallarel.portal.comm.bean.RequestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

/**
 * <pre>
 * 디자이너 정보 리스트 조회
 * </pre>
 *
 */
public class SelectDesignerList {

	/**
	 * Set from the session on each `getDesignertList` call and read by `hasRoll`.
	 */
	private String userRole = null;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public List<Map> getDesignertList(RequestBean requestMap) throws Exception{
		List<Map> retList = new ArrayList<Map>();

		HttpSession session = requestMap.getSession();

		// 1.디자이너 권한 조회
		int matrixVersion	= Integer.parseInt((String) session.getAttribute("MATRIX_VER"));
		int matrixAuth		= Integer.parseInt((String) session.getAttribute("MATRIX_AUTH"));
		int canvasAuth		= Integer.parseInt((String) session.getAttribute("CANVAS_AUTH"));
		int metaAuth		= Integer.parseInt((String) session.getAttribute("META_AUTH"));
		int studioAuth		= Integer.parseInt((String) session.getAttribute("STUDIO_AUTH"));

		userRole = (String) session.getAttribute("USER_ROLE");
		// i-MATRIX is listed only for version 5 and needs design level 2 or more plus the matching
		// role.
		if(matrixVersion == 5 && this.hasAuth("D",matrixAuth,XPortal.MATRIX.getDGroupCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","D0");
			bean.put("NAME","i-MATRIX");
			retList.add(bean);
		}

		// i-CANVAS 권한 설정
		if(this.hasAuth("D",canvasAuth,XPortal.CANVAS.getDGroupCode()) || this.hasAuth("V",canvasAuth,XPortal.CANVAS.getVGroupCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","WD");
			bean.put("NAME","i-CANVAS");
			retList.add(bean);
		}
		
		if(this.hasAuth("D",metaAuth,XPortal.META.getDGroupCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","M0");
			bean.put("NAME","i-META");
			retList.add(bean);
		}

		// i-CANVAS 6 권한 설정
		if(this.hasAuth("D",studioAuth,XPortal.STUDIO.getDGroupCode()) || this.hasAuth("V",studioAuth,XPortal.STUDIO.getVGroupCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","SD");
			bean.put("NAME","i-CANVAS 6");
			retList.add(bean);
		}

		// 2.conf value 조회
		if(PortalMap.getValue("OP02_CS_USE_FLAG").equals("Y") && this.hasRoll(XPortal.MEETING.getModuleCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","CS");
			bean.put("NAME","i-MEETING");
			retList.add(bean);
		}

		// i-STREAM
		if(this.hasRoll(XPortal.STREAM.getModuleCode())) {
			Map<String,String> bean = new HashMap<String,String>();
			bean.put("CODE","ST");
			bean.put("NAME","i-STREAM");
			retList.add(bean);
		}

		return retList;
	}

	/**
	 * A blank mode counts as view. With `canvasAuth` 1 and the role held, mode "D" returns false
	 * because it needs 2, while mode "V" returns true.
	 */
	public  boolean hasAuth(String mode,int authNo,String rolNo){
		if(mode==null||mode.length()<=0) mode="V";
		if(mode=="D"){
			if(authNo>=2 && this.hasRoll(rolNo)){
				return true;
			}
		}else{
			if(authNo>=1 && this.hasRoll(rolNo)){
				return true;
			}
		}
		return false;
	}

	public  boolean hasRoll(String rolNo){
		// Roles are compared whole: for "R1;R2", "R2" matches but "R" does not.
		String[] rolls = userRole.split(";");
		for(int i=0;i<rolls.length;i++){
			if(rolls[i].equals(rolNo)) return true;
		}
		return false;
	}
}
