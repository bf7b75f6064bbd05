/*
 * Data holder for a named attribute recorded for a client context and a device context, with an
 * optional mask code. equals and hashCode both use only attribute, clientContextId and
 * deviceContextId. Two instances that differ only in optionalMaskCode, or in fields kept by
 * BaseEntity, are therefore equal and hash alike, which decides how they behave as set members or
 * map keys.
 */
package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

public class DeviceAttribute extends BaseEntity {

    private static final long serialVersionUID = -9208665439306725804L;

    private Long clientContextId;

    private Long deviceContextId;

    private String attribute;

    private Long optionalMaskCode;

    @Override
    public boolean equals( final Object obj ) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Comparing exact classes rather than using instanceof means a subclass instance is never
        // equal to a plain DeviceAttribute.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final DeviceAttribute other = (DeviceAttribute) obj;

        // Each field check treats two nulls as equal and a null against a non-null value as
        // unequal; the same pattern repeats for the two ids below.
        if (attribute == null) {
            if (other.attribute != null) {
                return false;
            }
        }
        else if (!attribute.equals(other.attribute)) {
            return false;
        }

        if (clientContextId == null) {
            if (other.clientContextId != null) {
                return false;
            }
        }
        else if (!clientContextId.equals(other.clientContextId)) {
            return false;
        }

        if (deviceContextId == null) {
            if (other.deviceContextId != null) {
                return false;
            }
        }
        else if (!deviceContextId.equals(other.deviceContextId)) {
            return false;
        }

        return true;
    }

    /**
     * @return the attribute
     */
    public String getAttribute() {
        return attribute;
    }

    /**
     * @return the clientContextId
     */
    public Long getClientContextId() {
        return clientContextId;
    }

    /**
     * @return the deviceContextId
     */
    public Long getDeviceContextId() {
        return deviceContextId;
    }

    /**
     * @return the optionalMaskCode
     */
    public Long getOptionalMaskCode() {
        return optionalMaskCode;
    }

    /**
     * Changing any of the three compared fields after the object is placed in a hash-based
     * collection changes this value, so the entry can no longer be found there.
     */
    @Override
    public int hashCode() {

        // Fields are folded in the same order that equals compares them; with all three null the
        // result is 31*(31*(31*1+0)+0)+0 = 29791.
        final int prime = 31;
        int result = 1;

        result = ( prime * result ) + ( ( attribute == null  ) ? 0 : attribute.hashCode()       );
        result = ( prime * result ) + ( ( clientContextId == null ) ? 0 : clientContextId.hashCode()  );
        result = ( prime * result ) + ( ( deviceContextId == null ) ? 0 : deviceContextId.hashCode()  );

        return result;
    }

    /**
     * @param attribute the attribute to set
     */
    public void setAttribute(final String attribute) {
        this.attribute = attribute;
    }

    /**
     * @param clientContextId the clientContextId to set
     */
    public void setClientContextId(final Long clientContextId) {
        this.clientContextId = clientContextId;
    }

    /**
     * @param deviceContextId the deviceContextId to set
     */
    public void setDeviceContextId(final Long deviceContextId) {
        this.deviceContextId = deviceContextId;
    }

    /**
     * @param optionalMaskCode the optionalMaskCode to set
     */
    public void setOptionalMaskCode(final Long optionalMaskCode) {
        this.optionalMaskCode = optionalMaskCode;
    }

    /**
     * toString prints optionalMaskCode even though equals and hashCode ignore it, so two equal
     * instances can print differently.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("MessageEvent ");
        sb.append(super.toString());
        sb.append("[");
        sb.append("clientContextId=").append(clientContextId);
        sb.append(", deviceContextId=").append(deviceContextId);
        sb.append(", attribute=").append(attribute);
        sb.append(", optionalMaskCode=").append(optionalMaskCode);
        sb.append("]");
        return sb.toString();
    }
}
