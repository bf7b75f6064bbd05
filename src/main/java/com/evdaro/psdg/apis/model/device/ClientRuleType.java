package com.evdaro.psdg.apis.model.device;

/**
 * Client rule flags. Each constant's ordinal is its bit position in an int bitmask, so reordering
 * or inserting constants changes the meaning of stored masks.
 */
public enum ClientRuleType {

    PURGE_NOTIFICATIONS_BY_EVENT_GROUP        , //  0  Purge notifications by event group
    PURGE_NOTIFICATIONS_BY_MESSAGE_KEY        , //  1  Purge notifications by message key
    PURGE_NOTIFICATIONS_BY_EVENT_GROUP_AND_MESSAGE_KEY,                // 2
    PURGE_NOTIFICATIONS_BY_EVENT_CATEGORY     , //  3
    PERSISTENT_NOTIFICATION                   , //  4  this is a persistent notification
    SEND_GCM_SILENT_NOTIFICATION              , //  5  the notification should be sent as a silent GCM message
    SEND_APNS_SILENT_NOTIFICATION             ; //  6  the notification should be sent as a silent APNS message

    /**
     * Example: bitmask 0b10010 has PURGE_NOTIFICATIONS_BY_MESSAGE_KEY (bit 1) and
     * PERSISTENT_NOTIFICATION (bit 4) set.
     */
    public static boolean isBitSet( final int bitmask, final ClientRuleType crt ) {
        return ( ( ( ( bitmask >> crt.ordinal() ) & 0x01 ) == 0x01 ) ? true : false );
    }

}
