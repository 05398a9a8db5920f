/*
 * Writes a diagnostic report of the running JVM to a JspWriter as text with <br> line breaks.
 * execute prints six sections in a fixed order, each after a seperatorStr heading: connection
 * bookkeeping read from XMatrix, operating system, threads, class loading, JVM properties with
 * heap usage, and a CPU sample. It ends with a plain seperator line. Every section writes through
 * the shared m_OUT writer, so that writer must be set before execute runs.
 */
package com.gallarel.common;

import com.gallarel.util.Util;
import com.sun.management.OperatingSystemMXBean;

import java.io.IOException;
import java.lang.management.ClassLoadingMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.lang.management.RuntimeMXBean;
import java.lang.management.ThreadMXBean;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;

public class SystemInfo2 {

	HttpServletRequest m_REQ = null;
	JspWriter m_OUT = null;
	int m_Flag = 0;

	protected Crypt m_Crypt = new Crypt();

	public SystemInfo2(String flag, JspWriter out) {
		m_Flag = Util.getParameterFilter(flag, 0);
		m_OUT = out;
	}
	
	public SystemInfo2(HttpServletRequest req, JspWriter out) {
		m_OUT = out;
		m_REQ = req;
	}
	
	/**
	 * An exception from any section stops the sections after it. Whatever was already written
	 * stays in the output and one error line is appended, with IOException handled separately from
	 * every other exception.
	 */
	public void execute() throws Exception{
		
		try
		{
			seperatorStr("Connection ");
			showConnection();
			
			seperatorStr("OS ");
			showOSBean();
			
			seperatorStr("THREAD ");
			showThreadBean();
			
			seperatorStr("Class ");
			showClassLoading();
			
			seperatorStr("JVM/Heap memory ");
			showJvmMemory();		
			
			seperatorStr("Cpu ");
			showCPU();
			
			seperator();

		}
		catch (IOException error) {
			m_OUT.println("IOError Occured");
		}
		catch (Exception error) {
			m_OUT.println("Error Occured");
		}

	}
	
	
	/**
	 * XMatrix.Connection_Map을 보여줌
	 */
	private void showConnection() {
		
		try{
			
			m_OUT.println("Connection Info MAP Count : " + XMatrix.getConnectionInfoCnt());
		
			// Each map value is expected to hold at least four caret-separated fields, printed in
			// order as UID, CONNECTION, Start time and SQL under the map key.
			HashMap<String, String> map = XMatrix.getConnectionMap();
			
			Iterator<String> iter = map.keySet().iterator();
			
			int i = 0;
			while(iter.hasNext()) {
				i++;
				
				String key = iter.next();
				String val = map.get(key);
				// The caret is escaped because split takes a regular expression, so a^b^c^d yields
				// four parts. A value with fewer parts makes args[3] throw, which is not an
				// IOException, so it leaves this method and reaches execute's generic handler.
				String[] args = val.split("\\^");
				
				m_OUT.println("<br><br>Connection["+i+"] Hashcode : " + key);
				m_OUT.println("<br>Connection["+i+"] UID : " + args[0]);
				m_OUT.println("<br>Connection["+i+"] CONNECTION : " + args[1]);
				m_OUT.println("<br>Connection["+i+"] Start time : " + args[2]);
				m_OUT.println("<br>Connection["+i+"] SQL : " + args[3]);
				
			}
			
			m_OUT.println("<BR><BR>Connection Info MAP Total Count : " + XMatrix.getTotConnectionCnt());

		}
		catch(IOException e){
			e.printStackTrace();
		}
	}
	
	private void seperator() throws IOException
	{
		m_OUT.println("----------------------------------------------------------------------------------- <br>");
	}
	
	private void seperatorStr(String str) throws IOException
	{
		m_OUT.println("<br>>> " + str + " ------------------------------------------------------------------------------ <br>");
	}
	
	/**
	 * Converts to whole megabytes by integer division, which truncates: 1,572,864 bytes gives 1
	 * (MB), and the -1 that MemoryUsage.getMax reports when no maximum is defined gives 0.
	 */
	private String toMB(long size)
	{
		return ((int)(size/(1024 * 1024))) + " (MB)";
	}
	
