/*
 * Holds the device and subscriber details attached to an issue report, plus the numeric issue
 * code. Equality and hashing cover the six data fields and leave out the cipher reference. Values
 * are set through the inner builder, whose own freshly made CustomerInfo is the object the caller
 * fills and keeps.
 */
package com.valsaro.coverage.frameworks.data.reportissue.model;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import crypto.StringCipher;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.io.Serializable;

public class CustomerInfo implements Serializable {

    /**
     * Cipher taken from the app component at construction; it is not part of equals, hashCode or
     * toString.
     */
    public StringCipher encryptionUtils;

    private static final long serialVersionUID = 247972688683996L;

    public String deviceModel;
    /**
     * ReportIssueData fills this with the cipher's Base64 output, as it does imei and imsi, so
     * comparisons here are made on the encoded text.
     */
    public String iccid;
    public String imei;
    public String imsi;
    public String osVersion;
    /**
     * Numeric issue code that ReportIssueErrorType.getNameByValue turns into a label.
     */
    public int typeIssue;

    public CustomerInfo() {
        // Runs for every instance, including the one the builder creates, so the app component
        // must already be registered before any CustomerInfo is made.
        encryptionUtils = ((AppComponent) AppComponentHolder.instance.component).mapperProvider.get();
    }

    /**
     * CustomerInfoBuilder is an inner class, so a builder can only come from an existing instance,
     * and that instance is not the one the builder fills.
     */
    public CustomerInfo.CustomerInfoBuilder createBuilder() {
        return new CustomerInfo.CustomerInfoBuilder();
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
        CustomerInfo other = (CustomerInfo) obj;

        // Compares the same six fields that hashCode hashes, so equal objects always share a hash
        // code.
        return new EqualsBuilder()
                .append(this.deviceModel, other.deviceModel)
                .append(this.iccid, other.iccid)
                .append(this.imei, other.imei)
                .append(this.imsi, other.imsi)
                .append(this.typeIssue, other.typeIssue)
                .append(this.osVersion, other.osVersion)
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(deviceModel)
                .append(iccid)
                .append(imei)
                .append(imsi)
                .append(typeIssue)
                .append(osVersion)
                .toHashCode();
    }

    public String getIccid() {

        return iccid;
    }

    public String getImei() {

        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public int getTypeIssue() {
        return typeIssue;
    }

    @Override
    public String toString() {
        return "CustomerInfo [mImei=" +
                imei + ", mImsi=" +
                imsi + ", mOsVersion=" +
                osVersion + ", mDeviceModel=" +
                deviceModel + ", mIccid=" +
                iccid + ", mTypeIssue=" +
                typeIssue + "]";
    }

    /**
     * Non-static inner class holding a new CustomerInfo whose public fields the caller sets
     * directly. There is no build step: the caller reads customerInfo when it is done.
     */
    public class CustomerInfoBuilder {

        public final CustomerInfo customerInfo;

        public CustomerInfoBuilder() {

            this.customerInfo = new CustomerInfo();
        }
    }
}
