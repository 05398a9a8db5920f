/*
 * Wraps one execute request: a constructor parses the XML text into a TransPacket, decrypting it
 * first if asked, and seeds a ReturnPacket with its PacketKey and a success flag. Callers then
 * take a DbConnection by key through getConnection and release it with close. Failures are caught
 * and written into ReturnPacket.ErrMessage with IsSuccess false, so callers check getReturnPacket
 * instead of catching exceptions.
 */
package com.gallarel.icanvas;

import com.gallarel.common.CLoger;
import com.gallarel.common.CharSet;
import com.gallarel.common.Crypt;
import com.gallarel.common.XMatrix;
import com.gallarel.icanvas.execute.DbConnection;
import com.gallarel.icanvas.execute.ReturnPacket;
import com.gallarel.icanvas.execute.TransPacket;
import com.gallarel.util.Util;

public class ExecuteBiz{
	//----------------------------------------------
	//-- 전역변수 선언
	//----------------------------------------------
	public TransPacket TransPacket;
	public DbConnection DbConnection;
	public ReturnPacket ReturnPacket;
	public String ErrorMessage;
	
	private static CLoger cloger = new CLoger();

	//----------------------------------------------
	// -- 생성자
	//----------------------------------------------
	public ExecuteBiz(String xmlText, String srcPath){
		try{
			// ReturnPacket is built before TransPacket so the catch can record a parse failure in
			// it; when parsing throws, PacketKey is not copied.
			this.ReturnPacket = new ReturnPacket();
			this.TransPacket = new TransPacket(xmlText, srcPath);
			this.ReturnPacket.PacketKey = this.TransPacket.PacketKey;
			this.ReturnPacket.IsSuccess = true;
		}catch(Exception error){
			cloger.error(error);
			this.ErrorMessage = error.getMessage();
			this.ReturnPacket.ErrMessage = this.ErrorMessage;
			this.ReturnPacket.IsSuccess = false;
		}
	}//end constructer ExecuteBiz  
	
	public ExecuteBiz(String xmlText, String srcPath, boolean crypt, String charSet){
		// These helpers are created outside the try, so an exception from their constructors
		// reaches the caller instead of the ReturnPacket.
		Crypt m_Crypt = new Crypt();
		CharSet m_CharSet = new CharSet();
		try{
			// 복호화 실패 시에도 결과 패킷에 오류를 기록할 수 있도록 먼저 생성한다.
			this.ReturnPacket = new ReturnPacket();
			
			// An empty charset falls back to XMatrix.WEB_RESPONSECHARSET; it is only used to turn
			// the decrypted bytes back into text when crypt is true.
			if(Util.isEmpty(charSet)) charSet = XMatrix.WEB_RESPONSECHARSET;
			
			if(crypt){
				xmlText = m_CharSet.decodeString(charSet, m_Crypt.getDecryptByte(xmlText));
			}
			
			this.TransPacket = new TransPacket(xmlText, srcPath);
			this.ReturnPacket.PacketKey = this.TransPacket.PacketKey;
			this.ReturnPacket.IsSuccess = true;
		}catch(Exception error){
			cloger.error(error);
			this.ErrorMessage = error.getMessage();
			this.ReturnPacket.ErrMessage = this.ErrorMessage;
			this.ReturnPacket.IsSuccess = false;
		}
	}//end constructer ExecuteBiz  

	//----------------------------------------------
	//-- 트렌젝션 패킷 리턴
	//----------------------------------------------
	public TransPacket getTransPacket(){
		return this.TransPacket;
	}//end TransPacket  
	
	//----------------------------------------------
	//-- 커넥션 id로 부터 커넥션을 얻는다. 
	//----------------------------------------------
	public DbConnection getConnection(String connectionKey){
		try{
			DbConnection con = new DbConnection();
			// The field is replaced on each successful call, so close disconnects only the latest
			// connection; on failure null is returned and the error goes into ReturnPacket.
			this.DbConnection =  con.getConnection(connectionKey);
			return this.DbConnection;
		}catch(Exception error){
			cloger.error(error);
			this.ErrorMessage = error.getMessage();
			this.ReturnPacket.ErrMessage = this.ErrorMessage;
			this.ReturnPacket.IsSuccess = false;
			return null;
		} 
	} //end getConnection  

	//----------------------------------------------
	//-- 결과 패킷 리턴
	//----------------------------------------------
	public ReturnPacket getReturnPacket(){
		return this.ReturnPacket;
	} //end getReturnPacket  

	//----------------------------------------------
	//-- 커넥션을 닫는다. 
	//----------------------------------------------
	public void close(){
		try{
			// A disconnect error is recorded in ReturnPacket without being logged, and the field
			// keeps its reference afterwards.
			if (this.DbConnection != null) this.DbConnection.DisConnect();  
		}catch(Exception error){
			this.ErrorMessage = error.getMessage();
			this.ReturnPacket.ErrMessage = this.ErrorMessage;
			this.ReturnPacket.IsSuccess = false;
		}
	} //end close  
}// end class ExecuteBiz
