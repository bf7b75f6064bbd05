/*
 * A Runnable that calls a listener's onPermissionAvailable with a permission name fixed at
 * construction; PermissionRegistration posts it to its handler.
 */
package permissions;

public class RegistrationRunnable implements Runnable{
    public final PermissionChecker.PermissionListener listener;
    public final String permissionName;

    public RegistrationRunnable(PermissionChecker.PermissionListener listener, String permissionName) {
        this.listener = listener;
        this.permissionName = permissionName;
    }

    @Override
    public void run() {
        listener.onPermissionAvailable(permissionName);
    }
}
