/*
 * Rx error consumer for module-state events that drops every throwable.
 */
package com.valsaro.coverage

import io.reactivex.functions.Consumer

class ModuleStateErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        // Errors are ignored.
    }
}
