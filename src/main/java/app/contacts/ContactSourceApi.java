/*
 * Contract for one contact source. It handles cursor rows, supplies the results per account, and
 * reports its authorities, accounts, support, permission state and whether it uses OAuth.
 */
package app.contacts;

import app.contacts2.ResultSupplier;

import com.valsaro.coverage.devicehealth.test.impl.contacts.ContactTypeInfo;

import handler.DataHandler;

import java.util.List;

public interface ContactSourceApi extends ResultSupplier<List<ContactTypeInfo>>, DataHandler<Void, Void> {
    List<String> getAuthorities();

    List<ContactTypeInfo> getContactsInfo();

    List<String> getSyncAuthorities();

    boolean isSupported();

    boolean hasPermissions();

    boolean isOAuthBased();
}
