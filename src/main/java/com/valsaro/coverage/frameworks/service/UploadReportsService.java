/*
 * Background work that uploads queued reports when a usable connection exists and otherwise
 * records that a retry is needed. onCreate pulls preferences, network utilities and a batch-backed
 * uploader from the app component, so it must run before onHandleWork. Each run checks mobile and
 * Wi-Fi state, then either sends the upload intent and clears the upload_retry_needed flag or sets
 * that flag.
 */
package com.valsaro.coverage.frameworks.service;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.DiagnosticsBaseJobIntentService;

import com.valsaro.coverage.frameworks.tmocommons.network.CommonNetworkUtils;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;
import device.util.AppFlags;
import logging.Logger2;
import app.diagnostics.DiagnosticsPreferences;


public class UploadReportsService extends DiagnosticsBaseJobIntentService {

    public DiagnosticsPreferences preferences;
    public CommonNetworkUtils networkUtils;

    public DependencyFactory reportUploader;

    public UploadReportsService() {
    }

    // ---------

    @Override
    public void onCreate() {


        super.onCreate();
        AppComponent comp = (AppComponent) AppComponentHolder.getInstance(getApplicationContext()).component;
        preferences = comp.stateProvider.get();

        Context context = comp.contextProvider.get();

        networkUtils = comp.createNetworkUtils();

        reportUploader = new DependencyFactory(3);
        reportUploader.target = comp.createBatch();
    }


    @Override
    public void onHandleWork(Intent intent) {
        if (intent == null) {
            Logger2.log.write( "Intent is null");
            return;
        }

        Context context = getApplicationContext();
        // A missing extra defaults to false.
        Boolean uploadNow = intent.getBooleanExtra("uploadNow", false);

        // mobile data must be usable, or Wi-Fi must be on and allowed by the flags
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = networkUtils.findNetworkInfo(connectivityManager, ConnectivityManager.TYPE_MOBILE);
        boolean networkAvailable = false;

        // Mobile counts when it is available and connected with Wi-Fi absent, or when Wi-Fi is
        // present, mobile is available or connected, and AppFlags allows Wi-Fi upload; for
        // example, Wi-Fi on, mobile connected and the flag off fails both branches.
        if ((info != null) && (
                ((info.isAvailable() && info.isConnected()) && (!networkUtils.isWifiAvailable(context)))
                        || ((networkUtils.isWifiAvailable(context)) &&
                        (info.isAvailable()||info.isConnected()) && AppFlags.isWifiUploadAllowed(context)))) {
            // Even when the conditions hold, data roaming blocks the mobile path.
            networkAvailable = !networkUtils.networkTypeProvider.isDataRoaming(info);
        }

        // Wi-Fi alone still passes this check, so the example above uploads anyway; with neither
        // path, the retry flag is set instead.
        if ((networkAvailable) || (networkUtils.isWifiAvailable(context))) {

            reportUploader.sendUploadIntent(uploadNow, context);
            // Clearing the key drops any retry request left by an earlier run without network.
            preferences.editor.remove("upload_retry_needed");
            preferences.editor.apply();
        } else {
            // the network isn't available
            Logger2.log.write("[REPORT]: Network not available. Set 24h period for upload retry");
            preferences.editor.putBoolean("upload_retry_needed", true);
            preferences.editor.apply();
        }
    }
}
