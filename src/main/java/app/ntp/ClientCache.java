package app.ntp;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * A source of network time samples.
 */
public interface ClientCache {

    TimeInfo requestTime(String host) throws ASDKException;
}
