/*
 * Contact source for the account type that getAccountType returns, offered only when the matching
 * app package is installed. It inherits the simple behaviour, so its rows have no sync date and
 * all date comparisons are equal. Every row gets one fixed label. It uses OAuth, its single
 * authority equals its account type, and it declares no sync authorities.
 */
package app.contacts;

import android.content.Context;

import java.util.List;

import util.Preconditions;

public class TwitterContactSource extends SimpleContactSource {
    public TwitterContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    @Override
    public boolean isSupported() {
        return Preconditions.isPackageInstalled(this.context, "com.twitter.android");
    }

    @Override
    public String getDisplayNameFor(String str) {
        return "Twitter";
    }

    @Override
    public boolean isOAuthBased() {
        return true;
    }

    @Override
    public void addAuthorities(List<String> list) {
        list.add("com.twitter.android.auth.login");
    }

    @Override
    public void addSyncAuthorities(List<String> list) {
    }

    @Override
    public String getDisplayName() {
        return "Twitter";
    }

    @Override
    public String getAccountType() {
        return "com.twitter.android.auth.login";
    }
}
