/*
 * Repository that passes each SIM lookup to the injected SimApiService after switching to
 * Dispatchers.Default; it adds no caching or mapping.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SimRepositoryImpl(private val simApiService: SimApiService) : SimRepository {
    override suspend fun getSimInformation(eventType: SimEventType): SimInfo = withContext(Dispatchers.Default) {
        simApiService.getSimInformation(eventType)
    }
}
