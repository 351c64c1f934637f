package com.velrovik.host;

import android.app.Activity;

import com.velrovik.Host;

import org.junit.Test;

/**
 * Starts the program: the stand-in servers, then MyApplication and MainActivity in Robolectric,
 * with the host's part done (permissions granted, the splash time let pass). Prints the screen
 * reached and its visible texts. -Dstart.user=login:password:userid starts as a saved user.
 * Run through AppLauncher (its name keeps it out of the test run).
 */
public class LaunchApp extends Host {
    @Test
    public void launch() {
        String user = System.getProperty("start.user", "");
        String[] u = user.split(":");
        Activity screen = u.length == 3 ? startAs(u[0], u[1], u[2]) : start();
        settle(1500);
        System.out.println("SCREEN: " + screen.getClass().getName());
        System.out.println("TEXTS: " + texts(screen.getWindow().getDecorView()));
    }
}
