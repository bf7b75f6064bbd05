package v5

import android.os.Parcelable
import org.json.JSONObject

/**
 * Base of the parcelable response models. Response fields a model does not map are kept in [extras].
 */
abstract class VersionedParcelable(val initialVersion: Int) : Parcelable {
    val extras = JSONObject()

    fun putExtras(json: JSONObject) {
        json.keys().forEach { extras.put(it, json.get(it)) }
    }
}
