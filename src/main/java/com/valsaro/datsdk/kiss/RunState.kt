package com.valsaro.datsdk.kiss

enum class RunState { Undefined, InQueue, Running, Finished, Crashed, InOutQueue }
