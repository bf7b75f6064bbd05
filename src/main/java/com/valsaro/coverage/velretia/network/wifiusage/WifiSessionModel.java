/*
 * Records a Wi-Fi session with encrypted SSID and BSSID, start and end times and access point
 * counts. The network names are kept only as Base64 ciphertext, passing through a StringCipher
 * taken from the app component, which the encrypt and decrypt methods use in both directions.
 */
package com.valsaro.coverage.velretia.network.wifiusage;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import crypto.StringCipher;

import java.io.UnsupportedEncodingException;

@DatabaseTable(tableName = "WifiSessionModelDCF")
public class WifiSessionModel extends HsReportBaseData {

    public static final String COLUMN_NAME_SESSION_END = "sessionEnd";
    public static final String COLUMN_NAME_SESSION_START = "sessionStart";
    public static final int AVAILABLE_APNS_NOT_STORED = -1;
    public static final String COLUMN_NAME_AVAILABLE_APNS = "availableAccessPoints";

    /**
     * Holds ciphertext; read and write it only through the encrypt and decrypt methods.
     */
    @DatabaseField
    private String bssid;

    @DatabaseField
    private String ssid;

    @DatabaseField(columnName = COLUMN_NAME_SESSION_END)
    public Long sessionEnd;

    @DatabaseField(columnName = COLUMN_NAME_SESSION_START)
    public Long sessionStart;

    @DatabaseField
    public int knownAccessPoints;

    /**
     * Starts at -1 so rows that never recorded a count can be told apart from a real zero.
     */
    @DatabaseField(columnName = COLUMN_NAME_AVAILABLE_APNS)
    public int availableAccessPoints = AVAILABLE_APNS_NOT_STORED;

    /**
     * Not a database field; the no-arg constructor, which ORMLite can use when reading rows, sets
     * it.
     */
    public StringCipher encryptionUtils;

    public WifiSessionModel() {
        super();
        final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        this.encryptionUtils = component.mapperProvider.get();
    }

    public WifiSessionModel(long timestamp) {
        super(timestamp);
        final AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        this.encryptionUtils = component.mapperProvider.get();
    }

    /**
     * Copies the names and access point counts under a new timestamp, leaving sessionStart and
     * sessionEnd null.
     */
    public WifiSessionModel(WifiSessionModel model, long timestamp) {
        super(timestamp);
        this.ssid = model.ssid;
        this.bssid = model.bssid;
        this.availableAccessPoints = model.availableAccessPoints;
        this.knownAccessPoints = model.knownAccessPoints;
    }

    /**
     * Returns null when the cipher throws UnsupportedEncodingException.
     */
    public String decryptAndGetBSSID() {
        try {
            return encryptionUtils.decryptBase64(bssid);
        } catch (UnsupportedEncodingException ex) {
            return null;
        }
    }

    public String decryptAndGetSSID() {
        try {
            return encryptionUtils.decryptBase64(ssid);
        } catch (Exception ex) {
            return null;
        }
    }

    public void encryptAndSetBSSID(String bssid) {
        this.bssid = encryptionUtils.encryptToBase64(bssid);
    }

    public void encryptAndSetSSID(String ssid) {
        this.ssid = encryptionUtils.encryptToBase64(ssid);
    }
}
