package com.gallarel.sql.execute;

/**
 * CRUD 처리 결과 패킷 (요청 패킷키, 성공여부, 오류메시지)
 */
public class ReturnPacket {

	// Return Packet Key (요청 TransPacket 의 PacketKey)
	public String PacketKey = null;
	// isSuccess : 처리 성공여부
	public boolean IsSuccess = false;
	// Exception Message
	public String ErrMessage = null;

	public ReturnPacket() {
	}
}
