/*
 * Contact source for the account type that getAccountType returns, offered only when the matching
 * app package is installed. It inherits the simple behaviour, so its rows carry no sync date.
 * Every row gets one fixed label. It does not use OAuth, its single authority equals its account
 * type, and it declares no sync authorities.
 */
package app.contacts;

import android.content.Context;

import java.util.List;

import util.Preconditions;

public class SkypeContactSource extends SimpleContactSource {
    public SkypeContactSource(Context context, ContactSourceListener contactSourceListener) {
        super(context, contactSourceListener);
    }

    @Override
    public boolean isSupported() {
        return Preconditions.isPackageInstalled(this.context, "com.skype.android");
    }

    @Override
    public String getDisplayNameFor(String str) {
        return "Skype";
    }

    @Override
    public boolean isOAuthBased() {
        return false;
    }

    @Override
    public void addAuthorities(List<String> list) {
        list.add("com.skype.contacts.sync");
    }

    @Override
    public void addSyncAuthorities(List<String> list) {
    }

    @Override
    public String getDisplayName() {
        return "Skype";
    }

    @Override
    public String getAccountType() {
        return "com.skype.contacts.sync";
    }
}
