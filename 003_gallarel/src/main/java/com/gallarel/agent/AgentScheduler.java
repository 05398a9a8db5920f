package com.gallarel.agent;

import com.gallarel.agent.dao.AgentLogerDAO;
import com.gallarel.common.CLoger;
import com.gallarel.env.XAgent;

/**
 * Agent background thread, started by MatrixAgentServletContextListener.
 * Kind "AL": switches agent logging to the queue (XAgent.suspendedAL = false) and writes the
 * queued records to MTX_AGENT_LOG every TM_TERM. When the thread ends, logging goes back to
 * direct writes and what is left in the queue is written once more.
 */
public class AgentScheduler extends Thread {

	static CLoger cloger = new CLoger();

	String m_Kind = null;

	public AgentScheduler(String kind) {
		m_Kind = kind;
	}

	public void run() {
		long TM_TERM = 1000;

		if (!"AL".equals(m_Kind))
			return;

		AgentLogQueue queue = AgentLogQueue.getInstance();
		AgentLogerDAO loger = new AgentLogerDAO();

		try {
			XAgent.suspendedAL = false;
			cloger.info("AgentScheduler(" + m_Kind + ") Starting ...");

			while (true) {
				if (!queue.empty())
					loger.executeLog(queue.getQueueCnt());

				Thread.sleep(TM_TERM);
			}
		} catch (InterruptedException irerror) {
			cloger.info("AgentScheduler(" + m_Kind + ") EXIT");
		} catch (Exception error) {
			cloger.error("AgentScheduler ERROR = " + error.getMessage());
		} finally {
			XAgent.suspendedAL = true;
			if (!queue.empty())
				loger.executeLog(queue.getQueueCnt());
		}
	}
}
