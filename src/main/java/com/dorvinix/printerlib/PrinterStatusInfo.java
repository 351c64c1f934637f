package com.dorvinix.printerlib;

/**
 * The printer's state as reported by one status byte (see PrinterStatusParser).
 */
public class PrinterStatusInfo {

	public boolean coverOpen;
	public boolean paperEnd;
	/** An error state, or a byte that is no valid status reply. */
	public boolean error;

	public boolean isReady() {
		return !coverOpen && !paperEnd && !error;
	}
}
