package com.evdaro.ms.smf.internal.util

import android.Manifest
import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import logging.Logger2.Companion.logger
import reporting.ErrorReporter
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Locale

/**
 * Each lookup method tries its sources in a fixed order and returns the first non-empty value.
 * When every source fails it returns an empty string rather than null, except where noted.
 */
class SimIdentityReader private constructor(context: Context, deviceSubscriptionId: Int?) {

    companion object {
        @JvmField
        val logTag = "SMF_" + SimIdentityReader::class.java.simpleName

        /**
         * Creates a new instance based on the application context.
         *
         * @param context Android [Context] to use, cannot be `null`
         * @param deviceSubscriptionId subscription ID to use
         * @return [SimIdentityReader] instance
         */
        fun getInstance(context: Context, deviceSubscriptionId: Int?): SimIdentityReader {
            // A new reader is built on every call and nothing is cached. The lock only serialises
            // construction.
            synchronized(this) {
                // Only the application context is kept, so an Activity passed in is never held.
                val appContext = context.applicationContext
                return SimIdentityReader(appContext, deviceSubscriptionId)
            }
        }

        /**
         * Parse the value of the first TLV with tag 0x80 as a UTF-8 string.
         * @param data TLV to parse
         * @return the string decoded from TLV, or `null` if the tag isn't found
         */
        fun parseIsimTlvString(data: ByteArray): String? {
            // The walk starts at offset 0 and may end anywhere in the array.
            val tlvParser = TlvParser(data, 0, data.size)
            var result: String? = null

            // Skips each TLV whose tag byte is not 0x80 by jumping past its value. It stops at the
            // first 0x80 tag, or when the next header no longer fits in the data.
            while (tlvParser.isValid && (tlvParser.data[tlvParser.position].toInt() and 0xff != 0x80)) {
                tlvParser.position = tlvParser.valueOffset + tlvParser.valueLength
                tlvParser.isValid = tlvParser.isHeaderValid
            }

            // isValid stays false on empty input or when no 0x80 tag exists, so the result is
            // null.
            if (tlvParser.isValid) {
                val valueBytes = ByteArray(tlvParser.valueLength)
                System.arraycopy(tlvParser.data, tlvParser.valueOffset, valueBytes, 0, tlvParser.valueLength)
                result = String(valueBytes, Charset.forName("UTF-8"))
            } else {
                logger.warn("isimTlvToString(): Can't find TLV tag in ISIM record, returning null")
            }

            return result
        }

        /**
         * Parse bit array value [data] as a MipUpp parameter block for NAI.
         *
         * @param data hex bit array
         * @return parsed network address identifier or `null` if invalid.
         */
        fun parseMipUppForNai(data: ByteArray): String? {
            // The budget is counted in bits, not bytes, and every field read first checks that it
            // still fits.
            var totalSize = 0
            var numberSpNai: Int
            var numberAmpSecrets: Int
            var spiHash: Int
            var spi: Int
            var netIdLen: Int
            var nai: CharArray

            val bitStream = BitwiseInputStream(data)

            try {
                // The first byte is the block length in bytes; shifting it left by 3 turns it into
                // bits. For example, a length byte of 20 gives a 160-bit budget.
                totalSize = bitStream.read(8) shl 3

                // Read RESERVED 1-bit
                if (!checkLengthLegal(totalSize, 1)) return null
                val reserved = bitStream.read(1) == 1
                totalSize -= 1

                if (reserved) { // Skip 11 bits RESERVED
                    if (!checkLengthLegal(totalSize, 11)) return null
                    bitStream.skip(11)
                    totalSize -= 11
                }

                // Read number of SPI_HASH and authenticator pairs
                if (!checkLengthLegal(totalSize, 4)) return null
                numberSpNai = bitStream.read(4)
                totalSize -= 4

                // With a count of 0 the loop never runs and the method returns null.
                if (numberSpNai > 0) {
                    numberAmpSecrets = 0
                    do {
                        // SPI_HASH
                        if (!checkLengthLegal(totalSize, 4)) return null
                        spiHash = bitStream.read(4)
                        totalSize -= 4

                        // SPI
                        if (!checkLengthLegal(totalSize, 0 + 8)) return null
                        spi = bitStream.read(8)
                        totalSize -= 8

                        // A zero SPI_HASH marks the entry that carries the NAI. Its SPI byte is
                        // then the NAI length in octets, so the NAI is returned at once and later
                        // entries are ignored.
                        if (spiHash == 0) {
                            // check length
                            if (!checkLengthLegal(totalSize, spi shl 3)) return null

                            // netIdLen -- the length in octets of the MN-NAI value field.
                            netIdLen = spi
                            nai = CharArray(netIdLen)
                            if (netIdLen > 0) {
                                var i = 0
                                do {
                                    // Each octet is widened to a char as-is, with no charset
                                    // decoding.
                                    nai[i] = (bitStream.read(8) and 0xff).toChar()
                                    i++
                                } while (i < netIdLen)
                            }

                            return String(nai)
                        }

                        // HA_RQST_AUTH_INC_IP
                        // HA_RQST_AUTH_INC_IP: field is omitted when HA_RQST_IP_ADDR field is set to zero
                        // HA_RQST_AUTH_INC_IP: With IPV4 = 32 and IPV6 = 128 bits exclusive
                        if (!checkLengthLegal(totalSize, (spi shl 3) + 102)) return null
                        bitStream.skip((spi shl 3) + 101)

                        // HA_FA_AUTH
                        val haFaAuth = bitStream.read(1)
                        totalSize -= (spi shl 3) + 102
                        if (haFaAuth == 1) {
                            // HA_FA_AUTH: With IPV4 = 32 and IPV6 = 128 bits exclusive
                            if (!checkLengthLegal(totalSize, 32)) return null
                            bitStream.skip(32)
                            totalSize -= 32
                        }

                        // MN_RQST_AUTH_INC_IP
                        // MN_RQST_AUTH_INC_IP: field is omitted when MN_RQST_IP_ADDR field is set to zero
                        // MN_RQST_AUTH_INC_IP: With IPV4 = 32 and IPV6 = 128 bits exclusive
                        if (!checkLengthLegal(totalSize, 5)) return null
                        bitStream.skip(4)
                        totalSize -= 4

                        // MN_FA_AUTH
                        val mnFaAuth = bitStream.read(1)
                        totalSize -= 1
                        if (mnFaAuth == 1) {
                            // MN_FA_AUTH: With IPV4 = 32 and IPV6 = 128 bits exclusive
                            // skip bits for MN_FA_AUTH
                            if (!checkLengthLegal(totalSize, 32)) return null
                            bitStream.skip(32)
                            totalSize -= 32
                        }

                        numberAmpSecrets++
                    } while (numberAmpSecrets < numberSpNai)
                }
            } catch (thx: Exception) {
                logger.error(thx, "parseMipUPPForNai(): MIPUPP read Exception error!")
                return null
            }

            // This is reached when no entry had a zero SPI_HASH.
            return null
        }

        /**
         * This method is used to check total size
         * @param totalSize // total size of Bytes which contains MIPUPP param.
         * @param inputSize // Size of wanted bytes which are being read.
         * @return true if there is enough space in the MIPUPP block otherwise false.
         */
        fun checkLengthLegal(totalSize: Int, inputSize: Int): Boolean {
            // Exactly enough bits remaining counts as legal, so totalSize may reach 0.
            return if (totalSize < inputSize) {
                logger.warn("checkLengthLegal(): CSIM MIPUPP format error, length=%s expected length at least =%s", totalSize, inputSize)
                false
            } else {
                true
            }
        }
    }

