package com.valsaro.coverage

import throwing.functions.ThrowingConsumer

class EventErrorConsumer : ThrowingConsumer {
    /**
     * Errors from the SDK state event stream are dropped.
     */
    override fun accept(e: Any?) {
        // Errors are ignored.
    }
}
