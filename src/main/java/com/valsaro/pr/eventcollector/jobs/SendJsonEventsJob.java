/*
 * Uploads stored JSON events to analytics endpoints, sending one POST per event. runJob first
 * checks the DAT, the network and roaming, and stops scheduling if any check fails. Otherwise,
 * while holding the config lock, it walks each event mapping, loads matching events from the DAO
 * and posts each one to the mapping's URL or the default. Each request gets its own
 * NetworkResponseConsumer, which deletes uploaded events, records history and sets the job's
 * terminate flag on failure; runJob reads that flag after each request to stop the loop.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.pr.connectionsdk.sdk.AnalyticSecureNetworkCallable;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.connectionsdk.sdk.HttpMethods;
import com.valsaro.pr.connectionsdk.sdk.NetworkResponse;
import com.valsaro.pr.connectionsdk.sdk.TmoConsumer;
import com.valsaro.pr.eventcollector.EventCollector;
import com.valsaro.pr.eventcollector.EventManager;
import com.valsaro.pr.eventcollector.config.EventCollectorConfig;
import com.valsaro.pr.eventcollector.config.EventMapping;
import com.valsaro.pr.eventcollector.history.EventCollectorHistory;
import com.valsaro.pr.eventcollector.models.EventDao;
import com.valsaro.pr.eventcollector.models.EventReference;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.Iterator;

public class SendJsonEventsJob extends ContextDBJob {

    /**
     * runJob synchronizes on this object, so a null config makes that block throw, and the catch
     * at the end turns it into a terminated run.
     */
    public EventCollectorConfig config = null;
    /**
     * Fallback endpoint, used when getUrlForEventType returns null for a mapping's pattern.
     */
    public  String defaultUrl = EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
    /**
     * When true, only mappings whose pattern contains the substring "now" are processed, e.g.
     * "app.now.*" is sent and "app.*" is skipped.
     */
    public boolean sendOnlyNow = false;

    public SendJsonEventsJob(EventCollectorConfig config) {
        this(config, false);
    }

    public SendJsonEventsJob(EventCollectorConfig config, boolean sendOnlyNow) {
        this.sendOnlyNow = sendOnlyNow;
        name = "SendJsonEventsJob";
        jobId = 1006;
        this.config = config;
    }

    @Override
    public void runJob() {
        try {
            // Without a valid DAT nothing is sent and scheduling stops; the expiry broadcast goes
            // out only when the network is up, so an offline device just logs.
            if (!ConnectionSdk.hasValidDat()) {
                setTerminateScheduling(true);
                if(EventCollector.isNetworkConnected()) {
                    if(!ConnectionSdk.hasValidDat()){
                        CsdkLog.d("ConnectionSdk has detected invalid DAT");
                        EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                    }
                } else {
                    CsdkLog.d("Network is not connected.");
                }
                return;
            } if(!EventCollector.isNetworkConnected()) {
                setTerminateScheduling(true);
                CsdkLog.d("Network is offline. Cant send events.");
                return;
            }else if (EventCollector.isNetworkRoaming()) {
                setTerminateScheduling(true);
                CsdkLog.d("Roaming not sending events.");
                return;
            }

            CsdkLog.d("Request Send Events.");
            EventDao eventDao = db.getEventDao();
            // Holds the config's monitor for the whole pass, so the mapping iteration and the URL
            // lookups run against other code that locks the same object.
            synchronized (this.config) {
                Iterator<EventMapping> iterator = this.config.getEventMappings().iterator();
                while (iterator.hasNext()) {


                    String filterPattern = iterator.next().getEventTypePattern();
                    if (sendOnlyNow && !filterPattern.contains("now")) {
                        continue;
                    }

                    //use the url if available or default url
                    String nextURL = this.config.getUrlForEventType(filterPattern);
                    boolean keepAlive = config.getKeepAlive();
                    // The URL was looked up with the pattern before '*' is rewritten, so mappings
                    // are matched by their original pattern.
                    if (nextURL == null) {
                        nextURL = defaultUrl;
                    }
                    // Rewrites each '*' to '%' before the DAO query, e.g. "app.*" becomes "app.%";
                    // the logs below show the rewritten form.
                    filterPattern = filterPattern.replace("*", "%");

                    // 100L is passed with the pattern; a null result means there is nothing to
                    // send for this mapping, and the loop moves on to the next one.
                    EventReference[] eventArray = eventDao.loadJSONEvents(filterPattern, 100L);
                    CsdkLog.d(" Process Events returned for filter: " + filterPattern );
                    if ((eventArray == null)) {
                        continue;
                    }
                    CsdkLog.d("Processing " + eventArray.length + " events for filter: " + filterPattern );
                    int count = eventArray.length;
                    for (EventReference eventReference : eventArray) {
                        CsdkLog.d("Events being sent: " + (count++) + " for filter: " + filterPattern );

                        // History records the start before the request is built, so every attempt
                        // has a start entry even if building the request throws.
                        EventCollectorHistory.sendStart(eventReference, System.currentTimeMillis(), nextURL);
                        AnalyticSecureNetworkCallable requestCallable = new AnalyticSecureNetworkCallable();
                        // The timeouts are 500*30 = 15000 and 500*60 = 30000; the payload is the
                        // event's stored JSON string, and the response goes to a consumer that
                        // owns this event's delete.
                        requestCallable
                            .setTimeouts(500 * (30), 500 * (60))
                            .setChunkedMode(0)
                            .setUrl(nextURL)
                            .setKeepAlive(keepAlive)
                            .setRequestMethod(HttpMethods.POST)
                            .setPayload(eventReference.jsonStr)
                            .asObservable()
                            .subscribeInThread(new NetworkResponseConsumer(eventDao, eventReference));
                        //If there is an error in initializing request terminate and exit loop.
                        if (terminateScheduling()) {
                            // A consumer sets this flag after a failed response; checking it after
                            // each request ends the whole run and leaves the remaining events in
                            // the database.
                            CsdkLog.d("Error occurred during request terminate further calls." );
                            return;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any exception, including one from a null config or the DAO, sets the terminate flag
            // and is logged instead of propagating.
            setTerminateScheduling(true);
            CsdkLog.e(ex);
        }
    }

    /**
     * Handles the result of one event's POST, holding the DAO and that event so it can delete that
     * single row once the server's answer is known.
     */
    public class NetworkResponseConsumer implements TmoConsumer {

        public EventReference reference = null;
        public EventDao eventDao = null;

        public NetworkResponseConsumer (EventDao eventDao, EventReference reference) {
            this.eventDao = eventDao;
            this.reference = reference;
        }

        @Override
        public void accept(Object object) {
            // Null and any value that is not a NetworkResponse are ignored, and the event stays
            // stored.
            if(object != null && object instanceof NetworkResponse) {
                try {
                    NetworkResponse response = (NetworkResponse)object;
                    long currentTimeMillis = System.currentTimeMillis();
                    // On success the event is marked uploaded in history and then deleted through
                    // the DAO, so it is not loaded again.
                    if(response.isSuccess()) {
                        EventCollectorHistory.sendComplete(reference, 200, "", currentTimeMillis);
                        EventCollectorHistory.remove(reference, currentTimeMillis, "Uploaded");
                        eventDao.deleteEvent(reference);
                    } else {
                        int httpReturnCode  = response.getHttpReturnCode();
                        EventCollectorHistory.sendComplete(reference, httpReturnCode, (response.getError() != null ? response.getError().toMsg() : ""), currentTimeMillis);
                        // Every failure sets the outer job's terminate flag, which the send loop
                        // in runJob checks after each request.
                        SendJsonEventsJob.this.setTerminateScheduling(true);
                        CsdkLog.e("Events failed upload with http error code: " + response.getHttpReturnCode());
                        // This code triggers the DAT-expired broadcast; the event itself is kept.
                        if (httpReturnCode == SendEventsJob.HTTP_401_BULWARK_INVALID_DAT_ERROR) {
                            EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                        }
                        // A 400 is the only failure code that deletes the event and removes it
                        // from history; any other code leaves it stored.
                        if (httpReturnCode == 400) {
                            eventDao.deleteEvent(reference);
                            EventCollectorHistory.remove(reference, currentTimeMillis, "Bad request");
                        }
                    }
                } catch (Exception ex) {
                    // Errors while handling the response also stop scheduling; the event stays
                    // stored unless it had already been deleted.
                    CsdkLog.e(ex);
                    SendJsonEventsJob.this.setTerminateScheduling(true);
                }
            }
        }
    }
}
