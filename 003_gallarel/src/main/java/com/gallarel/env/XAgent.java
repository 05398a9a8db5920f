/*
 * Static flags shared across the application, one per agent code, each starting as suspended
 * (true).
 */
package com.gallarel.env;

public class XAgent {
	
	public static boolean suspendedAL = true;
	public static boolean suspendedML = true;
	public static boolean suspendedUM = true;
	public static boolean suspendedUS = true;
	public static boolean suspendedAS = true;
	
}
