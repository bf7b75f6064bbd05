/*
 * One step in a TaskRunner chain: execute works on the runner's shared map, and its result picks
 * onSuccess or onFailure as the next step.
 */
package com.valsaro.datsdk.kiss;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import java.io.IOException;
import java.util.HashMap;

public abstract class Task {
    /**
     * A null link here ends the runner's loop at this task.
     */
    public Task onSuccess = null;
    public Task onFailure = null;
    /**
     * TaskRunner sets this to its own bus just before each execute.
     */
    public TaskBus bus;
    public String name;

    public Task(byte marker) {
        this.name = getClass().getSimpleName();
    }

    public abstract ResultStatus execute(HashMap<String, Object> data) throws ASDKException, IOException;
}
