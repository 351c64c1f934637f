/*
 * Wraps one PrinterTransport chosen by printer kind (9-dot, 24-dot or thermal) over a given
 * transport type and address, and forwards connect, send, receive and status calls to it. The
 * constructor builds a thermal transport through switchPrinterType. open() connects, then asks the
 * device for a type code and records the matching printerType; on failure it closes the transport
 * and writes the failure into PrinterError. Most forwarders return false, -1 or null when no
 * transport exists. Static helpers convert images with a transport built on fixed defaults, and
 * start or cancel a Wi-Fi printer search on the shared WifiPrinterIPUtil instance.
 */
package com.dorvinix.printerlib;

import android.graphics.Bitmap;

import com.dorvinix.printerlib.printer.Dot24Printer;
import com.dorvinix.printerlib.printer.Dot9Printer;
import com.dorvinix.printerlib.printer.PrinterTransport;
import com.dorvinix.printerlib.printer.ThermalPrinter;
import com.dorvinix.printerlib.util.ConnectionState;
import com.dorvinix.printerlib.util.DebugLog;
import com.dorvinix.printerlib.util.WifiPrinterIPUtil;

public class RemotePrinter {

	private static final int DEFAULT_OFFSET = 0;
	/**
	 * Passed to send as the chunk size, together with DEFAULT_OFFSET as the starting offset.
	 */
	private static final int CHUNK_SIZE = 512;
	private PrinterTransport printer = null;
	private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
	private VAR.TransType transType = VAR.TransType.TRANS_WIFI;
	/**
	 * The constructor always overwrites this default. The literal shows the expected host:port
	 * form.
	 */
	private String address = "192.168.43.250:9100";

	/**
	 * Builds a throwaway transport with the fixed Wi-Fi defaults only to run its image conversion.
	 * Returns null when the type matches no case.
	 */
	public static byte[] ConvertImage(VAR.PrinterType type, Bitmap bitmap) {
		PrinterTransport printer = createDefaultPrinter(type);
		if (printer != null) {
			return printer.convertImage(bitmap);
		}
		return null;
	}

	public static byte[] ConvertImage(VAR.PrinterType type, String path) {
		PrinterTransport printer = createDefaultPrinter(type);
		if (printer != null) {
			return printer.convertImage(path);
		}
		return null;
	}

	/**
	 * transType and address must be assigned first, because the transport built by
	 * switchPrinterType captures them. printer is still null here, so a ThermalPrinter is always
	 * created.
	 */
	public RemotePrinter(VAR.TransType transType, String address) {
		this.transType = transType;
		this.address = address;
		switchPrinterType(printerType);
	}

	/**
	 * Builds a transport from this instance's transType and address without storing it. The
	 * default case yields null.
	 */
	private PrinterTransport createPrinter(VAR.PrinterType type) {
		PrinterTransport printer = null;
		switch (type) {
		case PT_DOT9:
			printer = new Dot9Printer(transType, address);
			break;
		case PT_DOT24:
			printer = new Dot24Printer(transType, address);
			break;
		case PT_THERMAL:
			printer = new ThermalPrinter(transType, address);
			break;
		default:
			break;
		}
		return printer;
	}

	public static void cancelGetWifiPrinterIP() {
		WifiPrinterIPUtil.getInstance().cancelSearch();
	}

