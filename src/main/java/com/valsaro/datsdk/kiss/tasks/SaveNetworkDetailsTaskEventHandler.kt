package com.valsaro.datsdk.kiss.tasks

import com.valsaro.datsdk.kiss.EmptyEvent
import com.valsaro.datsdk.kiss.KissEvent
import java.util.Objects

/**
 * The constructor parameter is never stored, so the outer property always stays null.
 */
class SaveNetworkDetailsTaskEventHandler(outer: SaveNetworkDetailsTask): (KissEvent) -> Unit {
    private var outer: SaveNetworkDetailsTask? = null

    override fun invoke(event: KissEvent) {
        if (event is EmptyEvent) {
            // Handling this event always ends in a NullPointerException
            Objects.requireNonNull<Any>(null)
        }
    }
}
