package com.dorvinix.printerlib.printer;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR;

/**
 * 9-pin dot matrix: ESC/P bit image ESC * 5 (72 x 72 dpi), one byte per column.
 */
public class Dot9Printer extends PrinterTransport {

	public Dot9Printer(VAR.TransType transType, String address) {
		super(transType, address);
	}

	@Override
	public byte[] convertImage(Bitmap bitmap) {
		return bitImage(bitmap, 5, 8);
	}
}
