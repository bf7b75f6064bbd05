/*
 * An event type with no fields of its own; equality treats every EmptyEvent as equal to every
 * other, since nothing tells instances apart.
 */
package com.valsaro.datsdk.kiss;

import androidx.annotation.NonNull;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class EmptyEvent extends KissEvent {

    @NonNull
    @Override
    public final String toString() {
        throw null;
    }

    /**
     * Any EmptyEvent argument passes, because the null-to-null comparison always holds, so only
     * the type check can return false.
     */
    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmptyEvent)) return false;

        EmptyEvent that = (EmptyEvent) o;
        Objects.requireNonNull(that);

        if (!Intrinsics.areEqual((Object) null, (Object) null)) return false;

        return true;
    }

    @Override
    public final int hashCode() {
        throw null;
    }
}
