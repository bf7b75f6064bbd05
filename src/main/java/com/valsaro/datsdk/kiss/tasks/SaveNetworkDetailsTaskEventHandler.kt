/*
 * Callable handler for KissEvents: on an EmptyEvent it asserts that the stored task reference is
 * non-null and throws NullPointerException otherwise, while every other event is ignored.
 */
package com.valsaro.datsdk.kiss.tasks

import com.valsaro.datsdk.kiss.EmptyEvent
import com.valsaro.datsdk.kiss.KissEvent
import java.util.Objects

class SaveNetworkDetailsTaskEventHandler(outer: SaveNetworkDetailsTask): (KissEvent) -> Unit {
    private var outer: SaveNetworkDetailsTask? = outer

    override fun invoke(event: KissEvent) {
        if (event is EmptyEvent) {
            Objects.requireNonNull<Any>(outer)
        }
    }
}
