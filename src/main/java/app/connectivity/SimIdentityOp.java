/*
 * A task step that reads the SIM's IMSI and, only if that is present, the IMEI. With both
 * non-empty it stores them in opData and returns Success. Otherwise it posts a NetworkTokenReady
 * carrying a NullPointer that names the missing value, writes the NO_CARRIER_PRIVILEGES code under
 * "error_code", and returns Failed.
 */
package app.connectivity;

import android.content.Context;

import com.valsaro.datsdk.kiss.ResultStatus;
import com.valsaro.datsdk.kiss.SuccessTask;
import com.valsaro.datsdk.kiss.TaskBus;
import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel;
import com.valsaro.datsdk.networkauth.events.NetworkTokenReady;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer;

import jaltevia.TelephonyUtils;

import java.io.IOException;
import java.util.HashMap;

public final class SimIdentityOp extends SuccessTask {

    public final Context context;

    public SimIdentityOp(final Context context) {
        this.context = context;
    }

    @Override
    public final ResultStatus execute(final HashMap<String, Object> opData) throws ASDKException, IOException {

        super.execute(opData);

        CharSequence imsi = TelephonyUtils.getImsi(context);
        // An empty IMSI is treated like a null one.
        if (imsi != null && imsi.length() > 0) {
            CharSequence imei = TelephonyUtils.getImei(context);
            // A null or empty IMEI takes the failure path.
            if (imei != null && imei.length() > 0) {
                // Both keys are written together, so on success opData holds both values and on
                // failure it holds neither from this step.
                opData.put("imsi", imsi);
                opData.put("imei", imei);
                return ResultStatus.Success;
            }

            TaskBus bus = this.bus;
            if (bus != null) {
                // The bus event carries the NULL_VALUE code while opData gets
                // NO_CARRIER_PRIVILEGES, so the two consumers see different codes.
                bus.send(new NetworkTokenReady(null, new NullPointer(ExceptionCode.NULL_VALUE.error_code, "imei is null")));
            }
            String none = ExceptionCode.NO_CARRIER_PRIVILEGES.error_code;
            opData.put("error_code", none);
            return ResultStatus.Failed;
        } else {
            TaskBus bus = this.bus;
            if (bus != null) {
                bus.send(new NetworkTokenReady(null, new NullPointer(ExceptionCode.NULL_VALUE.error_code, "imsi is null")));
            }
            String none = ExceptionCode.NO_CARRIER_PRIVILEGES.error_code;
            opData.put("error_code", none);
            return ResultStatus.Failed;
        }
    }
}
