/*
 * Loads the board master rows for the board types listed in the comma-separated OP05_BOARD_TYPE
 * setting. It adds to each row a localized board name, looked up with the session's LANG_CODE.
 */
package com.gallarel.portal.board;

import com.gallarel.portal.comm.PortalMap;
import com.gallarel.portal.comm.bean.DataBean;
import com.gallarel.portal.comm.bean.RequestBean;
import com.gallarel.portal.comm.message.XMLMessageLoader;
import com.gallarel.portal.comm.sql.QueryHelper;

import java.util.List;
import java.util.Map;

public class SelectBoardMt {

	public List<Map> execute(RequestBean requestMap)throws Exception{
		String op05_board_type = PortalMap.getValue("OP05_BOARD_TYPE");
		
		DataBean param = new DataBean();
		// The whole split array is passed as one parameter.
		param.add( op05_board_type.split(",") );
		QueryHelper helper = new QueryHelper();
		List<Map> list = helper.executeSelect("/portal/board/selectBoardMt", param);
		
		String langCode = (String)requestMap.getSession().getAttribute( "LANG_CODE" );
		XMLMessageLoader mLoader = new XMLMessageLoader( langCode );
		for( int i=0; i < list.size(); i++)
		{
			Map info = list.get(i);
			String board_code = (String)info.get("BOARD_CODE");
			// The code is lowercased to form the message key, e.g. "NOTICE" looks up
			// "board.code.notice"; a null BOARD_CODE throws.
			board_code = board_code.toLowerCase();
        	String board_code_lang = mLoader.getMessage( "board.code."+board_code );
        	info.put("BOARD_CODE_LANG", board_code_lang);
		}
		
		return list;		
	}	
	
}
