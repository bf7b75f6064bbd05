package com.evdaro.ms.smf.internal.util

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import reporting.ErrorReporter
import com.evdaro.ms.smf.exceptions.GenericErrorException
import app.prefs.ErrorResponse
import app.prefs.PreferenceStore
import me.RateLimitStore
import metrics.ConnectionStats
import metrics.TransferStats
import sprint.net.HttpRequest
import logging.Logger
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.net.URLEncoder
import java.nio.ByteBuffer
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.util.Locale
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToLong
import kotlin.text.Charsets.UTF_8
import org.json.JSONException
import org.json.JSONObject

object EncryptionUtils {
    /**
     * static method that converts binary coded decimal
     * byte array to a formatted digit String
     *
     * @param bb, the byte array
     * @param startPos, the start position in the byte array to convert
     * @param nBytes, the number of bytes to use from beginning of startPos
     *
     * @return String
     */
    fun bcdToString(
        bb: ByteArray,
        startPos: Int,
        nBytes: Int
    ): String {

        try {
            val result = StringBuilder(2 * nBytes)

            var loopCounter = startPos
            // Reading past the end of bb throws ArrayIndexOutOfBoundsException, which is not caught
            // here.
            while (loopCounter < startPos + nBytes) {
                var lower = bb[loopCounter++].toInt() and 0x0F

                // A non-BCD nibble ends the conversion early and returns only the digits read so far.
                if (lower > 9) { // if it is not BCD, it is invalid
                    break
                }

                lower += 48 // add ascii value

                result.append(lower.toChar())
                val higher = (bb[loopCounter - 1].toInt() shr 4) and 0x0F

                if (higher != 0xF) { // 0xF is filler, nothing to append
                    if (higher > 9) { // if it is not BCD, it is invalid
                        break
                    }

                    result.append((higher + 48).toChar()) // add ascii value
                }

                if (loopCounter >= startPos + nBytes) {
                    break
                }
            }

            return result.toString()
        } catch (e: OutOfMemoryError) {
            Logger.error(e, "bcdToString(): not enough memory")
        }
        return ""
    }

    fun toHex(buf: ByteArray?): String {
        // A null buffer gives an empty string rather than throwing.
        val buffer = buf ?: return ""

        try {
            val result = StringBuilder(2 * buffer.size)

            for (value in buffer) {
                // High nibble first, so 0xA5 becomes "a5"; the mask keeps sign extension of negative
                // bytes out of the index.
                result.append("0123456789abcdef"[value.toInt() shr 4 and 0x0F])
                result.append("0123456789abcdef"[value.toInt() and 0x0F])
            }

            return result.toString()
        } catch (e: OutOfMemoryError) {
            Logger.error(e, "bcdToString(): not enough memory")
        }
        return ""
    }

    // allows getEncryptionKey to delete the keystore entry and retry once
    var keyRetryPending = false

