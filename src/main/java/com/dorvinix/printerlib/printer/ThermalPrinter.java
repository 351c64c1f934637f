/*
 * Turns a bitmap into a single GS v 0 raster command for the thermal printer; which pixels print
 * is decided by dots() from PrinterTransport.
 */
package com.dorvinix.printerlib.printer;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.VAR;

/**
 * Thermal printer: raster image GS v 0 m=0, rows of (width + 7) / 8 bytes, MSB on the left.
 */
public class ThermalPrinter extends PrinterTransport {

	public ThermalPrinter(VAR.TransType transType, String address) {
		super(transType, address);
	}

	@Override
	public byte[] convertImage(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), rowBytes = (w + 7) / 8;
		boolean[] dots = dots(bitmap);
		byte[] res = new byte[8 + rowBytes * h];
		res[0] = 0x1D;
		res[1] = 0x76;
		res[2] = 0x30;
		res[3] = 0;
		// Width in bytes and height are each sent as two bytes, low byte first.
		res[4] = (byte) rowBytes;
		res[5] = (byte) (rowBytes >> 8);
		res[6] = (byte) h;
		res[7] = (byte) (h >> 8);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (dots[y * w + x]) {
					// Pixel x goes to byte x / 8 of its row, bit 7 - x % 8: for x = 10 that is
					// 0x20 in byte 1. A width of 100 gives 13 bytes per row, and the last 4 bits
					// stay 0 as padding.
					res[8 + y * rowBytes + x / 8] |= 0x80 >> (x % 8);
				}
			}
		}
		return res;
	}
}
