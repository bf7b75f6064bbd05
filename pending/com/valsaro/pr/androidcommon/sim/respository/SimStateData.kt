package com.valsaro.pr.androidcommon.sim.respository

import state.StateData

/**
 * SimState is mutable and null until a SimInfo is assigned.
 */
data class SimStateData(var SimState: SimInfo? = null) : StateData