    /**
     * Will attempt to decrypt a String of data using an AES
     * encryption key taken from the key store or from the
     * private preferences.
     *
     * @param context, the android application context
     * @param data, the data to be decrypted
     *
     * @return String the decrypted String or an empty
     * String in case of an error
     */
    fun decrypt2(
        context: Context,
        data: String?
    ): String {
        if (data.isNullOrEmpty()) {
            return ""
        }

        try {
            val cipher: Cipher
            val iv: ByteArray
            val encData: ByteArray
            Logger.info("decrypt(): Attempting to decrypt")
            // Arms the single delete-and-retry in getEncryptionKey for this call; without it, a
            // keystore failure returns null at once.
            keyRetryPending = true
            val key = getEncryptionKey(context)
            if (key == null) {
                Logger.warn("decrypt(): No key present, returning empty string")
                return ""
            }

            val byteBuffer = ByteBuffer.wrap(Base64.decode(data, Base64.NO_WRAP))
            // The mode must match encrypt2. With no stored key, the keystore AES key is used with GCM;
            // otherwise the wrapped key is used with CBC.
            if (!PreferenceStore.getInstance(context).hasStoredKey()) {
                Logger.debug("decrypt(): Using AES with GCM")
                // GCM layout: int tag length in bits, int IV length, IV, int ciphertext length,
                // ciphertext. All ints are big-endian, as ByteBuffer writes them.
                val gcmAuthTagLen = byteBuffer.int
                var ivLen = byteBuffer.int
                iv = ByteArray(ivLen)
                byteBuffer[iv, 0, ivLen]
                ivLen = byteBuffer.int
                encData = ByteArray(ivLen)
                byteBuffer[encData, 0, ivLen]
                val spec = GCMParameterSpec(gcmAuthTagLen, iv)
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
            } else {
                Logger.debug("decrypt(): Using AES with CBC")
                // CBC layout has no tag-length field: int IV length, IV, int ciphertext length,
                // ciphertext.
                var ivLen = byteBuffer.int
                iv = ByteArray(ivLen)
                byteBuffer[iv, 0, ivLen]
                ivLen = byteBuffer.int
                encData = ByteArray(ivLen)
                byteBuffer[encData, 0, ivLen]
                val spec = IvParameterSpec(iv)
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                cipher.init(Cipher.DECRYPT_MODE, key, spec)
            }

            // A wrong key, a tampered GCM tag or bad padding throws here, and the catch below turns it
            // into an empty string.
            val decData = cipher.doFinal(encData)
            if (decData == null) {
                Logger.warn("decrypt(): Decrypted bytes came back null")
                return ""
            }
            return decData.toString(UTF_8)
        } catch (e: OutOfMemoryError) {
            Logger.error(e, "decrypt(): Error: %s Failed to decrypt string", "1091")
            ErrorReporter.report("SMF_EncryptionUtils", e, "1091")
        } catch (e: Exception) {
            Logger.error(e, "decrypt(): Error: %s Failed to decrypt string", "1091")
            ErrorReporter.report("SMF_EncryptionUtils", e, "1091")
        }
        return ""
    }

    /**
     * Will attempt to encrypt a String of data using an AES
     * encryption key taken from the key store or from the
     * private preferences, or else we will create a new key.
     *
     * @param context, the android application context
     * @param data, the data to be encrypted
     *
     * @return String the base64 encrypted String or an empty
     * String in case of an error
     */
    internal fun encrypt2(
        context: Context,
        data: String?
    ): String {
        if (data.isNullOrEmpty()) {
            Logger.warn("encrypt(): Key or string to encrypt was empty")
            return ""
        }

        try {
            Logger.debug("encrypt(): Attempting to encrypt")
            keyRetryPending = true
            val key = getEncryptionKey(context)
            if (key == null) {
                Logger.warn("encrypt(): No key present, returning empty string")
                return ""
            }

            val cipher: Cipher
            val pref = PreferenceStore.getInstance(context)
            if (!pref.hasStoredKey()) {
                Logger.debug("encrypt(): Using AES with GCM")
                cipher = Cipher.getInstance("AES/GCM/NoPadding")
            } else {
                Logger.debug("encrypt(): Using AES with CBC")
                cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            }

            // No IV is passed, so the cipher picks a fresh one. It is read back from cipher.parameters
            // below and stored in the output.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            val encryptedData = cipher.doFinal(data.toByteArray(UTF_8))
            if (encryptedData == null) {
                Logger.warn("encrypt(): Failed to perform actual encryption")
                return ""
            }

            val algParam = cipher.parameters
            var keyData: ByteArray
            // This test repeats the one above; the layout written must match the mode the cipher was
            // initialised with.
            if (!pref.hasStoredKey()) {
                val params = algParam.getParameterSpec(GCMParameterSpec::class.java)
                val iv = params.iv
                // For a 12-byte IV and a 20-byte ciphertext, the buffer holds 4+4+12+4+20 = 44 bytes
                // before Base64.
                keyData = ByteBuffer.allocate(4 + 4 + iv.size + 4 + encryptedData.size)
                    .putInt(params.tLen)
                    .putInt(iv.size)
                    .put(iv)
                    .putInt(encryptedData.size)
                    .put(encryptedData)
                    .array()
            } else {
                val iv = algParam.getParameterSpec(IvParameterSpec::class.java).iv
                keyData = ByteBuffer.allocate(4 + iv.size + 4 + encryptedData.size)
                    .putInt(iv.size)
                    .put(iv)
                    .putInt(encryptedData.size)
                    .put(encryptedData)
                    .array()
            }
            return Base64.encodeToString(keyData, Base64.NO_WRAP)
        } catch (e: OutOfMemoryError) {
            Logger.error(e, "encrypt(): Error: %s Failed to encrypt string", "1090")
            ErrorReporter.report("SMF_EncryptionUtils", e, "1090")
        } catch (e: Exception) {
            Logger.error(e, "encrypt(): Error: %s Failed to encrypt string", "1090")
            ErrorReporter.report("SMF_EncryptionUtils", e, "1090")
        }
        return ""
    }

