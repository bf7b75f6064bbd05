/*
 * Holds one APN configuration row and moves it between an Android Cursor, this object and
 * ContentValues. fromCursor reads each column through getSafeInt and getSafeString, which store
 * the marker -1000 or the marker string when a column is missing. setEmptyStringIfNull then turns
 * null strings into empty ones. prepareContentValues goes the other way and uses the two public
 * predicates to leave marked fields out of the result. The same column names serve as Gson keys
 * for the fields. equals and hashCode compare the configuration fields but skip id, current and
 * numeric, and logObject writes every field to the log with a non-empty password masked.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.ContentValues;
import android.database.Cursor;

import throwing.functions.ThrowingPredicate;

import java.io.Serializable;
import java.util.Objects;

import logging.Logger2;

import unnamed.MessageHelpers;

import com.google.gson.annotations.SerializedName;

import util.Preconditions;

/**
 * Сущность настроек APN
 */
public class ApnSettings implements Serializable {

    /**
     * MCC - параметр
     */
    public static final String PARAM_MCC = "mcc";
    /**
     * MNC - параметр
     */
    public static final String PARAM_MNC = "mnc";
    /**
     * PROXY - параметр
     */
    public static final String PARAM_PROXY = "proxy";
    /**
     * APN - параметр
     */
    public static final String PARAM_APN = "apn";
    /**
     * PORT - параметр
     */
    public static final String PARAM_PORT = "port";
    /**
     * CURRENT - параметр
     */
    public static final String PARAM_CURRENT = "current";
    /**
     * NAME - параметр
     */
    public static final String PARAM_NAME = "name";
    /**
     * USER - параметр
     */
    public static final String PARAM_USER = "user";
    /**
     * PASSWORD - параметр
     */
    public static final String PARAM_PASSWORD = "password";
    /**
     * SERVER - параметр
     */
    public static final String PARAM_SERVER = "server";
    /**
     * MMSC - параметр
     */
    public static final String PARAM_MMSC = "mmsc";
    /**
     * MMSPROXY - параметр
     */
    public static final String PARAM_MMS_PROXY = "mmsproxy";
    /**
     * MMSPORT - параметр
     */
    public static final String PARAM_MMS_PORT = "mmsport";
    /**
     * AUTH_TYPE - параметр
     */
    public static final String PARAM_AUTH_TYPE = "authtype";
    /**
     * TYPE - параметр
     */
    public static final String PARAM_TYPE = "type";
    /**
     * ID - параметр
     */
    public static final String PARAM_ID = "_id";
    /**
     * BEARER - параметр
     */
    public static final String PARAM_BEARER = "bearer";
    /**
     * PROTOCOL - параметр
     */
    public static final String PARAM_PROTOCOL = "protocol";
    /**
     * MVNO_TYPE - параметр
     */
    public static final String PARAM_MVNO_TYPE = "mvno_type";
    /**
     * MVNO_MATCH_DATA - параметр
     */
    public static final String PARAM_MVNO_MATCH_DATA = "mvno_match_data";
    /**
     * ROAMING_PROTOCOL - параметр
     */
    public static final String PARAM_ROAMING_PROTOCOL = "roaming_protocol";
    /**
     * NUMERIC - параметр
     */
    public static final String PARAM_NUMERIC = "numeric";

    /**
     * Stored in an int or Integer field when its column is missing from the cursor. The int
     * predicate and setIntContentValue then keep that field out of the ContentValues.
     */
    private static final int INT_PARAM_UNAVAILABLE = -1000;
    /**
     * Stored in a String field when its column is missing. Since the check is by identity, only
     * this exact instance counts as the marker, and setEmptyStringIfNull leaves it in place
     * because it is not null.
     */
    private static final String STRING_PARAM_UNAVAILABLE = "UNAVAILABLE";

