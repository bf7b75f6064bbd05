package com.valsaro.pr.androidcommon.sim.respository

import state.StateData

/**
 * simInfo is mutable and null until a SimInfo is assigned.
 */
data class SimStateData(var simInfo: SimInfo? = null) : StateData
