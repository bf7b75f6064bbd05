/*
 * Handles a sign-out result. It erases the stored default account and its per-account entries, and
 * may clear and revoke the dispatcher's sign-in state. It then passes the status on and may
 * disconnect the client.
 */
package app.api;

import android.text.TextUtils;

import app.auth.AccountStore;
import app.result.Result;
import app.result.ResultCallback;

import com.google.android.gms.common.api.Status;

public final class SignOutCallback implements ResultCallback {
    public final Dispatcher dispatcher;
    public final ConnectionResultHolder resultHolder;
    public final boolean shouldDisconnect;
    public final com.google.android.gms.common.api.c_2 apiClient;

    public SignOutCallback(Dispatcher dispatcher, ConnectionResultHolder connectionResultHolder, boolean disconnectAfter, com.google.android.gms.common.api.c_2 client) {
        this.dispatcher = dispatcher;
        this.resultHolder = connectionResultHolder;
        this.shouldDisconnect = disconnectAfter;
        this.apiClient = client;
    }

    @Override // app.result.ResultCallback
    public final void onResult(Result result) {
        Status status = (Status) result;
        // The stored default account is removed whatever the status, before the status is
        // examined.
        AccountStore store = AccountStore.getInstance(this.dispatcher.context);
        // Read before it is removed so that its per-account keys can still be found.
        String defaultAccount = store.get("defaultGoogleSignInAccount");
        store.remove("defaultGoogleSignInAccount");
        // An empty or missing default account leaves no prefixed keys to remove. For example,
        // account "a" removes the keys that prefixedKey builds from "googleSignInAccount" and
        // "googleSignInOptions" with "a".
        if (!TextUtils.isEmpty(defaultAccount)) {
            store.remove(AccountStore.prefixedKey("googleSignInAccount", defaultAccount));
            store.remove(AccountStore.prefixedKey("googleSignInOptions", defaultAccount));
        }
        // Local sign-in state is cleared and access revoked only when status.w() is true and
        // shouldClearAccount also returns true.
        if (status.w() && this.dispatcher.shouldClearAccount()) {
            Dispatcher dispatcher = this.dispatcher;
            dispatcher.clearSignInState();
            dispatcher.revokeAccess();
        }
        // The holder is completed after all cleanup, and the client is disconnected only after
        // that.
        this.resultHolder.e(status);
        if (this.shouldDisconnect) {
            this.apiClient.g();
        }
    }
}
