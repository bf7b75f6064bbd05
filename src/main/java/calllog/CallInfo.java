/*
 * Call record contract that adds a start time, a Wi-Fi flag and a call status to BaseCallRecord.
 */
package calllog;

import com.valsaro.coverage.frameworks.datacollection.modules.calllog.CallStatus;

import model.BaseCallRecord;

public interface CallInfo extends BaseCallRecord {
    long getStartTime();

    boolean isWifiCall();

    CallStatus getCallStatus();
}