    private val appContext: Context = context.applicationContext

    /**
     * This is null when the telephony service is unavailable, and every call on it below is
     * null-safe.
     */
    private val telephonyManager: TelephonyManager?
    private val uiccLazy: Lazy<SimFileReader> = lazy { SimFileReader(context) }

    init {
        // With a subscription ID, all later queries go to that subscription instead of the default
        // one.
        var tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        if (deviceSubscriptionId != null) {
            logger.info("init telephonyManager for subscriptionId=%s", deviceSubscriptionId)
            tm = tm?.createForSubscriptionId(deviceSubscriptionId)
        }
        telephonyManager = tm
    }

    /**
     * Decodes one three-digit MIN block: each digit is stored one lower, with 0 stored as 9.
     */
    fun convertMinDigit(value: Int): Int {
        // The input is a 10-bit block in the range 0..999. Adding 111 raises each stored digit by
        // one, and a digit that becomes 10 is wrapped back to 0. For example, 123 becomes 234; 909
        // becomes 1020, then 1010, then 010; 999 becomes 000.
        var result = value + 111
        if (result % 10 == 0) {
            result -= 10
        }
        if (result / 10 % 10 == 0) {
            result -= 100
        }
        return if (result / 100 % 10 == 0) result - 1000 else result
    }

    /**
     * Get Carrier id property number
     * @return Carrier Id
     */
    fun getCarrierId(): String? {
        var carrierId = ""

        // The vendor property is tried first; the two getprop keys are fallbacks in the order
        // shown.
        carrierId = SystemPropertiesReader.create(appContext).getSystemProperty2(420).orEmpty()
        if (carrierId.isNotEmpty()) {
            logger.info("getCarrierId(): Returning Carrier ID from Acme System Properties")
            return carrierId
        }

        try {
            // getprop prints the property value, or an empty line when the property is unset, so
            // an empty result moves on to the next key.
            val process = Runtime.getRuntime().exec(arrayOf("/system/bin/getprop", "ro.home.operator.carrierid"))
            val input = BufferedReader(InputStreamReader(process.inputStream))
            carrierId = input.readLine()
        } catch (e: Exception) {
            logger.error(e, "getCarrierId(): Returning an empty String, Exception message is")
        }

        if (carrierId.isNotEmpty()) {
            logger.info("getCarrierId(): Returning Carrier ID from old Android System Properties")
            return carrierId
        }

        try {
            val process = Runtime.getRuntime().exec(arrayOf("/system/bin/getprop", "op.carrierid"))
            val input = BufferedReader(InputStreamReader(process.inputStream))
            carrierId = input.readLine()
        } catch (e: Exception) {
            logger.error(e, "getCarrierId(): Returning an empty String, Exception message is")
        }

        if (carrierId.isNotEmpty()) {
            logger.info("getCarrierId(): Returning Carrier ID from new Android System Properties")
            return carrierId
        }

        return ""
    }

