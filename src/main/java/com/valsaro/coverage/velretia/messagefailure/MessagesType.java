package com.valsaro.coverage.velretia.messagefailure;

/**
 * Kind of a message. Stored and compared by ordinal (IMS, sent over Wi-Fi, is 2): keep the order.
 */
public enum MessagesType {
    SMS,
    MMS,
    IMS
}
