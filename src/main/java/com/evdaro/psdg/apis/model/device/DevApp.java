/*
 * Data holder that links a device context id to an app version id, with separate fields for an
 * Android and an iOS app version. All three fields are nullable Long values, and nothing here
 * requires either version id to be set.
 */
package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

public class DevApp extends BaseEntity {

    /**
     * Fixed version id for Java serialization; changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = -6315168600706542069L;

    private Long androidAppVersionId;

    private Long deviceContextId;

    private Long iosAppVersionId;

    /**
     * @return the androidAppVersionId
     */
    public Long getAndroidAppVersionId() {
        return androidAppVersionId;
    }

    /**
     * @return the deviceContextId
     */
    public Long getDeviceContextId() {
        return deviceContextId;
    }

    /**
     * @return the iosAppVersionId
     */
    public Long getIosAppVersionId() {
        return iosAppVersionId;
    }

    /**
     * @param androidAppVersionId the androidAppVersionId to set
     */
    public void setAndroidAppVersionId(final Long androidAppVersionId) {
        this.androidAppVersionId = androidAppVersionId;
    }

    /**
     * @param deviceContextId the deviceContextId to set
     */
    public void setDeviceContextId(final Long deviceContextId) {
        this.deviceContextId = deviceContextId;
    }

    /**
     * @param iosAppVersionId the iosAppVersionId to set
     */
    public void setIosAppVersionId(final Long iosAppVersionId) {
        this.iosAppVersionId = iosAppVersionId;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order after BaseEntity's text, and a null value
        // appears as the text null.
        final StringBuilder sb = new StringBuilder("DevApp ");
        sb.append(super.toString());
        sb.append("[");
        sb.append("androidAppVersionId=").append(androidAppVersionId);
        sb.append(", deviceContextId=").append(deviceContextId);
        sb.append(", iosAppVersionId=").append(iosAppVersionId);
        sb.append("]");
        return sb.toString();
    }
}
