/*
 * Contract for reading a snapshot of SIM details, tagged with the event type that triggered it.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType

interface SimApiService {
    suspend fun getSimInformation(eventType: SimEventType): SimInfo
}
