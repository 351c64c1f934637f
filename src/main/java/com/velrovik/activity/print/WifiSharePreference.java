/*
 * Reads and writes a saved IP address and port as strings in one SharedPreferences file.
 */
package com.velrovik.activity.print;

import android.content.Context;
import android.content.SharedPreferences;

public class WifiSharePreference {
	
	private static final String WIFI_CONFIG = "wifi_config";
    private static final String WIFI_IP = "wifi_IP";
	private static final String WIFI_PORT = "wifi_port";
    
    private Context context = null;
	private SharedPreferences sharedPreferences = null;
    private SharedPreferences.Editor editor = null;
    
	/**
	 * One editor is created here and reused by both setters, so the preferences must already be
	 * open before any set call.
	 */
	public WifiSharePreference(Context context) {
        this.context = context;
        sharedPreferences = this.context.getSharedPreferences("WIFI_CONFIG", Context.MODE_WORLD_READABLE);
        editor = sharedPreferences.edit();
    }
	
	public String getIP() {
		// Returns an empty string when no IP has been saved yet.
		return sharedPreferences.getString(WIFI_IP, "");
	}
	
	public void setIP(String ip) {
		editor.putString(WIFI_IP, ip);
        // commit writes synchronously, so a getIP call made afterwards sees the new value.
        editor.commit();
	}
	
	public String getPort() {
		// The port is kept as text and returns "" when unset; callers have to parse it themselves.
		return sharedPreferences.getString(WIFI_PORT, "");
	}
	
	public void setPort(String port) {
		editor.putString(WIFI_PORT, port);
        editor.commit();
	}
	
}
