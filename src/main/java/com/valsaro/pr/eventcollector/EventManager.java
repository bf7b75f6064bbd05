/*
 * Runs a single background worker that drains a bounded queue of event-collector jobs, running
 * each one on its own short-lived thread and waiting at most 20 seconds for it. The public add and
 * delete methods only enqueue jobs, and the job classes do the database and network work on the
 * worker. After each job, if the queue has drained, sendEventsIfReady decides whether to enqueue a
 * send batch. It checks foreground state, record count, network, DAT validity and a 24-hour limit
 * when off Wi-Fi. The database, the parsed configuration and the single instance are static and
 * shared, and getEventManager is the way to create the instance.
 */
package com.valsaro.pr.eventcollector;

import broadcast.LocalBroadcasts;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.connectionsdk.debug.model.Transaction;
import com.valsaro.pr.connectionsdk.debug.model.TransactionRepository;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.jobs.AddEventJob;
import com.valsaro.pr.eventcollector.jobs.AddJsonEventJob;
import com.valsaro.pr.eventcollector.jobs.ContextDBJob;
import com.valsaro.pr.eventcollector.jobs.ExpiredEventFilter;
import com.valsaro.pr.eventcollector.jobs.GsonJob;
import com.valsaro.pr.eventcollector.jobs.Job;
import com.valsaro.pr.eventcollector.jobs.PrintDBRecordsJob;
import com.valsaro.pr.eventcollector.jobs.RemoveEventsJob;
import com.valsaro.pr.eventcollector.jobs.RemoveEventsOverQueueLengthJob;
import com.valsaro.pr.eventcollector.jobs.RemoveExpiredEventsJob;
import com.valsaro.pr.eventcollector.jobs.SendEventsJob;
import com.valsaro.pr.eventcollector.jobs.SendJsonEventsBatch;
import com.valsaro.pr.eventcollector.jobs.SendJsonEventsJob;
import com.valsaro.pr.eventcollector.jobs.TickleEventManagerJob;
import com.valsaro.pr.eventcollector.utils.CsdkLog;
import com.valsaro.pr.eventcollector.utils.PrefDB;

import java.io.BufferedInputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements Runnable so the constructor can start one low-priority thread on this object, and
 * that thread runs run() until terminate() clears running.
 */
public class EventManager implements Runnable {

    /**
     * Set only by getEventManager after the constructor returns; the constructor refuses to run
     * while it is non-null.
     */
    public static EventManager instance = null;

    /**
     * Room database shared by every instance and built at most once, by the first constructor
     * call.
     */
    public static EventCollectorDatabase database;

    /**
     * Current collector settings, first read from the packaged asset and later replaced by
     * ChangeConfigJob. It stays null if the asset cannot be read or parsed; getRecordCount then
     * reports -1 and send batches get a null config.
     */
    public static EventCollectorConfig config;

    /**
     * Holds at most 150 jobs. add throws IllegalStateException when the queue is full, and the
     * enqueue methods that have a try block catch it and log the events as dropped.
     */
    public ArrayBlockingQueue<Job> jobQueue;

    /**
     * Checked once per loop pass, so after terminate() the worker still blocks in take() until one
     * more job arrives.
     */
    public boolean running = true;

    public static final boolean DEBUG = false;


