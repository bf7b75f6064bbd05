/*
 * Builds one encrypted preferences store over a fixed file name and caches it in companion state
 * shared by every helper instance, so the store is created only once. Any failure while creating
 * it is rethrown as SDKSystemException.
 */
package com.valsaro.popsigning

import android.content.Context

import androidx.annotation.Keep

import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException

import errors.ExceptionFactory

import java.util.Objects

/**
 * Base Helper class for ASDK Pop Signing
 * Provides context and shared prefs access.
 */
@Keep
open class ASDKKeyPairHelper {
    companion object {
        const val CONTEXT_NEEDED = "Context is needed"

        private var keyPairEncryptedSP: ASDKEncryptedSharedPreferences? = null
        private const val SDK_KEY_PAIR_ENCRYPTED_SP = "com.valsaro.asdk.popsigning.sdk_key_pair_encrypted_sp"
    }

    /**
     * Provides [ASDKEncryptedSharedPreferences] object for provided [Context] object.
     */
    @Throws(ASDKException::class)
    open fun getEncryptedSharedPreference(context: Context): ASDKEncryptedSharedPreferences {
        return try {
            // The cache is read without locking and re-checked under synchronized only when null;
            // also writes the result back, reassigning the same object when it was already cached.
            keyPairEncryptedSP ?: synchronized(this) {
                // check again for null with synchronized
                keyPairEncryptedSP ?: ASDKEncryptedSharedPreferences(
                    name = SDK_KEY_PAIR_ENCRYPTED_SP,
                    context = context.applicationContext
                )
            }.also { keyPairEncryptedSP = it }
        } catch (e: Exception) {
            // A null factory instance makes requireNonNull throw NullPointerException here, before
            // SDKSystemException is reached.
            Objects.requireNonNull(ExceptionFactory.getInstance())
            throw SDKSystemException(e, "Failed to initialize ASDKEncryptedSharedPreferences")
        }
    }
}
