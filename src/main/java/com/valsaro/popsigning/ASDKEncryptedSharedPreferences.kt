package com.valsaro.popsigning

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Encrypt and decrypt key value pair
 *
 * @property name File Name
 * @property context Application Context
 */
class ASDKEncryptedSharedPreferences(
    private val name: String,
    private val context: Context
) {

    /**
     * Built on first use, so creating the master key and opening the file happen on the first read
     * or write, and any failure surfaces there rather than at construction.
     */
    private val encryptedPrefs: SharedPreferences by lazy {
        val key = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        EncryptedSharedPreferences.create(
            context,
            name,
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private val mutex by lazy { Mutex(locked = false) }
    /**
     * One editor is shared by every call, so each call commits its own edits before releasing the
     * mutex.
     */
    private val editor: SharedPreferences.Editor by lazy { encryptedPrefs.edit() }

    /**
     * Decrypt and Retrieve key value pair from shared pref
     */
    fun getBytes(key: String?): ByteArray? = runBlocking {
        mutex.withLock {
            // A missing key yields null. Bytes are stored as Base64 text because the preferences
            // hold strings.
            val value = encryptedPrefs.getString(key, null) ?: return@withLock null
            Base64.decode(value, Base64.NO_WRAP)
        }
    }

    /**
     * Encrypt and store key value pair
     */
    fun putBytes(key: String?, value: ByteArray): Boolean = runBlocking {
        // The mutex keeps one caller's put and commit from interleaving with another's on the
        // shared editor.
        mutex.withLock {
            editor.putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
            // commit writes synchronously and returns false if the write fails.
            editor.commit()
        }
    }

    /**
     * Clear all key value pair from shared pref
     */
    fun clear(): Boolean = runBlocking {
        mutex.withLock {
            editor.clear()
            editor.commit()
        }
    }

    /**
     * Remove the given keys from shared pref
     */
    fun remove(vararg key: String): Boolean = runBlocking {
        mutex.withLock {
            key.forEach {
                editor.remove(it)
            }
            editor.commit()
        }
    }
}
