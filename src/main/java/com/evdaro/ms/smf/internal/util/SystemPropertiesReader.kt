/*
 * Builds, by reflection, a system-properties object and an OMADM object from the application
 * context, then reads string values by integer id through reflected getString and getNode calls.
 * Each lookup returns an empty string when an object, the context or the permission is missing or
 * reflection fails, so callers never receive null.
 */
package com.evdaro.ms.smf.internal.util

import android.content.Context
import logging.Logger2
import java.lang.ref.WeakReference

/**
 * Reads properties through the reflected com.evdaro.internal.SystemProperties class.
 */
class SystemPropertiesReader(context: Context) {
    /**
     * Held weakly so the reader does not keep the context alive; getSystemProperty2 returns ""
     * once the context has been cleared.
     */
    val contextRef = WeakReference(context.applicationContext)

    companion object {
        /**
         * Creates a reader while holding the companion lock.
         */
        fun create(context: Context): SystemPropertiesReader {
            // Locks on the companion object, so concurrent create calls construct readers one at a
            // time.
            synchronized(this) {
                return SystemPropertiesReader(context)
            }
        }
    }

    private var systemProperties: Any? = null
    var omadm: Any? = null
    /**
     * Creates both objects in order; a failure leaves that field null and is only logged.
     */
    init {
        try {
            val systemPropertiesClz = Class.forName("com.evdaro.internal.SystemProperties")
            val sp = systemPropertiesClz.getConstructor(Context::class.java)
            systemProperties = sp.newInstance(contextRef.get())
        } catch (e: Exception) {
            Logger2.i("Could not load system properties")
        }

        try {
            val omadmClz = Class.forName("com.evdaro.internal.OMADM")
            val sp = omadmClz.getConstructor(Context::class.java)
            omadm = sp.newInstance(contextRef.get())
        } catch (e: Exception) {
            Logger2.i("Could not load system properties")
        }
    }

    fun getSystemProperty2(id: Int): String {
        if (systemProperties == null) {
            Logger2.i("getSystemProperty(): No system properties object exists")
            return ""
        }

        val context = contextRef.get() ?: run {
            Logger2.i("Context is empty")
            return ""
        }

        // The permission is checked on every call, not once at construction.
        if (!PackageSignatureUtil.hasPermission(context, "com.evdaro.internal.permission.SYSTEMPROPERTIES", false)) {
            Logger2.i("getSystemProperty(): Failed to obtain READ_SYSTEM_PROPERTIES")
            return ""
        }
        try {
            // A null result from getString makes the String cast throw, and the catch turns that
            // into "".
            return systemProperties?.javaClass?.getMethod("getString", Int::class.java)?.invoke(systemProperties, id) as String
        } catch (e: Exception) {
            Logger2.e(e, "getSystemProperty(): Failed to get property, id=%s", id)
            return ""
        }
    }

    fun getNode(id: Int): String = try {
        // Needs no context or permission; a null omadm or a null result gives "".
        omadm?.javaClass?.getMethod("getNode", Int::class.java)?.invoke(omadm, id) as String? ?: ""
    } catch (e: Exception) {
        Logger2.e(e, "getNode(): Failed to read node, id=%s", id)
        ""
    }
}
