package device

import android.content.Context
import com.evdaro.ms.smf.internal.util.SimIdentityReader
import com.evdaro.ms.smf.internal.util.SystemPropertiesReader

/**
 * The device check of the DEG VoWiFi request: the VoWiFi enabled node (650) decides when it is set
 * (0 or not a number is off); without it the SIM must have an ISIM identity. No context, no support.
 */
fun isVowifiSupported(context: Context?): Boolean {
    if (context == null) return false
    val enabledNode = SystemPropertiesReader.create(context).getNode(650)
    if (enabledNode.isEmpty()) return !SimIdentityReader.getInstance(context, null).getIsimImpi().isNullOrEmpty()
    return (enabledNode.toIntOrNull() ?: 0) != 0
}
