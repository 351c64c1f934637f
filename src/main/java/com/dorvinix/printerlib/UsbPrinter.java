/*
 * Drives a USB printer through one PrinterTransport in USB mode, backed by a UsbDeviceSession set
 * to vendor ID 0x1ba0 and product ID 0. open() stores the interface index, attaches the session,
 * connects, then detects the printer type with the same code rules as RemotePrinter. The other
 * methods forward to the transport.
 */
package com.dorvinix.printerlib;

import android.content.Context;

import com.dorvinix.printerlib.printer.PrinterTransport;
import com.dorvinix.printerlib.usb.UsbDeviceSession;
import com.dorvinix.printerlib.util.ConnectionState;
import com.dorvinix.printerlib.util.DebugLog;

public class UsbPrinter {

	private static final int DEFAULT_OFFSET = 0;
	private static final int CHUNK_SIZE = 512;
	private PrinterTransport transport;
	private UsbDeviceSession usbSession;
	private VAR.PrinterType printerType = VAR.PrinterType.PT_THERMAL;
	private boolean ready = false;
	private Context context;

	/**
	 * The transport and session are created here and never reset in this class. The session gets
	 * its context and IDs before any open().
	 */
	public UsbPrinter(Context context) {
		this.context = context;
		transport = new PrinterTransport(VAR.TransType.TRANS_USB, null);
		usbSession = new UsbDeviceSession();
		usbSession.setContext(context);
		usbSession.setVendorId(0x1ba0);
		usbSession.setProductId(0);
	}

	public boolean cleanPrinterCache() {
		return transport != null && transport.cleanCache();
	}

	public boolean close() {
		return transport != null && transport.close();
	}

	public boolean continueSendData() {
		return transport != null && transport.continueSend();
	}

	public boolean finishSendData() {
		return transport != null && transport.finishSend();
	}

	public int getLastErrorCode() {
		return PrinterError.getErrorCode();
	}

	public VAR.PrinterType getPrinterType() {
		return printerType;
	}

	/**
	 * Returns the transport's raw status bytes, unparsed, or null when there is no transport.
	 */
	public byte[] getUsbPrinterStatus(int timeout) {
		if (transport != null) {
			return transport.readUsbStatus(timeout);
		}
		return null;
	}

	public boolean isConnected() {
		return transport.isConnected();
	}

	/**
	 * The session is given the interface index and attached anew on every call, so it must be set
	 * before opening. Type codes 0 to 2 map directly and code 4 maps to index 3. Any other code
	 * closes the transport and stores a failure message.
	 */
	public boolean open(int usbiface, boolean checkStatus) {
		usbSession.setInterfaceIndex(usbiface);
		transport.setUsbSession(usbSession);
		boolean res = transport.open(checkStatus);
		if (res) {
			int type;
			if (checkStatus) {
				type = transport.queryPrinterTypeWithStatus();
			} else {
				type = transport.queryPrinterType();
			}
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
				transport.close();
				DebugLog.log("----Remote--open", "\u83b7\u53d6\u7c7b\u578b\u5931\u8d25");
				PrinterError.setMessage("\u83b7\u53d6\u6253\u5370\u673a\u7c7b\u578b\u5931\u8d25");
			}
		}
		return res;
	}

	public int recvData(byte[] buffer) {
		return transport.receive(buffer);
	}

	/**
	 * Returns -1 for a null buffer. Otherwise sends the whole buffer in 512-byte chunks starting
	 * at offset 0.
	 */
	public int sendData(byte[] buffer) {
		int transferLen = -1;
		if (transport != null && buffer != null) {
			transferLen = transport.send(buffer, CHUNK_SIZE, DEFAULT_OFFSET);
		}
		return transferLen;
	}

	public boolean startSendData() {
		return transport != null && transport.startSend();
	}
}
