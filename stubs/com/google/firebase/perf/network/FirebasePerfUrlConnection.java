// Stand-in for Firebase Performance's URLConnection wrapper (not served): returns the connection untraced.
package com.google.firebase.perf.network;

public final class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
