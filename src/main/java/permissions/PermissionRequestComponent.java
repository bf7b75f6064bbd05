package permissions;

import com.valsaro.coverage.frameworks.components.Component;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.components.AbstractComponent;
import app.components.ComponentRegistry;
import app.components.ComponentSubscriber;
import app.components.Readiness;

/**
 * A composite component which implements {@link Readiness} interface to determine if a given
 * readiness of a component can be determined by the unanimous aspect of a group of specified
 * permissions.
 */
public class PermissionRequestComponent extends AbstractComponent implements Readiness {
    /** Registry which holds components needed by this component */
    public final ComponentRegistry components;
    /** Listener which can be notified regarding change of the permissions availability */
    public ReadinessListener listener;
    /** Permission Checker component  */
    public PermissionChecker permissionChecker;
    /** Listener which refreshes the granted state when a permission becomes available */
    public PermissionChecker.PermissionListener permissionListener = new PermissionChecker.PermissionListener() {
        @Override
        public void onPermissionAvailable(String permission) {
            // Any single permission becoming available triggers a recheck of the whole set, so
            // readiness needs every permission granted.
            updateGranted(permissionChecker.areGranted(permissions));
        }
    };
    /** An array of permissions which need to be obtained to set readiness of this to true. */
    public final String[] permissions;
    /** Current state of permissions granting*/
    public boolean granted;

    /**
     * At least one permission is required; an empty array throws IllegalArgumentException.
     */
    public PermissionRequestComponent(ComponentRegistry components, String ... permissions) {
        if (permissions.length == 0) {
            throw new IllegalArgumentException("Permissions array can't be empty.");
        }

        this.components = components;
        this.permissions = permissions;
    }

    @Override
    public void onStart() {
        // The checker is fetched in onStart, not in the constructor, so the registry must hold it
        // by the time this component starts.
        this.permissionChecker = components.getInstance(PermissionChecker.class);
        for(String permission : permissions) {
            permissionChecker.registerListener(permissionListener, permission);
        }
        updateGranted(permissionChecker.areGranted(permissions));
        setState(Component.State.STARTED);
    }

    @Override
    public void onStop() {
        // Unregisters only while the checker is still started; a stopped checker has already
        // cleared its listeners.
        if(permissionChecker.getState() == Component.State.STARTED) {
            for (String permission : permissions) {
                permissionChecker.unregisterListener(permissionListener, permission);
            }
        }
        // Reports not-ready on stop; listeners are notified only if the state was granted before.
        updateGranted(false);

        permissionChecker = null;
        setState(Component.State.STOPPED);
    }

    @Override
    public Set<Readiness> getCapabilities() {
        Set<Readiness> capabilities = new HashSet<>();

        capabilities.add(new ComponentSubscriber(components));

        return capabilities;
    }

    @Override
    public void setListener(ReadinessListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isReady() {
        return granted;
    }

    @Override
    public Set<Class<? extends Component>> getDependencies() {
        return Collections.emptySet();
    }

    /**
     * The listener is notified only on an actual change; it is read into a local before the null
     * check.
     */
    public final void updateGranted(boolean newState) {
        boolean oldState = granted;
        granted = newState;

        if(oldState != newState) {
            ReadinessListener listener = this.listener;
            if(listener != null) {
                listener.onReadinessChanged(this);
            }
        }
    }
}
