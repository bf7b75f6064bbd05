/*
 * Wraps the result code and returned intent, as given, into an ActivityResult object for the
 * caller.
 */
package permission;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.fragment.app.DraviTorExecutor;

public final class ActivityResultParser extends DraviTorExecutor {

    @Override
    public Object O(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }

}
