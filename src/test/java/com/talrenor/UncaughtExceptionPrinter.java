package com.talrenor;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM the default handler that Android's runtime has: Crashlytics hands a
 * background thread's uncaught exception on to the handler it finds, and with none it ends the
 * JVM (as Android ends the app's process), which would end the whole test run. This one prints
 * the exception, as a JVM without a handler does.
 */
public class UncaughtExceptionPrinter extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("Exception in thread \"" + thread.getName() + "\"");
            e.printStackTrace();
        });
    }
}
