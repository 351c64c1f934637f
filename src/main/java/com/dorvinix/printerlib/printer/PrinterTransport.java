package com.dorvinix.printerlib.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.dorvinix.printerlib.PrinterError;
import com.dorvinix.printerlib.PrinterStatusParser;
import com.dorvinix.printerlib.VAR;
import com.dorvinix.printerlib.usb.UsbDeviceSession;
import com.dorvinix.printerlib.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * The byte channel to one printer: a TCP socket to "host:port" for TRANS_WIFI, a UsbDeviceSession
 * for TRANS_USB. Building it does not connect; open does.
 *
 * Wire protocol (ESC/POS-like). Queries, each answered by the printer with bytes:
 * <ul>
 * <li>status DLE EOT 2 (10 04 02): 1 byte, decoded by PrinterStatusParser; 0x12 = ready.</li>
 * <li>type GS I 1 (1D 49 01): 1 byte, the type code: 0 9-pin dot matrix, 1 24-pin dot matrix,
 * 2 thermal, 4 other; 3 is not used.</li>
 * <li>type with status: GS I 1 and DLE EOT 2 in one write, answered by 2 bytes (type, status).</li>
 * </ul>
 * Job control, answered by nothing:
 * <ul>
 * <li>startSend ESC L (1B 4C): page mode, the printer keeps the data that follows.</li>
 * <li>continueSend ESC FF (1B 0C): prints the kept data and stays in page mode.</li>
 * <li>finishSend FF (0C): prints the kept data and returns to standard mode.</li>
 * <li>cleanCache CAN (18): drops the kept data.</li>
 * </ul>
 * Images: bit image ESC * for the dot-matrix types, raster GS v 0 for thermal (subclasses).
 */
public class PrinterTransport {

	private static final String TAG = "PrinterTransport";
	private static final byte[] QUERY_STATUS = { 0x10, 0x04, 0x02 };
	private static final byte[] QUERY_TYPE = { 0x1D, 0x49, 0x01 };
	private static final byte[] QUERY_TYPE_STATUS = { 0x1D, 0x49, 0x01, 0x10, 0x04, 0x02 };
	private static final int CONNECT_TIMEOUT = 3000;
	private static final int TIMEOUT = 3000;

	private final VAR.TransType transType;
	private final String address;
	private Socket socket = null;
	private InputStream in;
	private OutputStream out;
	private UsbDeviceSession usbSession = null;

	public PrinterTransport(VAR.TransType transType, String address) {
		this.transType = transType;
		this.address = address;
	}

	public void setUsbSession(UsbDeviceSession usbSession) {
		this.usbSession = usbSession;
	}

	/**
	 * With checkStatus the printer must also report itself ready, else it is closed again.
	 */
	public boolean open(boolean checkStatus) {
		close();
		boolean res;
		if (transType == VAR.TransType.TRANS_USB) {
			res = usbSession != null && usbSession.open();
		} else {
			try {
				int colon = address.lastIndexOf(':');
				socket = new Socket();
				socket.connect(new InetSocketAddress(address.substring(0, colon),
						Integer.parseInt(address.substring(colon + 1))), CONNECT_TIMEOUT);
				in = socket.getInputStream();
				out = socket.getOutputStream();
				res = true;
			} catch (IOException | RuntimeException e) {
				DebugLog.log(TAG, e.toString());
				close();
				res = false;
			}
		}
		if (!res) {
			PrinterError.setErrorCode(PrinterError.CODE_1);
			PrinterError.setMessage("连接打印机失败");
			return false;
		}
		if (checkStatus) {
			byte[] status = readStatus();
			if (status == null || !PrinterStatusParser.parse(status[0]).isReady()) {
				close();
				statusError();
				return false;
			}
		}
		return true;
	}

	public boolean isConnected() {
		if (transType == VAR.TransType.TRANS_USB) {
			return usbSession != null && usbSession.isOpen();
		}
		return socket != null && !socket.isClosed();
	}

