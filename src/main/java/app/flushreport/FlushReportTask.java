/*
 * Turns each stored database-flush record into a client-side diagnostics event and hands it to a
 * report sender. call() fetches the application component once. For each record it copies the
 * record's fields into event data, gets a fresh sender from the telephony provider, and stamps the
 * event with the app's own version name and the current time. It then runs the sender through
 * RxJava, passing the result to a report task and any error to an error consumer. The return value
 * is the number of records given, not the number sent.
 */
package app.flushreport;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import flushevents.FlushEventData;

import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.flushevents.storage.DBFlushTableModel;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;

import diagnostics2.DbFlushReportSender;
import debuglog.DebugLogWriter;

import app.core.ReportTask;
import app.diagnostics3.ErrorConsumer;

import io.reactivex.Observable;

import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sends one flush report per stored flush record.
 */
public class FlushReportTask implements Callable<Integer>
{
    /**
     * Records to report; this class reads them in call() and never changes them.
     */
    public final List<DBFlushTableModel> data;

    public FlushReportTask(final List<DBFlushTableModel> data) {
        this.data = data;
    }

    @Override
    public Integer call() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        Context context = component.contextProvider.get();
        for (final DBFlushTableModel dbFlushTableModel : data) {
            final FlushEventData eventData = new FlushEventData(dbFlushTableModel.getEntries(),
                    dbFlushTableModel.getEntries_to_remove(),
                    dbFlushTableModel.getTimeStamp(),
                    dbFlushTableModel.getReason(),
                    dbFlushTableModel.getStorage_name(),
                    dbFlushTableModel.getEvents_affected(),
                    dbFlushTableModel.getSource_client());
            DbFlushReportSender dbFlushLogSender =
                    (DbFlushReportSender) component.telephonyProvider.get().createSender("db-flush-report-sender");
            final String packageName = context.getPackageName();
            final PackageManager packageManager = context.getPackageManager();
            // The package lookup is repeated for every record. A missing package info aborts the
            // whole call with IllegalStateException, so the remaining records go unsent.
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo(packageName, 0);
            } catch (final PackageManager.NameNotFoundException ex) {
            }
            if (packageInfo == null) {
                throw new IllegalStateException("Application should know it's own package!");
            }
            ClientSideEvent event = (ClientSideEvent) new ClientSideEvent()
                    .withEventData(eventData)
                    .withEventType(DiagnosticsConnectionEventType.DATABASE_FLUSH.getEventType())
                    .withClientVersion(packageInfo.versionName)
                    .withTimestamp(new Date());
            // A null sender skips this record silently, yet the record still counts in the
            // returned size.
            if (dbFlushLogSender != null) {
                dbFlushLogSender.event = event;
                dbFlushLogSender.sink = new DebugLogWriter("db_flush");
                // With no subscribeOn, fromCallable invokes the sender on the calling thread
                // during subscribe, so each record's call finishes before the loop moves on.
                Observable.fromCallable(dbFlushLogSender)
                        .subscribe(new ReportTask(component, 2)::accept, new ErrorConsumer());
            }
        }
        return data.size();
    }
}
