package com.valsaro.coverage.issueassist.base.service;

import android.content.Intent;

import com.valsaro.coverage.issueassist.call.CallStateTracker;
import com.valsaro.coverage.issueassist.oem.ApplicationStateChangedReport;
import com.valsaro.coverage.issueassist.oem.CallStateChangedReport;
import com.valsaro.coverage.issueassist.oem.PDPContextStateChangedReport;

import logging.Logger2;
import service.intent.IntentHandler;

/**
 * Runs IssueAssistService's actions. An OEM call state goes on the bus to the call tracker; the OEM
 * application and PDP-context states, and TIME_SET, SYSTEM_STARTUP, SYSTEM_SHUTDOWN and
 * INITIALIZATION (which carry no values), have no receiver in the module and are only logged.
 */
public class IssueAssistActionHandler implements IntentHandler<IssueAssistServiceAction> {

    @Override
    public void handleIntent(IssueAssistServiceAction action, Intent intent) {
        // DiagnosticBroadcastReceiver puts the OEM broadcast's action under "oemAction".
        String oemAction = action == IssueAssistServiceAction.OEM_INTENT ? intent.getStringExtra("oemAction") : null;
        if ("diagandroid.phone.detailedCallState".equals(oemAction)) {
            CallStateChangedReport report = CallStateChangedReport.fromIntent(intent);
            if (report.isValid()) {
                new CallStateTracker.CallStateEvent(report).publish();
            }
        } else if ("diagandroid.app.ApplicationState".equals(oemAction)) {
            Logger2.tree.info("IssueAssist: %s", ApplicationStateChangedReport.fromIntent(intent));
        } else if ("diagandroid.data.PDPContextState".equals(oemAction)) {
            Logger2.tree.info("IssueAssist: %s", PDPContextStateChangedReport.fromIntent(intent));
        } else {
            Logger2.tree.info("IssueAssist: %s", action);
        }
    }

    @Override
    public void stop() {
    }
}
