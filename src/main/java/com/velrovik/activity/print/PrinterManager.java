/*
 * Sends text and QR images to one network printer through a shared singleton. connect must succeed
 * first: it closes any earlier link, opens a RemotePrinter at the stored ip:port and keeps it in
 * printer. printText and printQr build byte data and pass it to send, which returns false while
 * printer is null. close releases the link and clears the field, so printing fails until connect
 * runs again.
 */
package com.velrovik.activity.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.dorvinix.printerlib.RemotePrinter;
import com.dorvinix.printerlib.VAR;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 打印机管理类：按 WIFI_CONFIG 中设置的 IP 和端口连接网络打印机并打印。
 * 各方法会阻塞（网络读写），失败时原因见 PrinterError.getMessage()。
 */
public class PrinterManager {

	/**
	 * Requested width and height, in pixels, of the QR matrix.
	 */
	private static final int QR_SIZE = 240;
	private static PrinterManager printerManager = null;
	private RemotePrinter printer = null;

	public static synchronized PrinterManager getInstance() {
		if (printerManager == null) {
			printerManager = new PrinterManager();
		}
		return printerManager;
	}

	/**
	 * 连接设置中的打印机，并查询其状态和类型
	 */
	public boolean connect(Context context) {
		// Closing first releases a previous connection before printer is replaced.
		close();
		WifiSharePreference preference = new WifiSharePreference(context);
		printer = new RemotePrinter(VAR.TransType.TRANS_WIFI, preference.getIP() + ":" + preference.getPort());
		if (!printer.open(true)) {
			// Clearing the field on failure makes later sends return false until a connect
			// succeeds.
			printer = null;
			return false;
		}
		return true;
	}

	/**
	 * 打印若干行文字（中文模式，GBK 编码，每行以回车换行结束）
	 */
	public boolean printText(List<String> lines) {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		// The Command sequences written before and after the lines frame the text block. Each line
		// is encoded as GBK before it is written.
		data.write(Command.a17, 0, Command.a17.length);
		data.write(Command.a14, 0, Command.a14.length);
		for (String line : lines) {
			byte[] text = line.getBytes(Charset.forName("GBK"));
			data.write(text, 0, text.length);
			data.write(Command.a12, 0, Command.a12.length);
		}
		data.write(Command.a15, 0, Command.a15.length);
		return send(data.toByteArray());
	}

	/**
	 * 打印二维码（转成图片，按打印机类型编码）
	 */
	public boolean printQr(String text) {
		if (printer == null) {
			return false;
		}
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		} catch (WriterException e) {
			return false;
		}
		Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		byte[] image = RemotePrinter.ConvertImage(printer.getPrinterType(), bitmap);
		// Short-circuit order: the trailing Command.a12 is sent only after the image was fully
		// written, and nothing is sent when ConvertImage returns null.
		return image != null && send(image) && send(Command.a12);
	}

	public void close() {
		if (printer != null) {
			printer.close();
			printer = null;
		}
	}

	private boolean send(byte[] data) {
		// A send counts as done only when sendData reports the full array length. For example,
		// 1200 of 1200 bytes returns true, while 800 of 1200 returns false.
		return printer != null && printer.sendData(data) == data.length;
	}
}
