/*
 * Data holder that ties a message event id to a client context id and a device context id, all
 * nullable Long values, with plain getters and setters and a toString for logging.
 */
package com.evdaro.psdg.apis.model.device;

import com.evdaro.psdg.apis.model.system.BaseEntity;

public class AppMessageEventRegistration extends BaseEntity {

    /**
     * Fixed version id for Java serialization; changing it stops previously serialized instances
     * from being read back.
     */
    private static final long serialVersionUID = 7061484444920356184L;

    private Long clientContextId;

    private Long deviceContextId;

    private Long messageEventId;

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
     * @return the messageEventId
     */
    public Long getMessageEventId() {
        return messageEventId;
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
     * @param messageEventId the messageEventId to set
     */
    public void setMessageEventId(final Long messageEventId) {
        this.messageEventId = messageEventId;
    }

    @Override
    public String toString() {
        // toString uses the short prefix AppMsgEventReg rather than the class name, puts
        // BaseEntity's text before the bracketed ids, and prints a null id as the text null.
        final StringBuilder sb = new StringBuilder("AppMsgEventReg ");
        sb.append(super.toString());
        sb.append("[");
        sb.append("clientContextId=").append(clientContextId);
        sb.append(", deviceContextId=").append(deviceContextId);
        sb.append(", messageEventId=").append(messageEventId);
        sb.append("]");
        return sb.toString();
    }
}
