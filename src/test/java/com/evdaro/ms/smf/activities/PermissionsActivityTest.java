package com.evdaro.ms.smf.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import androidx.test.core.app.ApplicationProvider;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionsActivityTest {
    // The app's manifest declares the phone and location permissions (granted here); the other two it is asked for.
    private static final String[] REQUESTED = {
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA};
    private static final String[] DECLARED = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION};

    private Intent callerIntent(ArrayList<String> permissions) {
        Intent intent = new Intent().setClassName(ApplicationProvider.getApplicationContext(),
                "com.evdaro.ms.smf.activities.PermissionsActivity");
        if (permissions != null) {
            intent.putStringArrayListExtra("smf_permission_list", permissions);
        }
        return intent;
    }

    @Test
    public void requestsMissingPermissionsAndReturnsResultsInCallerOrder() {
        ActivityController<PermissionsActivity> controller = Robolectric.buildActivity(
                PermissionsActivity.class, callerIntent(new ArrayList<>(Arrays.asList(REQUESTED)))).setup();
        PermissionsActivity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {REQUESTED[0], REQUESTED[2]}, request.requestedPermissions);

        // The user grants contacts and denies the camera.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(Arrays.asList(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED,
                        PackageManager.PERMISSION_DENIED),
                shadowOf(activity).getResultIntent().getIntegerArrayListExtra("smf_permission_results"));
    }

    @Test
    public void anInterruptedRequestClosesAsCancelled() {
        PermissionsActivity activity = Robolectric.buildActivity(
                PermissionsActivity.class, callerIntent(new ArrayList<>(Arrays.asList(REQUESTED)))).setup().get();
        // Phone state (position 1) was granted already; the request is cancelled, so no results come back.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, new String[0], new int[0]);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void allGrantedFinishesWith102AndMissingListWith101() {
        PermissionsActivity granted = Robolectric.buildActivity(
                PermissionsActivity.class, callerIntent(new ArrayList<>(Arrays.asList(DECLARED)))).setup().get();
        assertEquals(102, shadowOf(granted).getResultCode());
        assertNull(shadowOf(granted).getLastRequestedPermission());

        PermissionsActivity missing = Robolectric.buildActivity(PermissionsActivity.class, callerIntent(null)).setup().get();
        assertTrue(missing.isFinishing());
        assertEquals(101, shadowOf(missing).getResultCode());
    }
}