	/**
	 * Records the requested type first, then replaces the transport only when its class differs
	 * from the one the type needs. Returns false for an unmatched type.
	 */
	private boolean switchPrinterType(VAR.PrinterType type) {
		printerType = type;
		boolean result = true;

		switch (type) {
		case PT_DOT24:
			if (!(printer instanceof Dot24Printer)) {
				printer = null;
				printer = new Dot24Printer(transType, address);
			}
			break;
		case PT_DOT9:
			if (printer instanceof Dot9Printer) {
				result = false;
			} else {
				printer = null;
				printer = new Dot9Printer(transType, address);
			}
			break;
		case PT_THERMAL:
			if (!(printer instanceof ThermalPrinter)) {
				printer = null;
				printer = new ThermalPrinter(transType, address);
			}
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/**
	 * Delegates to the shared search instance. Results are delivered through refleshHandler rather
	 * than returned.
	 */
	public static void getWifiPrinterIP(int millis, WifiPrinterIPUtil.RefleshHandler refleshHandler) {
		WifiPrinterIPUtil.getInstance().startSearch(millis, refleshHandler);
	}

	private static PrinterTransport createDefaultPrinter(VAR.PrinterType type) {
		PrinterTransport printer = null;
		switch (type) {
		case PT_DOT9:
			printer = new Dot9Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
			break;
		case PT_DOT24:
			printer = new Dot24Printer(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
			break;
		case PT_THERMAL:
			printer = new ThermalPrinter(VAR.TransType.TRANS_WIFI, "192.168.43.250:9100");
			break;
		default:
			break;
		}
		return printer;
	}

	private void clearPrinter() {
		this.printer = null;
	}

	/**
	 * Like the other forwarders, returns false when no transport exists instead of throwing.
	 */
	public boolean cleanPrinterCache() {
		return printer != null && printer.cleanCache();
	}

	public boolean close() {
		return printer != null && printer.close();
	}

	public boolean continueSendData() {
		return printer != null && printer.continueSend();
	}

	/**
	 * Only drops the reference to the transport. Releasing the connection is left to close().
	 */
	@Override
	protected void finalize() throws Throwable {
		clearPrinter();
		super.finalize();
	}

	public boolean finishSendData() {
		return printer != null && printer.finishSend();

	}

	/**
	 * Reads the process-wide static, so it reports the last error set by any printer object,
	 * UsbPrinter included.
	 */
	public int getLastErrorCode() {
		return PrinterError.getErrorCode();
	}

	/**
	 * Only the first byte of the status reply is parsed. Returns null when there is no transport
	 * or no reply.
	 */
	public PrinterStatusInfo getPrinterStatus() {
		PrinterStatusInfo pStatusInfo = null;
		if (printer != null) {
			byte[] getData = printer.readStatus();
			if (getData != null) {
				byte bS = (byte) getData[0];
				pStatusInfo = PrinterStatusParser.parse(bS);
			}
		}
		return pStatusInfo;
	}

	public VAR.PrinterType getPrinterType() {
		return printerType;
	}

	public boolean isConnected() {
		return printer != null && printer.isConnected();
	}

	/**
	 * Dereferences printer without a check; the constructor always sets it. checkStatus picks
	 * which type query runs after the transport opens.
	 */
	public boolean open(boolean checkStatus) {
		boolean res = printer.open(checkStatus);
		if (res) {
			int type;
			if (checkStatus) {
				type = printer.queryPrinterTypeWithStatus();
			} else {
				type = printer.queryPrinterType();
			}
			// Accepts codes 0, 1, 2 and 4. For example, code 4 selects values()[3], while code 3
			// fails the check, so the transport is closed and false is returned. A detected type
			// also sets the global ConnectionState.typeDetected flag.
			if ((0 <= type && type <= 2) || type == 4) {
				// type code 4 maps to the enum entry at index 3
				if (type == 4) {
					printerType = VAR.PrinterType.values()[type - 1];
				} else {
					printerType = VAR.PrinterType.values()[type];
				}
				ConnectionState.typeDetected = true;
				DebugLog.log("-----Remote--open", "\u83b7\u53d6\u7c7b\u578b\u6210\u529f");
			} else {
				res = false;
				printer.close();
				DebugLog.log("----Remote--open", "\u83b7\u53d6\u7c7b\u578b\u5931\u8d25");
				// Stores 2, the value of PrinterError.CODE_2, along with a matching message.
				PrinterError.setErrorCode(2);
				PrinterError.setMessage("\u83b7\u53d6\u6253\u5370\u673a\u7c7b\u578b\u5931\u8d25");
			}
		}
		return res;
	}

	/**
	 * Has no null check. Returns whatever count the transport's receive reports.
	 */
	public int recvData(byte[] buffer) {
		return printer.receive(buffer);
	}

	/**
	 * Returns -1 when there is no transport or no buffer. Otherwise returns send's result for the
	 * whole buffer, starting at offset 0 in 512-byte chunks.
	 */
	public int sendData(byte[] buffer) {
		int transferLen = -1;
		if (printer != null && buffer != null) {
			transferLen = printer.send(buffer, CHUNK_SIZE, DEFAULT_OFFSET);
		}
		return transferLen;
	}

	public boolean startSendData() {
		return printer != null && printer.startSend();
	}

}
