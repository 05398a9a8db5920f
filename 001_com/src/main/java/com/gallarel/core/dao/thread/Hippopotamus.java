/*
 * Holds a list of HippopotamusThread workers. execute clears the list and starts XMatrix.WEB_HIPPO
 * new threads. set passes one on/off flag to each listed thread.
 */
package com.gallarel.core.dao.thread;

import com.gallarel.common.CLoger;
import com.gallarel.common.XMatrix;

import java.util.Vector;

/**
 * 임매질 객체
 */

public class Hippopotamus {

	// 실행 중인 쓰레드 목록
	private Vector<HippopotamusThread> vector;

	// 로그 출력 객체
	static CLoger cloger = new CLoger();

	public Hippopotamus()
	{
		super();
		vector = new Vector<HippopotamusThread>();
	}

    /**
     * 기동/비기동 메서드
     */
	public void set( boolean check )
	{
		for(int ii = 0; vector.size() > ii; ii++)
		{
			HippopotamusThread hippo = vector.get(ii);
			hippo.set(check);		
		}
	}

    /**
     * 해당 쓰레드를 실행하는 메서드
     */
	public void execute()
	{
		try
		{
			// clear only drops references, so earlier threads stay running unless set(false) was
			// called before this.
			if( vector.size() > 0 )
				vector.clear();

			// 설정 초기화
			for (int ii = 0; XMatrix.WEB_HIPPO > ii; ii++) {
				HippopotamusThread hippo = new HippopotamusThread();
				hippo.start();
				vector.add(hippo);
			}
		}catch(Exception error)
		{
			cloger.error(error);
		}
	}

        
}
