package com.dorvinix.printerlib.util;

import android.os.Handler;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Searches this device's own IPv4 addresses for a printer that accepts a connection on the
 * printer port (the case of a printer reached through the device itself). One search runs at a
 * time.
 */
public class WifiPrinterIPUtil {

	private static final String TAG = "WifiPrinterIPUtil";
	private static final int PRINTER_PORT = 9100;
	private static WifiPrinterIPUtil instance;
	private Thread search = null;

	/**
	 * Created on the thread that is to hear the result; reflesh gets the addresses found.
	 */
	public static abstract class RefleshHandler extends Handler {
		public abstract void reflesh(List<String> ipList);
	}

	public static synchronized WifiPrinterIPUtil getInstance() {
		if (instance == null) {
			instance = new WifiPrinterIPUtil();
		}
		return instance;
	}

	/**
	 * millis bounds the whole search; a cancelled search reports nothing.
	 */
	public synchronized void startSearch(final int millis, final RefleshHandler handler) {
		cancelSearch();
		search = new Thread() {
			@Override
			public void run() {
				long end = System.currentTimeMillis() + millis;
				final List<String> ipList = new ArrayList<String>();
				try {
					for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						for (InetAddress address : Collections.list(ni.getInetAddresses())) {
							long left = end - System.currentTimeMillis();
							if (isInterrupted() || left <= 0) {
								break;
							}
							if (address instanceof Inet4Address
									&& answers(address, (int) left)) {
								ipList.add(address.getHostAddress());
							}
						}
					}
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				}
				if (!isInterrupted()) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							handler.reflesh(ipList);
						}
					});
				}
			}
		};
		search.start();
	}

	public synchronized void cancelSearch() {
		if (search != null) {
			search.interrupt();
			search = null;
		}
	}

	private static boolean answers(InetAddress address, int timeout) {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, PRINTER_PORT), timeout);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
