package com.fd.fd123;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app outside `mvn test` for a person to look at:
 *   mvn -q test-compile exec:exec@run-app
 * Robolectric creates MyApplication from the manifest, launches the LAUNCHER activity, follows the app
 * to the game, prints what opened and the view tree, and writes target/screenshots/launch.png.
 */
public final class RunApp {
    public static void main(String[] args) {
        Result r = new JUnitCore().run(LaunchScreen.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println(r.wasSuccessful() ? "launched: see target/screenshots/launch.png" : "launch FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
