/*
 * A task base whose execute only checks that the data map is non-null and returns Success, so a
 * TaskRunner always moves on to its onSuccess link.
 */
package com.valsaro.datsdk.kiss;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.util.HashMap;

public abstract class SuccessTask extends Task {
    public SuccessTask() {
        super((byte) 0);
    }

    @Override
    public ResultStatus execute(HashMap<String, Object> opData) throws ASDKException, IOException {
        Intrinsics.checkNotNullParameter(opData, "opData");

        return ResultStatus.Success;
    }

}
