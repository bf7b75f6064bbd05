/*
 * Repository-level contract that returns a SIM snapshot for the given event type.
 */
package com.valsaro.pr.androidcommon.sim.respository

import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents.SimEventType

interface SimRepository {
    suspend fun getSimInformation(eventType: SimEventType): SimInfo
}
