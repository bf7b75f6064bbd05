/*
 * Uploads stored events to their configured endpoints, one envelope-sized batch at a time per
 * config mapping, while holding the config lock. It stops first, setting the terminate flag, when
 * the network is down, the DAT is invalid or the device is roaming. Each batch is loaded through
 * the DAO, recorded as a send start, wrapped by D3Signer and POSTed. On success or HTTP 400 the
 * rows are deleted; any failure sets the terminate flag, which ends the loop. A mapping is
 * processed repeatedly until the DAO's count for its pattern reaches zero.
 */
package com.valsaro.pr.eventcollector.jobs;

import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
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
import com.valsaro.pr.eventcollector.utils.D3Signer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SendEventsJob extends GsonJob {

    public EventCollectorConfig config;
    /**
     * The failure callback compares the response code with this value; the token-expired broadcast
     * is sent only for this code.
     */
    public static int HTTP_401_BULWARK_INVALID_DAT_ERROR = 401;

    public SendEventsJob(EventCollectorConfig config) {
        super();
        String defaultEndPoint = EventCollectorConfig.DEFAULT_ANALYTICS_END_POINT;
        name = "SendEventsJob";
        jobId = SEND_EVENTS_JOB;
        this.config = config;
    }

    @Override
    public void runJob() {
        String cameOut = "";
        try {

            // If the network is down, it logs "Network is not connected."; if the network is up
            // but the DAT is invalid, it broadcasts ACTION_DAT_TOKEN_EXPIRED. Both cases set the
            // flag and return without touching the database.
            if (!EventCollector.isNetworkConnected() || !ConnectionSdk.hasValidDat()) {
                setTerminateScheduling(true);
                if (EventCollector.isNetworkConnected()) {
                    if (!ConnectionSdk.hasValidDat()) {
                        CsdkLog.d("ConnectionSdk has detected invalid DAT");
                        //Broadcast that the token has expired.
                        EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                    }
                } else {
                    cameOut = "Network is not connected.";
                    CsdkLog.d(cameOut);
                }
                return;
            }

            // Roaming is checked only after connectivity and the DAT pass, and it also ends the
            // run with the flag set.
            if(EventCollector.isNetworkRoaming()){
                cameOut = "Roaming not sending events.";
                CsdkLog.d(cameOut);
                setTerminateScheduling(true);
                return;
            }

            CsdkLog.d("Request Send Events.");

            final EventDao dao = getDb().getEventDao();

            // The request and its callback run on this thread, so this lock is held through every
            // network call, and jobs locking the same config wait for the whole upload.
            synchronized (this.config) {
                List<EventMapping> mappings = this.config.getEventMappings();

                // One list is reused for every batch sent
                final ArrayList<EventReference> sentEvents = new ArrayList<>();

                // The mapping count is read once, before the loop.
                int size = mappings.size();
                int i = 0;
                // A mapping is repeated until no unsent events of its type remain
                while (i < size) {

                    final String filter = mappings.get(i).getEventTypePattern();
                    String filterInSQLFormat = filter;
                    if (filter != null) {

                        final String endPoint;
                        final boolean shouldKeepAlive;
                        // Java monitors are reentrant, so this nested lock on the same object
                        // never blocks while the outer lock is held.
                        synchronized (this.config) {
                            endPoint = this.config.getUrlForEventType(filter);
                            shouldKeepAlive = this.config.getKeepAlive();
                        }

                        //Convert the wildcard into SQL LIKE syntax
                        filterInSQLFormat = filter.replace("*", "%");

                        //Load up to one envelope of events for this filter
                        EventReference[] events = dao.loadEvents(filterInSQLFormat, this.config.getEnvelopeSize());

                        // A null or empty result leaves sentEvents empty, so no request is made;
                        // only the count check below then decides whether to move on.
                        if (events != null && events.length > 0) {
                            // Only the first event's name is shown, although a wildcard pattern
                            // can match several names.
                            CsdkLog.d(String.format("Adding %s events to send.", events[0].eventName));

                            //Read the client event id of the first event for the envelope
                            try {
                                // Any failure while parsing the first stored event back is logged,
                                // and the batch is still sent.
                                EventReference envelopeEvent = events[0];
                                ClientSideEvent firstEvent = gson.fromJson(envelopeEvent.jsonStr, ClientSideEvent.class);
                                String clientEventId = firstEvent.getEventData().getClientEventId();
                            } catch (Exception e) {
                                CsdkLog.e("No luck stamping this envelope.");
                            }

                            for (EventReference event : events) {
                                sentEvents.add(event);
                            }
                            EventCollectorHistory.sendStart(Arrays.asList(events), System.currentTimeMillis(), endPoint);

                        } else {
                            CsdkLog.d("No events found for filter: " + filterInSQLFormat);
                        }
                        CsdkLog.d(String.format("Sending %d events for filter: %s", sentEvents.size(), filterInSQLFormat));

                        // The envelope is built even when sentEvents is empty, but only a
                        // non-empty list is sent.
                        final String payload = D3Signer.createEnvelopeForEvents(gson, sentEvents);

                        //Create callback request and execute call for filter.
                        if (sentEvents.size() > 0) {

                            // subscribeInThread runs the request and its callback on this
                            // thread, so the callback sees this batch before the list is cleared.
                            new AnalyticSecureNetworkCallable()
                            .setUrl(endPoint)
                            .setKeepAlive(shouldKeepAlive)
                            .setRequestMethod(HttpMethods.POST)
                            .setChunkedMode(0)
                            .setPayload(payload)
                            .asObservable()
                                    .subscribeInThread(new TmoConsumer() {
                                        @Override
                                        public void accept(Object o) {
                                            NetworkResponse response = (NetworkResponse) o;

                                            // One timestamp is shared by every history entry
                                            // written for this response.
                                            long curr = System.currentTimeMillis();
                                            // On success the whole batch is deleted and logged,
                                            // then history records a 200 completion and an
                                            // "Uploaded" removal.
                                            if (response.isSuccess()) {
                                                CsdkLog.d( String.format("%d events uploaded!!!", sentEvents.size()));
                                                //After a successful transmission, delete all events that are loaded...
                                                dao.deleteEvents(sentEvents);
                                                logDeletedEvents(sentEvents);
                                                //Upload succeeded, so scheduling does not need to terminate
                                                setTerminateScheduling(false);

                                                //Record the result in the event history
                                                EventCollectorHistory.sendComplete(sentEvents, 200, "", curr);
                                                EventCollectorHistory.remove(sentEvents, curr, "Uploaded");


                                            }
                                            else {
                                                // The failure history gets the HTTP code and the
                                                // error's message, or an empty string when the
                                                // response carries no error object.
                                                int statusCode = response.getHttpReturnCode();
                                                CsdkLog.e("Events failed upload with http error code: " +
                                                        response.getHttpReturnCode());

                                                EventCollectorHistory.sendComplete(sentEvents,
                                                        statusCode, response.getError() != null ?
                                                        response.getError().toMsg() : "", curr);

                                                //while sending the events if there is invalid dat
                                                // or expired dat return http 401, then it should inform
                                                // the user to login
                                                if(statusCode == HTTP_401_BULWARK_INVALID_DAT_ERROR)
                                                    //Send an intent to app logic that the dat token has expired.
                                                    EventManager.sendStatusBroadcastIntent(EventCollector.ACTION_DAT_TOKEN_EXPIRED);
                                                //The upload failed, so request termination of the job scheduling
                                                setTerminateScheduling(true);

                                                // Only 400 deletes the batch, with history reason
                                                // "Bad request". For 401 and every other code, the
                                                // rows stay in the database for a later run.
                                                switch (statusCode) {
                                                    case 400:
                                                        //Drop events the server rejected as a bad request
                                                        dao.deleteEvents(sentEvents);
                                                        EventCollectorHistory.remove(sentEvents, curr, "Bad request");

                                                        break;
                                                }
                                            }
                                        }
                                    });

                            // Clearing here gives the next pass, over the same or the next
                            // mapping, an empty batch; rows kept after a failure remain only in
                            // the database.
                            sentEvents.clear();
                        }
                    }

                    // For example, 250 matching rows with an envelope size of 100 and successful
                    // uploads take three passes on this mapping (100, 100, 50) before the count
                    // reaches 0 and i advances.
                    if (dao.countEventsOfTypeNoEnvelope(filterInSQLFormat) <= 0) {
                        i++;
                    }
                    // A failure reported in the callback stops the loop here.
                    if (terminateScheduling()) {
                        // The flag never returns to false once set, so any failure in this run,
                        // including a 400, stops the remaining mappings.
                        CsdkLog.d("Aborting SendEventsJob.");
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception also sets the flag, so terminateScheduling reports this run as
            // terminated.
            setTerminateScheduling(true);
            CsdkLog.e(e);
        }
    }
}
