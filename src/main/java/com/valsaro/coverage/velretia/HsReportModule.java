/*
 * Runs a report cycle driven by module timeouts and upload intents. Each REPORT_TIMEOUT event
 * queues a ReportRotator for the stored configuration and advances a Ticker that wraps after 24
 * ticks. On the wrap a ReportTask is queued, and one tick earlier a local lastTick broadcast is
 * sent. scheduleTask restores the tick count from a stored unsent configuration's start time, so a
 * restart resumes mid-cycle. makeReport sends through the uploader, hsReportSent marks SENDING
 * rows SENT and sends again, and hsReportNotSent runs uploader.timeHelper's resetSendingToNotSent.
 */
package com.valsaro.coverage.velretia;

import android.content.Context;
import android.content.Intent;

import com.j256.ormlite.stmt.UpdateBuilder;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.frameworks.report.ReportBuilder;


import broadcast.LocalBroadcasts;

import app.core.ReportTask;

import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;
import diagnostics3.ReportRotator;

import storage.DaoKeyFactory;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.DeliveryTimer;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleStateUpdater;
import app.datacollection.TaskExecutor;

import permissions.PermissionChecker;

import velretia.report.VelreTiaReporter;

import util.Preconditions;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * A Module that generates periodic hourly snapshot reports
 */
public class HsReportModule extends DiagnosticsModuleBase {

    /**
     * setEvent registers this timeout, and its length in milliseconds is the span of one tick.
     */
    public final static Timeout REPORT_TIMEOUT = Timeout.ONE_HOUR_RETENTIVE;
    public HsReportConfigDao dataStore;
    public final VelreTiaReporter uploader;
    public final Ticker ticker;

    public HsReportModule(PermissionChecker checker, Context context) {
        super(checker, context);
        dataStore = new HsReportConfigDao();
        uploader = new VelreTiaReporter();
        ticker = new Ticker();
    }

    @Override
    public ModuleId getModuleId() {
        return ModuleId.HS_REPORT;
    }

    @Override
    public void scheduleTask(EventContext eventContext) {

        getModuleId().name();
        final long now = System.currentTimeMillis();

        DaoCallback callback = new DaoCallback() {
            @Override
            public void handle(DaoProvider daoProvider) throws SQLException {

                // Runs before the NOT_SENT lookup below, inside the same DAO callback.
                dataStore.resetSendingToNotSent(daoProvider);

                HsReportConfigurationData config =
                    dataStore.findConfig(true, false, SendState.NOT_SENT, true, daoProvider);

                // With no matching configuration, the ticker keeps its current count.
                if (config != null) {
                    // Example with a 60-minute timeout: a configuration started 150 minutes ago
                    // gives tick 2. One started 30 hours ago exceeds 24 timeouts and gives
                    // LAST_TICK (23), so the next timeout wraps and reports. A startTime later
                    // than now gives a negative tick, which setCount's check rejects.
                    long elapsed = now - config.startTime;
                    // config can be from past hours
                    if (elapsed >= REPORT_TIMEOUT.getMilliseconds() * Ticker.TICKS) {
                        ticker.setCount(Ticker.LAST_TICK);
                    } else {
                        // divide by the report timeout ( 1 hour )
                        int tick = (int) (elapsed / REPORT_TIMEOUT.getMilliseconds());
                        ticker.setCount(tick);
                    }
                }
                // Called after the tick is restored, with the same now.
                dataStore.getOrCreateConfig(daoProvider, now);
            }
        };
        TaskExecutor.ModuleTaskRunner runner = (TaskExecutor.ModuleTaskRunner) eventContext;
        // The DAO work runs as a ModuleInitTask handed to the runner, which supplies the
        // DaoProvider.
        runner.execute(new TaskExecutor.ModuleInitTask(callback), false);
    }

