/*
 * A task step that passes only when PermissionUtils reports a usable network. Otherwise it builds
 * a NO_NETWORK exception, posts it on the task bus inside a NetworkTokenReady with a null first
 * argument, and returns Failed.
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

import errors.ExceptionFactory;
import net.valleno.PermissionUtils;

import java.io.IOException;
import java.util.HashMap;

public final class NetworkConnectivityOp extends SuccessTask {

    public final Context context;

    public NetworkConnectivityOp(final Context context) {
        this.context = context;
    }

    @Override
    public final ResultStatus execute(final HashMap<String, Object> opData) throws ASDKException, IOException {

        // The base behaviour runs before the network check, on every call.
        super.execute(opData);

        if (!PermissionUtils.getInstance(context).isNetworkAvailable()) {
            final ASDKException e2 = ExceptionFactory.getInstance().create(ExceptionCode.NO_NETWORK, ExceptionCode.NO_NETWORK.error_description);
            // The field is read once into a local so the null check and the send use the same
            // reference.
            TaskBus bus = this.bus;
            if (bus != null) {
                bus.send(new NetworkTokenReady(null, e2));
            }
            return ResultStatus.Failed;
        }
        return ResultStatus.Success;
    }
}
