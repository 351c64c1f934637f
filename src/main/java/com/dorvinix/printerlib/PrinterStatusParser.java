package com.dorvinix.printerlib;

/**
 * Decodes the reply to the status query DLE EOT 2 (see PrinterTransport): bits 1 and 4 are always
 * set and bits 0 and 7 clear, bit 2 cover open, bit 5 stopped at paper end, bit 6 error.
 */
public class PrinterStatusParser {

	public static PrinterStatusInfo parse(byte status) {
		PrinterStatusInfo info = new PrinterStatusInfo();
		info.coverOpen = (status & 0x04) != 0;
		info.paperEnd = (status & 0x20) != 0;
		info.error = (status & 0x40) != 0 || (status & 0x93) != 0x12;
		return info;
	}
}
