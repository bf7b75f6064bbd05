/*
 * Fetches an AKA DAT token from the DAT agent for network authentication. It blocks until the
 * agent's first result arrives and stores the token in opData["aka_dat_string"], where
 * PostNetworkAuthOp sends it as the X-DAT header. The client_id, useExistingDat and oauthParams
 * entries must already be in opData, because the casts throw otherwise. A null token sets
 * error_code to NO_AKA_TOKEN, posts a NoAkaTokenException event and returns Failed.
 */
package app.connectivity

import com.valsaro.datsdk.DatSdkAgentImpl
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.SuccessTask
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.exception.custom.NoAkaTokenException
import com.valsaro.exceptionhandlersdk.utils.AsdkLog
import app.dat2.DatResult
import java.io.IOException

class FetchAkaDatOp(datSdkAgent: DatSdkAgentImpl) : SuccessTask() {
    private val datSdkAgent = datSdkAgent

    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {
        super.execute(opData)

        // blockingFirst holds the calling thread until the first emission; it throws if the stream
        // ends empty or with an error. A first item that is not a DatResult makes the cast throw.
        var dat_ = (this.datSdkAgent.fetchAkaDatForNetworkAuth(
            opData["client_id"] as String,
            opData["useExistingDat"] as Boolean,
            opData["oauthParams"] as HashMap<String, String>
        ).blockingFirst() as DatResult).datToken

        when (dat_) {
            // Only a null token counts as failure here; an empty token string goes down the
            // success branch.
            null -> {
                opData.put("error_code", ExceptionCode.NO_AKA_TOKEN.error_code)
                bus?.let {
                    it.send(NetworkTokenReady(
                            exception = NoAkaTokenException(
                                ExceptionCode.NO_AKA_TOKEN.error_code,
                                ExceptionCode.NO_AKA_TOKEN.error_description
                            )
                        )
                    )
                }
                return ResultStatus.Failed
            }
            else -> {
                //share the dat string with op args
                AsdkLog.d("Share AKA Dat")
                opData.put("aka_dat_string", dat_)
                return ResultStatus.Success
            }
        }
    }
}