    /**
     * Fixed so that serialized instances stay readable as long as the field layout is compatible.
     */
    private static final long serialVersionUID = 6649182272119317394L;
    /**
     * True for every value except -1000, so -1 and 0 still pass. For example, a missing port
     * column gives -1000, the predicate returns false, and no "port" key is written.
     */
    public static final ThrowingPredicate<Integer> APN_SETTING_INT_VALUE_PREDICATE = input -> input.intValue() != INT_PARAM_UNAVAILABLE;
    // Reference comparison: only the marker instance returned by getSafeString is rejected
    public static final ThrowingPredicate<String> APN_SETTING_STRING_PREDICATE = input -> input != STRING_PARAM_UNAVAILABLE;

    /**
     * Each Gson key matches the cursor column and ContentValues key, so one name list serves JSON,
     * reading and writing.
     */
    @SerializedName(PARAM_MCC)
    private String mcc;
    @SerializedName(PARAM_MNC)
    private String mnc;
    @SerializedName(PARAM_APN)
    private String apn;
    @SerializedName(PARAM_PROXY)
    private String proxy;
    @SerializedName(PARAM_NAME)
    private String name;
    @SerializedName(PARAM_USER)
    private String user;
    /**
     * Null unless set from a cursor or by Gson. getPort and getMmsPort report null as 0, and
     * prepareContentValues leaves null out.
     */
    @SerializedName(PARAM_PORT)
    private Integer port;
    @SerializedName(PARAM_PASSWORD)
    private String password;
    @SerializedName(PARAM_SERVER)
    private String server;
    @SerializedName(PARAM_MMSC)
    private String mmsc;
    @SerializedName(PARAM_MMS_PROXY)
    private String mmsProxy;
    @SerializedName(PARAM_MMS_PORT)
    private Integer mmsPort;
    @SerializedName(PARAM_AUTH_TYPE)
    private Integer authType;
    @SerializedName(PARAM_TYPE)
    private String type;
    /**
     * A primitive, so it is 0 rather than null on instances not read from a cursor. It is never
     * written by prepareContentValues.
     */
    @SerializedName(PARAM_CURRENT)
    private int current;
    @SerializedName(PARAM_ID)
    private int id;
    @SerializedName(PARAM_BEARER)
    private int bearer;
    @SerializedName(PARAM_NUMERIC)
    private String numeric;
    @SerializedName(PARAM_PROTOCOL)
    private String protocol;
    @SerializedName(PARAM_ROAMING_PROTOCOL)
    private String roamingProtocol;
    @SerializedName(PARAM_MVNO_TYPE)
    private String mvnoType;
    @SerializedName(PARAM_MVNO_MATCH_DATA)
    private String mvnoMatchData;

    /**
     * All object fields start null and int fields start at 0. firstFromCursor runs the new
     * instance through setEmptyStringIfNull, so its strings become empty while port, mmsPort and
     * authType stay null.
     */
    public ApnSettings() {
    }

    /**
     * Stores the six values as given, nulls included. Nothing here calls setEmptyStringIfNull, so
     * every other string field stays null.
     */
    public ApnSettings(String apn, String mcc, String mmsc, String mnc, String name, String type) {
        this.apn = apn;
        this.mcc = mcc;
        this.mmsc = mmsc;
        this.mnc = mnc;
        this.name = name;
        this.type = type;
    }

    /**
     * Has three outcomes: a null cursor gives an instance with empty strings, an empty cursor
     * gives null, and otherwise the first row is read. Callers must handle the null result.
     */
    public static ApnSettings firstFromCursor(Cursor cursor) {
        if (cursor == null) {
            return setEmptyStringIfNull(new ApnSettings());
        }
        // moveToFirst returns false when the cursor has no rows, and that case yields null rather
        // than an empty instance.
        if (!cursor.moveToFirst()) {
            return null;
        }
        return fromCursor(cursor);
    }

