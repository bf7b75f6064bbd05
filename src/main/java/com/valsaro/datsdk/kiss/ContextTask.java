/*
 * A TaskRunner that also holds an Android Context, which is fixed at construction and rejected if
 * null; run just defers to the inherited task loop.
 */
package com.valsaro.datsdk.kiss;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public abstract class ContextTask extends TaskRunner {
    public final Context context;

    public ContextTask(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
    }

}
