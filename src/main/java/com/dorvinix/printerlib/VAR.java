package com.dorvinix.printerlib;

/**
 * Printer and transport kinds. The printer's type code (see PrinterTransport) picks a PrinterType:
 * codes 0, 1 and 2 give the entries at the same index, code 4 gives PT_OTHER.
 */
public class VAR {

	public enum PrinterType {
		PT_DOT9, PT_DOT24, PT_THERMAL, PT_OTHER
	}

	public enum TransType {
		TRANS_WIFI, TRANS_USB
	}
}