    /**
     * Get the CDMA MDN
     * @return Digits for MDN
     */
    /** The line's MDN as the CDMA MDN, or an empty string. */
    fun getMdn(): String = getCdmaMdn().orEmpty()

    fun getCdmaMdn(): String? {
        // Pull from Telephony Manager first
        var phoneNumber: String? = null
        try {
            // The public API is tried first; a SecurityException or any other failure here is
            // ignored so the next source is tried.
            phoneNumber = telephonyManager?.line1Number
        } catch (ignored: Exception) {
            // Silently fail here
        }

        if (!phoneNumber.isNullOrEmpty()) {
            logger.info("getCdmaMdn(): Returning MDN from TelephonyManager")
            return phoneNumber
        }

        try {
            // The hidden getCdmaMdn is only tried when MODIFY_PHONE_STATE is held. It is looked up
            // by reflection on the runtime class.
            if (PackageSignatureUtil.hasPermission(appContext, Manifest.permission.MODIFY_PHONE_STATE, true)) {
                val getCdmaMdn = telephonyManager?.javaClass?.getMethod("getCdmaMdn")
                if (getCdmaMdn != null) {
                    phoneNumber = getCdmaMdn.invoke(telephonyManager) as String?
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getCdmaMdn(): Failed to get MDN")
        }

        if (!phoneNumber.isNullOrEmpty()) {
            logger.info("getCdmaMdn(): Returning MDN from hidden TelephonyManager")
            return phoneNumber
        }

        phoneNumber = SystemPropertiesReader.create(appContext).getSystemProperty2(1).orEmpty()

        if (phoneNumber.isNotEmpty()) {
            logger.info("getCdmaMdn(): Returning MDN from Acme Extensions")
            return phoneNumber
        }

        // Fall back to reading the MDN file of the CSIM application on the UICC
        try {
            val hexData = getUiccSession().readFileLogical("A0000003431002F310FFFF89020000FF", "6F44")
            if (!hexData.isNullOrEmpty()) {
                // The first byte gives the length; the BCD number follows it
                val temp = EncryptionUtils.hexToBytes(hexData)
                if (temp != null && temp.isNotEmpty()) {
                    // The first byte is halved to get the count of BCD bytes after it. For
                    // example, a first byte of 10 gives bytes 1..5, which is 10 digits. A record
                    // shorter than that makes copyOfRange throw, and the error is reported as
                    // 1041.
                    val validMdnLength = (temp[0].toInt() and 0xff) / 2
                    val bcd = temp.copyOfRange(1, validMdnLength + 1)

                    phoneNumber = EncryptionUtils.bcdToString(bcd, 0, bcd.size)
                }
            }
        } catch (e: Exception) {
            logger.info("getCdmaMdn(): Error: %s Problem reading from the UICC", "1041")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1041")
        }

        if (!phoneNumber.isNullOrEmpty()) {
            logger.info("getCdmaMdn(): Returning MDN from UICC")
            return phoneNumber
        }

        logger.warn("getCdmaMdn(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get the CDMA MSID
     */
    fun getCdmaMsid(): String? {
        var phoneNumber: String? = null

        try {
            // There is no public API for the MIN, so only the hidden method is tried, and only
            // with MODIFY_PHONE_STATE.
            if (PackageSignatureUtil.hasPermission(appContext, Manifest.permission.MODIFY_PHONE_STATE, true)) {
                val getCdmaMin = telephonyManager?.javaClass?.getMethod("getCdmaMin")
                if (getCdmaMin != null) {
                    phoneNumber = getCdmaMin.invoke(telephonyManager) as String?
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getCdmaMsid(): Error: %s Failed to get MIN", "1100")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1100")
        }

        if (!phoneNumber.isNullOrEmpty()) {
            logger.info("getCdmaMsid(): Returning MSID from hidden TelephonyManager")
            return phoneNumber
        }

        phoneNumber = SystemPropertiesReader.create(appContext).getSystemProperty2(35).orEmpty()

        if (phoneNumber.isNotEmpty()) {
            logger.info("getCdmaMsid(): Returning MSID from Acme Extensions")
            return phoneNumber
        }

        try {
            // Read the IMSI_M file of the CSIM application
            val hexData = getUiccSession().readFileLogical("A0000003431002F310FFFF89020000FF", "6F22")
            if (!hexData.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(hexData)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // Unpack the encoded MIN blocks and the digit between them
                        val min1 = (temp[1].toInt() and 0xff) + ((temp[2].toInt() and 0x03) shl 8)
                        // This takes the top 10 bits of the little-endian 16-bit value in bytes
                        // 4..5.
                        val min2 = ((temp[4].toInt() and 0xff) or ((temp[5].toInt() and 0xff) shl 8)) shr 6
                        // These are bits 2..5 of byte 4. Values above 9 cannot be a single digit
                        // and are replaced with 0.
                        var addrLen = (temp[4].toInt() shr 2) and 0x0F
                        if (addrLen > 9) {
                            addrLen = 0
                        }
                        // This takes the 10 bits from byte 3 plus the low 2 bits of byte 4.
                        val min = ((temp[3].toInt() and 0xff) or ((temp[4].toInt() and 0x03) shl 8))
                        val msid1 = String.format(Locale.US, "%03d", convertMinDigit(min1))
                        val msid2 = String.format(Locale.US, "%03d", convertMinDigit(min2))
                        val msid3 = String.format(Locale.US, "%d", addrLen)
                        val msid4 = String.format(Locale.US, "%03d", convertMinDigit(min))
                        // The result is 3+3+1+3 = 10 digits. The blocks are joined in the order
                        // min1, min2, the single digit, then min.
                        phoneNumber = msid1 + msid2 + msid3 + msid4
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getCdmaMsid(): Error: %s Problem reading from the UICC", "1042")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1042")
        }

        if (!phoneNumber.isNullOrEmpty()) {
            logger.info("getCdmaMsid(): Returning MSID from UICC")
            return phoneNumber
        }

        logger.warn("getCdmaMsid(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get the CDMA NAI
     */
    fun getCdmaNai(): String? {
        // First step, use official APIs to see if we can get the value
        var nai: String? = null

        // TelephonyManager.getNai is public only from API 28. Below that, only the reflective call
        // further down is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                nai = telephonyManager?.nai
            } catch (e: Exception) {
                logger.error(e, "getCdmaNai(): Failed to get NAI")
            }

            if (!nai.isNullOrEmpty()) {
                logger.info("getCdmaNai(): Returning NAI from TelephonyManager")
                return nai
            }
        }

        try {
            // This runs even on API 28+ when the public call gave nothing, and it needs no
            // permission check here.
            val getNai = telephonyManager?.javaClass?.getMethod("getNai")
            if (getNai != null) {
                nai = getNai.invoke(telephonyManager) as String?
            }
        } catch (e: Exception) {
            logger.error(e, "getCdmaNai(): Failed to get NAI")
        }

        if (!nai.isNullOrEmpty()) {
            logger.info("getCdmaNai(): Returning NAI from hidden TelephonyManager")
            return nai
        }

        // Then try the system extensions
        nai = SystemPropertiesReader.create(appContext).getSystemProperty2(2)

        if (!nai.isNullOrEmpty()) {
            logger.info("getCdmaNai(): Returning NAI from Acme Extensions")
            return nai
        }

        // If the extensions didn't work, then we'll try reading from the UICC
        try {
            // Read the MIPUPP file of the CSIM application
            val hexData = getUiccSession().readFileLogical("A0000003431002F310FFFF89020000FF", "6F4D")
            if (!hexData.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(hexData)

                if (temp != null) {
                    // This yields null unless the MIPUPP block holds an entry with a zero
                    // SPI_HASH.
                    nai = parseMipUppForNai(temp)
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getCdmaNai(): Error: %s Problem reading from the UICC", "1043")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1043")
        }

        if (!nai.isNullOrEmpty()) {
            logger.info("getCdmaNai(): Returning NAI from the UICC")
            return nai
        }

        // Nothing left to try...
        return ""
    }

    /**
     * Get the EUIMID
     */
    fun getEuimid(): String? {
        var euimid: String? = null

        // Search UICC for the data

        try {
            // Read the EUIMID file of the CSIM application
            val hexData = getUiccSession().readFileLogical("A0000003431002F310FFFF89020000FF", "6F74")
            if (!hexData.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(hexData)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // Reverse the byte order
                        var i = 0
                        var j = temp.size - 1
                        while (j > i) {
                            val currB = temp[i]
                            temp[i] = temp[j]
                            temp[j] = currB
                            j--
                            i++
                        }

                        euimid = EncryptionUtils.toHex(temp)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getEuimid(): Error: %s Problem reading from the UICC", "1044")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1044")
        }

        if (!euimid.isNullOrEmpty()) {
            logger.info("getEuimid(): Returning euimid from the UICC")
            return euimid
        }

        // Nothing else to try at this point
        logger.warn("getEuimid(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Gets the GID1.
     */
    fun getGid1(): String? {
        var gid1: String? = null

        // Pulling the GID1 from the telephony manager
        try {
            // A SecurityException here is logged and the UICC is tried next.
            gid1 = telephonyManager?.groupIdLevel1
            logger.info("gid1=%s", gid1)
        } catch (e: Exception) {
            logger.error(e, "exception")
        }

        if (!gid1.isNullOrEmpty()) {
            logger.info("getGid1(): Returning gid1 from Telephony Manager")
            return gid1
        }

        try {
            // The raw hex of the file is returned as-is, with no decoding.
            gid1 = getUiccSession().readFileLogical("A0000000871002F310FFFF89080000FF", "6F3E")
        } catch (e: Exception) {
            logger.error(e, "getGid1(): Error: %s Problem reading from the UICC", "1045")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1045")
        }

        if (!gid1.isNullOrEmpty()) {
            logger.info("getGid1(): Returning gid1 from the UICC")
            return gid1
        }

        logger.warn("getGid1(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Gets the ICCID.
     */
    fun getIccid(): String? {
        var iccid: String? = null

        try {
            iccid = telephonyManager?.simSerialNumber
        } catch (sx: SecurityException) {
            iccid = ""

        } catch (e: Exception) {
            logger.error(e, "getImei(): Error: %s Failed to get ICCID", "1118")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1118")
        }

        if (!iccid.isNullOrEmpty()) {
            logger.info("getIccid(): Returning ICCID from TelephonyManager")
            return iccid
        }

        try {
            // This reads by file ID and path, not through an application AID, so it works without
            // opening a logical channel.
            val rawIccid = getUiccSession().readFileSimIO2(12258, "3F00")
            if (!rawIccid.isNullOrEmpty()) {
                // The ICCID is stored as BCD
                val temp = EncryptionUtils.hexToBytes(rawIccid)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // The whole record is decoded as BCD digits.
                        iccid = EncryptionUtils.bcdToString(temp, 0, temp.size)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getIccid(): Error: %s Problem reading from the UICC", "1047")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1047")
        }

        if (!iccid.isNullOrEmpty()) {
            logger.info("getIccid(): Returning ICCID from the UICC")
            return iccid
        }

        logger.warn("getIccid(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get the IMEI
     */
    fun getImei(): String? {
        // Pull from Telephony Manager first
        var imei: String? = null
        try {
            // Before API 26 there is no public getImei, so the method is called reflectively. From
            // API 26 on, the public property is used and a SecurityException leaves the result
            // empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                val getDeviceId = telephonyManager?.javaClass?.getMethod("getImei")
                if (getDeviceId != null) {
                    imei = getDeviceId.invoke(telephonyManager) as String?
                }
            } else {
                try {
                    imei = telephonyManager?.imei
                } catch (sx: SecurityException) {
                    imei = ""
                }

            }
        } catch (e: Exception) {
            logger.error(e, "getImei(): Error: %s Failed to get IMEI", "1102")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1102")
        }

        if (!imei.isNullOrEmpty()) {
            logger.info("getImei(): Returning IMEI from hidden TelephonyManager")
            return imei
        }

        logger.warn("getImei(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get the IMEI derived from the MEID, with a Luhn check digit appended.
     */
    fun getLuhnImei(): String? {
        // An empty MEID gives an empty result with no check digit added.
        var imei = meidToImei()

        if (imei.isEmpty()) {
            return imei
        }

        // This is a Luhn sum. Digits at odd positions are doubled, and a product's two digits are
        // added, so 7 doubled is 14, which counts as 1+4 = 5.
        var sum = 0
        var count = 0
        while (count < imei.length) {
            var digit = Character.getNumericValue(imei[count])
            if (count % 2 != 0) {
                digit *= 2
            }
            sum += digit / 10 + digit % 10
            count++
        }

        // This rounds the sum up to the next multiple of 10 and subtracts. A sum of 67 gives 3,
        // and a sum of 70 gives 0, so the check digit is always 0..9.
        val checksum = (Math.ceil(sum / 10.0) * 10).toInt() - sum
        imei = imei + checksum

        return imei
    }

    /**
     * Get the SIP Username and IMPU.
     *
     * @return SIP username
     */
    fun getSipUsername(): String? {
        var sipUsername: String? = null

        // Pull from Telephony Manager first
        try {
            // The hidden getIsimImpu is only tried with READ_PRIVILEGED_PHONE_STATE. It returns an
            // array, and only its first entry is used.
            if (PackageSignatureUtil.hasPermission(appContext, "android.permission.READ_PRIVILEGED_PHONE_STATE", false)) {
                val getIsimImpu = telephonyManager?.javaClass?.getMethod("getIsimImpu")
                if (getIsimImpu != null) {
                    val impus = getIsimImpu.invoke(telephonyManager) as Array<Any>?
                    if (impus != null && impus.isNotEmpty()) {
                        sipUsername = impus[0] as String?
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getSipUsername(): Error: %s Failed to get the SIP username", "1105")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1105")
        }

        // If successful, you'll need to strip the sip identifier off to match the result in other cases
        if (!sipUsername.isNullOrEmpty()) {
            // Lowercasing comes before the prefix test so that "SIP:" is stripped as well. Every
            // source goes through the same normalisation so their results match.
            sipUsername = sipUsername.lowercase(Locale.US)
            if (sipUsername.startsWith("sip:")) {
                sipUsername = sipUsername.substring(4)
            }
            logger.info("getSipUsername(): Returning SIP username from hidden TelephonyManager")
            return sipUsername
        }

        // If that didn't work, then try extensions

        sipUsername = SystemPropertiesReader.create(appContext).getSystemProperty2(679).orEmpty()

        if (sipUsername.isNotEmpty()) {
            // If successful, you'll need to strip the sip identifier off to match the result in other cases
            sipUsername = sipUsername.lowercase(Locale.US)
            if (sipUsername.startsWith("sip:")) {
                sipUsername = sipUsername.substring(4)
            }
            logger.info("getSipUsername(): Returning SIP username from Acme Extensions")
            return sipUsername
        }

        // If that didn't work, then read directly from the ISIM
        try {
            // Only record 1 of the ISIM file is read, and its value is taken from the first TLV
            // tagged 0x80.
            val rawSipUsername = getUiccSession().readFileLogicalRecord("A0000000871004F310FFFF89080000FF", "6F04", 1)

            if (!rawSipUsername.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(rawSipUsername)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        sipUsername = parseIsimTlvString(temp)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getSipUsername(): Error: %s Problem reading from the UICC", "1053")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1053")
        }

        if (!sipUsername.isNullOrEmpty()) {
            // Strip Sip IDs
            sipUsername = sipUsername.lowercase(Locale.US)
            if (sipUsername.startsWith("sip:")) {
                sipUsername = sipUsername.substring(4)
            }
            logger.info("getSipUsername(): Returning SIP username from UICC")
            return sipUsername
        }

        // The SIP username cannot be found anywhere
        logger.warn("getSipUsername(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get the ISIM IMPI
     */
    fun getIsimImpi(): String? {
        // Pull from Telephony Manager first
        var impi: String? = null
        try {
            // The same permission gate and sip: normalisation apply here as for the SIP username.
            if (PackageSignatureUtil.hasPermission(appContext, "android.permission.READ_PRIVILEGED_PHONE_STATE", false)) {
                val getIsimImpi = telephonyManager?.javaClass?.getMethod("getIsimImpi")
                if (getIsimImpi != null) {
                    impi = getIsimImpi.invoke(telephonyManager) as String?
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getIsimImpi(): Error: %s Failed to get the IMPI", "1103")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1103")
        }

        // If successful, you'll need to strip the sip identifier off to match the result in other cases
        if (!impi.isNullOrEmpty()) {
            impi = impi.lowercase(Locale.US)
            if (impi.startsWith("sip:")) {
                impi = impi.substring(4)
            }
            logger.info("getIsimImpi(): Returning IMPI from hidden TelephonyManager")
            return impi
        }

        // If that didn't work, then try extensions

        impi = SystemPropertiesReader.create(appContext).getSystemProperty2(678).orEmpty()

        if (impi.isNotEmpty()) {
            // If successful, you'll need to strip the sip identifier off to match the result in other cases
            impi = impi.lowercase(Locale.US)
            if (impi.startsWith("sip:")) {
                impi = impi.substring(4)
            }
            logger.info("getIsimImpi(): Returning IMPI from Acme Extensions")
            return impi
        }

        // If that didn't work, then read directly from the ISIM
        try {
            // Unlike the IMPU, this ISIM file is read whole, not by record.
            val rawImpi = getUiccSession().readFileLogical("A0000000871004F310FFFF89080000FF", "6F02")

            if (!rawImpi.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(rawImpi)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        impi = parseIsimTlvString(temp)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getIsimImpi(): Error: %s Problem reading from the UICC", "1052")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1052")
        }

        if (!impi.isNullOrEmpty()) {
            // Strip Sip IDs
            impi = impi.lowercase(Locale.US)
            if (impi.startsWith("sip:")) {
                impi = impi.substring(4)
            }
            logger.info("getIsimImpi(): Returning IMPI from UICC")
            return impi
        }

        // The IMPI cannot be found anywhere
        return ""
    }

    /**
     * Get the IMSI
     * @return IMSI
     */
    fun getImsi(): String {
        // Pull from Telephony Manager first
        var imsi: String? = ""
        try {
            // Only a SecurityException is caught here; any other exception from the telephony call
            // propagates to the caller.
            imsi = telephonyManager?.subscriberId
        } catch (ignored: SecurityException) {
        }

        if (!imsi.isNullOrEmpty()) {
            logger.info("getImsi(): Returning IMSI from TelephonyManager")
            return imsi
        }

        try {
            val rawImsi = getUiccSession().readFileLogical("A0000000871002F310FFFF89080000FF", "6F07")

            if (!rawImsi.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(rawImsi)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // Skip the length byte, then drop the first decoded digit
                        imsi = EncryptionUtils.bcdToString(temp, 1, temp.size - 1)
                        if (imsi.isNotEmpty()) {
                            imsi = imsi.substring(1)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getImsi(): Error: %s Problem reading from the UICC using readFileLogical", "1048")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1048")
        }

        if (!imsi.isNullOrEmpty()) {
            logger.info("getImsi(): Returning IMSI from the UICC using readFileLogical")
            return imsi
        }

        try {
            // This is the fallback when the logical-channel read yields nothing. It reads the same
            // kind of record by path and decodes it the same way.
            val rawIMSI = getUiccSession().readFileSimIO2(28423, "3F007FFF")

            if (!rawIMSI.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(rawIMSI)

                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // Skip the length byte, then drop the first decoded digit
                        imsi = EncryptionUtils.bcdToString(temp, 1, temp.size - 1)
                        if (imsi.isNotEmpty()) {
                            imsi = imsi.substring(1)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getImsi(): Error: %s Problem reading from the UICC using readFileSimIO", "1049")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1049")
        }

        if (!imsi.isNullOrEmpty()) {
            logger.info("getImsi(): Returning IMSI from the UICC using readFileSimIO")
            return imsi
        }

        logger.warn("getImsi(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Get uicc session instance
     * @return The uicc instance
     */
    fun getUiccSession(): SimFileReader {
        // The SimFileReader is created on first use and then shared. The synchronized blocks below
        // lock on this same instance.
        return uiccLazy.value
    }

    /**
     * Get the MEID
     */
    fun getMeid(): String {
        // Pull from Telephony Manager first
        var meid: String? = null
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 the MEID has its own getter. Earlier, deviceId is used.
                meid = telephonyManager?.meid
            } else {
                meid = telephonyManager?.deviceId
            }
        } catch (sx: SecurityException) {
            meid = ""
        }

        if (!meid.isNullOrEmpty()) {
            logger.info("getMeid(): Returning device ID from TelephonyManager")
            // Only the first 14 characters are kept, because meidToImei indexes up to position 14.
            return meid.take(14)
        }

        // If we failed, then try to read the MEID from the system properties
        meid = SystemPropertiesReader.create(appContext).getSystemProperty2(30).orEmpty()
        if (meid.isNotEmpty()) {
            logger.info("getMeid(): Returning device ID from System Properties")
            // The property value is not trimmed to 14 characters.
            return meid
        }

        logger.warn("getMeid(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * To convert the Meid to Imei.
     */
    fun meidToImei(): String {
        // Calculating imei from meid with the assumption that meid is always 14 hex characters:
        var imei = getMeid()

        if (imei.isNotEmpty()) {
            // Hex characters 0..7 become a zero-padded 10-digit decimal and characters 8..13 an
            // 8-digit decimal. For example, "A0000000" gives "2684354560".
            // An MEID shorter than 14 characters throws here.
            val manufId = String.format(Locale.US, "%010d", imei.substring(0, 8).toLong(16))
            val serialId = String.format(Locale.US, "%08d", imei.substring(8, 14).toLong(16))
            imei = manufId + serialId
        }

        return imei
    }

    /**
     * Get the MSISDN
     */
    fun getMsisdn(): String? {
        // Pull from Telephony Manager first
        var msisdn: String? = null
        try {
            val getMsisdn = telephonyManager?.javaClass?.getMethod("getMsisdn")
            if (getMsisdn != null) {
                msisdn = getMsisdn.invoke(telephonyManager) as String?
            }
        } catch (e: Exception) {
            logger.error(e, "getMsisdn(): Failed to get MSISDN")
        }

        if (!msisdn.isNullOrEmpty()) {
            logger.info("getMsisdn(): Returning MSISDN from hidden TelephonyManager")
            return msisdn
        }

        try {
            val rawMsisdn = getUiccSession().readFileLogical("A0000000871002F310FFFF89080000FF", "6F40")

            if (!rawMsisdn.isNullOrEmpty()) {
                val temp = EncryptionUtils.hexToBytes(rawMsisdn)
                if (temp != null) {
                    if (temp.isNotEmpty()) {
                        // The alpha identifier takes all but the last 14 bytes of the record
                        val alphaIdLength = temp.size - 14

                        // The length includes the skipped byte, which is why one less is copied
                        // below. For example, a 30-byte record has its length at index 16 and
                        // digits from index 18.
                        val bcdLength = (temp[alphaIdLength].toInt() and 0xff)

                        logger.info("getMsisdn(): data=%s, alphaIdLength=%s, bcdLength=%s", EncryptionUtils.toHex(temp), alphaIdLength, bcdLength)
                        val bcd = temp.copyOfRange(alphaIdLength + 2, alphaIdLength + 2 + bcdLength - 1)
                        msisdn = EncryptionUtils.bcdToString(bcd, 0, bcd.size)
                    }
                }
            }
        } catch (e: Exception) {
            logger.error(e, "getMsisdn(): Error: %s Problem reading from the UICC", "1050")
            ErrorReporter.report(SimIdentityReader.logTag, e, "1050")
        }

        if (!msisdn.isNullOrEmpty()) {
            logger.info("getMsisdn(): Returning MSISDN from UICC")
            return msisdn
        }

        logger.warn("getMsisdn(): Not able to pull from anywhere, returning empty")
        return ""
    }

    /**
     * Pass in an authorization challenge for this SIM and get a response
     * @param challengeData
     * @return the challenge response, or `null` if it couldn't be obtained
     */
    fun getUsimChallengeResponse(challengeData: String): String? {
        // Specialized behavior to get data directly from the UICC:
        // execute challenge
        synchronized(getUiccSession()) {
            val manager = getUiccSession().telephonyManager

            if (manager == null) {
                logger.warn("getUsimChallengeResponse(): No TelephonyManager, bail")
                return null
            }

            if (!manager.hasIccCard()) {
                logger.warn("getUsimChallengeResponse(): No UICC, bail")
                return null
            }

            // Execute the request
            var response: String? = null
            try {
                // Without the permission this returns null and no error is reported.
                if (PackageSignatureUtil.hasPermission(getUiccSession().appContext, "android.permission.READ_PRIVILEGED_PHONE_STATE", true)) {
                    response = manager.getIccAuthentication(TelephonyManager.APPTYPE_USIM, TelephonyManager.AUTHTYPE_EAP_AKA, challengeData)
                }
            } catch (e: Exception) {
                logger.error(e, "getUsimChallengeResponse(): Error: %s Failed to get USIM challenge response", "1104")
                ErrorReporter.report(SimFileReader.logTag, e, "1104")
            }

            return response
        }
    }

    /**
     * Get a value that indicates whether the SIM belongs to the home network or one of its
     * roaming partners, judged by the IMSI prefix or by selecting a file on the USIM.
     * @return boolean
     */
    fun isHomeNetwork(): Boolean {
        // First, get IMSI
        var imsi: String? = null

        try {
            // take never throws, so the result is at most 6 characters, and an empty IMSI just
            // fails the prefix test.
            imsi = getImsi().take(6)
        } catch (e: IndexOutOfBoundsException) {
        }

        // Check for a known IMSI prefix
        if (imsi == "310240" || imsi == "310260") {
            return true
        }

        val reader: SimFileReader = getUiccSession()

        synchronized(reader) {
            val manager = reader.telephonyManager
            if (manager == null) {
                logger.warn("doesFileExist(): No telephonymanager, bail")
                return false
            }

            val hasPermissionMPS = PackageSignatureUtil.hasPermission(reader.appContext, Manifest.permission.MODIFY_PHONE_STATE, true)
            if (!hasPermissionMPS) {
                logger.warn("doesFileExist(): No permission")
                return false
            }

            // If another package is the framework client, the file check is skipped and false is
            // returned. If it is this app, the check goes ahead.
            val mpsApk = PackageSignatureUtil.getFrameworkClientPackageDefault(reader.appContext, false, 2)

            // If another framework client is installed, skip the UICC check below.
            val mpsApkExists = !mpsApk.isNullOrEmpty()
            val mpsIsSMF = mpsApk == reader.appContext.packageName

            if (mpsApkExists && !mpsIsSMF) {
                logger.warn("doesFileExist(): Framework client exists, skip SIM checking")
                return false
            }

            if (!manager.hasIccCard()) {
                logger.warn("doesFileExist(): No UICC, bail")
                return false
            }

            // Now create the path we wish to check
            val path = "6FF1"
            val aid = "A0000000871002F310FFFF89080000FF"
            if (path.isEmpty()) {
                logger.warn("doesFileExist(): Invalid path length")
                return false
            }
            var channelId = -1

            try {
                if (aid.isNotEmpty()) {
                    // API 26+ takes an extra P2 argument, and 0 is passed.
                    val openLoc =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                manager.iccOpenLogicalChannel(aid, 0)
                            } else {
                                manager.iccOpenLogicalChannel(aid)
                            }

                    // A null result means the channel could not be opened, so no close is needed
                    // because channelId is still -1.
                    if (openLoc == null) {
                        return false
                    }

                    channelId = openLoc.channel
                    val openResponse = EncryptionUtils.toHex(openLoc.selectResponse)
                    logger.info("readFileLogical(): response returned for open channel: %s", openResponse)

                    // The channel ID is stored before this check, so finally closes it even when
                    // the select response fails.
                    if (!SimFileReader.isSuccessResponse(openResponse)) {
                        logger.warn("readFileLogical(): Failed to parse file control parameters")
                        return false
                    }

                    logger.info("readFileLogical(): channel opened=%s", channelId)
                }

                var count = 0
                // The path is walked in 4-hex-character steps, one file ID each. Each one is sent
                // as SELECT with a data length of 2 bytes.
                while (count < path.length) {
                    val subPath = path.substring(count, Math.min(path.length, count + 4))
                    logger.info("doesFileExist(): Looking at file: %s", subPath)
                    // SELECT FILE (0xA4); without an open channel use the basic channel
                    val response: String = if (channelId == -1) {
                        manager.iccTransmitApduBasicChannel(0, 164, 0, 0, subPath.length / 2, subPath)
                    } else {
                        manager.iccTransmitApduLogicalChannel(channelId, 0, 164, 0, 12, subPath.length / 2, subPath)
                    }

                    logger.info("doesFileExist(): byte data returned for select_file: %s", response)
                    if (!SimFileReader.isSuccessResponse(response)) {
                        logger.warn("doesFileExist(): Not successful: %s", response)
                        return false
                    }

                    count += 4
                }
                logger.warn("doesFileExist(): Made it all the way through!")
                return true
            } catch (oops: Exception) {
                logger.error(oops, "doesFileExist(): Error: %s Failed to open channel and check file", "1073")
                ErrorReporter.report(SimFileReader.logTag, oops, "1073")
            } finally {
                if (channelId != -1) {
                    logger.info("doesFileExist(): Closing channel: %s", channelId)
                    manager.iccCloseLogicalChannel(channelId)
                }
            }
            // This is reached only after an exception; every other path returns inside the try.
            return false
        }
    }

}
