/*
 * Namespace for the SIM event types that tag each SimInfo snapshot.
 */
package com.valsaro.pr.androidcommon.sim.respository

class SimStatesAndEvents {
   enum class SimEventType { SUBSCRIPTIONS_CHANGED, SIM_STATE_CHANGED}
}