    /**
     * Reads the row the cursor is on now and does not move it, so the caller positions the cursor
     * first, as firstFromCursor does.
     */
    public static ApnSettings fromCursor(Cursor cursor) {
        ApnSettings settings = new ApnSettings(
                getSafeString(cursor, PARAM_APN),
                getSafeString(cursor, PARAM_MCC),
                getSafeString(cursor, PARAM_MMSC),
                getSafeString(cursor, PARAM_MNC),
                getSafeString(cursor, PARAM_NAME),
                getSafeString(cursor, PARAM_TYPE));
        Objects.requireNonNull(cursor,"cursor can't be null");
            settings.id = getSafeInt(cursor, PARAM_ID);
            settings.current = getSafeInt(cursor, PARAM_CURRENT);

        // The int results are autoboxed into the Integer fields, so a missing column leaves -1000
        // here, not null.
        settings.authType = getSafeInt(cursor, PARAM_AUTH_TYPE);
        settings.mmsPort = getSafeInt(cursor, PARAM_MMS_PORT);
        settings.mmsProxy = getSafeString(cursor, PARAM_MMS_PROXY);
        settings.password = getSafeString(cursor, PARAM_PASSWORD);
        settings.port = getSafeInt(cursor, PARAM_PORT);
        settings.proxy = getSafeString(cursor, PARAM_PROXY);
        settings.server = getSafeString(cursor, PARAM_SERVER);
        settings.user = getSafeString(cursor, PARAM_USER);
        settings.numeric = getSafeString(cursor, PARAM_NUMERIC);
        settings.protocol = getSafeString(cursor, PARAM_PROTOCOL);
        settings.roamingProtocol = getSafeString(cursor, PARAM_ROAMING_PROTOCOL);
        settings.bearer = getSafeInt(cursor, PARAM_BEARER);
        settings.mvnoType = getSafeString(cursor, PARAM_MVNO_TYPE);
        settings.mvnoMatchData = getSafeString(cursor, PARAM_MVNO_MATCH_DATA);
        // Turns strings that the cursor returned as null into empty strings. Marker strings for
        // missing columns are kept.
        return setEmptyStringIfNull(settings);
    }

    /**
     * getColumnIndex returns -1 when the cursor has no column of that name, and that case gives
     * the int marker instead of a read.
     */
    private static int getSafeInt(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        if (idx != -1) {
            return cursor.getInt(idx);
        }

        return INT_PARAM_UNAVAILABLE;
    }

    /**
     * As getSafeInt, but returns the marker string instance. A present column may still yield null
     * from getString, which fromCursor later replaces with an empty string.
     */
    private static String getSafeString(Cursor cursor, String columnName) {
        int idx = cursor.getColumnIndex(columnName);
        if (idx != -1) {
            return cursor.getString(idx);
        }
        return STRING_PARAM_UNAVAILABLE;
    }

