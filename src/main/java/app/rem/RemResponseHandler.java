/*
 * Handles the reply to one report post, using the status value in RemResponse. On 200 it deletes
 * the flow's backup; for dat_token it also clears the failure flag and sends every queued DAT
 * report again through RemReporter.sendRemReport. On 401 for dat_token it stores a retry time four
 * days after the cached network time, sets the failure flag, deletes the backup and queues this
 * report. Any other value does nothing.
 */
package app.rem;

import android.content.Context;

import model.RemResponse;

import app.net.AppConfig;

import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

import throwing.functions.ThrowingConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

/**
 * Holds the values captured when the report was sent, so the reply is handled against that same
 * flow, source and body.
 */
public final class RemResponseHandler implements ThrowingConsumer {
    public final Prefs prefs;
    public final String flow;
    public final Context context;
    public final String source;
    public final String reportJson;

    public RemResponseHandler(Prefs prefs, String flow, Context context, String source, String reportJson) {
        this.prefs = prefs;
        this.flow = flow;
        this.context = context;
        this.source = source;
        this.reportJson = reportJson;
    }

    @Override
    public final void accept(Object object) throws ASDKException {
        Prefs prefs = this.prefs;
        String flow = this.flow;
        Context context = this.context;
        String source = this.source;
        String reportJson = this.reportJson;

        // The cast assumes the stream carries RemResponse objects; anything else throws
        // ClassCastException.
        RemResponse remResponse = (RemResponse) object;

        if (remResponse.value == 200) {
            prefs.remove("com.valsaro.remmodule_BACKUP_REM_REPORT" + flow);
            if (flow.equals("dat_token")) {
                // Cleared before the resend loop, so sendRemReport posts each queued report
                // instead of queueing it again.
                prefs.putBoolean("is_dat_rem_failed", false);

                Prefs pref = new Prefs(context);
                String value = pref.getValue("failed_dat_rem");
                if (value != null && !value.isEmpty()) {
                    ArrayList<String> list = new ArrayList<>(Arrays.asList(value.split("~")));
                    // The key is removed before resending, so a report that fails again is queued
                    // afresh rather than stored twice.
                    pref.remove("failed_dat_rem");
                    // The stored string is newest first, so reports go out newest first.
                    for (String report : list) {
                        RemReporter.sendRemReport(context, report, source, flow);
                    }
                }
            }
        }

        if (remResponse.value == 401) {
            if (flow.equals("dat_token")) {
                // Postpone further DAT reports by four days and queue this one
                long cachedTime2 = NetworkTime.getInstance(context).getCachedTime();
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(cachedTime2);
                // Adding to DAY_OF_MONTH carries across month and year ends, so the result is
                // always four days after the cached time.
                cal.add(Calendar.DAY_OF_MONTH, 4);
                long times = cal.getTimeInMillis();
                // Written through the editor because Prefs has no putLong; the prefixed key is the
                // one sendRemReport reads.
                prefs.editor.putLong(AppConfig.INSTANCE.environment + "NEXT_DAT_REM_TIME", times);
                prefs.editor.commit();


                prefs.putBoolean("is_dat_rem_failed", true);
                prefs.remove("com.valsaro.remmodule_BACKUP_REM_REPORT".concat(flow));
                RemReporter.queueFailedDatRem(context, reportJson);
            }
        }
    }
}
