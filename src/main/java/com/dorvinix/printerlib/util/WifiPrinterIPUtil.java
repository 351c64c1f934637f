/*
 * Looks for printers on the local IPv4 networks by trying a TCP connection to the printer port on
 * each neighbour address. A background thread runs all attempts in a cached thread pool under one
 * shared deadline. When they finish it posts the list of addresses that answered to the caller's
 * handler. The search field names the current search, and a result is delivered only while that
 * field still points to the thread that produced it.
 */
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
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Searches the /24 network of each site-local or loopback IPv4 address of this device for
 * printers that accept a connection on the printer port, all hosts at once. One search runs at a
 * time.
 */
public class WifiPrinterIPUtil {

	private static final String TAG = "WifiPrinterIPUtil";
	private static final int PRINTER_PORT = 9100;
	private static WifiPrinterIPUtil instance;
	/**
	 * The current search thread, or null. It is read and written only while holding the instance
	 * lock.
	 */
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
				// One deadline for all probes: each probe's connect timeout is the time left until
				// it, not a fixed per-host value.
				final long end = System.currentTimeMillis() + millis;
				final List<String> ipList = Collections.synchronizedList(new ArrayList<String>());
				ExecutorService pool = Executors.newCachedThreadPool();
				try {
					for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
						for (InetAddress address : Collections.list(ni.getInetAddresses())) {
							if (!(address instanceof Inet4Address)
									|| !(address.isSiteLocalAddress() || address.isLoopbackAddress())) {
								continue;
							}
							byte[] ip = address.getAddress();
							for (int host = 1; host < 255; host++) {
								if (host == (ip[3] & 0xFF)) {
									continue;
								}
								final InetAddress other = InetAddress.getByAddress(new byte[] {ip[0], ip[1], ip[2], (byte) host});
								pool.execute(new Runnable() {
									@Override
									public void run() {
										// A task that starts after the deadline makes no
										// connection. Since millis is an int, left always fits in
										// the int cast.
										long left = end - System.currentTimeMillis();
										if (left > 0 && answers(other, (int) left)) {
											ipList.add(other.getHostAddress());
										}
									}
								});
							}
						}
					}
					pool.shutdown();
					// Waits at most until the deadline. If cancelSearch interrupts this thread,
					// the wait ends with InterruptedException, and the handler is still posted but
					// drops the result.
					pool.awaitTermination(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
				} catch (IOException e) {
					DebugLog.log(TAG, e.toString());
				} catch (InterruptedException e) {
					DebugLog.log(TAG, "cancelled");
				}
				// Interrupts any probes still running and drops those still queued, so nothing
				// outlives the search.
				pool.shutdownNow();
				final Thread self = this;
				handler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (WifiPrinterIPUtil.this) {
							// Compared on the handler's thread under the same lock as cancelSearch
							// and startSearch, so a cancelled or replaced search never calls
							// reflesh.
							if (search != self) {
								return; // cancelled, or another search started
							}
						}
						handler.reflesh(new ArrayList<String>(ipList));
					}
				});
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
