/*
 * When called, returns the provider's "firebase" entry as an untyped Callable result, read fresh
 * on each call.
 */
package app.remote;

import java.util.concurrent.Callable;

public final class FirebaseTokenCallable implements Callable {
    public final ConfigProvider provider;
    public FirebaseTokenCallable(ConfigProvider provider) {
        this.provider = provider;
    }

    @Override
    public final Object call() {
        return this.provider.get("firebase");
    }
}
