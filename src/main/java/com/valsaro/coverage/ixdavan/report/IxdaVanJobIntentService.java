/*
 * A job service that triggers a server upload when it receives the server-post action. onCreate
 * creates an InfoProvider and has the app component inject its dependencies, so that onHandleWork
 * can call upload on it.
 */
package com.valsaro.coverage.ixdavan.report;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.DiagnosticsBaseJobIntentService;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import info.InfoProvider;

public class IxdaVanJobIntentService extends DiagnosticsBaseJobIntentService {

    public InfoProvider serverPoster;

    @Override
    public void onCreate() {
        super.onCreate();

        AppComponent component = (AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component;

        serverPoster = new InfoProvider();
        component.injectInfoProvider(serverPoster);
    }

    @Override
    public void onHandleWork(@Nullable Intent intent) {
        // TextUtils.equals is null-safe, so a null intent, a missing action or any other action is
        // ignored without error.
        if (intent != null && TextUtils.equals("com.carrieriq.tmobile.IxdaVan.action.SERVER_POST", intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean uploadNow = intent.getBooleanExtra("uploadNow", false);
            serverPoster.upload(uploadNow);
        }
    }
}
