/*
 * Keeps everything a bean prints to a JspWriter in a StringWriter, so a test reads it back through
 * toString.
 */
package com.gallarel.tools;

import java.io.IOException;
import java.io.StringWriter;

import javax.servlet.jsp.JspWriter;

/** The JspWriter a page hands its beans, kept as text. */
final class TextJspWriter extends JspWriter {

	private final StringWriter out = new StringWriter();

	TextJspWriter() {
		// The size and autoflush passed to JspWriter are unused here: each write goes straight to
		// the StringWriter, and getRemaining reports 0.
		super(8192, true);
	}

	@Override public String toString() { return out.toString(); }
	@Override public void write(char[] cbuf, int off, int len) { out.write(cbuf, off, len); }
	@Override public void newLine() { out.write('\n'); }
	@Override public void print(boolean b) { out.write(String.valueOf(b)); }
	@Override public void print(char c) { out.write(c); }
	@Override public void print(int i) { out.write(String.valueOf(i)); }
	@Override public void print(long l) { out.write(String.valueOf(l)); }
	@Override public void print(float f) { out.write(String.valueOf(f)); }
	@Override public void print(double d) { out.write(String.valueOf(d)); }
	@Override public void print(char[] s) { out.write(s, 0, s.length); }
	/**
	 * String.valueOf writes a null string as the text "null" instead of throwing.
	 */
	@Override public void print(String s) { out.write(String.valueOf(s)); }
	@Override public void print(Object obj) { out.write(String.valueOf(obj)); }
	@Override public void println() { newLine(); }
	@Override public void println(boolean x) { print(x); newLine(); }
	@Override public void println(char x) { print(x); newLine(); }
	@Override public void println(int x) { print(x); newLine(); }
	@Override public void println(long x) { print(x); newLine(); }
	@Override public void println(float x) { print(x); newLine(); }
	@Override public void println(double x) { print(x); newLine(); }
	@Override public void println(char[] x) { print(x); newLine(); }
	@Override public void println(String x) { print(x); newLine(); }
	@Override public void println(Object x) { print(x); newLine(); }
	/**
	 * Both clear methods drop all text written so far by emptying the StringWriter's buffer.
	 */
	@Override public void clear() throws IOException { out.getBuffer().setLength(0); }
	@Override public void clearBuffer() { out.getBuffer().setLength(0); }
	/**
	 * Flush and close do nothing, so the text can still be read after a bean closes the writer.
	 */
	@Override public void flush() { }
	@Override public void close() { }
	@Override public int getRemaining() { return 0; }
}
