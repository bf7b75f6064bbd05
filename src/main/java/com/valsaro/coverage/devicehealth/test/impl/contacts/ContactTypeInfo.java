package com.valsaro.coverage.devicehealth.test.impl.contacts;

import java.io.Serializable;

/**
 * Contacts of one account: account name and type, latest sync date, how many entries there are
 * and how many are not synced yet (dirty). A count of -1 means it could not be read; the error
 * then says why.
 */
public class ContactTypeInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String accountName;
    private final String accountType;
    private String syncDate;
    private int dirtyEntries;
    private int entriesNumber;
    private final String error;

    public ContactTypeInfo(String accountName, String accountType, String syncDate, int dirtyEntries, int entriesNumber) {
        this(accountName, accountType, syncDate, dirtyEntries, entriesNumber, null);
    }

    public ContactTypeInfo(String accountName, String accountType, String syncDate, int dirtyEntries, int entriesNumber, String error) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.syncDate = syncDate;
        this.dirtyEntries = dirtyEntries;
        this.entriesNumber = entriesNumber;
        this.error = error;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getSyncDate() {
        return syncDate;
    }

    public void setSyncDate(String syncDate) {
        this.syncDate = syncDate;
    }

    public int getDirtyEntries() {
        return dirtyEntries;
    }

    public void setDirtyEntries(int dirtyEntries) {
        this.dirtyEntries = dirtyEntries;
    }

    public int getEntriesNumber() {
        return entriesNumber;
    }

    public void setEntriesNumber(int entriesNumber) {
        this.entriesNumber = entriesNumber;
    }

    public String getError() {
        return error;
    }
}
