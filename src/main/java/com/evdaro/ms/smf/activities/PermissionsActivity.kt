package com.evdaro.ms.smf.activities

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import logging.Logger

/**
 * <code>Activity</code> that requests the runtime permissions passed in its
 * intent and reports the results back to the caller.
 */
class PermissionsActivity : Activity() {
    /**
     * List of granted permission indices used to populate the results data structure.
     */
    val grantedPositions = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.d("onCreate()")

        // Get the list of required permissions.
        val permissions = intent.getStringArrayListExtra("smf_permission_list")
        if (permissions != null && !permissions.isEmpty()) {
            val denied = ArrayList<String>(permissions.size)

            // Check if we've already been granted any of the permissions.
            val packageManager = packageManager
            val packageName = packageName
            for (index in permissions.indices) {
                val permission = permissions[index]
                if (packageManager.checkPermission(permission, packageName) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission)
                } else {
                    // Indices are added in ascending order, which the reinsertion in
                    // onRequestPermissionsResult depends on to rebuild the caller's ordering.
                    grantedPositions.add(index)
                }
            }

            // If we already have all the needed permissions then there is no more work to do.
            if (denied.isEmpty()) {
                // Result code 102 means every permission was already granted. No results extra is
                // attached in this case.
                setResult(102)
                finish()
                return
            }

            // Ask the user to grant the permissions that are still needed.
            requestPermissions(denied.toTypedArray(), 50)
        } else {
            // No permission list was passed in.
            setResult(101)
            finish()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Only the request code used in onCreate is handled. Any other code leaves the activity
        // open with no result set.
        if (requestCode == 50) {
            // An interrupted request gives no results: the activity closes as cancelled.
            if (grantResults.isEmpty()) {
                finish()
                return
            }
            // Permissions that were already granted were not requested, so insert them back
            // into the results at their original positions.
            val results = ArrayList<Int>()
            for (grantResult in grantResults) {
                results.add(grantResult)
            }
            for (index in grantedPositions) {
                // Entries are inserted in ascending index order, so each insert lands at its
                // original position. For example, with a request of [A, B, C] where only B was
                // already granted, grantResults holds [A, C], and inserting at 1 gives [A,
                // granted, C].
                results.add(index, PackageManager.PERMISSION_GRANTED)
            }

            // Deliver the permission results to the calling app.
            val result = Intent().apply {
                putIntegerArrayListExtra("smf_permission_results", results)
            }
            // Result code 100 carries one result per requested permission, in the caller's
            // original order.
            setResult(100, result)
            finish()
        }
    }
}
