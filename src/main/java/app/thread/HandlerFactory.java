package app.thread;

import android.os.Handler;
import android.os.HandlerThread;

/** Builds handlers that run on their own, newly started, named thread. */
public final class HandlerFactory {
    private HandlerFactory() {
    }

    public static Handler createHandler(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