    /**
     * Generates the AES key. If the key has already been
     * created in the keystore then it will not be overwritten.
     *
     * @param context, the android application context
     * @param ks, the Android key store
     *
     * @return boolean true if the key existed or was created
     * false in case of an error
     */
    fun generateKeys(
        context: Context,
        ks: KeyStore
    ): Boolean {
        try {
            // An existing alias is kept as is, so keys made earlier, including any older kind, stay
            // usable.
            if (ks.containsAlias("sprfw01")) {
                Logger.info("generateKeys(): keystore already has an alias")
                return true
            }

            Logger.info("generateKeys(): Generating AES key with KeyGenerator for >= M")
            val generator = KeyGenerator.getInstance("AES", "AndroidKeyStore")
            // The keystore key allows GCM with no padding only, so it cannot be used with the CBC
            // path.
            val parameterSpec = KeyGenParameterSpec.Builder("sprfw01",
                KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setKeySize(256)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()

            generator.init(parameterSpec)
            generator.generateKey()
            val pref = PreferenceStore.getInstance(context)
            // A new keystore key makes any earlier wrapped key useless, so the stored value is cleared
            // to force the direct keystore path.
            pref.putString("private", "stored_key", "")
            return true
        } catch (e: Exception) {
            Logger.error(e, "generateKeys(): Error: %s Failed to generate key", "1092")
            ErrorReporter.report("SMF_EncryptionUtils", e, "1092")
            return false
        }
    }

    /**
     * Retrieves the AES key from the key store or within the application
     * data directory. If neither of those are present then a new key is created.
     *
     * @param context, the Android application context
     *
     * @return Key the encryption key or null if no valid key was found
     */
    fun getEncryptionKey(context: Context): Key? {
        var ks: KeyStore? = null

        try {
            val pref = PreferenceStore.getInstance(context)
            ks = KeyStore.getInstance("AndroidKeyStore")
            ks.load(null)

            // This creates the keystore key on first use, so the checks below can assume the alias
            // exists.
            if (!generateKeys(context, ks)) {
                Logger.warn("getEncryptionKey(): Unable to generate keys")
                return null
            }

            // just checking to see if it did generate the key
            Logger.debug("getEncryptionKey(): certificate? %s, key? %s", ks.isCertificateEntry("sprfw01"),
                ks.isKeyEntry("sprfw01"))

            // return the key created if the local key does not already exist
            if (!pref.hasStoredKey()) {
                // Only an AES keystore entry is returned directly; any other entry falls through to
                // the wrapped-key paths.
                val key = ks.getKey("sprfw01", null)
                if ("AES" == key.algorithm) {
                    Logger.debug("getEncryptionKey(): Returning key of algorithm=%s", key.algorithm)
                    return key
                }
            }

            // key doesn't exist BUT we have a encrypted master key
            // so return the master key
            val encryptedKeyB64 = pref.getString("private", "stored_key")
            if (!encryptedKeyB64.isNullOrEmpty()) {
                Logger.debug("getEncryptionKey(): Had a previously stored encryption key")
                val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
                // The wrapped key is unwrapped with the private key held under the same alias.
                cipher.init(Cipher.DECRYPT_MODE, ks.getKey("sprfw01", null))
                val encryptedKey = Base64.decode(encryptedKeyB64, Base64.NO_WRAP)
                val key = cipher.doFinal(encryptedKey)
                // An empty result clears the stored value and recurses; with nothing stored, the next
                // pass takes the keystore AES path.
                if (key == null || key.isEmpty()) {
                    pref.putString("private", "stored_key", "")
                    return getEncryptionKey(context)
                }
                Logger.debug("getEncryptionKey(): Successfully decrypted previously stored encryption key")
                return SecretKeySpec(key, "AES")
            }

            // This is the first ever time we have run so neither the stored key
            // or master key exist. So we create a master key in the key store
            // then generate a local key and store it encrypted in the private
            // preferences
            Logger.info("getEncryptionKey(): Having to generate an AES key to be "
                    + "stored in /data/data")
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            val key = generator.generateKey()

            // Wrapping needs the alias's public certificate; without one no key is returned.
            val cert = ks.getCertificate("sprfw01") ?: return null

            val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
            cipher.init(Cipher.ENCRYPT_MODE, cert.publicKey)
            val encryptedKey = cipher.doFinal(key.encoded)
            // The key is stored RSA-wrapped, so from now on hasStoredKey() selects the CBC mode in
            // encrypt2 and decrypt2.
            pref.setStoredKey(Base64.encodeToString(encryptedKey, Base64.NO_WRAP))
            return key
        } catch (e: Exception) {
            Logger.error(e, "getEncryptionKey(): Failed to retrieve encryption key")

            // The flag is cleared before recursing, so a failing keystore gives at most one
            // delete-and-retry per call.
            if (ks != null && keyRetryPending) {
                keyRetryPending = false
                try {
                    ks.deleteEntry("sprfw01")
                    Logger.info("getEncryptionKey(): deleted entry and try again")
                    return getEncryptionKey(context)
                } catch (e1: KeyStoreException) {
                    Logger.error(e1, "getEncryptionKey(): unable to delete keystore entry")
                }
            }
        }
        return null
    }

    /**
     * Convert hex value into raw binary format values
     *
     * @param s, the String
     * @return Byte[] of size s.length()/2
     */
    fun hexToBytes(s: String): ByteArray? {
        // An empty string gives null, not an empty array.
        if (s.isEmpty()) {
            return null
        }

        val len = s.length
        val bytes = ByteArray(len / 2)

        var i = 0
        while (i < len) {
            // The length is assumed to be even; an odd length throws on s[i + 1]. Character.digit
            // returns -1 for non-hex characters.
            bytes[i / 2] = ((Character.digit(s[i], 16) shl 4) + Character.digit(s[i + 1], 16)).toByte()
            i += 2
        }

        return bytes
    }

    /**
     * Utility function to generate an HMAC signature based on a shared
     * secret and message to sign.
     *
     * @param cipher, the MAC algorithm to use for generating the signature
     * @param key, the shared secret to use for signing the message
     * @param toHash, the string to sign
     *
     * @return String, the signature or empty string for any error
     */
    internal fun hmacBase64(
        cipher: String,
        key: String,
        toHash: String
    ): String {
        if (cipher.isEmpty() || key.isEmpty() || toHash.isEmpty()) {
            return ""
        }

        try {
            val mac = Mac.getInstance(cipher)
            val keyBytes = key.toByteArray(charset("UTF-8"))
            val secretKey = SecretKeySpec(keyBytes, mac.algorithm)

            mac.init(secretKey)
            val data = toHash.toByteArray(UTF_8)
            val b64 = Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP)
            return b64
        } catch (e: Exception) {
            Logger.error(e, "Failed to generate signature")
        }
        return ""
    }

