/*
 * Forwards an exception that an earlier task stored under the key "task uncaught exception" to bus
 * listeners. The exception is wrapped in an ASDKException inside a NetworkTokenReady event. The
 * step returns Failed whether or not that entry exists.
 */
package app.connectivity

import android.content.Context
import com.valsaro.datsdk.kiss.ResultStatus
import com.valsaro.datsdk.kiss.SuccessTask
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import java.io.IOException

class ReportUncaughtExceptionOp(context: Context) : SuccessTask() {

    @Throws(ASDKException::class, IOException::class)
    override fun execute(opData: HashMap<String, Any>): ResultStatus {

        super.execute(opData)

        if (opData.containsKey("task uncaught exception")) {
            // The cast throws if the stored value is not an Exception.
            var exception_ = opData["task uncaught exception"] as Exception
            bus?.let {
                it.send(NetworkTokenReady(
                        exception = ASDKException(
                            exception_,
                            exception_.message
                        )
                    )
                )
            }
        }
        // Failed is returned even when nothing was found to report.
        return ResultStatus.Failed
    }
}
