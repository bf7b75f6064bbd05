package app.cell;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.popsigning.ContextUtils;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.receiver.ReceiverComponent;

import cellinfo.CellInfoConsumer;


import util.Preconditions;
import util.TelephonyInfo;

import logging.Logger2;

import servicestate.ServiceStateCallable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Wrapper around the {@link TelephonyManager} that provides some additional encapsulation of some nettier pieces
 * of logic that need to be evaluated when we interact with device radios and cellular info.
 */
public class TelephonyHelper {

    public final TelephonyManager telephonyManager;
    public Context context;
    public TelephonyInfo telephonyInfo;
    public ReceiverComponent cellInfoHolder;

    /**
     * All state comes from the global AppComponent, so it must be initialised before this helper
     * is built.
     */
    public TelephonyHelper() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        context = component.contextProvider.get();
        telephonyInfo = component.telephonyInfoProvider.get();
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        cellInfoHolder = new ReceiverComponent(null);
        SubscriptionManager.from(context);
    }

    /**
     * Generic representation for determining if the device is data roaming at the time of observation
     *
     * @param ni the supplied network state reference
     * @return whether the radio currently indicates it is roaming
     */
    public boolean isDataRoaming(final NetworkInfo ni) {
        Objects.requireNonNull(cellInfoHolder);
        // Newer platforms read roaming from the active network's capabilities, and the NetworkInfo
        // argument is ignored. When there is no active network, or its capabilities are null, this
        // returns false.
        if (Preconditions.supportsNetworkCapabilities()) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
            if (capabilities == null) {
                return false;
            } else {
                return !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_ROAMING);
            }
        } else {
            // Older platforms rely on the passed NetworkInfo; a null value counts as not roaming.
            if (ni != null && ni.isRoaming()) {
                Logger2.instance.log("Data roaming turned on", new Object[0]);
                return true;
            } else {
                Logger2.instance.log("Data roaming turned off", new Object[0]);
                return false;
            }
        }
    }

    /**
     * Safely provides a reference to the currently running service state for the device.
     * <p>
     * Tries to create a service state object using the telephony manager if the permissions have been granted and
     * the build version is compatible. Otherwise will attempt to spin out a background thread that
     * tries to create the object.
     *
     * @return an instance of a service state object if creations on the background or current threads succeeds.
     */
    public ServiceState getServiceState() {
        ServiceState state = null;
        PermissionUtil permissionUtil = new PermissionUtil();
        // Reading the state directly needs both the location and the phone permissions as well as
        // platform support. Otherwise it falls back to a background callable.
        if (permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions)) {
            PermissionUtil phonePermissionUtil = new PermissionUtil();
            if (phonePermissionUtil.checkAllPermissions(context, phonePermissionUtil.phonePermissions)) {
                TelephonyManager manager = ContextUtils.getTelephonyManager(context);
                if (Preconditions.supportsServiceState()) {
                    state = manager.getServiceState();
                }
            }
        }
        if (state == null) {
            // A new pool is created on every call, and future.get blocks the calling thread until
            // the callable finishes.
            ExecutorService pool = Executors.newFixedThreadPool(2);
            Future future =
                    pool.submit(new ServiceStateCallable(context));
            pool.shutdown();
            try {
                state = (ServiceState) future.get();
            } catch (ExecutionException | InterruptedException e) {
                // Failures and interrupts yield null, so callers must handle a null state.
                return null;
            }
        }
        return state;
    }

    /**
     * Returns the SIM state after requesting the phone state permission.
     *
     * @return the stored SIM state, or the telephony manager's SIM state if none is stored
     */
    public int getSimState() {
        // The request is made while holding the TelephonyInfo lock, so concurrent callers cannot
        // run it at the same time.
        synchronized (telephonyInfo) {
            new PermissionUtil().requestPermission(telephonyInfo.context, telephonyInfo, Manifest.permission.READ_PHONE_STATE);
        }
        int state = telephonyInfo.simState.get();
        // A stored value of -1 means no SIM state has been stored yet, so the live value from
        // TelephonyManager is used instead.
        return state == -1 ? telephonyInfo.telephonyManager.getSimState() : state;
    }

    public boolean isGsmRoaming() {
        Objects.requireNonNull(cellInfoHolder);
        if (telephonyManager.isNetworkRoaming()) {
            Logger2.instance.log("GSM roaming turned on", new Object[0]);
            return true;
        } else {
            Logger2.instance.log("GSM roaming turned off", new Object[0]);
            return false;
        }
    }

    public String getDeviceSoftwareVersion() {
        String preSetVal = null;
        // Returns null when the permission is missing, the manager is null, or the platform throws
        // SecurityException.
        if (new PermissionUtil().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            if (telephonyManager != null) {
                try {
                    preSetVal = telephonyManager.getDeviceSoftwareVersion();
                } catch (SecurityException securityException) {
                }
            }
        }
        return preSetVal;
    }

    public String getImei() {
        String preSetVal = null;
        // Returns null when READ_PHONE_STATE is not granted or reading throws SecurityException.
        if (new PermissionUtil().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                preSetVal = Preconditions.readImei(context, telephonyManager);
            } catch (SecurityException securityException) {
            }
            Objects.requireNonNull(cellInfoHolder);
        }
        return preSetVal;
    }

    public String getSubscriberId() {
        // A null context short-circuits before the permission check, which needs the context.
        if (context == null) {
            return null;
        }
        String preSetVal = null;
        if (new PermissionUtil().checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            try {
                preSetVal = telephonyManager.getSubscriberId();
            } catch (SecurityException securityException) {
            }
            Objects.requireNonNull(cellInfoHolder);
        }
        return preSetVal;
    }

    /**
     * Return the IMEI truncated to 14 characters
     *
     * @return a string value of the device IMEI
     */
    public String getImeiShort() {
        String imei = this.getImei();
        if (imei != null) {
            // Keeps the first 14 characters. A 15-digit IMEI such as "490154203237518" becomes
            // "49015420323751"; shorter values are returned unchanged.
            if (imei.length() > 14) {
                imei = imei.substring(0, 14);
            }
            return imei;
        } else {
            return null;
        }
    }

    /**
     * Listener callback for dispatching cell information.
     */
    public class CellInfoListener extends TelephonyManager.CellInfoCallback {

        public CellInfoConsumer listener;

        public CellInfoListener(CellInfoConsumer listener) {
            this.listener = listener;
        }

        /**
         * Sends cell info data out via listener helper if it was set
         */
        @Override
        public void onCellInfo(List<CellInfo> cellInfo) {
            if (listener != null) {
                listener.deliver(cellInfo);
            }
        }

        /**
         * Sends empty cell info object out if the listener helper was set and an error handler has been triggered
         */
        @Override
        public void onError(int errorCode, Throwable detail) {
            // Errors are reported as an empty list so that consumers always receive exactly one
            // delivery.
            List<CellInfo> cellInfo = new ArrayList<>();
            if (listener != null) {
                listener.deliver(cellInfo);
            }
        }
    }

    /**
     * Executor helper class to provide background thread for cell info consumers
     *
     */
    public class CellInfoExecutor implements Executor {

        public final Handler handler;
        /**
         * Each executor starts its own "CellInfoUpdate" handler thread. That thread ends once a
         * posted block has run, or through CellInfoErrorHandler quitting its looper.
         */
        public Looper looper = startLooper("CellInfoUpdate");
        public CellInfoConsumer listener;

        public CellInfoExecutor(CellInfoConsumer listener) {
            handler = new Handler(looper);
            this.listener = listener;
        }

        @Override
        public void execute(Runnable block) {
            handler.post(block);
            // A request delivers its result once, so the thread quits after the block has run.
            handler.post(looper::quitSafely);
            // The handler is installed on every execute call. A crash in any posted block
            // therefore delivers an empty result and stops this executor's thread.
            handler.getLooper().getThread().setUncaughtExceptionHandler(new CellInfoErrorHandler(this));
        }
    }

    static Looper startLooper(String name) {
        HandlerThread thread = new HandlerThread(name);
        thread.start();
        return thread.getLooper();
    }
}