    /**
     * Подготовить ContentValues на основе содержимого сущности {@link ApnSettings}
     *
     * @param settings сущность с APN настройками
     * @return {@link ContentValues}
     */
    public static ContentValues prepareContentValues(ApnSettings settings) {
        // Only keys whose values pass the predicates are written, and id, current and the stored
        // numeric field are never written. A cursor-built instance thus round-trips its present
        // columns and skips the missing ones.
        ContentValues contentValues = new ContentValues();
        setStringContentValue(contentValues, PARAM_NAME, settings.name);
        setStringContentValue(contentValues, PARAM_APN, settings.apn);
        setStringContentValue(contentValues, PARAM_TYPE, settings.type);
        // A null authType, mmsPort or port is treated like the sentinel and left out. This can
        // happen for instances built with the six-argument or empty constructor.
        setIntContentValue(contentValues, PARAM_AUTH_TYPE, settings.authType == null ? INT_PARAM_UNAVAILABLE : settings.authType);
        setStringContentValue(contentValues, PARAM_MCC, settings.mcc);
        setStringContentValue(contentValues, PARAM_MNC, settings.mnc);
        setStringContentValue(contentValues, PARAM_MMSC, settings.mmsc);
        setIntContentValue(contentValues, PARAM_MMS_PORT, settings.mmsPort == null ? INT_PARAM_UNAVAILABLE : settings.mmsPort);
        setStringContentValue(contentValues, PARAM_MMS_PROXY, settings.mmsProxy);
        setStringContentValue(contentValues, PARAM_PASSWORD, settings.password);
        setIntContentValue(contentValues, PARAM_PORT, settings.port == null ? INT_PARAM_UNAVAILABLE : settings.port);
        setStringContentValue(contentValues, PARAM_PROXY, settings.proxy);
        setStringContentValue(contentValues, PARAM_SERVER, settings.server);
        setStringContentValue(contentValues, PARAM_USER, settings.user);
        setStringContentValue(contentValues, PARAM_PROTOCOL, settings.protocol);
        setStringContentValue(contentValues, PARAM_ROAMING_PROTOCOL, settings.roamingProtocol);
        // bearer is a primitive, so for an instance not read from a cursor it is 0 and is written,
        // since only -1000 is dropped.
        setIntContentValue(contentValues, PARAM_BEARER, settings.bearer);
        setStringContentValue(contentValues, PARAM_MVNO_TYPE, settings.mvnoType);
        setStringContentValue(contentValues, PARAM_MVNO_MATCH_DATA, settings.mvnoMatchData);
        // Left out when mcc or mnc holds the sentinel. Otherwise built from mcc and mnc; for
        // example, mcc "310" and mnc "260" give "310260".
        if (settings.mcc != STRING_PARAM_UNAVAILABLE && settings.mnc != STRING_PARAM_UNAVAILABLE) {
            contentValues.put(PARAM_NUMERIC, settings.mcc + settings.mnc);
        }
        return contentValues;
    }

    /**
     * Mutates the given instance and returns that same object. Only the sixteen String fields are
     * touched; the int and Integer fields keep whatever they hold, and non-null values such as the
     * marker string are kept.
     */
    private static ApnSettings setEmptyStringIfNull(ApnSettings settings) {
        if (settings.name == null) {
            settings.name = "";
        }
        if (settings.apn == null) {
            settings.apn = "";
        }
        if (settings.type == null) {
            settings.type = "";
        }
        if (settings.mmsc == null) {
            settings.mmsc = "";
        }
        if (settings.mmsProxy == null) {
            settings.mmsProxy = "";
        }
        if (settings.password == null) {
            settings.password = "";
        }
        if (settings.proxy == null) {
            settings.proxy = "";
        }
        if (settings.server == null) {
            settings.server = "";
        }
        if (settings.mcc == null) {
            settings.mcc = "";
        }
        if (settings.mnc == null) {
            settings.mnc = "";
        }
        if (settings.user == null) {
            settings.user = "";
        }
        if (settings.numeric == null) {
            settings.numeric = "";
        }
        if (settings.protocol == null) {
            settings.protocol = "";
        }
        if (settings.roamingProtocol == null) {
            settings.roamingProtocol = "";
        }
        if (settings.mvnoType == null) {
            settings.mvnoType = "";
        }
        if (settings.mvnoMatchData == null) {
            settings.mvnoMatchData = "";
        }
        return settings;
    }

    /**
     * Any exception from the predicate or from put is swallowed, and the key is simply not
     * written.
     */
    private static void setIntContentValue(ContentValues contentValues,
                                           String key, int value) {
        try {
            if (APN_SETTING_INT_VALUE_PREDICATE.test(value)) {
                contentValues.put(key, value);
            }
        } catch (Exception e) {
            // nothing to do
        }
    }

