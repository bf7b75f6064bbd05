/*
 * Bridges KissProcessor events to callers through two subscriptions registered at construction.
 * One subscription logs status events. The other turns each network-token-ready event into a
 * FlowResult and broadcasts it on bus, so callers read tokens or failures from bus rather than
 * from return values.
 */
package com.valsaro.datsdk.networkauth

import android.content.Context
import com.valsaro.commonssdk.FlowResult
import com.valsaro.datsdk.DatSdkAgentImpl
import com.valsaro.datsdk.kiss.EventType
import com.valsaro.datsdk.kiss.KissProcessor
import com.valsaro.datsdk.kiss.StatusEvent
import com.valsaro.datsdk.kiss.bus.SharedEventFlow
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.utils.AsdkLog

class NetworkAuthFlow(agent: DatSdkAgentImpl?, context: Context) {

  private val agent: DatSdkAgentImpl?
  private val appContext: Context
  val bus: SharedEventFlow<NetworkAuthToken>

  init {
    this.agent = agent
    this.appContext = context
    // bus is assigned before the subscriptions below, so the token handler never sees it
    // uninitialised.
    this.bus = SharedEventFlow("NetworkAuthFlow")

    KissProcessor.subscribe({ event ->
      val statusEvent = event as StatusEvent
      AsdkLog.d("StatusEvents-> Event Name: ${statusEvent.name} - Msg: ${statusEvent.message}")
    }, setOf(EventType.Status.eventId))

    KissProcessor.subscribe({ event ->
      val result = event as NetworkTokenReady
      val token = result.networkAuthToken
      // A present token wins; otherwise the event's exception is used, or a generic
      // UNKNOWN_OPERATION_FAILURE exception when that is null too.
      val emitRes = if (token != null) {
        FlowResult.Success(token)
      } else {
        FlowResult.Failure(
                result.exception ?: ExceptionCode.UNKNOWN_OPERATION_FAILURE.let {
                  ASDKException(it.error_code, it.error_description)
                }
        )
      }
      bus.broadcast(emitRes)
    }, setOf(NetworkAuthenticationEvents.NetworkTokenReady.eventId))
  }
}
