/*
 * Fetches SIM information for a given event type and publishes it on the shared event bus.
 * SimInfoHelper gets its data from a SimRepository injected through Koin and wraps the result in a
 * SimStateData. It then emits that data as a StateAction keyed "sim.network.information" through
 * the bus subject, so any subscriber to that subject receives it.
 */
package com.valsaro.pr.androidcommon.sim

import com.valsaro.pr.androidcommon.sim.respository.SimRepository
import com.valsaro.pr.androidcommon.sim.respository.SimStateData
import com.valsaro.pr.androidcommon.sim.respository.SimStatesAndEvents
import eventbus.EventBus
import state.StateAction
import filelog.CoroutineUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

class SimStateManager {
    open class SimInfoHelper : KoinComponent {
        /**
         * Koin resolves this lazily on first access, so a SimRepository binding must exist before
         * getSimInformation first runs.
         */
        private val repository by inject<SimRepository>()

        suspend fun getSimInformation(simEventType: SimStatesAndEvents.SimEventType) {
            val simStateInfo = repository.getSimInformation(simEventType)
            CoroutineUtils.logDebug(String.format("simStateInfo: %s", simStateInfo))
            val simStateData = SimStateData()
            simStateData.simInfo = simStateInfo
            // Shared bus, registered on first use
            val instance = EventBus.instance
            val action = StateAction("sim.network.information", simStateData)

            CoroutineUtils.logDebug(String.format(Locale.US, "%s", action))
            instance.subject.onNext(action)
        }
    }
}
