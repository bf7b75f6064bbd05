/*
 * Collects message failure records for one app session and user id. addMessageFailureData appends
 * each record to a public list, and callers may also read or change that list directly.
 */
package com.valsaro.coverage.velretia.report.event.aggregate;

import com.valsaro.coverage.frameworks.report.event.AggregateEventData;

import java.util.ArrayList;
import java.util.List;

import snapshotdata.MessageFailureData;

public class AggregateMessageFailureDataEvent extends AggregateEventData {
    public List<MessageFailureData> messages = new ArrayList();

    public AggregateMessageFailureDataEvent(String appSession, String uid) {
        super(appSession, uid);
    }

    public void addMessageFailureData(MessageFailureData message_data) {
        this.messages.add(message_data);
    }
}
