package com.gallarel.swf;

/**
 * One chart series: its caption, its values as one ";"-separated string and its category labels.
 */
public class ChartSeries
{
	String 			Name 			= null;
	String 			Values 			= null;
	String[] 		XValues 		= null;

	public String getName() { return Name; }
	public String getValues() { return Values; }
	public String[] getXValues() { return XValues; }
}
