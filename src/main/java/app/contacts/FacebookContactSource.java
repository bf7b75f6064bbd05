/*
 * Contact source for the account type that getAccountType returns, offered only when the matching
 * app package is installed. It inherits the simple behaviour, so its rows carry no sync date.
 * Every row gets the same fixed label whatever its account type. It uses OAuth, its single
 * authority equals its account type, and it declares no sync authorities.
 */
package app.contacts;

import android.content.Context;

import java.util.List;

import util.Preconditions;

public class FacebookContactSource extends SimpleContactSource {
    public FacebookContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    @Override
    public boolean isSupported() {
        return Preconditions.isPackageInstalled(this.context, "com.facebook.katana");
    }

    @Override
    public String getDisplayNameFor(String str) {
        return "Facebook";
    }

    @Override
    public boolean isOAuthBased() {
        return true;
    }

    @Override
    public void addAuthorities(List<String> list) {
        list.add("com.facebook.auth.login");
    }

    @Override
    public void addSyncAuthorities(List<String> list) {
    }

    @Override
    public String getDisplayName() {
        return "Facebook";
    }

    @Override
    public String getAccountType() {
        return "com.facebook.auth.login";
    }
}
