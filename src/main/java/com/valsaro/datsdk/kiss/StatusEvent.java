/*
 * An event carrying a task name and a status message under the Status event id. TaskRunner sends
 * one when a task starts, when it finishes or crashes, and after timing it.
 */
package com.valsaro.datsdk.kiss;

import androidx.annotation.NonNull;

import kotlin.jvm.internal.Intrinsics;

public final class StatusEvent extends KissEvent {
    public final String name;
    public final String message;

    /**
     * Both arguments must be non-null, which lets toString and hashCode use them without null
     * checks.
     */
    public StatusEvent(String name, String message) {
        super(EventType.Status.getEventId());
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(message, "msg");
        this.name = name;
        this.message = message;
    }

    /**
     * For name "SuccessTask" and message "Running", this gives "KName: SuccessTask - msg:
     * Running".
     */
    @NonNull
    @Override
    public final String toString() {
        return "KName: " + name + " - msg: " + message;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof StatusEvent)) return false;

        StatusEvent that = (StatusEvent) o;

        if (!Intrinsics.areEqual(name, that.name)) return false;
        if (!Intrinsics.areEqual(message, that.message)) return false;

        return true;
    }

    /**
     * Combines both fields that equals compares, so equal events hash alike.
     */
    @Override
    public final int hashCode() {
        int result = name.hashCode();
        result = 31 * result + message.hashCode();
        return result;
    }
}
