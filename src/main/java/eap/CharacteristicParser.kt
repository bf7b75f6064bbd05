package eap

import android.content.Context
import android.util.Xml
import reporting.ErrorReporter
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import logging.Logger2.Companion.logger
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Holds characteristics parsed from the most recent payload; each call to parse2 replaces them, so
 * lookups always reflect only the latest successful or partial parse.
 */
class CharacteristicParser(context: Context) {

    // Constants ===========================================================================================================================================

    companion object {
        val TAG = "SMF_${CharacteristicParser::class.java.simpleName}"   // Create the TAG using the SMF prefix and simple class name
    }

    // Attributes ==========================================================================================================================================

    class Characteristic(

        /**
         * Characteristic type
         */
        var type: String? = null,

        /**
         * Characteristic params
         */
        var parms: HashMap<String, String> = hashMapOf()
    )

    val appContext                                                              // The application context, used for encrypting and decrypting values
        = context.applicationContext

    /**
     * Only set between a characteristic start tag and its end tag; parm tags seen while it is null
     * are dropped.
     */
    var currentCharacteristic: Characteristic? = null
    /**
     * Kept in document order, so lookups return the first matching characteristic when several
     * share a type.
     */
    val characteristics = ArrayList<Characteristic>()
    /**
     * Holds the payload as encrypt2 returns it, despite the name; it is set before parsing, so it
     * is replaced even when parsing later fails.
     */
    var decodedPayload: String? = null

    // Methods =============================================================================================================================================

    fun getCharacteristicParm2(                                               // Retrieve characteristic param for the specified inputs, decrypted when it is a token
                          characteristicType: String,                                       // The characteristic type whose associated characteristic to retrieve
                          appId: String?,                                           // The application ID, if available, else null
                          parmName: String                                                  // The parm name uses to retrieve the specific characteristic parm associated for the inputs
                          )
    : String? {                                                                 // Return: The value of the specific characteristic parm, null otherwise

        if (parmName.isEmpty()) {                                // Check for an empty parm name input...
            logger.w("getCharacteristicParm(): parmName was empty")             // ...log an error event for the empty parm name input
            return null                                                         // ...and return null
        }

        val parms = getCharacteristicParms2(characteristicType, appId)                  // Retrieve all characteristic parms associated for the inputs using a helper method
        if (parms == null || !parms.containsKey(parmName)) {                    // Check if the parms map is null or does not contain the parm specified in the method input
            logger.w("getCharacteristicParm(): parms empty or parms don't contain parmName: %s", parmName)  // ...log a warning event if no characteristic parms have been retrieved or the parms does not contain the specified parm
            return null                                                         // ...and return null
        }

        val parm = parms[parmName]                                              // Retrieve the specific characteristic parm for the specified parm name

        // Tokens are stored encrypted by startTag2, so only this parm needs decrypting; every
        // other parm is returned as stored.
        if ("token" == parmName) {                                      // Check if decryption of the token was requested
            return EncryptionUtils.decrypt2(appContext, parm)                          // If so, return the decrypted token
        }

        return parm                                                             // Otherwise, return the parm un-decrypted (null or an actual value)
    }

    fun getCharacteristicParms2(                                              // Retrieve characteristic parms for the specified application
                           characteristicType: String,                                      // The characteristic type whose associated characteristic parms to retrieve
                           appId: String?                                           // The application ID, if available, else null
                           )
    : Map<String, String>? {                                                    // Return: The characteristic parms for the application, null if none

        if (characteristicType.isEmpty()) {                                      // Check for an empty characteristic type input...
            logger.w("getCharacteristicParms(): characteristicType is empty")   // ...log an error event for the empty characteristic type input
            return null                                                         // ...and return null
        }

        for (characteristic in characteristics) {                               // Loop through all characteristics that were previously parsed from the incoming xml
            if (characteristic.type == characteristicType) {                    // For each characteristic, check if the characteristic type matches the one specified in this method input
                val parms = characteristic.parms          // If so, store the current characteristic parms

                logger.d("getCharacteristicParms(): Looking at type = %s", characteristic.type)
                for (key in parms.keys) {
                    logger.d("getCharacteristicParms(): Parms for charac = %s", key)
                }

                // A null or empty appId matches any characteristic of the type, so the first one
                // wins; otherwise its AppID parm must equal appId exactly, case included.
                if (!appId.isNullOrEmpty()) {                                   // If a specific AppId was specified in this method input, it has to match the one in the current characteristic parms
                    val appIdInParms = parms.get("AppID")                           // Retrieve the AppID parm from the parms for the current characteristic
                    if (appIdInParms != appId) {                                // Check if the AppID parm from the parms does not match the one specified in this method input
                        logger.d("getCharacteristicParms(): not right appid. specified = %s, looking at = %s", appId, appIdInParms)
                        continue                                                // ...if so, try again with the next characteristic parms
                    }
                }

                // The live map is returned, not a copy, so changes made by a caller show up in
                // later lookups.
                return parms                                                    // If you found the first matching characteristic parms (or you weren't looking for the right appId), then return the parms for this application
            }
        }

        return null                                                             // If you didn't find any parms, return null
    }

