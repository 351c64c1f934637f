/*
 * Holds one process-wide last error as a static code and message pair, plus a table of integer
 * code constants. Callers read and overwrite the two static fields through plain getters and
 * setters, with no locking. Every printer object in the process therefore shares whatever was
 * written last.
 */
package com.dorvinix.printerlib;

public final class PrinterError {

	public final static int CODE_65534 = 0xfffe;
	public final static int CODE_65535 = 0xffff;

	public final static int CODE_3 = 3;
	public final static int CODE_2 = 2;
	public final static int CODE_1 = 1;

	/**
	 * Starts at 0xffff, the same value as CODE_65535, until a setter replaces it.
	 */
	private static int errorCode = 0xffff;
	public static final int CODE_20529 = 20529;
	public static final int CODE_8197 = 8197;
	public static final int CODE_1795 = 1795;
	public static final int CODE_1797 = 1797;
	public static final int CODE_24581 = 24581;
	public static final int CODE_12289 = 12289;
	public static final int CODE_28737 = 28737;
	public static final int CODE_24578 = 24578;
	public static final int CODE_1031 = 1031;
	public static final int CODE_16467 = 16467;
	public static final int CODE_1032 = 1032;
	public static final int CODE_24580 = 24580;
	public static final int CODE_12290 = 12290;
	public static final int CODE_24579 = 24579;
	public static final int CODE_16465 = 16465;
	public static final int CODE_20545 = 20545;
	public static final int CODE_12292 = 12292;
	public static final int CODE_16449 = 16449;
	public static final int CODE_16466 = 16466;
	public static final int CODE_16497 = 16497;
	public static final int CODE_16468 = 16468;
	public static final int CODE_1283 = 1283;
	public static final int CODE_1029 = 1029;
	public static final int CODE_16387 = 16387;
	public static final int CODE_20515 = 20515;
	public static final int CODE_8196 = 8196;
	public static final int CODE_16385 = 16385;
	public static final int CODE_20514 = 20514;
	public static final int CODE_1281 = 1281;
	public static final int CODE_1793 = 1793;
	public static final int CODE_4101 = 4101;
	public static final int CODE_12291 = 12291;
	public static final int CODE_24582 = 24582;
	public static final int CODE_1796 = 1796;
	public static final int CODE_4100 = 4100;
	public static final int CODE_1794 = 1794;
	public static final int CODE_1033 = 1033;
	public static final int CODE_24577 = 24577;
	public static final int CODE_8194 = 8194;
	public static final int CODE_16386 = 16386;
	public static final int CODE_8195 = 8195;
	public static final int CODE_4097 = 4097;
	public static final int CODE_12293 = 12293;
	public static final int CODE_20513 = 20513;
	public static final int CODE_8193 = 8193;
	public static final int CODE_1028 = 1028;
	public static final int CODE_1282 = 1282;
	public static final int CODE_1285 = 1285;
	public static final int CODE_4099 = 4099;
	public static final int CODE_1284 = 1284;
	public static final int CODE_2049 = 2049;
	public static final int CODE_4098 = 4098;
	public static final int CODE_1030 = 1030;

	/**
	 * Starts as a fixed default text. It is replaced only through setMessage.
	 */
	private static String message = "未知错误";

	public static int getErrorCode() {
		return errorCode;
	}

	/**
	 * Accepts any int without checking it against the constants. The code and the message are
	 * stored separately, so setting one leaves the other at its earlier value.
	 */
	public static void setErrorCode(int code) {
		errorCode = code;
	}

	public static String getMessage() {
		return message;
	}

	/**
	 * Stores the argument as given, including null, which getMessage then returns unchanged.
	 */
	public static void setMessage(String msg) {
		message = msg;
	}
}