    @Override
    public void sendEvent(final Event event, EventContext context) {

        if (event.isIntent()) {
            if ("HsReportModule.makeReport".equals(event.intent.getAction())) {
                boolean uploadNow = event.intent.getBooleanExtra("uploadNow", false);
                // Locking on uploader serializes this send with the one in the hsReportSent task.
                synchronized (uploader) {
                    uploader.send(context, uploadNow, ReportBuilder.MODE.BULK);
                }
            } else if ("hsReportSent".equals(event.intent.getAction())) {
                boolean uploadNow =
                    event.intent.getBooleanExtra("uploadNow", false);
                // The reports claimed for sending are delivered: mark them sent, then send what is
                // still waiting.
                final EventContext sendContext = context;
                ((TaskExecutor.ModuleTaskRunner) context)
                    .execute(new TaskExecutor.ModuleInitTask(daoProvider -> {
                        // One bulk update changes every SENDING row to SENT before the next send
                        // starts.
                        UpdateBuilder<HsReportConfigurationData, ?> sent =
                            daoProvider.getDao(HsReportConfigDao.HS_REPORT_CONFIG_CLASS).updateBuilder();
                        sent.where().eq("sendState", SendState.SENDING);
                        sent.updateColumnValue("sendState", SendState.SENT);
                        sent.update();
                        synchronized (uploader) {
                            uploader.send(sendContext, uploadNow, ReportBuilder.MODE.BULK);
                        }
                    }), false);
            } else if ("hsReportNotSent".equals(event.intent.getAction())) {
                // The upload failed: the claimed reports go back to the pool for the next try.
                ((TaskExecutor.ModuleTaskRunner) context)
                    .execute(new TaskExecutor.ModuleInitTask(uploader.timeHelper::resetSendingToNotSent), false);
            }
        } else if (event.isTimeout()) {

            Ticker.Status tickStatus;

            // previous count
            int counter = ticker.getCount();

            // The rotation is queued before the ticker advances, using the event's timestamp.
            ReportRotator reportRotator = new ReportRotator(this, event.timestamp);

            TaskExecutor.ModuleTaskRunner moduleTaskRunner = (TaskExecutor.ModuleTaskRunner) context;
            moduleTaskRunner.execute(new TaskExecutor.ModuleInitTask(reportRotator), false);

            // Example: a count of 22 becomes 23 and returns NOT_REACHED, which triggers the
            // lastTick broadcast below. On the next timeout, 23 becomes 24, wraps to 0 and returns
            // REACHED.
            tickStatus = ticker.tick();


            // last tick, announce it with a local broadcast
            if (ticker.getCount() == Ticker.LAST_TICK) {
                // Sent when the count is 23, one timeout before the wrap that queues the report.
                LocalBroadcasts.getInstance(this.context)
                    .sendBroadcast(new Intent("HsReportModule.lastTick"));
            }

            // make report when threshold reached.
            if (tickStatus.isThresholdReached()) {
                // Timing starts before the task is queued to the runner.
                ReportTask task = new ReportTask(this, 8);
                DeliveryTimer.forName("ModuleTaskExecutor").startTiming("ModuleTaskExecutor", task);
                moduleTaskRunner.execute(task, true);
            }
        }
    }

    @Override
    public void setEvent(ComponentSet components) {
        super.setEvent(components);
        ModuleEventSender moduleEventSender = (ModuleEventSender) components.storage;
        // These actions must match the strings sendEvent compares against, or those intents never
        // arrive.
        List<String> intentList = Arrays.asList("hsReportSent", "hsReportNotSent",
            "HsReportModule.makeReport");
        moduleEventSender.sendAndQueue(intentList);
        moduleEventSender.sendTimeout(REPORT_TIMEOUT);
        HashSet<ModuleId> modules = new HashSet<>();
        modules.add(ModuleId.BATTERY);
        modules.add(ModuleId.HS_REPORT_CONFIG);
        modules.add(ModuleId.ECHO_LOCATE_VOICE);
        // The module reports these three modules to the client.
        components.client.updateModules(modules);
        HashSet<ModuleId> requiredModules = new HashSet<>();
        ModuleStateUpdater client = components.client;
        // The module adds dependencies with an empty required set.
        Framework.addDependencies(client.framework, client.moduleId, requiredModules);
    }

    /**
     * This module does nothing for cancel, queue or register requests.
     */
    @Override
    public void cancelModule(ModuleId id, EventContext context) {
    }

    @Override
    public void queueRequest(ModuleId id, DaoKeyFactory<?> data, EventContext context) {
    }

    @Override
    public void registerModule(ModuleId id, EventContext context) {
    }

    public static class Ticker {
        /**
         * One cycle is 24 ticks, and LAST_TICK is 23, the largest value setCount accepts.
         */
        final static int TICKS = 24;
        final static int LAST_TICK = TICKS - 1;
        public enum Status {
            REACHED(true),
            NOT_REACHED(false);
            public boolean flag;

            Status(boolean flag) {
                this.flag = flag;
            }


            public boolean isThresholdReached() {
                return flag;
            }

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("Status{");
                sb.append("flag=").append(flag);
                sb.append('}');
                return sb.toString();
            }
        }

        public int count;

        public Ticker() {
        }

        int getCount() {
            return count;
        }

        void setCount(int count) {
            // Only counts from 0 to 23 pass the check.
            Preconditions.checkArgument(count >= 0 && count < TICKS);
            this.count = count;
        }

        /**
         * Increments the count; on reaching 24, it resets to 0 and returns REACHED, otherwise
         * NOT_REACHED.
         */
        Status tick() {
            if (++count >= TICKS) {
                count = 0;
                return Status.REACHED;
            }
            return Status.NOT_REACHED;
        }
    }

}
