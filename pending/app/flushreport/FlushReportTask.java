package app.flushreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.core.ReportTask;

import flushevents.FlushEventData;
import flushevents.FlushReporter;

import com.google.android.gms.internal.measurement.sb_2;
import com.google.android.gms.measurement.internal.z3_2;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.myaccount.events.pojos.collector.event.RequestEvent;

import diagnostics2.DbFlushReportSender;

import app.diagnostics.IndexedCallback;

import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.i_2;

import reporting.EventSink;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Runs the work selected by taskType: 0 sends one flush report per stored flush record, and any
 * other value wraps data.
 */
public class FlushReportTask implements Callable
{
    public final int taskType;
    public Object data;
    
    public FlushReportTask(final Object data, final int taskType) {
        this.taskType = taskType;
        this.data = data;
    }

    @Override
    public Object call() {
        switch (taskType) {
            case 0: {
                // For taskType 0, data must be a List of DBFlushTableModel; any other type fails
                // the cast.
                for (final DBFlushTableModel dbFlushTableModel : (List<DBFlushTableModel>)this.data) {
                    final FlushReporter reporter = new FlushReporter();
                    final FlushEventData sender = new FlushEventData(dbFlushTableModel.getEntries(),
                            dbFlushTableModel.getEntries_to_remove(),
                            dbFlushTableModel.getTimeStamp(),
                            dbFlushTableModel.getReason(),
                            dbFlushTableModel.getStorage_name(),
                            dbFlushTableModel.getEvents_affected(),
                            dbFlushTableModel.getSource_client());
                    DbFlushReportSender dbFlushLogSender = ((DbFlushReportSender) reporter.registry.lookup("db-flush-report-sender"));
                    RequestEvent event = new ClientSideEvent()
                            .withEventData(sender)
                            .withEventType(FlushReporter.EVENT_TYPE.getEventType());
                    Context context = reporter.context;
                    final String packageName = context.getPackageName();
                    final PackageManager packageManager = context.getPackageManager();
                    PackageInfo packageInfo = null;
                    try {
                        packageInfo = packageManager.getPackageInfo(packageName, 0);
                    } catch (final PackageManager.NameNotFoundException ex) {
                    }
                    // The own package must always resolve; failing to do so aborts the whole batch
                    // with an exception.
                    if (packageInfo == null) {
                        throw new IllegalStateException("Application should know it's own package!");
                    }
                    ClientSideEvent event2 = (ClientSideEvent)event
                            .withClientVersion(packageInfo.versionName)
                            .withTimestamp(new Date());
                    // If no sender is registered under that name, the record is skipped silently
                    // but still counted in the return value.
                    if (dbFlushLogSender != null) {
                        dbFlushLogSender.event = event2;
                        dbFlushLogSender.sink = new EventSink("db_flush");
                        new i_2<>(dbFlushLogSender)
                                .r(new ReportTask(reporter, 2),
                                        new IndexedCallback(reporter, 2), Functions.b, Functions.c);
                    }
                }
                // Returns how many records were processed, not how many were sent.
                return ((List) this.data).size();
            }
            default: {
                // For any non-zero taskType, data must be a z3_2.
                final z3_2 owner = (z3_2)this.data;
                return new sb_2(owner.u);
            }
        }
    }
}