    /**
     * A null value passes the identity check, so it is put as a null entry under the key rather
     * than left out.
     */
    private static void setStringContentValue(ContentValues contentValues,
                                              String key, String value) {
        try {
            if (APN_SETTING_STRING_PREDICATE.test(value)) {
                contentValues.put(key, value);
            }
        } catch (Exception e) {
            // nothing to do
        }
    }

    /**
     * May return the marker string when the column was missing, an empty string after
     * setEmptyStringIfNull, or null for an instance built by the six-argument constructor. The
     * other String getters behave the same way.
     */
    public String getApn() {
        return apn;
    }

    /**
     * Returns -1 only when authType is null. A cursor without the column gives -1000 here instead.
     */
    public int getAuthType() {
        return authType == null ? -1 : authType;
    }

    public int getBearer() {
        return bearer;
    }

    public int getCurrent() {
        return current;
    }

    public int getId() {
        return id;
    }

    public String getMcc() {
        return mcc;
    }

    /**
     * A null mmsPort reads as 0. A missing cursor column still shows as -1000.
     */
    public int getMmsPort() {
        return mmsPort == null ? 0 : mmsPort;
    }

    public String getMmsProxy() {
        return mmsProxy;
    }

    public String getMmsc() {
        return mmsc;
    }

    public String getMnc() {
        return mnc;
    }

    public String getMvnoMatchData() {
        return mvnoMatchData;
    }

    public String getMvnoType() {
        return mvnoType;
    }

    public String getName() {
        return name;
    }

    /**
     * Only filled when read from a cursor. prepareContentValues ignores it and builds numeric from
     * mcc and mnc itself.
     */
    public String getNumeric() {
        return numeric;
    }

    public String getPassword() {
        return password;
    }

