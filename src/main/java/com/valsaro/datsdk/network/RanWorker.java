/*
 * A plain Worker base that WifiWorker.init accepts, alongside RanRxWorker, as a class it may
 * schedule on a metered network.
 */
package com.valsaro.datsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public abstract class RanWorker extends Worker {

    public RanWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }
}
