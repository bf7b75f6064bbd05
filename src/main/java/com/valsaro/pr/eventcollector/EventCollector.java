/*
 * Static facade that owns a single EventCollector and the EventManager it obtains, and forwards
 * posted events, configuration and database actions to that manager. getEventCollector must run
 * first, on the main thread unless the test flag is set, because its constructor stores
 * EventManager.getEventManager(context) in the static eventManager field that the other methods
 * read. Posting methods do nothing while ConnectionSdk reports it is dropping events. Flags for
 * suspension, roaming uploads and test mode are static and shared across the process. The network
 * helpers read connectivity and roaming state through ConnectivityManager and pick an API by
 * Android version.
 */
package com.valsaro.pr.eventcollector;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.google.gson.JsonElement;
import com.valsaro.myaccount.events.pojos.collector.event.ClientSideEvent;
import com.valsaro.pr.connectionsdk.sdk.ConnectionSdk;
import com.valsaro.pr.eventcollector.utils.CsdkLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class EventCollector {
    public static EventCollector instance = null;
    public static EventManager eventManager = null;
    /**
     * Action names are the class's canonical name plus a suffix, e.g.
     * com.valsaro.pr.eventcollector.EventCollector.no_agent.
     */
    public static String ACTION_NO_AGENT = EventCollector.class.getCanonicalName() + ".no_agent";
    public static String ACTION_NO_DAT = EventCollector.class.getCanonicalName() + ".no_dat";
    public static String ACTION_DAT_TOKEN_EXPIRED = EventCollector.class.getCanonicalName() + ".dat_token_expired";
    public static final String CYCLE_COMPLETE = EventCollector.class.getCanonicalName() + ".cycle_complete";

    public static boolean allowRoamingUploads = false;
    public static boolean testConfigurationFlag = false;      // When 'true', getEventCollector() may also be called off the main thread.
    public static boolean sendingSuspended = false;           // Set by suspendSendingAnalytics() and cleared by resumeSendingAnalytics().

    /**
     * Synchronized on the class, like getEventCollector. Returns null until an EventCollector has
     * been constructed.
     */
    public static synchronized EventManager getEventManager() {
        return eventManager;
    }

    public static boolean getTestConfigurationFlag() { return testConfigurationFlag; }

    /**
     * Returns false, and logs, when there is no context, no ConnectivityManager or no
     * ACCESS_NETWORK_STATE permission. These are checked in that order before any network query.
     */
    public static boolean isNetworkConnected() {

        Context context = ConnectionSdk.getContext();
        if (context == null) {
            CsdkLog.e("CSDK requires a non null context.");
            return false;
        }

        String service = Context.CONNECTIVITY_SERVICE;
        ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(service);
        if (conMgr == null) {
            CsdkLog.e("CSDK cannot get System Service: ConnectionManager");
            return false;
        }

        if (context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            CsdkLog.e("CSDK lacks permission: android.permission.ACCESS_NETWORK_STATE");
            return false;
        }

        // Up to API 26 the NetworkInfo result decides; a null active network is logged and falls
        // through to false.
        if (Build.VERSION.SDK_INT <= 26) {

            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnected();
            }
            CsdkLog.e("Network is reporting not connected.");

        } else {

            Network activeNetwork = conMgr.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities caps =  conMgr.getNetworkCapabilities(activeNetwork);
                if (caps != null) {
                    // Only Wi-Fi or cellular transport counts as connected. Other transports
                    // return false without logging, while a null network or null capabilities is
                    // logged before returning false.
                    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        return true;
                    }
                    return false;
                }
            }
            CsdkLog.e("Network is reporting not connected.");
        }

        return false;
    }

    /**
     * Treats an unknown state as roaming: a null context gives true, and the TelephonyManager
     * fallback also returns true when that service is absent.
     */
    public static boolean isNetworkRoaming() {

        Context context = ConnectionSdk.getContext();
        if (context == null) {
            return true;
        }

        String service = Context.CONNECTIVITY_SERVICE;
        ConnectivityManager conMgr =  (ConnectivityManager)context.getSystemService(service);
        if (conMgr == null) {
            return isTelephonyRoaming(context);
        }

        // The cutoff here is API 27, one higher than in isNetworkConnected, so on API 27 the
        // NetworkInfo roaming flag is used.
        if (Build.VERSION.SDK_INT <= 27) {

            NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
            if (activeNetwork == null) {
                return isTelephonyRoaming(context);
            }
            return activeNetwork.isRoaming();

        } else {

            Network activeNetwork = conMgr.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities caps =  conMgr.getNetworkCapabilities(activeNetwork);
                if (caps != null) {
                    // Roaming means the network lacks NET_CAPABILITY_NOT_ROAMING; a null network
                    // or null capabilities falls back to the telephony check.
                    return !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
                }
            }
            return isTelephonyRoaming(context);
        }
    }

    public static boolean areRoamingUploadsAllowed() {
        return allowRoamingUploads;
    }

    public static boolean isTelephonyRoaming(final Context context) {
        TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        if (telManager != null) {
            return telManager.isNetworkRoaming();
        }

        return true;
    }


    /**
     * Minutes are not capped at 60 and leftover milliseconds are dropped: 125000 gives "02min,
     * 05secs" and 3723999 gives "62min, 03secs".
     */
    public static String formatMilliSeconds(long milliseconds) {

        String hms = String.format("%02dmin, %02dsecs",
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
        return hms;
    }

    // Use this method to get an instance of EventCollector.
    public synchronized static EventCollector getEventCollector(Context context) throws IllegalStateException {

        // On the main thread, or with the test flag set, a null context throws even when an
        // instance already exists. Otherwise the instance is created once and then reused.
        if (Looper.getMainLooper() == Looper.myLooper() || testConfigurationFlag) {
            if (context == null) {
                throw new IllegalStateException("ConnectionSdk must be supplied with a Context before EventCollector can be used.");
            }

            if (instance == null) {
                instance = new EventCollector(context);
            }

            return instance;

        } else {
            // Other threads may only fetch an existing instance; they cannot create one.
            if (instance != null) {
                return instance;
            }
            throw new IllegalStateException("EventCollector can only be initialized from main thread.");
        }
    }

    /**
     * Direct construction fails once the static instance is set. getEventCollector constructs
     * before it assigns instance, so its first call passes this check.
     */
    public EventCollector(final Context context) throws IllegalStateException {

        // Only allow one instance of EventCollector at a time.
        synchronized (this) {
            if (instance != null) {
                throw new RuntimeException("Use getEventCollector() only to create instance of EventCollector.");
            }
        }

        synchronized (this) {
            // Each successful construction overwrites the shared static eventManager that all
            // other methods use.
            eventManager = EventManager.getEventManager(context);
        }
    }

    // Marks sending of analytics as suspended until resumeSendingAnalytics() is called; see suspended().
    public static void suspendSendingAnalytics() {
        sendingSuspended = true;
        CsdkLog.d("Sending Analytics and Diagnostics suspended.");
    }

    public static synchronized void resumeSendingAnalytics() {
        // Clears the flag read by suspended() before waking the EventManager.
        sendingSuspended = false;
        // Skip the tickle when no EventManager exists yet.
        if (EventCollector.getEventManager() != null) {
            EventCollector.getEventManager().tickleEventManager();
        }
        CsdkLog.d("Sending Analytics and Diagnostics resumed.");
    }

    public static void setAllowRoamingUploads(boolean flag) {
        allowRoamingUploads = flag;
    }

    public static boolean suspended() {
        return sendingSuspended;
    }

    public static void setTestConfigurationFlag(boolean flag) {testConfigurationFlag = flag;}

    public static synchronized void tickleEventCollector() {
        // resumeSendingAnalytics already tickles an existing EventManager, so a present manager is
        // tickled twice before the reason transaction is sent.
        EventCollector.resumeSendingAnalytics();

        // Skip when there is no EventManager.
        if (EventCollector.getEventManager() != null) {
            EventCollector.getEventManager().tickleEventManager();
            EventCollector.getEventManager().sendReasonTransaction("TickleStart EventManager");
        }
    }

    /**
     * Precondition: getEventCollector has created the EventManager. The manager is used here, and
     * in postEvents, without a null check.
     */
    public synchronized void postEvent(final ClientSideEvent clientEvent) {
        if (!ConnectionSdk.isDroppingEvents()) {
            // we batch with a size 1 list
            ArrayList<ClientSideEvent> clientsideEvents = new ArrayList<>(1);
            clientsideEvents.add(clientEvent);
            EventCollector.getEventManager().addEvents(clientsideEvents);
        }
    }

    public synchronized void postEvents(final List<ClientSideEvent> clientSideEvents) {
        if (!ConnectionSdk.isDroppingEvents()) {
            // the list has come from outside so copy it to another list:
            final ArrayList<ClientSideEvent> eventEnvelopes = new ArrayList<>(clientSideEvents);
            // Because of the copy, later changes to the caller's list do not reach the
            // EventManager.
            EventCollector.getEventManager().addEvents(eventEnvelopes);
        }
    }

    public synchronized void postJsonEvent(final String eventIdentifier,
                                           final String eventJson) {

        if (!ConnectionSdk.isDroppingEvents()) {
            // pre-existing Json Event
            if (EventCollector.getEventManager() != null) {
                // Passes the already serialized JSON string with its identifier. Nothing is
                // forwarded while events are being dropped or when no manager exists.
                EventCollector.getEventManager().addStringEvents(eventIdentifier, eventJson);
            }
        }
    }

    /**
     * Forwards the JSON configuration unchanged; an EventManager must already exist.
     */
    public synchronized void setConfiguraion(final JsonElement jsonConfig) {
        EventCollector.getEventManager().setConfiguration(jsonConfig);
    }

    public synchronized void terminate() {

        // Skip when there is no EventManager.
        if (EventCollector.getEventManager() != null) {
            EventCollector.getEventManager().terminate();
        }
    }

    public synchronized void printEventsDatabase() {

        // Skip when there is no EventManager.
        if (EventCollector.getEventManager() != null) {
            EventCollector.getEventManager().printEventCollectorDB();
        }
    }

    public synchronized void deleteAllEventsInDatabase() {
        // Forwards the delete request; an EventManager must already exist.
        EventCollector.getEventManager().deleteAllEvents();
    }

}
