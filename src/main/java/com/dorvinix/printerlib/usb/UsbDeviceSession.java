package com.dorvinix.printerlib.usb;

import android.content.Context;

import com.dorvinix.printerlib.UsbConnection;

/**
 * One USB printer, found by vendor id. The settings are given before open; open builds the
 * UsbConnection, whose device connection is opened by the first transfer.
 */
public class UsbDeviceSession {

	private static final int PERMISSION_WAIT = 3000;
	private Context context;
	private int vendorId;
	private int productId;
	private int interfaceIndex;
	private Link link = null;

	public void setContext(Context context) {
		this.context = context;
	}

	public void setVendorId(int vendorId) {
		this.vendorId = vendorId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setInterfaceIndex(int interfaceIndex) {
		this.interfaceIndex = interfaceIndex;
	}

	/**
	 * False when no device with the vendor id is attached or permission is not granted in time.
	 */
	public boolean open() {
		close();
		link = new Link();
		if (!link.permitted()) {
			close();
			return false;
		}
		return true;
	}

	public boolean isOpen() {
		return link != null;
	}

	/** Returns the count written, or a negative UsbConnection result. */
	public int write(byte[] data, int len, int timeout) {
		return link == null ? -2 : link.write(data, len, timeout);
	}

	/** Returns the count read, or a negative UsbConnection result. */
	public int read(byte[] data, int len, int timeout) {
		return link == null ? -2 : link.read(data, len, timeout);
	}

	public void close() {
		if (link != null) {
			link.release();
			link = null;
		}
	}

	/** UsbConnection's members are protected, so the session reaches them through this subclass. */
	private class Link extends UsbConnection {

		Link() {
			super(context, vendorId, productId);
		}

		boolean permitted() {
			return waitForPermission(PERMISSION_WAIT);
		}

		int write(byte[] data, int len, int timeout) {
			return bulkWrite(interfaceIndex, data, len, timeout);
		}

		int read(byte[] data, int len, int timeout) {
			return bulkRead(interfaceIndex, data, len, timeout);
		}

		void release() {
			close();
		}
	}
}
