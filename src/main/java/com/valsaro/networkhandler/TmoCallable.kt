/*
 * Declares a Callable whose implementers also carry preventDuplicates, isAdded and name properties
 * and provide an Observable.
 */
package com.valsaro.networkhandler

import androidx.annotation.Keep
import io.reactivex.Observable
import java.util.concurrent.Callable

@Keep
interface TmoCallable<T> : Callable<Any?> {

    var preventDuplicates: Boolean
    var isAdded: Boolean
    var name: String?

    override fun call(): Any?

    fun asObservable(): Observable<Any>
}