    /**
     * Static method that will allow us to check and determine if we have hit our rate limit.
     * We consult the stored bucket for the limit score and decrement it if necessary.
     *
     * @return long of current token count
     */
    @Synchronized
    @Throws(GenericErrorException::class)
    fun checkRateLimit(context: Context): Long {
        val cache = RateLimitStore.getInstance(context)

        val now = System.currentTimeMillis()
        Logger.info("current time: %s", now)

        var bucket = cache.bucket

        if (bucket == null) {

            bucket = ConnectionStats()

            Logger.info("limitIfNecessary(): no bucket creating new bucket")

            var defValues = cache.defaultBucket

            if (defValues == null) {
                Logger.info("limitIfNecessary(): no default bucket creating new bucket")
                defValues = TransferStats()

                defValues.apply {
                    // Without server defaults: 100 tokens, 1 token back per 60 000 ms.
                    maxLatency = 100L // max amount of the bucket
                    avgLatency = 1L // the amount refilled over time
                    minLatency = 60 * 1000L // the refill interval time (ms)
                }
            }

            bucket.apply {
                // The field names do not match their roles: startTime is the capacity, bytesSent the
                // refill amount, endTime the refill interval, bytesReceived the current tokens and
                // totalDuration the last refill time.
                startTime = defValues.maxLatency // max amount of the bucket
                bytesSent = defValues.avgLatency // the amount refilled over time
                endTime = defValues.minLatency // the refill interval time (ms)
                bytesReceived = defValues.maxLatency
                totalDuration = now
            }

            // save our new bucket to DB
            val id = cache.insertBucket(bucket)
            Logger.info("limitIfNecessary(): created bucket with row id %s", id)
            // A failed insert returns -1 without checking or using a token.
            if (id < 0) {
                return -1L
            }
        }

        // Whole elapsed intervals only; 150 000 ms since the last refill with a 60 000 ms interval
        // gives 2.
        val refillCount =
            floor(((now - bucket.totalDuration) / bucket.endTime).toDouble()).roundToLong()
        // Tokens are capped at the capacity, so a long idle time cannot build up more than the
        // maximum.
        bucket.bytesReceived = min(bucket.startTime, bucket.bytesReceived + refillCount * bucket.bytesSent)
        // The refill time moves forward by whole intervals only, so the leftover partial interval
        // still counts toward the next refill.
        bucket.totalDuration = min(now, (bucket.totalDuration + refillCount * bucket.endTime))

        Logger.info("limitIfNecessary(): refill count %s", refillCount)
        Logger.info("limitIfNecessary(): bucket value %s", bucket.bytesReceived)
        Logger.info("limitIfNecessary(): last update %s", bucket.totalDuration)

        // An empty bucket throws before anything is written, so a refused call uses no token.
        if (bucket.bytesReceived < 1) {
            Logger.info("bucket is empty, throwing error")
            val er = ErrorResponse()
            er.addError(7, "rate_limit")
            throw GenericErrorException(er)
        }

        bucket.bytesReceived -= 1

        // save the updated bucket to the database
        val numOfUpdates = cache.updateBucket(bucket)
        Logger.info("limitIfNecessary(): number of rows updated=%s", numOfUpdates)
        Logger.info("limitIfNecessary(): updated bucket value=%s", bucket.bytesReceived)
        Logger.info("limitIfNecessary(): updated bucket lastUpdate=%s", bucket.totalDuration)

        return bucket.bytesReceived
    }

