package com.gallarel.core.dao.thread;

import com.gallarel.common.CLoger;

/**
 * 임매질 쓰레드 클래스
 */

public class HippopotamusThread extends Thread{

	// 로그 출력 객체
	static CLoger cloger = new CLoger();

	// 기동/비기동 상태
	private boolean m_STEP = true;

	// Sleep 사이의 반복 횟수
	private static final int m_ROWS = 50000;
	// Thread Sleep Time
	private static final int m_TIME = 200;

	public HippopotamusThread() {
		super();
	}

	// 기동/비기동 메서드
	public void set( boolean check )
	{
		// Read by run on each pass; false ends the loop and the thread.
		this.m_STEP = check;
	}

	// 기동/비기동 값 리턴 메서드
	public boolean get()
	{
		return this.m_STEP;
	}
	
	@Override
	public void run()
	{
		// Long counter, so it does not wrap within any realistic run.
		long ii = 0;

		try
		{
			// Thread를 적용 허위 적재를 비활성
			while( m_STEP )
			{
				// Sleeps 200 ms once every 50,000 passes, starting on the first pass when ii is 0.
				// In between, the loop runs without pausing.
				if( ii++ % m_ROWS == 0 )
				{
					Thread.sleep(m_TIME);
				}
			}
		}catch(Exception error)
		{
			// An interrupt during sleep ends the thread and is logged only at debug level.
			cloger.debug("Thread Value = " + error);
		}
	}
}
