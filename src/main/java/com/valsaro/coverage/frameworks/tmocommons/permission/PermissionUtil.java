/*
 * Checks runtime permissions and keeps, per permission, a list of listeners waiting to hear that
 * it is granted. requestPermission registers a listener and checks at once. Every checkPermission
 * call that finds a permission granted notifies each still-waiting listener of it once, marking
 * its request as notified. The pending map is the shared state: every read and write of it
 * synchronizes on the map itself, and callbacks run after the lock is released. Notified requests
 * stay in the map until removeListener drops them.
 */
package com.valsaro.coverage.frameworks.tmocommons.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Permission util class. Can be used for checking single permission, multiple permissions, group of permissions.
 */
public class PermissionUtil {

    /**
     * Fixed-size list from Arrays.asList: elements can be replaced, but adding or removing throws.
     */
    public static final List<String> networkPermissions = Arrays.asList(
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.BLUETOOTH,
            android.Manifest.permission.BLUETOOTH_ADMIN,
            android.Manifest.permission.CHANGE_WIFI_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_SYNC_SETTINGS,
            android.Manifest.permission.RECEIVE_BOOT_COMPLETED,
            android.Manifest.permission.REQUEST_INSTALL_PACKAGES,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.WRITE_SYNC_SETTINGS
    );

    /**
     * Permission groups meant for checkAnyPermission and checkAllPermissions.
     */
    public final String[] locationPermissions = {
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION
    };

    public final String[] storagePermissions = {
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public final String logTag = PermissionUtil.class.getSimpleName();


    /**
     * Minimum API level per permission, consulted by checkPermission before it asks the system;
     * permissions absent from the map are always asked. The map is wrapped unmodifiable, so later
     * puts throw.
     */
    public final Map<String, Integer> minSdkByPermission = Collections
            .unmodifiableMap(new HashMap<String, Integer>() {
                private static final long serialVersionUID = -2161542977542507406L;

                {
                    // Double-brace initialisation: an anonymous HashMap subclass fills itself in
                    // an instance initializer, which is why it carries a serialVersionUID.
                    put(android.Manifest.permission.BROADCAST_SMS, Build.VERSION_CODES.BASE_1_1); // API level 2
                    put(android.Manifest.permission.READ_EXTERNAL_STORAGE, Build.VERSION_CODES.JELLY_BEAN); // API level 16
                    put(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Build.VERSION_CODES.DONUT); // API level 4
                    put(android.Manifest.permission.WRITE_SECURE_SETTINGS, Build.VERSION_CODES.CUPCAKE); // API level 3
                    put("android.permission.REAL_GET_TASKS", android.os.Build.VERSION_CODES.LOLLIPOP); // API level 21
                    put(android.Manifest.permission.READ_CALL_LOG, Build.VERSION_CODES.JELLY_BEAN); // API level 16
                    put(android.Manifest.permission.READ_LOGS, Build.VERSION_CODES.BASE); // API level 1
                }
            });

    public final String[] phonePermissions = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_CALL_LOG
    };

    /**
     * Maps a permission to its pending requests; every access synchronizes on this map, so new
     * code touching it must do the same.
     */
    public final Map<String, List<PendingRequest>> pendingRequests = new HashMap<String, List<PendingRequest>>();

    /**
     * Removes only the first request whose listener is the same object (identity, not equals), so
     * a listener registered twice for one permission needs two calls. Unknown permissions and
     * listeners are ignored, and an emptied list stays in the map.
     */
    public void removeListener(PermissionListener listener, String permission) {
        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(permission)) {
                PendingRequest request = null;

                final List<PendingRequest> requestList = pendingRequests
                        .get(permission);

                for (PendingRequest req : requestList) {
                    if (req.listener == listener) {
                        request = req;
                        break;
                    }
                }

                if (request != null) {
                    requestList.remove(request);
                }
            }
        }
    }

    /**
     * Under the lock, marks each not-yet-notified request and copies its listener. The callbacks
     * then run outside the lock, so a listener may call back into this class without blocking on
     * the map.
     */
    public final void notifyListeners(String permission) {
        final ArrayList<PermissionListener> targetList = new ArrayList<PermissionListener>();

        synchronized (pendingRequests) {
            if (pendingRequests.containsKey(permission)) {
                final List<PendingRequest> requestList = pendingRequests
                        .get(permission);

                for (PendingRequest req : requestList) {
                    if (!req.notified) {
                        req.notified = true;
                        targetList.add(req.listener);
                    }
                }
            }
        }

        for (PermissionListener lister : targetList) {
            // A request made with a null listener is still marked notified; it simply gets no
            // callback.
            if (lister == null) {
                continue;
            }
            lister.onPermissionAvailable(permission);
        }
    }

    /**
     * Registers before checking, so a grant found by the check reaches this listener too.
     */
    public void requestPermission(Context context, PermissionListener listener, String permission) {
        synchronized (pendingRequests) {
            List<PendingRequest> requestList = pendingRequests
                    .containsKey(permission) ? pendingRequests
                    .get(permission) : null;

            if (requestList == null) {
                pendingRequests.put(permission,
                        requestList = new ArrayList<PendingRequest>());
            }

            final PendingRequest request = new PendingRequest(listener);
            requestList.add(request);
        }

        // checkPermission already notifies when it finds a grant. This second notifyListeners
        // finds every request already marked and calls nobody again.
        if (checkPermission(context, permission)) {
            notifyListeners(permission);
        }
    }

    /**
     * Checks whether the specified permission is granted and notifies the listeners waiting for it if so.
     * A permission that does not exist in the current API level is treated as granted.
     *
     * @param permission - the String permission to check.
     * @return true is permission granted, false if not granted.
     */
    public boolean checkPermission(Context context, String permission) {
        boolean result = true;

        networkPermissions.contains(permission);

        // Example: READ_EXTERNAL_STORAGE maps to JELLY_BEAN (16). On API 15 the system is not
        // asked, the log line is written and result stays true.
        Integer minRequiredCode = minSdkByPermission.get(permission);

        if (minRequiredCode != null && Build.VERSION.SDK_INT < minRequiredCode) {
            Log.i(logTag, "Permission " + permission + " does not exist in current API level: " + Build.VERSION.SDK_INT);
        } else {
            result = ContextCompat.checkSelfPermission(context, permission)
                    == PackageManager.PERMISSION_GRANTED;
        }

        // Any true result, including one from the API-level rule, releases all waiting listeners
        // for this permission.
        if (result) {
            notifyListeners(permission);
        }
        return result;
    }

    public boolean checkAnyPermission(Context context, String[] permissions) {
        boolean result = false;
        for (String permission : permissions) {
            // The non-short-circuit |= checks every permission and notifies its listeners even
            // after one grant is found; an empty array gives false.
            result |= checkPermission(context, permission);
        }
        return result;
    }

    public boolean checkAllPermissions(Context context, String[] permissions) {
        boolean result = true;
        for (String permission : permissions) {
            // Likewise, &= checks all of them; an empty array gives true.
            result &= checkPermission(context, permission);
        }

        return result;
    }

    public interface PermissionListener {
        void onPermissionAvailable(String permission);
    }

    public static class PendingRequest {

        /**
         * Set under the map lock by notifyListeners, so a request is called back at most once.
         */
        public boolean notified;

        public final PermissionListener listener;

        public PendingRequest(PermissionListener lister) {
            this.listener = lister;
        }
    }

}