    /**
     * Static method that will build the string to be used in generating the
     * authorization header or value for a client call.
     *
     * @param request, the http request we are interested in
     *
     * @return String containing the canonical string for this request
     */
    internal fun buildCanonicalString(request: HttpRequest): String {
        val urlParams = request.queryParams
        var query = ""
        val url = request.url
        var hostname = ""
        // TreeMap sorts the keys, so the parameter and header order in the signed string is fixed.
        val stringParams = TreeMap<String, String>()

        try {
            // Despite the name, this holds only the URL path; a malformed URL leaves it empty.
            hostname = URL(url).path
        } catch (e: MalformedURLException) {
            Logger.error(e, "getHostname(): malformed url: %s", url)
        }

        // go through all URL params and convert key to lower case
        for ((key1, value1) in urlParams) {
            val key = key1.lowercase(Locale.ROOT).trim()
            val value = value1.trim()

            if (key == null || value == null) {
                continue
            }

            // Lower-cased keys collide, and a later duplicate overwrites an earlier one.
            stringParams[key.lowercase().trim()] = value.trim()
        }

        // collect the headers that take part in the signature
        val headerParams = request.headers
        val canonicalHeaders = TreeMap<String, String?>()

        for (key in headerParams.keys) {
            val values = headerParams.get(key)

            if (values == null || values.isEmpty()) {
                continue
            }

            val nextKey = key.lowercase(Locale.ROOT)
            val nextValue = values.get(0)

            if (nextValue == null) {
                continue
            }

            // we are only interested in headers that start with x-spr
            val normalizedKey = nextKey.lowercase()

            // Only x-spr headers take part in the signature; only the first value of each header is
            // used.
            if (normalizedKey.startsWith("x-spr")) {
                canonicalHeaders.put(normalizedKey.trim().lowercase().trim(), nextValue.trim())
            }
        }

        // This lookup is case-sensitive on the header map; a missing header adds an empty line.
        var contentSignatureValues = headerParams["Content-MD5"]
        var contentSignature: String? = null
        var jsonContent: String? = null

        if (contentSignatureValues != null && contentSignatureValues.isNotEmpty()) {
            contentSignature = contentSignatureValues[0]
        }

        if (contentSignature == null) {
            contentSignature = ""
        }

        contentSignatureValues = headerParams["Content-Type"]
        if (contentSignatureValues != null && contentSignatureValues.isNotEmpty()) {
            jsonContent = contentSignatureValues[0]
        }

        if (jsonContent == null) {
            jsonContent = ""
        }

        val method = request.method
        // The platform line separator is used, so the signed string depends on it.
        val sep = System.getProperty("line.separator")
        // Layout: method, Content-MD5 and Content-Type each followed by a separator, then the sorted
        // x-spr headers, then the path with the encoded sorted query.
        var canonicalString = method + sep + contentSignature + sep + jsonContent + sep
        val crlf = System.getProperty("line.separator")

        val headerBuilder = StringBuilder()
        for ((key, value) in canonicalHeaders) {
            headerBuilder.append(key)
                    .append(':')
                    .append(value)
                    .append(crlf)
        }

        canonicalString += headerBuilder.toString()

        if (stringParams.isNotEmpty()) {
            var addedFirstParam = false

            query = StringBuffer(hostname)
                .append("?")
                .toString()

            val queryBuilder = StringBuffer()

            for ((key, value1) in stringParams) {

                if (addedFirstParam) {
                    queryBuilder.append("&")
                }

                var value: String? = null

                if (value1 != null) {
                    try {
                        value = URLEncoder.encode(value1, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                }

                // A value that failed to encode is appended as the text "null".
                queryBuilder.append(key)
                    .append("=")
                    .append(value)

                if (!addedFirstParam) {
                    addedFirstParam = true
                }
            }

            query = StringBuffer(query)
                .append(queryBuilder.toString())
                .toString()
        } else {
            query = hostname
        }

        return StringBuffer(canonicalString)
            .append(query)
            .toString()
    }

    // Left rotation of n by k bits
    internal fun rotateLeft(n: Int, k: Int) = (n shl k) or (n ushr (32 - k))

    /**
     * update the default bucket values in the SQL database
     *
     * @param context native app context
     * @param jo the json object containing the bucket values
     */
    internal fun updateRateLimit(
        context: Context,
        jo: JSONObject?
    ) {
        val cache = RateLimitStore.getInstance(context)

        // A null object clears all buckets; with no default, checkRateLimit falls back to its built-in
        // values.
        if (jo == null) {
            Logger.info("updateDefaultIfNecessary(): clear buckets")
            cache.clearBuckets()
            cache.close()
            return
        }

        val defValues = TransferStats()

        try {
            defValues.apply {
                maxLatency = jo.getLong("maxAmount") // max amount of the bucket
                minLatency = jo.getLong("refillTime") // the refill interval time (ms)
                avgLatency = jo.getLong("refillAmount") // the amount refilled over time
            }
            Logger.info("updateDefaultIfNecessary(): max amount=%s", defValues.maxLatency)
            Logger.info("updateDefaultIfNecessary(): refill time=%s", defValues.minLatency)
            Logger.info("updateDefaultIfNecessary(): refill amount=%s", defValues.avgLatency)
        } catch (e: JSONException) {
            Logger.error(e, "updateDefaultIfNecessary(): unable to parse JSON")
            return
        }

        // bucket values already match so don't do anything
        val defaultBucket = cache.defaultBucket
        // A first default is only inserted; existing live buckets are not cleared.
        if (defaultBucket == null) {
            Logger.info("updateDefaultIfNecessary(): create default bucket")
            val newRow = cache.insertDefaultBucket(defValues)
            Logger.info("new row %s", newRow)
            val db = cache.defaultBucket
            Logger.info("db result maxAmount %s", db?.maxLatency)

            // clean up
            cache.close()
            return
        } else if (defValues.maxLatency == defaultBucket.maxLatency &&
            defValues.avgLatency == defaultBucket.avgLatency &&
            defValues.minLatency == defaultBucket.minLatency) {
            Logger.info("updateDefaultIfNecessary(): bucket matches so don't update")
            return
        }

        // save our new bucket values to db
        cache.clearBuckets()
        cache.insertDefaultBucket(defValues)
        Logger.info("updateDefaultIfNecessary(): updated default bucket")
        cache.close()

        Logger.info("updateDefaultIfNecessary(): deleted bucket")
    }
}
