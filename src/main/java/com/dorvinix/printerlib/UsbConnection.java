/*
 * Manages one Android USB device, chosen by vendor ID, and a connection opened on first use. The
 * constructor picks a device and requests permission; each transfer method then opens the device
 * and claims an interface if no connection is stored yet, keeping it for later calls. Failures
 * come back as negative codes: -2 no device, -3 open failed, -4 claim failed, -5 no interface, -6
 * no endpoint. close() releases the connection and clears the manager and device, so later
 * transfers return -2.
 */
package com.dorvinix.printerlib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;

public class UsbConnection {
	UsbManager usbManager;
	UsbDevice device = null;
	UsbDeviceConnection connection = null;

	Context context;
	/**
	 * Both flags are set to true only in requestPermission, when permission is already held at
	 * that moment.
	 */
	boolean permissionGranted = false;
	boolean permissionReady = false;
	protected static final String ACTION_USB_PERMISSION = "com.dorvinix.android.USB_PERMISSION";

	/**
	 * Matching uses the vendor ID alone. The first match in the map's iteration order wins and
	 * stops the scan. With no match, device stays null and every transfer returns -2.
	 */
	protected UsbConnection(Context context, int vendorId, int productId) {
		this.context = context;
		usbManager = (UsbManager) this.context
				.getSystemService(Context.USB_SERVICE);
		HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
		for (UsbDevice usbDevice : deviceList.values()) {
			if (usbDevice.getVendorId() == vendorId) {
				device = usbDevice;
				requestPermission();
				break;
			}
		}
	}

	/**
	 * Picks the endpoint by the index usbep rather than by direction, so the transfer direction
	 * follows whichever endpoint that index names.
	 */
	protected int transfer(int usbiface, int usbep, byte[] data, int len,
			int timeout) {
		if (device == null) {
			return -2;
		}
		if (connection == null) {
			connection = usbManager.openDevice(device);
			if (connection == null) {
				return -3;
			}
			// Claims with force set to true. On failure the connection is closed and cleared, so
			// the next call tries to open the device again.
			if (connection.claimInterface(device.getInterface(usbiface), true) == false) {
				connection.close();
				connection = null;
				return -4;
			}
		}
		UsbInterface iface = device.getInterface(usbiface);
		if (iface == null) {
			return -5;
		}
		UsbEndpoint bepOut = iface.getEndpoint(usbep);
		if (bepOut == null) {
			return -6;
		}
		return connection.bulkTransfer(bepOut, data, len, timeout);
	}

	protected int bulkWrite(int usbiface, byte[] data, int len, int timeout) {
		if (device == null) {
			return -2;
		}
		if (connection == null) {
			connection = usbManager.openDevice(device);
			if (connection == null) {
				return -3;
			}
			if (connection.claimInterface(device.getInterface(usbiface), true) == false) {
				connection.close();
				connection = null;
				return -4;
			}
		}
		UsbInterface iface = device.getInterface(usbiface);
		if (iface == null) {
			return -5;
		}
		UsbEndpoint bepOut = null;
		// There is no break, so when several OUT endpoints exist, the last one found is used.
		for (int i = 0; i < iface.getEndpointCount(); i++) {
			if (iface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_OUT) {
				bepOut = iface.getEndpoint(i);
			}
		}
		if (bepOut == null) {
			return -6;
		}
		return connection.bulkTransfer(bepOut, data, len, timeout);
	}

	/**
	 * Uses the same open, claim and lookup steps as bulkWrite, but selects the last IN endpoint
	 * found.
	 */
	protected int bulkRead(int usbiface, byte[] data, int len, int timeout) {
		int res = -2;

		if (device == null) {
			res = -2;
			return res;
		}

		if (connection == null) {
			connection = usbManager.openDevice(device);
			if (connection == null) {
				res = -3;
				return res;
			}
			if (connection.claimInterface(device.getInterface(usbiface), true) == false) {
				connection.close();
				connection = null;
				res = -4;
				return res;
			}
		}

		UsbInterface iface = device.getInterface(usbiface);
		if (iface == null) {
			res = -5;
			return res;
		}
		UsbEndpoint bepIn = null;
		for (int i = 0; i < iface.getEndpointCount(); i++) {
			if (iface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
				bepIn = iface.getEndpoint(i);
			}
		}
		if (bepIn == null) {
			res = -6;
			return res;
		}
		// the timeout argument is ignored; reads always wait up to 10 seconds
		res = connection.bulkTransfer(bepIn, data, len, 10000);
		return res;
	}

	/**
	 * Closes the connection only if one exists, then nulls every reference. After this, the device
	 * checks return -2 before the cleared manager is touched.
	 */
	protected void close() {
		usbManager = null;
		device = null;
		if (connection != null) {
			connection.close();
		}
		connection = null;
	}

	/**
	 * On first open this always claims interface 0, whatever interface the later transfers use. If
	 * a connection already exists, the interface claimed then stays in place.
	 */
	public int controlTransfer(int requestType, int request, int value,
			int index, byte[] buffer, int length, int timeout) {
		int res = -2;

		if (device == null) {
			res = -2;
			return res;
		}

		if (connection == null) {
			connection = usbManager.openDevice(device);
			if (connection == null) {
				res = -3;
				return res;
			}
			if (connection.claimInterface(device.getInterface(0), true) == false) {
				connection.close();
				connection = null;
				res = -4;
				return res;
			}
		}
		res = connection.controlTransfer(requestType, request, value, index,
				buffer, length, timeout);
		return res;
	}

	/**
	 * Polls up to count times with a 1 ms sleep between checks, so count is roughly a limit in
	 * milliseconds; 500 waits about half a second. An interrupt is printed and the loop carries
	 * on.
	 */
	protected boolean waitForPermission(int count) {
		boolean res = false;

		if (device == null) {
			res = false;
			return res;
		}

		for (int i = 0; i < count; i++) {
			if (usbManager.hasPermission(device)) {
				res = true;
				break;
			}
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return res;
	}

	protected boolean hasPermission() {
		boolean res = false;

		if (device == null) {
			res = false;
			return res;
		}

		res = usbManager.hasPermission(device);
		return res;
	}

	/**
	 * When permission is missing, asks the system, which answers later by broadcasting the pending
	 * intent. Callers therefore poll waitForPermission or hasPermission afterwards.
	 */
	protected void requestPermission() {
		if (device != null) {
			IntentFilter usbFilter = new IntentFilter(ACTION_USB_PERMISSION);
			PendingIntent usbPermissionIntent = PendingIntent.getBroadcast(
					context, 0, new Intent(ACTION_USB_PERMISSION), 0);
			if (!usbManager.hasPermission(device)) {
				usbManager.requestPermission(device, usbPermissionIntent);
			} else {
				permissionGranted = true;
				permissionReady = true;
			}
		}
	}
}