    /**
     * Returns true only when a ConnectivityManager exists, the active network's capabilities can
     * be read and they include the Wi-Fi transport; any missing piece gives false.
     */
    public static boolean isConnectedWifi() {
        boolean rv = false;
        ConnectivityManager cm =
                (ConnectivityManager) ConnectionSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities nc = null;
        if (cm != null) {
            nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        }
        if (nc != null) {
            rv = nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return rv;
    }

    /**
     * Packs the send, JSON-send, over-length trim and expiry removal jobs into one
     * SendJsonEventsBatch and queues it. Unlike addEvents, a full queue makes add throw to the
     * caller.
     */
    public synchronized void addSendJob() {
        SendJsonEventsBatch sendJsonEventsBatch = new SendJsonEventsBatch();

        sendJsonEventsBatch.setSendJsonEventsJob(new SendJsonEventsJob(config));
        sendJsonEventsBatch.setSendEventsJob(new SendEventsJob(config));
        List<ExpiredEventFilter> filters = null;
        // Reads the filters under the instance lock so the trim job gets the config's current
        // list; with no config the list stays null.
        synchronized (EventManager.getInstance()) {
            if (config != null) {
                //always get freshest filters
                filters = config.getCurrentFilters();
            }
        }
        sendJsonEventsBatch.setRemoveEventsOverQueueLengthJob(new RemoveEventsOverQueueLengthJob(filters));
        sendJsonEventsBatch.setRemoveExpiredEventsJob(new RemoveExpiredEventsJob(config));
        jobQueue.add(sendJsonEventsBatch);
    }

    /**
     * Called by the worker after a job when the queue is empty. In the foreground it needs more
     * than 10 stored events, while in the background any count passes. It then needs a network, a
     * valid DAT, and either Wi-Fi or 24 hours since the last send, before it stamps the send time
     * and enqueues a batch. The job argument tells a delayed retry apart from a first failure.
     */
    public final void sendEventsIfReady(Job job) {
        //Can we send events?  Check states.
        if (!EventCollector.suspended()) {
            boolean canSendEvents = false;
            synchronized (this) {
                if (ConnectionSdk.appInForeground()) {
                    // Example: 10 stored events in the foreground leave canSendEvents false and
                    // log "Highwater mark not reached"; 11 events let the checks go on.
                    int eventCount = getDatabase().getEventDao().countOfAllEvents();
                    if (eventCount > 10) {
                        canSendEvents = true;
                    }
                } else {
                    canSendEvents = true;
                }
                //Or high water mark has been reached?
            }
            if (canSendEvents) {
                if (EventCollector.isNetworkConnected()) {
                    if (ConnectionSdk.hasValidDat()) {
                        boolean okToSend = false;
                        boolean wifiUp = isConnectedWifi();
                        if (wifiUp) {
                            CsdkLog.d("Wifi up sending analytics.");
                            okToSend = true;
                        } else {
                            CsdkLog.d("Wifi not avalable.");
                            // Despite the key name, the value read here is the time the last send
                            // batch was queued (written below), or 0 after a job asked to stop
                            // scheduling.
                            long nextransendTime = PrefDB.getLong(ConnectionSdk.getContext(), "com.valsaro.event_collector_send.next_run_time");
                            long currentTime = System.currentTimeMillis();
                            // Off Wifi, send at most once every 24 hours
                            if (currentTime <= nextransendTime + 86400000L) {
                                long timeTillNextTrasmission = (nextransendTime + 86400000L) - currentTime;
                                long hours = timeTillNextTrasmission / (60 * 60 * 1000);
                                long minute = (timeTillNextTrasmission - hours * (60 * 60 * 1000)) / (60 * 1000);
                                long seconds = (timeTillNextTrasmission - hours * (60 * 60 * 1000) - minute * (60 * 1000)) / 1000;
                                Object timeTillNextTransmissionStr = String.format("%2d:%2d:%2d", hours, minute, seconds);
                                CsdkLog.d(String.format("Need to wait %s before next send.", timeTillNextTransmissionStr));
                            } else {
                                CsdkLog.d("24hrs up sending analytics!");
                                okToSend = true;
                            }
                        }
                        if (okToSend) {
                            // getRecordCount returns -1 when there is no config, so that case
                            // falls into the no-records branch instead of reaching config below.
                            int eventCount = getRecordCount();
                            if (eventCount > 0) {
                                if (config.eventCollectorSending()) {
                                    //Good to send
                                    CsdkLog.d("Good to go send what we have.");
                                    // Stamping the time before queuing the batch starts the next
                                    // 24-hour off-Wi-Fi window from now.
                                    PrefDB.saveLong(ConnectionSdk.getContext(), "com.valsaro.event_collector_send.next_run_time", System.currentTimeMillis());
                                    addSendJob();
                                } else {
                                    CsdkLog.d("Configuration stop sending.");
                                }
                            } else {
                                CsdkLog.d("No records to send. Let's wait.");
                            }
                        } else {
                            //time for another transmission has not been reached.
                            String message2 = "Not time to send.";
                            CsdkLog.d(message2);
                        }
                    } else {
                        //If DAT is not valid, restart in a little while, and send BroadcastNotification
                        if (!(job instanceof DelayEventManagerJob)) {
                            sendReasonTransaction("No DAT send notification we need DAT");
                            CsdkLog.d("No DAT send notification we need a DAT.");
                            sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                            EventCollector.suspendSendingAnalytics();
                            CsdkLog.d("Start DelayEventManageJob .");
                            DelayEventManagerJob delayEventManagerJob = new DelayEventManagerJob();
                            // A null directed job means the delay job itself goes back on the
                            // queue when the wait ends.
                            delayEventManagerJob.tickleEventManagerDelay(DelayEventManagerJob.DAT_WAIT_TIME_MS, null);
                        } else {
                            String message2 = "DelayEventManagerJob detected.";
                            sendReasonTransaction("DelayEventManagerJob detected");
                            CsdkLog.d(message2);
                            // CYCLE_COMPLETE is the broadcast TickleEventManagerReceiver waits for
                            // before it finishes the scheduled tickle job.
                            sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                        }
                    }
                } else {
                    String message2 = "No connection ensure job is terminated.";
                    sendReasonTransaction("No connection ensure job is terminated");
                    CsdkLog.d(message2);
                    sendStatusBroadcastIntent(EventCollector.CYCLE_COMPLETE);
                }
            } else {
                String message2 = "Highwater mark not reached.";
                sendReasonTransaction(message2);
                CsdkLog.d(message2);
            }
        } else {
            String message = "EventCollector has been suspended. Will run again with new DAT or Tickle job runs.";
            sendReasonTransaction(message);
            CsdkLog.d(message);
        }
    }

    /**
     * Reads the packaged collector_config.json in 1024-byte chunks and parses it with Gson into
     * the static config. Any failure, including a missing asset, is logged and leaves config as it
     * was; a null context does nothing.
     */
    public final void loadConfigFromAssets(Context context) {
        if (context != null) {
            try {
                AssetManager am = context.getAssets();
                BufferedInputStream is = new BufferedInputStream(am.open("collector_config.json"));
                try {
                    StringBuilder sb = new StringBuilder();
                    byte[] buffer = new byte[1024];
                    int byteCount;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((byteCount = is.read(buffer)) > 0) {
                        sb.append(new String(buffer, 0, byteCount, StandardCharsets.UTF_8));
                    }
                    Gson gson = new Gson();
                    config = gson.fromJson(sb.toString(), EventCollectorConfig.class);
                } finally {
                    is.close();
                }
            } catch (Exception e) {
                CsdkLog.e(e);
            }
        }
    }

    /**
     * Puts the exception message on the first line, followed by the stack trace; a null message
     * appears as the text null.
     */
    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter(256);
        PrintWriter pw = new PrintWriter(sw, false);
        pw.write(e.getMessage() + "\n");
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * Reached only through getEventManager, which holds the class lock and assigns instance
     * afterwards. Builds the shared database if needed, loads the asset config and creates the
     * queue before starting the worker thread, so the queue exists before run() calls take().
     */
    public EventManager(Context context) {
        if (EventManager.getInstance() != null) {
            throw new RuntimeException("Use getEventManager() only to create instance of EventCollector.");
        }
        CsdkLog.d("Before InitDB");
        synchronized (this) {
            if (database == null) {
                RoomDatabase.Builder<EventCollectorDatabase> builder = Room.databaseBuilder(context.getApplicationContext(),
                        EventCollectorDatabase.class, "EventCollectionDb");
                // Room drops and recreates the tables when the schema version changes without a
                // migration, so stored events are lost instead of the open failing.
                builder.fallbackToDestructiveMigration();
                database = builder.build();
            }
        }
        CsdkLog.d("Before readDefaultConfig");

        loadConfigFromAssets(context);
        CsdkLog.d("Before ArrayBlockingQueue");
        jobQueue = new ArrayBlockingQueue<Job>(150);
        CsdkLog.d("Before Run Thread");
        // Start Processing Jobs
        Thread trickleDownThread = new Thread(this); //a single thread
        trickleDownThread.setPriority(Thread.MIN_PRIORITY);
        trickleDownThread.start();
        CsdkLog.d("Before Return");
    }

    /**
     * Only enqueues an AddEventJob carrying the current config, and the events are written later
     * on the worker. A full queue drops them with a logged error.
     */
    public void addEvents(List<ClientSideEvent> clientSideEvents) {
        try {
            AddEventJob job = new AddEventJob(config);
            job.setClientSideEvents(clientSideEvents);
            jobQueue.add(job);
        } catch (Exception e) {
            CsdkLog.e(e);
            CsdkLog.e("Dropping events with Queue full error.");
        }
    }

    /**
     * Works like addEvents but for a raw JSON string tagged with its event type.
     */
    public void addStringEvents(String jsonStr, String eventType) {
        try {
            CsdkLog.d("EventManager.AddJsonEventJob: " + eventType);
            AddJsonEventJob job = new AddJsonEventJob();
            job.setJsonStr(jsonStr);
            job.setEventType(eventType);
            jobQueue.add(job);
        } catch (Exception e) {
            CsdkLog.e(e);
            CsdkLog.e("Dropping events with Queue full error.");
        }

    }

    /**
     * Does nothing when no instance exists yet; a full queue makes add throw to the caller.
     */
    public static synchronized void addJob(Job job) {
        if (EventManager.getInstance() != null) {
            EventManager.getInstance().jobQueue.add(job);
        }
    }

    public void deleteAllEvents() {
        try {
            RemoveEventsJob job = new RemoveEventsJob(config);
            jobQueue.add(job);
        } catch (Exception e) {
            CsdkLog.e(e);
            CsdkLog.e("Dropping events with Queue full error.");
        }
    }

    public synchronized void printEventCollectorDB() {
        try {
            PrintDBRecordsJob job = new PrintDBRecordsJob(EventManager.getDatabase());
            jobQueue.add(job);
        } catch (Exception e) {
            CsdkLog.e("Error trying to print events.");
        }
    }


    /**
     * The static synchronized methods share the EventManager.class lock with
     * ChangeConfigJob.runJob, so they never run during a config swap.
     */
    public static synchronized EventCollectorDatabase getDatabase() {
        return database;
    }

    public static synchronized EventManager getInstance() {
        return instance;
    }

    /**
     * The class lock makes the null check and the creation one atomic step, so concurrent callers
     * get one instance per process.
     */
    public synchronized static EventManager getEventManager(Context context) {
        if (instance == null) {  //Only one EM per process not app.
            instance = new EventManager(context);
        }
        return instance;
    }

    /**
     * -1 means no config is loaded; otherwise it returns the live row count from the event DAO.
     */
    public static synchronized int getRecordCount() {
        int rv = -1;
        if (config != null) {
            rv = getDatabase().getEventDao().countOfAllEvents();
        }
        return rv;
    }

    /**
     * Returns true only when a context exists, the action name is non-empty and a LocalBroadcasts
     * instance is available to send the intent.
     */
    public static boolean sendStatusBroadcastIntent(String intentName) {
        boolean rv = false;
        if (ConnectionSdk.getContext() != null) {
            if (StringUtils.isNotEmpty(intentName)) {
                CsdkLog.d("Send BroadcastIntent: " + intentName);
                LocalBroadcasts localBroadcasts = LocalBroadcasts.getInstance(ConnectionSdk.getContext());
                if (localBroadcasts != null) {
                    Intent intent = new Intent(intentName);
                    localBroadcasts.sendBroadcast(intent);
                    rv = true;
                }
            }
        }
        return rv;
    }

    /**
     * Kicks the EventManager again after a time out.
     */
    public static class DelayEventManagerJob extends Job {
        public static final long DAT_WAIT_TIME_MS = 1000 * 60; //1 min.

        /**
         * Puts the directed job on the queue, or the delay job itself when none is given; the
         * EventManager instance must already exist.
         */
        public static void requeueJob(DelayEventManagerJob delayEventManagerJob, Job directedJob) {
            synchronized (delayEventManagerJob) {
                if (directedJob != null) {
                    EventManager.getInstance().jobQueue.add(directedJob);
                } else {
                    EventManager.getInstance().jobQueue.add(delayEventManagerJob);
                }
            }
        }


        public DelayEventManagerJob() {
            this.name = "DelayEventManagerJob";
            this.jobId = 1024;
        }

        /**
         * Doing nothing is the point: the job's arrival wakes the worker, which then reruns
         * sendEventsIfReady with this job as its argument.
         */
        @Override
        public void runJob() {
            //NOP
        }

        public CountDownLatch tickleEventManagerDelay(long delay) {
            return tickleEventManagerDelay(delay, this);
        }

        /**
         * Starts a thread that waits on the returned latch for up to delay ms and then requeues; a
         * caller can count the latch down to requeue early. Passing a DelayEventManagerJob as
         * directedJob throws IllegalStateException before any thread starts.
         */
        public CountDownLatch tickleEventManagerDelay(long delay, Job directedJob) {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            Thread cycleSleepThread = new Thread() {
                public synchronized void run() {
                    try {
                        CsdkLog.d(String.format("Starting wait for: %dsecs", delay / 1000));
                        countDownLatch.await(delay, TimeUnit.MILLISECONDS);
                        CsdkLog.d("Sending DelayEventManagerJob to kick start sending.");
                        DelayEventManagerJob.requeueJob(DelayEventManagerJob.this, directedJob);
                    } catch (InterruptedException e) {
                        CsdkLog.e(e);
                    }
                }
            };
            if (!(directedJob instanceof DelayEventManagerJob)) {
                cycleSleepThread.start();
            } else {
                throw new IllegalStateException("DelayEventManagerJob should not be used to delay itself.");
            }
            CsdkLog.d("Return Latch");
            return countDownLatch;
        }
    }


    /**
     * Queues a TickleEventManagerJob so the worker wakes and, if the queue is then empty, checks
     * again whether to send.
     */
    public void tickleEventManager() {
        try {
            CsdkLog.d("Run TickleEventManagerJob.");
            TickleEventManagerJob tickleEventManagerDelayedJob = new TickleEventManagerJob();
            jobQueue.add(tickleEventManagerDelayedJob);
        } catch (Exception e) {
            CsdkLog.e(e);
            CsdkLog.e("Dropping events with Queue full error.");
        }
    }

    /**
     * Records a worker decision as an EM-Message transaction in the connection SDK's transaction
     * repository, stamped with the current time.
     */
    public void sendReasonTransaction(String message) {
        Transaction transaction = new Transaction();
        transaction.setReqTime(System.currentTimeMillis());
        transaction.setRequest(message);
        transaction.setRequestType("EM-Message");
        TransactionRepository.addTransaction(transaction);
    }

    /**
     * Carries one job to a fresh thread; the worker fills these fields before start() and then
     * waits on latch.
     */
    public class JobRunnerThread extends Thread {
        public CountDownLatch latch;
        public Job job;
        public EventCollectorDatabase pb;
        public Context context;

        @Override
        public void run() {
            Thread.currentThread().setName("EventManagerHandlerThread");
            {
                // ContextDBJob and GsonJob need the database and context injected before runJob;
                // other jobs run as they are.
                if (job instanceof ContextDBJob) {
                    ((ContextDBJob) this.job).setDb(pb);
                    ((ContextDBJob) job).setContext(this.context);
                } else if (job instanceof GsonJob) {
                    ((GsonJob) this.job).setDb(pb);
                    ((GsonJob) job).setContext(this.context);
                }
                job.runJob();
            }
            // Reached only when runJob returns normally; if it throws, the worker waits out its
            // full 20-second timeout.
            latch.countDown();
        }
    }


    @Override
    public void run() {
        Thread.currentThread().setName("EventManager"); //There should have only one of these running at a time.
        CsdkLog.d("Starting : " + Thread.currentThread().getName());

        while (running) {
            try {
                // Blocks until a job is available.
                Job job = jobQueue.take();
                String message = "1. Running Job: " + job.getName();
                CsdkLog.d(message);
                message = String.format(message);

                int recordCount = getDatabase().getEventDao().countOfAllEvents();
                message = String.format("Start EventRecordCount: %d", recordCount);
                CsdkLog.d(message);
                sendReasonTransaction(message);
                CountDownLatch latch = new CountDownLatch(1);
                JobRunnerThread jobRunnerThread = new JobRunnerThread();
                jobRunnerThread.context = ConnectionSdk.getContext();
                jobRunnerThread.pb = getDatabase();
                jobRunnerThread.latch = latch;
                jobRunnerThread.job = job;
                jobRunnerThread.start();
                // Waits at most 20 seconds. On timeout the job thread is left running, the loop
                // goes on, and TrustedCollectorCallTimerExpired is recorded.
                boolean res = latch.await(20L, TimeUnit.SECONDS);
                if (!res) {
                    HashMap log = new HashMap();
                    log.put("job", job.name);
                    log.put("tag", "TrustedCollectorCallTimerExpired");
                    String checkTrustedCollectorTimerExpired = "TrustedCollectorCallTimerExpired";
                    sendReasonTransaction(checkTrustedCollectorTimerExpired);
                }

                // A job that asks to stop scheduling suspends sending and resets the stored send
                // time to 0, so the 24-hour off-Wi-Fi check passes at once when sending resumes.
                if (job.terminateScheduling()) {
                    EventCollector.suspendSendingAnalytics();
                    String suspendSendingAnalytics = "suspendSendingAnalytics";
                    sendReasonTransaction(suspendSendingAnalytics);
                    PrefDB.saveLong(ConnectionSdk.getContext(), "com.valsaro.event_collector_send.next_run_time", 0);

                }
                // Checking only when the queue is empty lets a burst of queued jobs finish before
                // a send decision is made.
                if (jobQueue.isEmpty()) {
                    sendEventsIfReady(job);
                }

                // Keeps a tickle job pending with the system scheduler after every job, so the
                // worker is woken again later.
                if (!TickleEventManagerJobService.isScheduled(ConnectionSdk.getContext())) {
                    TickleEventManagerJobService.scheduleTickleJobService(ConnectionSdk.getContext());
                }

                PrefDB.getLong(ConnectionSdk.getContext(), "com.valsaro.event_collector_send.next_run_time");
                System.currentTimeMillis();

            } catch (Exception e) {
                CsdkLog.e(e);
                sendReasonTransaction(stackTraceToString(e));
                CsdkLog.e(e.getMessage());
            }
        }
    }

    /**
     * The new config is applied on the worker thread by ChangeConfigJob, in order with the other
     * jobs; a full queue makes add throw here.
     */
    public void setConfiguration(JsonElement jsonEventElement) {
        ChangeConfigJob changeConfigJob = new ChangeConfigJob();
        changeConfigJob.configJson = jsonEventElement;
        jobQueue.add(changeConfigJob);
    }

    /**
     * Stops the loop after the current or next job; it does not interrupt a blocked take().
     */
    public void terminate() {
        running = false;
    }

    /**
     * An inner class, so it can call loadConfigFromAssets on the owning instance.
     */
    public class ChangeConfigJob extends GsonJob {

        public JsonElement configJson;

        public ChangeConfigJob() {
            this.name = "ChangeConfigJob";
            this.jobId = 1000;
        }

        @Override
        public void runJob() {
            synchronized (EventManager.class) {
                try {
                    // Parses with the Gson instance and context inherited from GsonJob; a null
                    // result throws inside the try and reaches the same asset fallback.
                    EventCollectorConfig tempConfig = gson.fromJson(configJson, EventCollectorConfig.class);
                    if (tempConfig.isValidConfig()) {
                        EventManager.config = tempConfig;
                        // Later calls to scheduleTickleJobService use the configured latency,
                        // while a tickle job already pending keeps its old one.
                        TickleEventManagerJobService.minLatency = EventManager.config.getMinLatency();
                    } else {
                        CsdkLog.e("Error getting configuration from server.  Fall back to default.");
                        loadConfigFromAssets(context);
                    }
                } catch (Exception e) {
                    CsdkLog.e(e);
                    loadConfigFromAssets(context);  //Fall back to prepackaged version
                }
            }
        }
    }

    /**
     * Holds a start time taken at creation and an end time given by the caller.
     */
    public static class PeriodicEventMessage {

        public PeriodicEventMessage(long endTime) {
            this.endTime = endTime;
        }

        /**
         * Field initializers run before the constructor body, so this is the creation time.
         */
        public long startTime = System.currentTimeMillis();
        public long endTime = 0;
    }

}
