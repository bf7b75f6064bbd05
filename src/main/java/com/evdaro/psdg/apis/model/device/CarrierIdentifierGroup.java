package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

/**
 * Carrier identifiers for a device context. The phone type defaults to UNKNOWN rather than null.
 */
public class CarrierIdentifierGroup extends BaseEntity {

    private static final long serialVersionUID = 3937196867750134997L;

    private Long deviceContextId;

    private String meid;

    private String mdn;

    private PhoneType phoneType = PhoneType.UNKNOWN;

    private String mcc;

    private String mnc;

    /**
     * @return the deviceContextId
     */
    public Long getDeviceContextId() {
        return deviceContextId;
    }

    /**
     * @return the mcc
     */
    public String getMcc() {
        return mcc;
    }

    /**
     * @return the mdn
     */
    public String getMdn() {
        return mdn;
    }

    /**
     * @return the meid
     */
    public String getMeid() {
        return meid;
    }

    /**
     * @return the mnc
     */
    public String getMnc() {
        return mnc;
    }

    /**
     * @return the phoneType
     */
    public PhoneType getPhoneType() {
        return phoneType;
    }

    /**
     * @param deviceContextId the deviceContextId to set
     */
    public void setDeviceContextId(final Long deviceContextId) {
        this.deviceContextId = deviceContextId;
    }

    /**
     * @param mcc the mcc to set
     */
    public void setMcc(final String mcc) {
        this.mcc = mcc;
    }

    /**
     * @param mdn the mdn to set
     */
    public void setMdn(final String mdn) {
        this.mdn = mdn;
    }

    /**
     * @param meid the meid to set
     */
    public void setMeid(final String meid) {
        this.meid = meid;
    }

    /**
     * @param mnc the mnc to set
     */
    public void setMnc(final String mnc) {
        this.mnc = mnc;
    }

    /**
     * @param phoneType the phoneType to set
     */
    public void setPhoneType(final PhoneType phoneType) {
        // Passing null here replaces the UNKNOWN default, so readers may then get null back.
        this.phoneType = phoneType;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CarrierIdentifierGroup ");
        sb.append(super.toString());
        sb.append("[");
        sb.append("deviceContextId=").append(deviceContextId);
        sb.append(", meid=").append(meid);
        sb.append(", mdn=").append(mdn);
        sb.append(", phoneType=").append(phoneType);
        sb.append(", mcc=").append(mcc);
        sb.append(", mnc=").append(mnc);
        sb.append("]");
        return sb.toString();

    }
}
