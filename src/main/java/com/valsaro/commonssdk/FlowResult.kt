/*
 * Models a flow outcome as either a Success holding data or a Failure holding an exception, so a
 * when over the sealed type needs no else branch.
 */
package com.valsaro.commonssdk

sealed class FlowResult<out R> {
    class Success<T>(val data: T) : FlowResult<T>() {
        /**
         * Equality goes by payload, so two Success instances with equal data are equal; null data
         * hashes to 0.
         */
        override fun equals(other: Any?) = this === other || (other is Success<*> && data == other.data)
        override fun hashCode(): Int = data?.hashCode() ?: 0
        override fun toString() = "Success(data=$data)"
    }

    class Failure(val exception: Exception) : FlowResult<Nothing>() {
        override fun equals(other: Any?) = this === other || (other is Failure && exception == other.exception)
        override fun hashCode(): Int = exception.hashCode()
        override fun toString() = "Error(exception=$exception)"
    }
}
