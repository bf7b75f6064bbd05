package com.valsaro.coverage

import throwing.functions.ThrowingConsumer

class ModuleStateErrorConsumer : ThrowingConsumer {
    /**
     * Errors from the module state event stream are dropped.
     */
    override fun accept(e: Any?) {
        // Errors are ignored.
    }
}
