package com.valsaro.popsigning;

/**
 * The one lock that every SecureStorage instance takes around its keystore and preference work.
 */
final class SecureStorageLock {

    static final Object lock = new Object();

    private SecureStorageLock() {
    }

    static void ensureInitialized() {
    }
}
