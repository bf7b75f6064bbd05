package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

/**
 * Per-device record pointing to an Android or iOS profile and the device context it follows.
 */
public class DeviceContext extends BaseEntity {

    private static final long serialVersionUID = 8925129727674920L;

    private Long androidProfileId;

    private Long checksum;

    private String deviceIdentifier;

    private Long iosProfileId;

    private Long optionalMaskCode;

    private String preferredLocaleId;

    /**
     * The id of the device context this one follows, forming a chain of earlier contexts for the
     * same device.
     */
    private Long previousDeviceContextId;

    /**
     * @return the androidProfileId
     */
    public Long getAndroidProfileId() {
        return androidProfileId;
    }

    /**
     * @return the checksum
     */
    public Long getChecksum() {
        return checksum;
    }

    /**
     * @return the deviceIdentifier
     */
    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * @return the iosProfileId
     */
    public Long getIosProfileId() {
        return iosProfileId;
    }

    /**
     * @return the optionalMaskCode
     */
    public Long getOptionalMaskCode() {
        return optionalMaskCode;
    }

    /**
     * @return the preferredLocaleId
     */
    public String getPreferredLocaleId() {
        return preferredLocaleId;
    }

    /**
     * @return the previousDeviceContextId
     */
    public Long getPreviousDeviceContextId() {
        return previousDeviceContextId;
    }

    /**
     * @param androidProfileId the androidProfileId to set
     */
    public void setAndroidProfileId(final Long androidProfileId) {
        this.androidProfileId = androidProfileId;
    }

    /**
     * @param checksum the checksum to set
     */
    public void setChecksum(final Long checksum) {
        this.checksum = checksum;
    }

    /**
     * @param deviceIdentifier the deviceIdentifier to set
     */
    public void setDeviceIdentifier(final String deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
    }

    /**
     * @param iosProfileId the iosProfileId to set
     */
    public void setIosProfileId(final Long iosProfileId) {
        this.iosProfileId = iosProfileId;
    }

    /**
     * @param optionalMaskCode the optionalMaskCode to set
     */
    public void setOptionalMaskCode(final Long optionalMaskCode) {
        this.optionalMaskCode = optionalMaskCode;
    }

    /**
     * @param preferredLocaleId the preferredLocaleId to set
     */
    public void setPreferredLocaleId(final String preferredLocaleId) {
        this.preferredLocaleId = preferredLocaleId;
    }

    /**
     * @param previousDeviceContextId the previousDeviceContextId to set
     */
    public void setPreviousDeviceContextId(final Long previousDeviceContextId) {
        this.previousDeviceContextId = previousDeviceContextId;
    }

    @Override
    public String toString() {
        // Output looks like "DeviceContext <base>[androidProfileId=..., iosProfileId=..., ...]".
        // Fields print in this order, not in declaration order.
        final StringBuilder sb = new StringBuilder("DeviceContext ");
        sb.append(super.toString());
        sb.append("[");
        sb.append("androidProfileId=").append(androidProfileId);
        sb.append(", iosProfileId=").append(iosProfileId);
        sb.append(", deviceIdentifier=").append(deviceIdentifier);
        sb.append(", checksum=").append(checksum);
        sb.append(", optionalMaskCode=").append(optionalMaskCode);
        sb.append(", preferredLocaleId=").append(preferredLocaleId);
        sb.append(", previousDeviceContextId=").append(previousDeviceContextId);
        sb.append("]");
        return sb.toString();
    }
}
