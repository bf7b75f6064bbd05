/*
 * Walks a chain of Task objects starting at currentTask, giving each task the same data map and
 * bus and following onSuccess or onFailure until a null link ends the run. Progress is published
 * as StatusEvents when a bus is set; with no bus, the tasks still run but nothing is reported. The
 * map outlives the run, so results and caught exceptions can still be read afterwards.
 */
package com.valsaro.datsdk.kiss;

import androidx.annotation.NonNull;

import com.valsaro.datsdk.kiss.bus.EventBroadcastChannel;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public class TaskRunner implements Comparable<TaskRunner> {
    public Task currentTask;
    public final String className;
    /**
     * Shared by every task in the chain, so what one task writes is visible to the tasks after it.
     */
    public final HashMap<String, Object> data;
    public TaskBus bus;

    public TaskRunner() {
        this.className = getClass().getSimpleName();
        this.data = new HashMap<>();
        RunState runState = RunState.Undefined;
    }

    public void onStart() {}

    public void run() {
        long startExecution = System.currentTimeMillis();
        // Runs the chain of tasks, following onSuccess or onFailure after each one
        while (currentTask != null) {
            Task task = currentTask;
            if (task == null) continue;
            task.bus = bus;
            if (bus != null) bus.send(new StatusEvent(task.name, RunState.Running.name()));
            long executionStartedAt = System.currentTimeMillis();
            try {
                ResultStatus execute = task.execute(data);
                switch (execute) {
                    case Success:
                        if (bus != null) bus.send(new StatusEvent(task.name, RunState.Finished.name()));
                        currentTask = task.onSuccess;
                        break;
                    case Failed:
                        if (bus != null) bus.send(new StatusEvent(task.name, RunState.Finished.name()));
                        currentTask = task.onFailure;
                        break;
                }
            } catch (Exception e) {
                // A thrown exception counts as a failure: it is stored in the map under a fixed
                // key, reported as Crashed with its message, and the chain follows onFailure.
                data.put("task uncaught exception", e);
                if (bus != null) bus.send(new StatusEvent(task.name, RunState.Crashed.name() + " - " + e.getMessage()));
                currentTask = task.onFailure;
            }
            // Sent after every task, crashed ones included, with the wall-clock milliseconds spent
            // around execute.
            if (bus != null) bus.send(new StatusEvent(task.name, "Ran in " + (System.currentTimeMillis() - executionStartedAt) + "ms"));
        }
    }

    @Override
    public int compareTo(@NonNull TaskRunner other) {
        // Reports every pair of runners as equal once the argument has been checked as non-null.
        Intrinsics.checkNotNullParameter(other, "other");
        return 0;
    }
}
