/*
 * Writes debug-level messages to the Android log under the given tag.
 */
package com.dorvinix.printerlib.util;

import android.util.Log;

public class DebugLog {

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