    fun parse2(                                                               // Parse XML data containing characteristic elements
          payload: String?                                                      // The payload to parse
         )
    : Boolean {                                                                 // Return: true on success, false on error

        if (payload.isNullOrEmpty()) {                          // Check for an empty payload input...
            return false                                                        // ...and return false
        }

        // Variables
        var inputStream: InputStream? = null

        // -------------------------
        return try {                                                            // Attempt to...
            // Stored before clearing, so a parse that throws after this point still replaces the
            // stored payload.
            decodedPayload = EncryptionUtils.encrypt2(appContext, payload)             // Store the payload in encrypted form
            // Cleared here, inside the try, so an exception thrown earlier leaves the previous
            // characteristics in place.
            characteristics.clear()                                             // Clear any previously parsed content

            inputStream =
                payload.toByteArray(Charset.forName("UTF-8")).inputStream()        // Create the input stream from the UTF-8 bytes of the payload

            val xmlPullParser = Xml.newPullParser()                             // Create a new instance of the XmlPullParser
            xmlPullParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)   // Initialize the parser with namespace processing turned off
            // A null encoding lets the parser detect it from the XML declaration, though the bytes
            // are always UTF-8.
            xmlPullParser.setInput(inputStream, null)                           // Set the parser's input to be the incoming xml and auto detect the encoding type
            // Throws on content before the first tag; the catch below then returns false.
            xmlPullParser.nextTag()                                             // Start the parsing and move to the first tag in the xml

            readPayload2(xmlPullParser)                                               // Parse the payload (starting at the root tag) and return the result of the parsing

        } catch (e: Exception) {                                                // If an exception occurs, catch it...
            // Parse failures are logged but not reported, unlike the failure to close the stream.
            logger.e(e, "parse(): Error: %s Failed to read DEG XML", "1075")    // ...log an error event, and...
            false                                                               // ...return false
        } finally {
            try {
                inputStream?.close()                                            // ...and close the input stream
            } catch (e: IOException) {
                logger.e(e, "parse(): Error: %s Failed to close the input stream", "1081")
                ErrorReporter.report(TAG, e, "1081")
            }
        }
    }

    /**
     * Returns true at the end of the document even if some events failed to parse; a
     * characteristic with no end tag is never added.
     */
    fun readPayload2(parser: XmlPullParser): Boolean {                // Parse various xml tags and their attributes and values
        try {
            var eventType = parser.eventType
            var lastFailedAt: String? = null
            while (true) {
                when (eventType) {
                    XmlPullParser.START_TAG -> startTag2(parser)                    // Handle a start tag (get attributes)
                    XmlPullParser.END_TAG -> {
                        if ("characteristic".equals(parser.name, ignoreCase = true)) {
                            logger.d("endTag(): Saving characteristic")
                            // A characteristic is kept only once its end tag is seen, and an end
                            // tag with no open characteristic adds nothing.
                            currentCharacteristic?.let { characteristics.add(it)}
                            currentCharacteristic = null
                        }
                    }
                    XmlPullParser.END_DOCUMENT -> return true
                    else -> logger.d("Got an unknown tag: %s, name = %s", eventType, parser.name)
                }

                // If next() throws, the loop runs again with this value, which reaches only the
                // logging branch, then retries next(); a parser that throws twice at the same
                // spot ends the parse with false.
                eventType = XmlPullParser.IGNORABLE_WHITESPACE                  // Kept when the parser fails to move to the next tag
                try {
                    eventType = parser.next()                                               // Move to the next tag
                } catch (e: XmlPullParserException) {
                    // Just continue on to the next tag, unless the parser already failed at this spot
                    val failedAt = parser.positionDescription
                    if (failedAt == lastFailedAt) throw e
                    lastFailedAt = failedAt
                }
            }
        } catch (e: Exception) {
            // Covers errors outside the per-step catch, such as a null name or value in startTag2.
            logger.e(e, "readPayload(): Error: %s Issue parsing the feed response", "1076")                         // If an exception occurs, log an error event...
            ErrorReporter.report(TAG, e, "1076")
            return false                                                        // ...and return false
        }
    }

    fun startTag2(parser: XmlPullParser) {                            // Read the attribute values from the incoming start tag passed into this method
        val name = parser.name

        if ("characteristic".equals(name, ignoreCase = true)) {
            // A nested characteristic start tag replaces the open one, which is then lost without
            // being saved.
            currentCharacteristic = Characteristic(type = parser.getAttributeValue(null, "type"))
            logger.d("startTag(): Found characteristic, type = %s", currentCharacteristic!!.type)
        } else if ("parm".equals(name, ignoreCase = true)) {
            val parmName = parser.getAttributeValue(null, "name")
            var parmValue = parser.getAttributeValue(null, "value")

            if ("token" == parmName) {
                // Tokens are encrypted as they are read, so the plain value is kept only in the
                // local variable.
                parmValue = EncryptionUtils.encrypt2(appContext, parmValue)
            }

            // A parm missing its name or value throws here, and readPayload2 then returns false; a
            // repeated name keeps the last value.
            currentCharacteristic?.parms?.put(parmName!!, parmValue!!)

            logger.d("startTag(): Found parm, name = %s, value = %s", parmName, parmValue)
        }
    }
}
