package com.valsaro.datsdk.kiss

enum class EventType(val eventId: Int) { Undefined(0), Status(1), OperationDone(2) }
