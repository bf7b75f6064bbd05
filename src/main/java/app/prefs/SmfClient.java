/*
 * Sends Message-based requests to a service in another package and blocks the calling thread until
 * a matching JSON reply arrives or a timeout passes. sendRequest calls bindCarrierService, which
 * enqueues a unique work item, finds the package named by PackageSignatureUtil, resolves a service
 * for the action intent in that package and binds it. ensureBound then waits for
 * CarrierServiceConnection to publish serviceMessenger. Each request is stored in pendingRequests
 * under a random ID, and ReplyHandler, running on its own thread, matches the echoed ID and wakes
 * the waiting caller. When no remote messenger exists, the request goes to an in-process
 * dispatcher handler instead, and each finished request unbinds.
 */
package app.prefs;

import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;

import com.evdaro.ms.smf.configuration.ConfigurationWork;
import com.evdaro.ms.smf.internal.util.PackageSignatureUtil;

import work.WorkManagerHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class SmfClient {

    public static final String TAG = "SMF_" + SmfClient.class.getSimpleName();

    /**
     * Created lazily by getInstance and held for the life of the process.
     */
    public static SmfClient instance = null;

    public final Context context;

    public final ReplyHandler replyHandler;

    public final Messenger replyMessenger;

    public final CarrierServiceConnection serviceConnection = new CarrierServiceConnection();

    /**
     * Set only between onServiceConnected and a disconnect or unbindCarrierService; sendRequest
     * chooses between a remote send and in-process dispatch by whether this is null.
     */
    public Messenger serviceMessenger;

    /**
     * True from the moment bindCarrierService claims a bind until the connection callback, a
     * failed bind or an unbind clears it; all writes happen under serviceConnection's monitor so
     * ensureBound can wait on that monitor.
     */
    public volatile boolean binding;

    /**
     * Maps a request ID string to its waiting PendingRequest; guarded by the map's own monitor
     * because sendRequest adds entries on the caller thread while ReplyHandler removes them on the
     * reply thread.
     */
    public final HashMap<String, PendingRequest> pendingRequests = new HashMap<>();

    public final BindHandler bindHandler;

    /**
     * Runs bind attempts on the main looper, so sendRequest can trigger a rebind from a worker
     * thread and wait on this handler's monitor; the weak reference leaves the client collectable.
     */
    public static class BindHandler extends Handler {

        public final WeakReference<SmfClient> clientRef;

        public BindHandler(SmfClient client) {
            super(Looper.getMainLooper());
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message code 1 is the only one acted on; any other code is ignored.
            if (msg.what == 1) {
                SmfClient client = clientRef.get();
                if (client != null) {
                    client.bindCarrierService();
                }

                // sendRequest holds this monitor from sendEmptyMessage until wait releases it, so
                // this block cannot run before the caller is waiting and the wake-up is not lost;
                // it signals that a bind was issued, not that it connected.
                synchronized (this) {
                    notifyAll();
                }
            }
        }
    }

    /**
     * Runs on the client's own HandlerThread, so replies are handled while the requesting thread
     * is blocked in wait.
     */
    public static class ReplyHandler extends Handler {

        public final WeakReference<SmfClient> clientRef;

        public ReplyHandler(Looper looper, SmfClient client) {
            super(looper);
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void handleMessage(Message replyMsg) {
            SmfClient client = clientRef.get();
            if (client == null) {
                return;
            }

            // Take the reply data out
            Bundle responseData = replyMsg.getData();
            if (responseData == null) {
                return;
            }

            // Take out the request data
            Bundle originRequest = responseData.getBundle("smf_original_request");
            if (originRequest == null) {
                return;
            }

            // Try to match a pending request to the reply message
            String requestId = originRequest.getString("smf_unique_id");
            if (TextUtils.isEmpty(requestId)) {
                return;
            }

            PendingRequest pendingRequest;
            synchronized (client.pendingRequests) {
                // Removing the entry rather than reading it means a second reply carrying the same
                // ID finds nothing and is dropped.
                pendingRequest = client.pendingRequests.remove(requestId);
            }
            if (pendingRequest == null) {
                return;
            }

            // Write down the reply body and wake up any pending tasks
            synchronized (pendingRequest.lock) {
                // A reply without a body key leaves responseBody null, which sendRequest treats as
                // a failure and returns null right away.
                pendingRequest.responseBody = responseData.getString("smf_response_body");
                pendingRequest.lock.notifyAll();
            }
        }
    }

    /**
     * Meeting point between the requesting thread and ReplyHandler; responseBody is written and
     * checked under lock.
     */
    public static class PendingRequest {

        public String responseBody;

        public final Object lock = new Object();

    }

    public class CarrierServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The messenger is published before the synchronized block, so a thread woken by
            // notifyAll and re-acquiring the monitor sees it set.
            serviceMessenger = new Messenger(service);
            synchronized (serviceConnection) {
                binding = false;
                serviceConnection.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // A disconnect also clears binding and wakes waiters, so ensureBound stops waiting
            // early and falls through to its package check.
            serviceMessenger = null;
            synchronized (serviceConnection) {
                binding = false;
                serviceConnection.notifyAll();
            }
        }

    }

    public SmfClient(Context context) {
        // Holding the application context keeps the singleton from retaining an Activity.
        this.context = context.getApplicationContext();
        bindHandler = new BindHandler(this);
        HandlerThread pollThread = new HandlerThread(TAG);
        pollThread.start();

        replyHandler = new ReplyHandler(pollThread.getLooper(), this);
        replyMessenger = new Messenger(replyHandler);
    }

    public static synchronized SmfClient getInstance(Context context) {
        if (instance == null) {
            instance = new SmfClient(context.getApplicationContext());
        }
        
        return instance;
    }

    public final boolean bindCarrierService() {
        // Returning false here means no new bind was needed, not that binding failed.
        if (serviceMessenger != null) {
            return false;
        }

        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler == null) {
            return false;
        }

        OneTimeWorkRequest workRequest = new OneTimeWorkRequest.Builder(ConfigurationWork.class).build();
        // With APPEND_OR_REPLACE, new work is chained after pending work of the same name, or
        // replaces it if that work failed or was cancelled; this runs on every attempt, even when
        // the later package check fails.
        WorkManagerHelper.getInstance(context)
                .enqueueUniqueWork(
                        "smf_config_work",
                        ExistingWorkPolicy.APPEND_OR_REPLACE,
                        workRequest
                );

        // Check whether the carrier services package is installed
        Context context = this.context;
        String servicePackage = PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2);
        // An empty package name or this app's own package skips binding and returns false;
        // sendRequest then uses the in-process dispatcher.
        if (!TextUtils.isEmpty(servicePackage) && !TextUtils.equals(servicePackage,
                this.context.getPackageName())) {
            boolean isTargetAvailable = false;
            // Mark a bind as in progress
            synchronized (serviceConnection) {
                // A second caller during an in-flight bind returns false instead of issuing
                // another bindService.
                if (binding) {
                    return false;
                }
                binding = true;
            }

            Intent intent = new Intent("com.evdaro.ms.smf.services.action.CARRIER_SERVICE");
            String appLabel = String.valueOf(this.context.getApplicationInfo().loadLabel(
                    this.context.getPackageManager()
            ));
            String packageName = this.context.getPackageName();
            intent.putExtra("com.evdaro.ms.smf.services.extra.APP_LABEL", appLabel);
            intent.putExtra("com.evdaro.ms.smf.services.extra.PACKAGE_NAME", packageName);
            List<ResolveInfo> resolveInfos = this.context.getPackageManager().queryIntentServices(intent, 0);
            // Takes the first resolved service whose package equals the expected one and makes the
            // intent explicit with its component; services from other packages that answer the
            // same action are skipped.
            for (ResolveInfo info : resolveInfos) {
                if (info == null || info.serviceInfo == null) {
                    continue;
                }
                if (TextUtils.equals(servicePackage, info.serviceInfo.packageName)) {
                    isTargetAvailable = true;
                    intent.setComponent(new ComponentName(
                            info.serviceInfo.packageName,
                            info.serviceInfo.name
                    ));
                    break;
                }
            }
            // Each early exit after binding was set must clear it, or every later attempt would
            // return false at the check above.
            if (!isTargetAvailable) {
                synchronized (serviceConnection) {
                    binding = false;
                }
                return false;
            }
            intent.toString();
            // On success binding stays true until a connection callback clears it.
            boolean bound = this.context.bindService(intent, serviceConnection, 65);
            if (!bound) {
                synchronized (serviceConnection) {
                    binding = false;
                }
            }
            return bound;
        }
        return false;
    }

    /**
     * Returns true when connected, or when no other package is named so no connection is needed;
     * with throwing false an in-flight bind counts as success without waiting, with true it waits
     * up to 3 seconds.
     */
    public final boolean ensureBound(boolean throwing) {
        if (serviceMessenger != null) {
            return true;
        }

        if (!throwing) {
            synchronized (serviceConnection) {
                if (binding) {
                    return true;
                }
            }
        }

        // Wait for the connection to start
        synchronized (serviceConnection) {
            if (binding) {
                try {
                    // wait releases the monitor so the connection callback can take it and notify;
                    // a timeout or early wake falls through to the checks below.
                    serviceConnection.wait(3000);
                } catch (InterruptedException ignored) {
                }
                if (serviceMessenger != null) {
                    return true;
                }
            }
        }

        // Check whether the carrier services package is installed
        Context context = this.context;
        String servicePackage =
                PackageSignatureUtil.getFrameworkClientPackageDefault(context, false, 2);
        return TextUtils.isEmpty(servicePackage)
                || TextUtils.equals(servicePackage, this.context.getPackageName());
    }

    public Message obtainMessage(int what) {
        return replyHandler.obtainMessage(what);
    }

    public JSONObject sendRequest(Message requestMsg) {
        // The return value is ignored; ensureBound decides whether sending can proceed.
        bindCarrierService();

        // Ensure the connection is available from a blocking context
        if (!ensureBound(true)) {
            // Reconnect if needed
            synchronized (bindHandler) {
                // Asks the main-thread handler to bind again, then waits up to 3 seconds before
                // checking a second time.
                bindHandler.sendEmptyMessage(1);
                try {
                    bindHandler.wait(3000);
                } catch (InterruptedException ignored) {
                }
            }

            // Check the reconnection
            if (!ensureBound(true)) {
                unbindCarrierService();
                return null;
            }
        }

        // Create a unique ID for this request
        UUID requestId = UUID.randomUUID();


        // Registered before sending so a reply that arrives immediately still finds its entry.
        PendingRequest pendingRequest = new PendingRequest();
        synchronized (pendingRequests) {
            pendingRequests.put(requestId.toString(), pendingRequest);
        }

        // Put additional info into the request
        Bundle requestData = requestMsg.getData();
        // The server echoes this ID inside smf_original_request, which is the key ReplyHandler
        // looks up.
        requestData.putString("smf_unique_id", requestId.toString());
        requestData.putInt("smf_sdk_api_level", 19);
        requestMsg.setData(requestData);

        try {
            // Send the request to the server
            requestMsg.replyTo = replyMessenger;
            if (serviceMessenger != null) {
                serviceMessenger.send(requestMsg);
            } else {
                SmfRequestProcessor storageSource;
                synchronized (SmfRequestProcessor.class) {
                    storageSource = SmfRequestProcessor.MessageDispatcher.getInstance(context);
                }
                if (storageSource == null) {
                    unbindCarrierService();
                    return null;
                }
                // Only the in-process path adds the process uid to the request data.
                requestData.putInt("smf_uid", android.os.Process.myUid());
                requestMsg.setData(requestData);
                storageSource.getHandler().sendMessage(requestMsg);
            }
            // Wait up to 70 seconds for the response unless it has already arrived
            synchronized (pendingRequest.lock) {
                // Checking under the lock skips the wait when the reply was written before this
                // point; otherwise its notify would have passed unnoticed and the caller would
                // sleep the full 70 seconds.
                if (pendingRequest.responseBody == null) {
                    pendingRequest.lock.wait(70000);
                }
            }

            // Get the response body once returned, otherwise return null
            if (pendingRequest.responseBody == null) {
                unbindCarrierService();
                return null;
            }

            // Unbind the service
            unbindCarrierService();
            // Return the response object
            return new JSONObject(pendingRequest.responseBody);
        } catch (Exception e) {
        }

        // Reached when sending throws, the wait is interrupted or the body is not valid JSON.
        unbindCarrierService();
        return null;
    }

    /**
     * Does nothing when no messenger is set, so it is a no-op after in-process requests.
     */
    public final void unbindCarrierService() {
        if (serviceMessenger == null) {
            return;
        }

        synchronized (serviceConnection) {
            binding = false;
        }

        try {
            context.unbindService(serviceConnection);
        } catch (Exception ignored) {
        } finally {
            // The messenger is cleared even when unbindService throws, for example because the
            // connection was no longer registered.
            serviceMessenger = null;
        }
    }

    /**
     * Unbinds if the object is ever collected.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        unbindCarrierService();
    }

}
