/*
 * Runs Session in-process through JUnitCore, prints each failure's stack trace to standard error,
 * and ends the JVM with status 0 only when every test passed.
 */
package com.zalvonix.atexapp.iraq.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The program's start on this machine: runs {@link Session}, which brings MainActivity up under
 * Robolectric with the stand-ins for Flutter, the camera and the passport chip, and then takes
 * commands on standard input. Started by build-tools/start.sh; not run by mvn test.
 */
public final class Start {

    private Start() {
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Returning normally from main would exit with 0 even after failures, so the status has to
        // be set here.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
