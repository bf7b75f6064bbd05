package permissions;

import com.valsaro.coverage.frameworks.components.Component;

/**
 * An abstraction used for checking availability of permissions and responding to permission changing
 * state.
 */
public interface PermissionChecker extends Component {
    /**
     * Checks if specific {@link Manifest.permission} was granted by the user.
     *
     * @param permission one of the constants found in {@link Manifest.permission} class
     * @return true if permission was granted, false otherwise
     */
    boolean isGranted(String permission);

    /**
     * Checks if all specific {@link Manifest.permission} from the array were granted by the user.
     *
     * @param permissions an array of constants found in {@link Manifest.permission} class
     * @return true if all permissions were granted, false otherwise
     */
    boolean areGranted(String[] permissions);

    /**
     * Checks if location permissions were granted by the user.
     *
     * @return true if the location permissions were granted, false otherwise
     */
    boolean hasAllPermissions();

    /**
     * Registers a {@link PermissionChecker.PermissionListener} which will be notified when the
     * provided permission was granted.
     *
     * @param listener listener to be registered
     * @param permission permission that is required for operation of the given listener
     */
    void registerListener(PermissionListener listener, String permission);

    /**
     * Removes previously registered listener. If the given listener was not previously registered
     * it will be ignored.
     *
     * @param listener listener to be removed
     * @param permission permission that was required for operation of the given listener
     */
    void unregisterListener(PermissionListener listener, String permission);

    /**
     * Callback used with registerListener; it is invoked once the given permission becomes
     * available.
     */
    interface PermissionListener {
        /**
         * Called when a particular {@link Manifest.permission} is available.
         *
         * @param permission one of the constants found in {@link Manifest.permission} class
         */
        void onPermissionAvailable(String permission);
    }
}
