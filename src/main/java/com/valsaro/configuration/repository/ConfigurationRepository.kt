/*
 * Process-wide holder shared by the worker, which posts download results, and the manager, which
 * observes them.
 */
package com.valsaro.configuration.repository

import androidx.lifecycle.MutableLiveData
import com.valsaro.configuration.network.model.ConfigurationNetworkResponse

class ConfigurationRepository {
    companion object {
        private var instance: ConfigurationRepository? = null


        /**
         * The second null check inside the lock stops two racing first callers from each creating
         * an instance.
         */
        fun getInstance(): ConfigurationRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        instance = ConfigurationRepository()
                    }
                }
            }
            return instance!!
        }
    }

    val responses = MutableLiveData<ConfigurationNetworkResponse>()

    /**
     * The network manager is built on first access, which is the worker's first fetch.
     */
    val networkManager by lazy {
        ConfigurationNetwork.Manager()
    }

}
