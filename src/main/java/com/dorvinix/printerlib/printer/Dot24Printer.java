package com.dorvinix.printerlib.printer;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR;

/**
 * 24-pin dot matrix: ESC/P bit image ESC * 39 (180 x 180 dpi), three bytes per column.
 */
public class Dot24Printer extends PrinterTransport {

	public Dot24Printer(VAR.TransType transType, String address) {
		super(transType, address);
	}

	@Override
	public byte[] convertImage(Bitmap bitmap) {
		return bitImage(bitmap, 39, 24);
	}
}
