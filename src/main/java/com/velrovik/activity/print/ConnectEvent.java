/*
 * Holds one integer code for a connection event.
 */
package com.velrovik.activity.print;

public class ConnectEvent {

	private static final String TAG = "ConnectEvent"; 
	public int msg;
	
	/**
	 * The code is stored as given, with no validation of its range.
	 */
	public ConnectEvent(int msg) {
        this.msg = msg;
    } 
	
}
