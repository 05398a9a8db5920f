package com.gallarel.portal.comm.bean;

/**
 * A text swap applied to a mapped SQL before it runs: fromStr is a regular expression, toStr its replacement.
 */
public class ReplaceBean {
	private String fromStr;
	private String toStr;

	public String getFromStr() {
		return fromStr;
	}

	public void setFromStr(String fromStr) {
		this.fromStr = fromStr;
	}

	public String getToStr() {
		return toStr;
	}

	public void setToStr(String toStr) {
		this.toStr = toStr;
	}
}
