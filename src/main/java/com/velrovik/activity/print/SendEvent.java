/*
 * Holds one integer code describing a send event.
 */
package com.velrovik.activity.print;

public class SendEvent {

	private static final String TAG = "SendEvent"; 
	public int msg;
	
	/**
	 * The code is stored unchecked, so any int is accepted.
	 */
	public SendEvent(int msg) {
        this.msg = msg;
    }
	
}
