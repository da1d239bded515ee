/*
 * Discards all logging: each level method has an empty body, so calls produce no output.
 */
package com.talsanor.dianyixia.util;

public class Logs {
	public static void d(String tag, String msg) {
	}

	public static void i(String tag, String msg) {
	}

	public static void e(String tag, String msg) {
	}

	public static void w(String tag, String msg) {
	}

	public static void v(String tag, String msg) {
	}
	
	public static String getStackTraceMsg() {
		// The frame index is fixed, so calling this through another wrapper changes which frame is
		// reported.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
		return caller.getFileName()+"("+caller.getLineNumber()+") "+caller.getMethodName();
	}
}
