/*
 * Turns a permission-request result into a map from each permission name to whether it was
 * granted. A non-OK result code, a null intent, or a missing permissions or grant-results array
 * gives an empty immutable map instead.
 */
package permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.DraviTorExecutor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class PermissionResultContract extends DraviTorExecutor {

	@Override
	public Object O(int resultCode, Intent intent) {
		Map<String, Boolean> result;

		if (resultCode != Activity.RESULT_OK) {
			result = Collections.emptyMap();
		} else if (intent == null) {
			result = Collections.emptyMap();
		} else {
			String[] permissions = intent.getStringArrayExtra(
					"androidx.activity.result.contract.extra.PERMISSIONS");
			int[] grantResults = intent.getIntArrayExtra(
					"androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");

			if (grantResults == null || permissions == null) {
				result = Collections.emptyMap();
			} else {
				result = new HashMap<>();
				// Arrays are paired by index; for example, permissions {A, B} with results
				// {GRANTED, DENIED} give A true and B false, and a repeated name keeps its last
				// result.
				for (int i = 0, size = permissions.length; i < size; i++) {
					result.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
				}
			}
		}
		return result;
	}
}
