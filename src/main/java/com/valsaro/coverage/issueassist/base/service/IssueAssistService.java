/*
 * A background job service that hands IssueAssist intents to the core's service handler. onCreate
 * wires up the core and the diagnostics preferences only when READ_PHONE_STATE is granted, and
 * stops the service otherwise. onHandleWork rechecks those fields, the diagnostics consent and the
 * permission before doing anything. If the core's static flag says it is not initialized, it logs
 * the permission and consent values and returns. An intent with a non-empty action is forwarded to
 * the handler.
 */
package com.valsaro.coverage.issueassist.base.service;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.DiagnosticsBaseJobIntentService;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;


import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics.DiagnosticsPreferences;
import issueassist.IssueAssistCore;
import logging.Logger2;
import service.intent.EnumIntentService;
import service.intent.ServiceHandler;

public class IssueAssistService extends DiagnosticsBaseJobIntentService {

    /**
     * Stays null when the permission was missing in onCreate, which makes onHandleWork return at
     * once.
     */
    public IssueAssistCore issueAssistCore;
    public DiagnosticsPreferences diagnosticsState;

    @Override
    public void onCreate() {
        super.onCreate();

        Object[] args = {};
        Logger2.instance.log("Starting IssueAssistService", args);

        PermissionUtil permissionUtil = new PermissionUtil();

        // Checked against the application context; when it is denied, neither field is set and the
        // service stops itself.
        if (permissionUtil.checkPermission(this.getApplicationContext(),
                Manifest.permission.READ_PHONE_STATE)) {
            AppComponent component = (AppComponent) AppComponentHolder.getInstance(this.getApplicationContext()).component;

            this.issueAssistCore = IssueAssistCore.getInstance(getApplicationContext());

            diagnosticsState = component.stateProvider.get();
        } else {
            stopSelf();
        }
    }

    @Override
    public void onHandleWork(@Nullable Intent intent) {
        // The permission is checked again because it can be revoked after onCreate has run.
        if (issueAssistCore == null || diagnosticsState == null || !diagnosticsState.isDiagnosticsAccepted() ||
                !new PermissionUtil().checkPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE))
            return;

        IssueAssistCore issueAssistCore = this.issueAssistCore;

        boolean initialized = IssueAssistCore.initialized;
        if (!initialized) {
            Object[] args = {};
            Logger2.Delegate loggerClass = Logger2.instance;
            String message = "IssueAssist is not initialized, because ..";
            loggerClass.log(message, args);
            String message2 = "READ_PHONE_STATE : %s";
            // The logged permission and consent values are read through the core's own context and
            // preferences, not through this service's fields.
            boolean phoneStateAllowed = new PermissionUtil().checkPermission(issueAssistCore.context, Manifest.permission.READ_PHONE_STATE);
            loggerClass.log(message2, phoneStateAllowed);
            String message3 = "isDiagnosticsAccepted : %s";
            boolean diagnosticsAllowed = issueAssistCore.diagnosticsPreferences.isDiagnosticsAccepted();
            loggerClass.log(message3, diagnosticsAllowed);
            return;
        }

        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            // When the core has no handler, nothing is dispatched and the method simply ends.
            ServiceHandler serviceHandler = issueAssistCore.serviceHandler;
            if (serviceHandler != null) {
                // The cast assumes the handler is an EnumIntentService; any other implementation
                // throws a ClassCastException here.
                EnumIntentService intentService = (EnumIntentService) serviceHandler;
                android.app.Service payloadId = null;
                int enumValue = -1;
                // The intent is passed with a null service and -1 as its enum value.
                intentService.dispatchIntent(payloadId, intent, enumValue);
                intent.getAction();
                return;
            }
        }
        IssueAssistCore.class.toString();
    }
}