	@SuppressWarnings("restriction")
	private void showOSBean()throws IOException
	{
	        
	   // The cast to the com.sun.management interface exposes the physical memory and swap sizes.
	   // On a JVM whose bean does not implement it, the ClassCastException ends the report through
	   // execute's generic handler.
	   com.sun.management.OperatingSystemMXBean osbean = 
	            (com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean(); 
	  
	   m_OUT.println("OS Name: " +  osbean.getName() + "<br>");
	   m_OUT.println("OS Arch: " +  osbean.getArch() + "<br>");
	   m_OUT.println("Available Processors: " +  osbean.getAvailableProcessors() + "<br>");
	   m_OUT.println("TotalPhysicalMemorySize: " +  toMB(osbean.getTotalPhysicalMemorySize()) + "<br>");
	   m_OUT.println("FreePhysicalMemorySize: " +  toMB(osbean.getFreePhysicalMemorySize()) + "<br>");
	   m_OUT.println("TotalSwapSpaceSize: " +  toMB(osbean.getTotalSwapSpaceSize()) + "<br>");
	   m_OUT.println("FreeSwapSpaceSize: " +  toMB(osbean.getFreeSwapSpaceSize()) + "<br>");
	   m_OUT.println("CommittedVirtualMemorySize: " +  toMB(osbean.getCommittedVirtualMemorySize()) + "<br>");
	
	}
	
	private void showThreadBean() throws IOException
	{
		ThreadMXBean tbean = 
	            ManagementFactory.getThreadMXBean(); 
	   
		long[] ids = tbean.getAllThreadIds();
		
	  	m_OUT.println("Thread Count: " + tbean.getThreadCount()  + "<br>");
	  	for( long id : ids )
	  	{
	  		// Name and state come from two separate getThreadInfo calls, so they are two snapshots
	  		// of the same thread taken at different moments.
	  		m_OUT.println("Thread (" + id + ")" + "   Name : " +  tbean.getThreadInfo(id).getThreadName());
	  		m_OUT.println(",    State : " +  tbean.getThreadInfo(id).getThreadState());
	  		m_OUT.println(",    CPU Time : " +  tbean.getThreadCpuTime(id) + "<br>");
	  	}
	}
	
	private void showClassLoading()throws IOException
	{
		ClassLoadingMXBean classbean = 
	            ManagementFactory.getClassLoadingMXBean(); 
	   
	   m_OUT.println("TotalLoadedClassCount: " +  classbean.getTotalLoadedClassCount() + "<br>");
	   m_OUT.println("LoadedClassCount: " +  classbean.getLoadedClassCount() + "<br>");
	   m_OUT.println("UnloadedClassCount: " +  classbean.getUnloadedClassCount() + "<br>");		
	}
	
	private void showJvmMemory() throws IOException
	{
	   m_OUT.println("JVM Version :  " +  System.getProperty("java.vm.version") + "<br>");
	   m_OUT.println("Class Version :  " +  System.getProperty("java.class.version") + "<br>");
	   m_OUT.println("file.encoding =\t" +  System.getProperty("file.encoding") + "<br>");
	   m_OUT.println("Runtime Version =\t" +  System.getProperty("java.runtime.version") + "<br>");
	   m_OUT.println("JVM Name =\t" +  System.getProperty("java.vm.name") + "<br>");
	   
	   MemoryMXBean membean = 
	            ManagementFactory.getMemoryMXBean(); 
	   
	   MemoryUsage heap = membean.getHeapMemoryUsage();
	   m_OUT.println("Heap Memory Init size :  " + toMB(heap.getInit()) + "<br>");
	   m_OUT.println("Heap Memory Used size : " + toMB(heap.getUsed()) + "<br>");
	   m_OUT.println("Heap Memory Free size : " + toMB(heap.getCommitted()) + "<br>");
	   m_OUT.println("Heap Memory Max size : " + toMB(heap.getMax()) + "<br>");
	   
	}
	
	@SuppressWarnings("restriction")
	private void showCPU() throws IOException

	{ 

	    // Samples process CPU time in nanoseconds and uptime in milliseconds, spends time in a
	    // loop of a million getAvailableProcessors calls, then samples both again.
	    OperatingSystemMXBean osbean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

	    RuntimeMXBean runbean = ManagementFactory.getRuntimeMXBean();

	    long bfprocesstime = ((com.sun.management.OperatingSystemMXBean)osbean).getProcessCpuTime(); 
	    long bfuptime = runbean.getUptime(); 

	    long ncpus = ((com.sun.management.OperatingSystemMXBean)osbean).getAvailableProcessors();
	    for(int i = 0 ; i < 1000000; i++)
	    {
	    	ncpus = ((com.sun.management.OperatingSystemMXBean)osbean).getAvailableProcessors();
	    }
		    
	    long afprocesstime = ((com.sun.management.OperatingSystemMXBean)osbean)
	    .getProcessCpuTime(); 

	    long afuptime = runbean.getUptime(); 

	    // Dividing CPU nanoseconds by elapsed milliseconds times 10000 gives a percentage of one
	    // processor: 20,000,000 ns over 50 ms is 20000000/500000 = 40. With zero elapsed
	    // milliseconds, the float division gives infinity or NaN instead of throwing.
	    float cal = (afprocesstime - bfprocesstime)/((float)(afuptime - bfuptime)*10000F); 

	    // Caps the value at 99; a NaN passes through Math.min unchanged.
	    float usage = Math.min(99F, cal);

	    m_OUT.println("CPU Usage : " + ncpus + "<br>");
	    m_OUT.println("CPU Usage : " + usage + "<br>");
	 

	} 	
}
