/*
 * Wraps one save request: the constructor stores the packet type, parses the XML text with it and
 * the save path into a save TransPacket, and sets ReturnPacket.IsSuccess. A parse failure is
 * logged, its message goes into both ErrorMessage and ReturnPacket.ErrMessage with IsSuccess
 * false, and TransPacket stays null.
 */
package com.gallarel.icanvas;

import com.gallarel.common.CLoger;
import com.gallarel.icanvas.save.ReturnPacket;
import com.gallarel.icanvas.save.TransPacket;

public class SaveBiz{
	//----------------------------------------------
	//-- 전역변수 선언
	//----------------------------------------------
	public TransPacket TransPacket;
	public ReturnPacket ReturnPacket;
	public String PacketType;
	public String ErrorMessage;
	
	private static CLoger cloger = new CLoger();

	//----------------------------------------------
	// -- 생성자
	//----------------------------------------------
	public SaveBiz(String xmlText, String packetType, String savePath){
		cloger.debug("SaveBiz constructer  xml:"+xmlText) ;
		this.PacketType = packetType;
		
		try{
			// ReturnPacket is created first so the catch can always write into it.
			this.ReturnPacket = new ReturnPacket();
			this.TransPacket = new TransPacket(xmlText, this.PacketType, savePath);
			this.ReturnPacket.IsSuccess = true;
		}catch(Exception error){
			cloger.error(error);
			this.ErrorMessage = error.getMessage();
			this.ReturnPacket.ErrMessage = this.ErrorMessage;
			this.ReturnPacket.IsSuccess = false;
		}
	}//end constructer SaveBiz  
	
	//----------------------------------------------
	//-- 트렌젝션 패킷 리턴
	//----------------------------------------------
	public TransPacket getTransPacket(){
		return this.TransPacket;
	}//end TransPacket  

}// end class SaveBiz