	public boolean close() {
		if (transType == VAR.TransType.TRANS_USB) {
			if (usbSession != null) {
				usbSession.close();
			}
		} else if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				DebugLog.log(TAG, e.toString());
			}
			socket = null;
		}
		return true;
	}

	/** The type code, or -1 without a reply. */
	public int queryPrinterType() {
		byte[] reply = query(QUERY_TYPE, 1, TIMEOUT);
		return reply == null ? -1 : reply[0] & 0xFF;
	}

	/** The type code, or -1 without a reply or when the printer is not ready. */
	public int queryPrinterTypeWithStatus() {
		byte[] reply = query(QUERY_TYPE_STATUS, 2, TIMEOUT);
		if (reply == null) {
			return -1;
		}
		if (!PrinterStatusParser.parse(reply[1]).isReady()) {
			statusError();
			return -1;
		}
		return reply[0] & 0xFF;
	}

	/** The status byte, or null without a reply. */
	public byte[] readStatus() {
		return query(QUERY_STATUS, 1, TIMEOUT);
	}

	public byte[] readUsbStatus(int timeout) {
		return query(QUERY_STATUS, 1, timeout);
	}

	/**
	 * Writes data from offset on in pieces of at most chunk bytes. Returns the count sent, or -1
	 * when a write fails.
	 */
	public int send(byte[] data, int chunk, int offset) {
		for (int pos = offset; pos < data.length; pos += chunk) {
			if (!write(Arrays.copyOfRange(data, pos, Math.min(pos + chunk, data.length)))) {
				PrinterError.setErrorCode(PrinterError.CODE_3);
				PrinterError.setMessage("发送数据失败");
				return -1;
			}
		}
		return data.length - offset;
	}

	/** Reads what the printer has sent: the count, or -1 when nothing came. */
	public int receive(byte[] buf) {
		if (transType == VAR.TransType.TRANS_USB) {
			return usbSession == null ? -1 : usbSession.read(buf, buf.length, TIMEOUT);
		}
		if (socket == null) {
			return -1;
		}
		try {
			socket.setSoTimeout(TIMEOUT);
			return in.read(buf);
		} catch (IOException e) {
			DebugLog.log(TAG, e.toString());
			return -1;
		}
	}

	public boolean startSend() {
		return write(new byte[] { 0x1B, 0x4C });
	}

	public boolean continueSend() {
		return write(new byte[] { 0x1B, 0x0C });
	}

	public boolean finishSend() {
		return write(new byte[] { 0x0C });
	}

	public boolean cleanCache() {
		return write(new byte[] { 0x18 });
	}

	/** The base class knows no printer type, so it converts nothing; the subclasses do. */
	public byte[] convertImage(Bitmap bitmap) {
		return null;
	}

	public byte[] convertImage(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : convertImage(bitmap);
	}

	/** Dark pixels print: opaque and of luminance below half. */
	protected static boolean[] dots(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		boolean[] dots = new boolean[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i];
			dots[i] = Color.alpha(c) >= 128
					&& Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000;
		}
		return dots;
	}

	/**
	 * ESC/P bit image in bands of pins dots (8 or 24, MSB on top) with mode m, line spacing ESC 3 24
	 * so that bands join, ESC 2 at the end.
	 */
	protected static byte[] bitImage(Bitmap bitmap, int m, int pins) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		boolean[] dots = dots(bitmap);
		ByteArrayOutputStream res = new ByteArrayOutputStream();
		res.write(0x1B);
		res.write(0x33);
		res.write(24);
		for (int top = 0; top < h; top += pins) {
			res.write(0x1B);
			res.write(0x2A);
			res.write(m);
			res.write(w & 0xFF);
			res.write(w >> 8);
			for (int x = 0; x < w; x++) {
				for (int k = 0; k < pins; k += 8) {
					int b = 0;
					for (int bit = 0; bit < 8; bit++) {
						int y = top + k + bit;
						if (y < h && dots[y * w + x]) {
							b |= 0x80 >> bit;
						}
					}
					res.write(b);
				}
			}
			res.write(0x0D);
			res.write(0x0A);
		}
		res.write(0x1B);
		res.write(0x32);
		return res.toByteArray();
	}

	private byte[] query(byte[] command, int replyLen, int timeout) {
		byte[] reply = new byte[replyLen];
		if (!write(command)) {
			return null;
		}
		if (transType == VAR.TransType.TRANS_USB) {
			return usbSession.read(reply, replyLen, timeout) == replyLen ? reply : null;
		}
		try {
			socket.setSoTimeout(timeout);
			new DataInputStream(in).readFully(reply);
			return reply;
		} catch (IOException e) {
			DebugLog.log(TAG, e.toString());
			return null;
		}
	}

	private boolean write(byte[] data) {
		if (transType == VAR.TransType.TRANS_USB) {
			return usbSession != null && usbSession.write(data, data.length, TIMEOUT) == data.length;
		}
		if (socket == null) {
			return false;
		}
		try {
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			DebugLog.log(TAG, e.toString());
			return false;
		}
	}

	private void statusError() {
		PrinterError.setErrorCode(PrinterError.CODE_3);
		PrinterError.setMessage("打印机状态异常");
	}
}
