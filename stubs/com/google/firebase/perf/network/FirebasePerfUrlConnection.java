// Stand-in for Firebase Performance Monitoring's network instrumentation (firebase-perf, which no
// registry serves): it measures nothing and hands the connection back as it was given.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    /** As firebase-perf's instrument: the connection to use, here the given one itself. */
    public static Object instrument(Object connection) {
        return connection;
    }
}
