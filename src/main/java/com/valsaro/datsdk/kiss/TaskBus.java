/*
 * An event channel for KissEvents that a TaskRunner uses to broadcast each task's status.
 */
package com.valsaro.datsdk.kiss;

import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel;

public final class TaskBus extends EventBroadcastChannel<KissEvent> {

    public TaskBus() {
        super();
    }
}
