/*
 * Reports, for a fixed array of Android permission names, whether the app currently holds each
 * one, as a list of Permission objects. permissionList walks userPermissions in array order and
 * checks each entry with ContextCompat. addToPermissionList then trims each name to its last
 * dot-separated segment in lower case. Results build up in an instance field that is never
 * cleared, so a second call on the same instance adds another full set of entries after the first.
 */
package com.valsaro.pr.analyticssdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Permission;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Show the details of operating system (OS) permissions.
 */
public class OsPermissions {
    /**
     * Separator used to cut the package prefix off each permission name.
     */
    private final String OPERATOR = ".";
    private final String[] userPermissions = {
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission_group.MICROPHONE,
            android.Manifest.permission.READ_CONTACTS,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            "com.android.launcher.permission.UNINSTALL_SHORTCUT",
            Manifest.permission.USE_FINGERPRINT,
            Manifest.permission.CALL_PHONE,
            // This is a system only permission
            "android.permission.CALL_PRIVILEGED"
    };

    /**
     * Owned by this instance and returned directly, so callers see later additions made to it.
     */
    private List<Permission> permissionList = new ArrayList<>();

    /**
     * Add to permission list
     *
     * @param access String
     * @param allowed boolean
     */
    private void addToPermissionList(final String access, final boolean allowed
    ) {
        // Example: "android.permission.READ_PHONE_STATE" becomes "read_phone_state". A name with
        // no dot is kept whole, because lastIndexOf returns -1 and substring then starts at 0.
        permissionList.add(new Permission()
                .withPermissionName(access.substring(access.lastIndexOf(OPERATOR) + 1).toLowerCase())
                .withIsAllowed(allowed));
    }

    /**
     * List operating system permission status
     *
     * @return permissionList List
     */
    public List<Permission> permissionList(final Context application) {

        // With a null context the list is returned unchanged, which is empty on a fresh instance.
        if (application != null) {
            Integer permissionApproved;
            for (final String access : userPermissions) {
                // The microphone entry is a permission group, so RECORD_AUDIO is checked in its
                // place. The reported name still comes from the group entry, giving "microphone".
                permissionApproved = ContextCompat.checkSelfPermission(application,
                        Manifest.permission_group.MICROPHONE.equals(access)
                                ? Manifest.permission.RECORD_AUDIO : access);
                // An entry counts as allowed only when the result equals PERMISSION_GRANTED.
                addToPermissionList(access, permissionApproved == PackageManager.PERMISSION_GRANTED);
            }
         }
        return permissionList;
    }
}
