package com.gallarel.agent;

import java.util.LinkedList;

/**
 * Shared FIFO of agent-log records (the "|"-joined text of AgentLogerDAO.executeLogNew).
 * Requests insert at the tail; AgentScheduler drains it through AgentLogerDAO.executeLog(int),
 * which reads the head with peek() and removes it once its row is written.
 */
public class AgentLogQueue {

	private static final AgentLogQueue instance = new AgentLogQueue();

	private final LinkedList<String> m_Queue = new LinkedList<String>();

	private AgentLogQueue() {
	}

	public static AgentLogQueue getInstance() {
		return instance;
	}

	public synchronized void insert(String log) {
		m_Queue.addLast(log);
	}

	public synchronized boolean empty() {
		return m_Queue.isEmpty();
	}

	public synchronized int getQueueCnt() {
		return m_Queue.size();
	}

	// head record, left in the queue; null when empty
	public synchronized Object peek() {
		return m_Queue.peekFirst();
	}

	public synchronized void remove() {
		m_Queue.pollFirst();
	}
}
