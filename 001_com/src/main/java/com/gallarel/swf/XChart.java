/*
 * Plain holder for one parsed chart: titles, style file name, axis titles, size, animation and
 * looping flags, and its series. SwiffCharts reads it from ChartParser's result. Fields stay null,
 * zero or false until set.
 */
package com.gallarel.swf;

public class XChart
{
	String 			Title 			= null;
	String 			SubTitle 		= null;

	String 			Style 			= null;

	String 			AxisXTitle 		= null;
	String 			AxisYTitle 		= null;

	/**
	 * Sizes are stored as doubles, but the getters cast to int and truncate toward zero, so 300.9
	 * becomes 300.
	 */
	double  		Width			= 0;
	double  		Height  		= 0;

	boolean 		Animation   	= false;
	boolean 		Looping     	= false;

	/**
	 * getCharSeries returns this same array, which is null until setCharSeries is called, and
	 * execute reads its length directly.
	 */
	ChartSeries[] 	ChartSerie  	= null;

	public void setCharSeries(ChartSeries[] array)
	{
		this.ChartSerie   	= array;
	}

	public ChartSeries[] getCharSeries()
	{
		return ChartSerie;
	}

	public String getTitle() { return Title; }
	public String getSubTitle() { return SubTitle; }
	public String getStyle() { return Style; }
	public String getAxisXTitle() { return AxisXTitle; }
	public String getAxisYTitle() { return AxisYTitle; }

	public int getWidth() { return (int)Width; }
	public int getHeight() { return (int)Height; }

	public boolean getAnimation() { return Animation; }
	public boolean getLooping() { return Looping; }

	public void setTitle(String value) { this.Title = value; }
	public void setSubTitle(String value) { this.SubTitle = value; }
	public void setStyle(String value) { this.Style = value; }

	public void setAxisXTitle(String value) { this.AxisXTitle = value; }
	public void setAxisYTitle(String value) { this.AxisYTitle = value; }


	public void setWidth(double value) { this.Width = value; }
	public void setHeight(double value) { this.Height = value; }

	public void setAnimation(boolean value) { this.Animation = value; }
	public void setLooping(boolean value) { this.Looping = value; }
}
