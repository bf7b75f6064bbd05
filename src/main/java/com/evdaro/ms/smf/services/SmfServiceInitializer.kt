package com.evdaro.ms.smf.services

/** Makes sure logging is set up before a screen of the service starts its work. */
object SmfServiceInitializer {
    @JvmStatic
    fun initialize() = LogTree.ensureInitialized()
}
