/*
 * Data holder that links a device context id to a serial string, with getters, setters and a
 * toString that appends both fields after BaseEntity's own text.
 */
package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

public class AndroidIdentifierGroup extends BaseEntity {

    /**
     * Fixed version id for Java serialization; changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = 5900026605219973600L;

    private Long deviceContextId;

    private String serial;

    /**
     * @return the deviceContextId
     */
    public Long getDeviceContextId() {
        return deviceContextId;
    }

    /**
     * @return the serial
     */
    public String getSerial() {
        return serial;
    }

    /**
     * @param deviceContextId the deviceContextId to set
     */
    public void setDeviceContextId(final Long deviceContextId) {
        this.deviceContextId = deviceContextId;
    }

    /**
     * @param serial the serial to set
     */
    public void setSerial(final String serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("AndroidIdentifierGroup ");
        sb.append(super.toString());
        sb.append("[");
        // The id is printed under the short label devCntxtId, not under the field name, and a null
        // value prints as the text null.
        sb.append("devCntxtId=").append(deviceContextId);
        sb.append(", serial=").append(serial);
        sb.append("]");
        return sb.toString();
    }
}
