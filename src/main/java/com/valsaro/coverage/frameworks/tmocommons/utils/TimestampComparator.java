package com.valsaro.coverage.frameworks.tmocommons.utils;

import java.util.Comparator;

import messaging.MessageRecord;

/**
 * Orders newest first: a larger timestamp sorts earlier. Both arguments must be MessageRecord, or
 * the cast throws ClassCastException.
 */
public class TimestampComparator implements Comparator {

    @Override
    public int compare(Object messageInfo, Object messageInfo2) {
        MessageRecord first = (MessageRecord) messageInfo;
        MessageRecord second = (MessageRecord) messageInfo2;
        return first.getTimestamp() < second.getTimestamp() ?  1 :
                (first.getTimestamp() == second.getTimestamp() ? 0 :-1);
    }

}
