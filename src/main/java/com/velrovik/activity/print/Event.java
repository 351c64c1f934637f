/*
 * Carries an integer code, plus an optional text message and an optional numeric code.
 */
package com.velrovik.activity.print;

public class Event {

	public String message;
	public int msg;
	public int code;
	
	/**
	 * Fields not set by a shorter constructor keep Java defaults: message stays null and code
	 * stays 0.
	 */
	public Event(int msg) {
        this.msg = msg;
    }
	
	public Event(int msg, String message) {
        this.msg = msg;
        this.message = message;
    } 
	
	public Event(int msg, String message, int code) {
        this.msg = msg;
        this.message = message;
        this.code = code;
    }
	
}
