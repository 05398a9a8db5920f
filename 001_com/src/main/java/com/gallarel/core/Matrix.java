/*
 * Two execute entry points, one taking a context path; both bodies are empty.
 */
package com.gallarel.core;

public class Matrix {

	public void execute() {
	}

	public void execute(String contextpath) {
	}
}
