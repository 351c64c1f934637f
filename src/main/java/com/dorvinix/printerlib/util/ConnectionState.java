package com.dorvinix.printerlib.util;

/**
 * Set once a printer has answered the type query.
 */
public class ConnectionState {

	public static boolean typeDetected = false;
}