    public int getPort() {
        return port == null ? 0 : port;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getProxy() {
        return proxy;
    }

    public String getRoamingProtocol() {
        return roamingProtocol;
    }

    public String getServer() {
        return server;
    }

    public String getType() {
        return type;
    }

    public String getUser() {
        return user;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Uses exact class equality, so a subclass instance is never equal to a plain ApnSettings,
        // even with the same fields.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        ApnSettings that = (ApnSettings) obj;
        // For strings, the identity check comes first so that two nulls count as equal; a null
        // field against a non-null one compares as unequal. The id, current and numeric fields
        // are not compared.
        return ((this.name == that.name)
                        ||
                        (Objects.equals(this.name, that.name)))
                &&
                ((this.apn == that.apn)
                                ||
                                (Objects.equals(this.apn, that.apn)))
                &&
                ((this.type == that.type)
                                ||
                                (Objects.equals(this.type, that.type)))
                &&
                Objects.equals(this.authType, that.authType)
                &&
                ((this.mcc == that.mcc)
                                ||
                                (Objects.equals(this.mcc, that.mcc)))
                &&
                (this.mnc == that.mnc
                                ||
                                Objects.equals(this.mnc, that.mnc))
                &&
                ((this.mmsc == that.mmsc)
                                ||
                                (Objects.equals(this.mmsc, that.mmsc)))
                &&
                Objects.equals(this.mmsPort, that.mmsPort)
                &&
                ((this.mmsProxy == that.mmsProxy)
                                ||
                                (Objects.equals(this.mmsProxy, that.mmsProxy)))
                &&
                ((this.password == that.password)
                                ||
                                (Objects.equals(this.password, that.password)))
                &&
                Objects.equals(this.port, that.port)
                &&
                ((this.proxy == that.proxy)
                                ||
                                (Objects.equals(this.proxy, that.proxy)))
                &&
                ((this.server == that.server)
                                ||
                                (Objects.equals(this.server, that.server)))
                &&
                ((this.user == that.user)
                                ||
                                Objects.equals(this.user, that.user))
                &&
                ((this.protocol == that.protocol)
                                ||
                                (Objects.equals(this.protocol, that.protocol)))
                &&
                ((this.mvnoType == that.mvnoType)
                                ||
                                (Objects.equals(this.mvnoType, that.mvnoType)))
                &&
                ((this.mvnoMatchData == that.mvnoMatchData)
                                ||
                                (Objects.equals(this.mvnoMatchData, that.mvnoMatchData)))
                &&
                ((this.roamingProtocol == that.roamingProtocol)
                                ||
                                (Objects.equals(this.roamingProtocol, that.roamingProtocol)))
                &&
                (this.bearer == that.bearer);
    }

    public void logObject(String tag) {
        // Each helper call logs the previous line and starts the next one; the last line is logged directly
        Logger2.Tree tree = Logger2.TREE;
        String line = MessageHelpers.logAndStartLine(tree, tag, new Object[0], "name = ").append(Preconditions.toDisplayString(name)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "id = ").append(Preconditions.toDisplayString(id)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "apn = ").append(Preconditions.toDisplayString(apn)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "type = ").append(Preconditions.toDisplayString(type)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "current = ").append(Preconditions.toDisplayString(current)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "authType = ").append(Preconditions.toDisplayString(authType)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mcc = ").append(Preconditions.toDisplayString(mcc)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mnc = ").append(Preconditions.toDisplayString(mnc)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mmsc = ").append(Preconditions.toDisplayString(mmsc)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mmsPort = ").append(Preconditions.toDisplayString(mmsPort)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mmsProxy = ").append(Preconditions.toDisplayString(mmsProxy)).toString();
        // A non-empty password is shown as "***". A null or empty one is passed through so its
        // absence still shows in the log.
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "password = ")
                .append(Preconditions.toDisplayString(password == null || password.isEmpty() ? password : "***")).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "port = ").append(Preconditions.toDisplayString(port)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "proxy = ").append(Preconditions.toDisplayString(proxy)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "server = ").append(Preconditions.toDisplayString(server)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "user = ").append(Preconditions.toDisplayString(user)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "bearer = ").append(Preconditions.toDisplayString(bearer)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "numeric = ").append(Preconditions.toDisplayString(numeric)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "protocol = ").append(Preconditions.toDisplayString(protocol)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "roaming protocol = ").append(Preconditions.toDisplayString(roamingProtocol)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mvno type = ").append(Preconditions.toDisplayString(mvnoType)).toString();
        line = MessageHelpers.logAndStartLine(tree, line, new Object[0], "mvno match data = ").append(Preconditions.toDisplayString(mvnoMatchData)).toString();
        // Writes the last field's line, which no later helper call would log.
        tree.log(line);
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier fold over the fields. Like equals(), it leaves out id, current
        // and numeric.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (apn != null ? apn.hashCode() : 0);
        result = 31 * result + (proxy != null ? proxy.hashCode() : 0);
        result = 31 * result + (port != null ? port.hashCode() : 0);
        result = 31 * result + (user != null ? user.hashCode() : 0);
        result = 31 * result + (password != null ? password.hashCode() : 0);
        result = 31 * result + (server != null ? server.hashCode() : 0);
        result = 31 * result + (mmsc != null ? mmsc.hashCode() : 0);
        result = 31 * result + (mmsProxy != null ? mmsProxy.hashCode() : 0);
        result = 31 * result + (mmsPort != null ? mmsPort.hashCode() : 0);
        result = 31 * result + (mcc != null ? mcc.hashCode() : 0);
        result = 31 * result + (mnc != null ? mnc.hashCode() : 0);
        result = 31 * result + (authType != null ? authType.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        // bearer is a primitive int, so it is folded in directly without a null check.
        result = 31 * result + bearer;
        result = 31 * result + (protocol != null ? protocol.hashCode() : 0);
        result = 31 * result + (roamingProtocol != null ? roamingProtocol.hashCode() : 0);
        result = 31 * result + (mvnoType != null ? mvnoType.hashCode() : 0);
        result = 31 * result + (mvnoMatchData != null ? mvnoMatchData.hashCode() : 0);
        return result;
    }
}
