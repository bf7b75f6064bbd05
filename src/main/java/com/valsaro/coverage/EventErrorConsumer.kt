/*
 * Rx error consumer that takes any throwable and drops it.
 */
package com.valsaro.coverage

import io.reactivex.functions.Consumer

class EventErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are ignored.
    }
}
