/*
 * Builds and persists one issue report row: customer details for the current device and chosen
 * issue type, an Environment supplied by the caller, and a creation time. The public constructor
 * first runs the private one to take the telephony helper and cipher from the app component. Then
 * createCustomerInfo reads the subscriber, SIM and IMEI identifiers through the helper, encrypts
 * those three, and combines them with device model and OS version. ORMLite stores CustomerInfo and
 * Environment as JSON text through their persister classes.
 */
package com.valsaro.coverage.frameworks.data.reportissue.model;

import android.os.Build;
import android.text.TextUtils;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.identity.ImeisvRecord;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.commons.EnvironmentPersister;
import crypto.StringCipher;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;

@DatabaseTable(tableName = "report_issue_data")
public class ReportIssueData extends ImeisvRecord implements Serializable {

    /**
     * Provides the subscriber ID, IMEI, SIM serial and the Android context used for the permission
     * check; set in the private constructor.
     */
    public TelephonyHelper sharedTelephonyManager;
    public StringCipher encryptionUtils;

    private static final long serialVersionUID = 300L;

    private static final String NO_DATA_AVAILABLE = "none";



    /**
     * Key generated by ORMLite on insert; being transient, it is skipped by Java serialization but
     * still stored as a column.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    private transient long id;

    @DatabaseField(persisterClass = CustomerInfoPersister.class, columnName = "customer_info",
            canBeNull = false)
    private CustomerInfo customerInfo;

    @DatabaseField(persisterClass = EnvironmentPersister.class,
            columnName = "environment", canBeNull = false)
    private Environment environment;

    /**
     * Milliseconds since the epoch at construction; like id, it is stored in the table but skipped
     * by Java serialization.
     */
    @DatabaseField(canBeNull = false, columnName = "timestamp")
    private transient long timeStamp;

    /**
     * Set to the text false by the private constructor, which every constructor runs; rows read
     * back carry whatever the column holds.
     */
    @DatabaseField(canBeNull = false, columnName = "using_rsa")
    private final String usingRSA;

    /**
     * Fetches both helpers from the app component, so the component must be registered before any
     * report is created.
     */
    private ReportIssueData() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        this.sharedTelephonyManager = component.appStateProvider.get();
        this.encryptionUtils = component.mapperProvider.get();
        usingRSA = Boolean.toString(false);
    }

    /**
     * Create the details specific for the current device and the selected error type
     * 
     * @param errorType
     *            The selected error_type for this report.
     */
    private CustomerInfo createCustomerInfo(int errorType) {

        String subscriberId = sharedTelephonyManager.getSubscriberId();

        // A null or empty subscriber ID is stored as "none" rather than encrypting nothing.
        if (TextUtils.isEmpty(subscriberId)) {
            subscriberId = NO_DATA_AVAILABLE;
        }

        String iccId = null;
        // The SIM serial is read only when READ_PHONE_STATE is granted; without the permission, or
        // if the read throws SecurityException, the value becomes "none".
        if (new PermissionUtil().checkPermission(sharedTelephonyManager.context,
                "android.permission.READ_PHONE_STATE")) {
            try {
                iccId = sharedTelephonyManager.telephonyManager.getSimSerialNumber();
            } catch (SecurityException e) {
                // iccId stays null and falls back to NO_DATA_AVAILABLE
            }
        }

        if (TextUtils.isEmpty(iccId)) {
            iccId = NO_DATA_AVAILABLE;
        }

        String imeiId = sharedTelephonyManager.getImeiShort();
        if (TextUtils.isEmpty(imeiId)) {
            // A missing IMEI is replaced by a fixed digit string, so after these three checks the
            // cipher always gets non-empty text.
            imeiId = "00000000000000";
        }

        // Only the three identifiers go through the cipher; model and OS version stay plain.
        // Example: with no phone-state permission, the stored ICCID is the Base64 cipher output of
        // "none".
        String secureImeiId = encryptionUtils.encryptToBase64(imeiId);
        String secureImsi = encryptionUtils.encryptToBase64(subscriberId);
        String osVersion = Build.VERSION.RELEASE;
        String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        String secureIccId = encryptionUtils.encryptToBase64(iccId);

        // createBuilder needs an outer instance, so a throwaway CustomerInfo is made first; the
        // builder then creates the instance that is filled and returned.
        CustomerInfo.CustomerInfoBuilder builder = new CustomerInfo().createBuilder();

        builder.customerInfo.deviceModel = deviceModel;
        builder.customerInfo.imei = secureImeiId;
        builder.customerInfo.imsi = secureImsi;
        builder.customerInfo.osVersion = osVersion;
        builder.customerInfo.iccid = secureIccId;
        builder.customerInfo.typeIssue = errorType;

        return builder.customerInfo;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ReportIssueData other = (ReportIssueData) obj;
        // Includes id and timeStamp, so two reports with identical content but different keys or
        // creation times are unequal; hashCode uses the same five fields.
        return new EqualsBuilder()
                .append(this.environment, other.environment)
                .append(this.customerInfo, other.customerInfo)
                .append(this.usingRSA, other.usingRSA)
                .append(this.id, other.id)
                .append(this.timeStamp, other.timeStamp)
                .isEquals();
    }

    @Override
    public int hashCode() {

        return new HashCodeBuilder()
                .append(environment)
                .append(customerInfo)
                .append(usingRSA)
                .append(id)
                .append(timeStamp)
                .toHashCode();
    }

    public ReportIssueData(int errorType, Environment saveToDatabase) {
        // Must come first: createCustomerInfo dereferences sharedTelephonyManager and
        // encryptionUtils, which would still be null otherwise.
        this();

        customerInfo = createCustomerInfo(errorType);

        environment = saveToDatabase;
        // Stamps creation time, not the time of the insert.
        timeStamp = System.currentTimeMillis();
    }

    public CustomerInfo getCustomerInfo() {
        return customerInfo;
    }

    public Environment getEnvironment() {
        return environment;
    }

    public int getIssueType() {
        // Assumes customerInfo is non-null; after setCustomerInfo(null) this throws
        // NullPointerException.
        return customerInfo.getTypeIssue();
    }

    public String getIssueTypeString() {
        // Example: code 5 gives "No Coverage", while a code with no matching constant, such as 4,
        // gives "Unknown".
        return ReportIssueErrorType.getNameByValue(customerInfo.getTypeIssue());
    }

    public void setCustomerInfo(CustomerInfo customerInfo) {
        this.customerInfo = customerInfo;
    }

    @Override
    public String toString() {
        return "ReportIssueData [mTimeStamp=" +
                timeStamp + ", mCustomerInfo=" +
                customerInfo + ", mUsingRSA=" +
                usingRSA +
                ", mEnvironment=" + environment +
                "]";
    }
}
