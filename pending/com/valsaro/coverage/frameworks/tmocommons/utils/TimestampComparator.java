package com.valsaro.coverage.frameworks.tmocommons.utils;

import java.util.Comparator;

import messages.MessageInfo;

import records.BaseCallRecord;

/**
 * Orders newest first: a larger timestamp sorts earlier. Both arguments must be MessageInfo, or
 * the cast throws ClassCastException.
 */
public class TimestampComparator implements Comparator {

    @Override
    public int compare(Object messageInfo, Object messageInfo2) {
        BaseCallRecord first = (MessageInfo) messageInfo;
        BaseCallRecord second = (MessageInfo) messageInfo2;
        return first.getTimestamp() < second.getTimestamp() ?  1 :
                (first.getTimestamp() == second.getTimestamp() ? 0 :-1);
    }

}
