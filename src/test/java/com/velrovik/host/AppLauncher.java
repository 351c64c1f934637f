package com.velrovik.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/**
 * The start command's main: boots the app in Robolectric (LaunchApp) and prints the screen reached.
 */
public final class AppLauncher {
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        r.getFailures().forEach(f -> System.out.println("FAILED: " + f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
