/*
 * Answers permission checks through PermissionUtil and passes permission-available notifications
 * on to registered listeners through a handler. Each pair of permission and listener gets one
 * PermissionRegistration, kept in a two-level map keyed first by permission name, then by
 * listener. The registration is handed to PermissionUtil through the holder as its listener, and
 * when notified it posts a RegistrationRunnable to the handler. unregisterListener and onStop undo
 * both parts: the pending handler callback and the PermissionUtil listener.
 */
package permissions;

import android.content.Context;
import android.os.Handler;

import com.valsaro.coverage.frameworks.components.Component;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.components.AbstractComponent;
import app.thread.HandlerFactory;

public class PermissionCheckerComponent extends AbstractComponent implements PermissionChecker {
    private static final String THREAD_NAME = "PermissionCheckerComponent";
    /**
     * Handler from HandlerFactory for THREAD_NAME; every listener callback is posted to it instead
     * of being invoked directly.
     */
    public final Handler handler;
    public final Context context;
    /**
     * Maps each permission name to a map from listener to registration. Inner maps are removed
     * once empty, so a key exists only while it has listeners.
     */
    public Map<String, Map<PermissionListener, PermissionRegistration>> listeners;
    /**
     * Indirection for PermissionUtil's request and remove calls.
     */
    public PermissionRequestHolder holder;

    public PermissionCheckerComponent(Context context) {
        super();
        this.context = context;
        this.listeners = new HashMap<>();
        this.holder = new PermissionRequestHolder();
        this.handler = HandlerFactory.createHandler(THREAD_NAME);
    }

    @Override
    public synchronized boolean hasAllPermissions() {
        PermissionUtil permissionUtil = new PermissionUtil();

        // Checks only the location permissions listed by PermissionUtil, not every permission.
        return permissionUtil.checkAllPermissions(context, permissionUtil.locationPermissions);
    }

    @Override
    public void registerListener(PermissionListener listener, String permission) {
        PermissionRegistration permissionRegistration;
        if(listeners.containsKey(permission)) {
            Map<PermissionListener, PermissionRegistration> listenerMap =
                    listeners.get(permission);
            if(listenerMap.containsKey(listener)) {
                permissionRegistration = listenerMap.get(listener);
            } else {
                permissionRegistration = new PermissionRegistration(permission, listener);
                listenerMap.put(listener, permissionRegistration);
            }
        } else {
            permissionRegistration = new PermissionRegistration(permission, listener);
            // This local map shadows the field, hence this.listeners on the next line.
            Map<PermissionListener, PermissionRegistration> listeners = new HashMap<>();
            listeners.put(listener, permissionRegistration);
            this.listeners.put(permission, listeners);
        }

        // Passes the registration to PermissionUtil as its listener for this permission.
        holder.requestPermission(context, permissionRegistration, permission);
    }

    @Override
    public void unregisterListener(PermissionListener listener, String permission) {
        Map<PermissionListener, PermissionRegistration> listenerMap = listeners.get(permission);
        if (listenerMap == null) {
            return;
        }

        // remove returns null for an unknown listener. The empty inner map is dropped before that
        // check, which keeps the outer map free of empty entries.
        PermissionRegistration permissionRegistration = listenerMap.remove(listener);
        if (listenerMap.size() == 0) {
            listeners.remove(permission);
        }

        if (permissionRegistration == null) {
            return;
        }

        // Drops a callback that was posted but has not run yet, then detaches the registration
        // from PermissionUtil.
        handler.removeCallbacks(permissionRegistration.callback);
        holder.removeListener(permissionRegistration, permission);
    }

    @Override
    public void onStop() {
        // Undoes every registration the same way unregisterListener does. The maps are cleared
        // only after the loop, because removing entries while iterating would throw
        // ConcurrentModificationException.
        for (Map.Entry<String, Map<PermissionListener, PermissionRegistration>> mapEntry : listeners.entrySet()) {
            for (Map.Entry<PermissionListener, PermissionRegistration> permission : mapEntry.getValue().entrySet()) {
                PermissionRegistration permissionRegistration = permission.getValue();
                handler.removeCallbacks(permissionRegistration.callback);
                holder.removeListener(permission.getValue(), permission.getValue().permissionName);
            }
        }
        listeners.clear();
        setState(State.STOPPED);
    }

    @Override
    public synchronized boolean isGranted(String permission) {
        // Each check builds a new PermissionUtil; these check methods are synchronized on this
        // component.
        return new PermissionUtil().checkPermission(context, permission);
    }

    @Override
    public synchronized boolean areGranted(String[] permissions) {
        return new PermissionUtil().checkAllPermissions(context, permissions);
    }

    @Override
    public Set<Class<? extends Component>> getDependencies() {
        Set<Class<? extends Component>> dependencies = new HashSet<>();

        dependencies.add(PermissionChecker.class);
        return dependencies;
    }

    @Override
    public void onStart() {
        setState(State.STARTED);
    }

    /**
     * Holder which forwards permission requests to a new {@link PermissionUtil}.
     */
    public static class PermissionRequestHolder {
        /**
         * Both methods create a fresh PermissionUtil per call and pass the arguments through
         * unchanged.
         */
        void requestPermission(Context context, PermissionUtil.PermissionListener permissionListener, String permission) {
            new PermissionUtil().requestPermission(context, permissionListener, permission);
        }

        void removeListener(PermissionUtil.PermissionListener permissionListener, String permission) {
            new PermissionUtil().removeListener(permissionListener, permission);
        }
    }

    /**
     * Ties a {@link PermissionChecker.PermissionListener} with a particular
     * {@link Manifest.permission} and includes a method which invokes listener callback.
     */
    public class PermissionRegistration implements PermissionUtil.PermissionListener {
        public final String permissionName;
        public final Runnable callback;

        public PermissionRegistration(String permissionName, PermissionListener listener) {
            this.permissionName = permissionName;
            this.callback = new RegistrationRunnable(listener, permissionName);
        }

        @Override
        public void onPermissionAvailable(String permission) {
            // The reported name is ignored; the posted runnable hands the listener the
            // permissionName fixed at construction.
            handler.post(callback);
        }
    }

}
