/*
 * An event that reports a TaskRunner under the OperationDone event id; its text, equality and hash
 * all come from the wrapped runner.
 */
package com.valsaro.datsdk.kiss;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class OperationDoneEvent extends KissEvent {
    public final TaskRunner operation;

    public OperationDoneEvent(TaskRunner operation) {
        super(EventType.OperationDone.getEventId());
        this.operation = operation;
    }

    /**
     * Renders the runner's simple class name and the text of its shared data map, for example
     * "KName: <runner class> - msg: {key=value}" for a map with one entry.
     */
    @NonNull
    @Override
    public final String toString() {
        return "KName: " + operation.getClass().getSimpleName() + " - msg: " + operation.data;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OperationDoneEvent)) return false;

        OperationDoneEvent that = (OperationDoneEvent) o;

        if (!Intrinsics.areEqual(operation, that.operation)) return false;

        return true;
    }

    /**
     * Delegates to the runner's hash, which keeps it in line with equals comparing the runners.
     */
    @Override
    public final int hashCode() {
        return operation.hashCode();
    }
}
