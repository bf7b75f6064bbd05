package com.valsaro.datsdk.networkauth

enum class NetworkAuthenticationEvents(val eventId: Int) { NetworkTokenReady(100) }
