/*
 * Handles messages for a Dispatcher on the given looper. What 2 calls Dispatcher.handleUpdate,
 * what 1 resumes the dispatcher under its lock if it is resuming, and any other what is ignored.
 */
package app.api;

import android.os.Looper;
import android.os.Message;

import app.handler.SafeHandler;

public final class ClientHandler extends SafeHandler {
    public final Dispatcher owner;

    public ClientHandler(Dispatcher dispatcher, Looper looper) {
        super(looper);
        this.owner = dispatcher;
    }

    @Override // android.os.Handler
    public final void handleMessage(Message message) {
        int i = message.what;
        if (i == 2) {
            Dispatcher.handleUpdate(this.owner);
        } else {
            if (i != 1) {
                return;
            }
            // isResuming and resume run under one lock hold, so the dispatcher cannot change
            // between the check and the call through code that takes the same lock.
            this.owner.lock.lock();
            try {
                if (this.owner.isResuming()) {
                    this.owner.resume();
                }
            } finally {
                this.owner.lock.unlock();
            }
        }
    }
}
