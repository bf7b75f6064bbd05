/*
 * Reads a file from the SIM card and returns its contents as a hex string, with the trailing
 * status word removed. It does this either by opening a logical channel to an application AID and
 * sending SELECT, GET RESPONSE and READ RECORD or READ BINARY APDUs, or by exchanging SIM I/O
 * commands on the main channel. Both read methods first run the same guards (telephony service
 * present, permission granted, no other framework client package, card present) and return null on
 * any failure. The nested ApduUtils checks status words and parses the FCP template returned by
 * SELECT into a FileControlParams map, whose getters choose between a record read and a binary
 * read.
 */
package com.evdaro.ms.smf.internal.util

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import android.util.SparseArray
import logging.Logger2
import reporting.ErrorReporter

/**
 * Reads Elementary files (EF) from the SIM's Universal IC Card (UICC)
 */
class SimFileReader(context: Context) {
    internal val appContext: Context = context.applicationContext
    /**
     * Null when the system service cannot be obtained; each read method checks this before using
     * it.
     */
    internal val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?

    @Synchronized
    @Suppress("unused")
    fun readFileLogical(aid: String, fileId: String): String? {
        // Passing -1 makes the record path fall back to reading record 1.
        return readFileLogicalRecord(aid, fileId, -1)
    }

    /**
     * Reads the file from SIM ISO 7816-4 encoded on a logical channel
     * @param recordNumber - not used if a transparent file is read
     */
    @Synchronized
    fun readFileLogicalRecord(aid: String, fileId: String, recordNumber: Int): String? {
        // Every guard below returns before a channel is opened, so these early exits leave nothing
        // to close.
        if (aid.isEmpty() || fileId.isEmpty()) {
            Logger2.i("readFileLogical(): No AID or FID provided, bail")
            return null
        }

        if (telephonyManager == null) {
            Logger2.i("readFileLogical(): No telephonymanager, bail")
            return null
        }

        if (!PackageSignatureUtil.hasPermission(appContext, "android.permission.MODIFY_PHONE_STATE", true)) {
            Logger2.i("readFileLogical(): No permission")
            return null
        }

        //Check if framework client package exists. We do not want to force SIM checking.
        val clientPackage = PackageSignatureUtil.getFrameworkClientPackageDefault(appContext)
        // Reading continues when no framework client package is configured or when it is this app
        // itself; only a different package causes a skip.
        if (!clientPackage.isNullOrEmpty() && clientPackage != appContext.packageName) {
            Logger2.i("readFileLogical(): Framework client exists, skip SIM checking")
            return null
        }

        if (!telephonyManager.hasIccCard()) {
            Logger2.i("readFileLogical(): No UICC, bail")
            return null
        }

        // Stays -1 until a channel is opened; the finally block closes the channel only when
        // chanId is greater than zero.
        var chanId = -1
        try {
            val iccOpenLogicalChannelResponse =
                (if (Build.VERSION.SDK_INT >= 26) {
                    telephonyManager.iccOpenLogicalChannel(aid, 0)
                } else {
                    telephonyManager.iccOpenLogicalChannel(aid)
                }) ?: return null

            chanId = iccOpenLogicalChannelResponse.channel
            // The select response from opening the channel must itself end in 9000 or 9001 before
            // the file is selected.
            var response = iccOpenLogicalChannelResponse.selectResponse.toHex()

            Logger2.d("readFileLogical(): response returned for open channel: %s", response)

            if (!factory.isSuccessResponse(response)) {
                Logger2.i("readFileLogical(): Failed to parse file control parameters")
                return null
            }

            //Select the desired file
            response = telephonyManager.iccTransmitApduLogicalChannel(
                chanId,
                0,
                0xA4,
                0x00,
                0x04,
                fileId.length / 2, fileId
            )

            // The SELECT above uses INS A4, P1 00 and P2 04 (return FCP template per ISO 7816-4),
            // with a length of fileId.length / 2 bytes, so FID "6F07" gives 2.
            Logger2.d("readFileLogical(): byte data returned for select_file: %s", response)

            /*
            61XX = SW2 indicates the number of response bytes still available
            6CXX = Bad length value in Le; SW2 encodes the exact number available data bytes.
               Retry with Le field set to SW2.
             */

            if (response.isNotEmpty() && response.length == 4) {
                // Only a bare four-hex-digit response, a status word with no data, is checked for
                // 61xx or 6Cxx; longer responses go straight to the success check.
                val responseBytes = response.hexToBytes()

                if (responseBytes != null && responseBytes.size >= 2) {
                    when (responseBytes[0].toInt()) {
                        0x61 -> {
                            Logger2.d("readFileLogical(): Sending GET_RESPONSE in response to 61xx response")

                            // SW2 is passed unsigned as Le, so 0x9B becomes 155 and GET RESPONSE
                            // asks for exactly the bytes the card reported.
                            val le = responseBytes[1]

                            response = telephonyManager.iccTransmitApduLogicalChannel(
                                chanId,
                                0,
                                0xC0,
                                0x00, 0x00, le.toInt() and 0xff, null
                            )

                            Logger2.d("readFileLogical(): Response data for GET_RESPONSE: %s", response)
                        }

                        0x6C -> {
                            Logger2.d("readFileLogical(): Sending SELECT_FILE in response to 6cxx response")

                            // SW2 gives the exact length available.
                            val le = responseBytes[1]

                            // Sends the same SELECT again; its result replaces response and goes
                            // through the same success check below.
                            response = telephonyManager.iccTransmitApduLogicalChannel(
                                chanId,
                                0,
                                0xA4,
                                0x00, 0x04, fileId.length / 2, fileId
                            )

                            Logger2.d("readFileLogical(): Response data for SELECT_FILE: %s", response)
                        }
                        else -> {
                            //Response not formatted as expected, proceed as-is
                        }
                    }
                }
            }

            // After the optional follow-up command, the response must end in 9000 or 9001; a 61xx
            // or 6Cxx that was not resolved fails here.
            if (!factory.isSuccessResponse(response)) {
                Logger2.i("readFileLogical(): Not procedural response or successful response")
                return null
            }

            // Parsing is bounded by the FCP template length, so the trailing status word is not
            // read as a tag.
            val params = factory.parseFileControlParameters(response)

            if (params == null) {
                Logger2.i("readFileLogical(): Failed to parse file control parameters")
                return null
            }

            Logger2.d("readFileLogical(): FCP size=%s, isLF=%s",
                params.getFileSize2(), params.isLinearFixedStructure2())

            // A file whose descriptor byte has bit 0x02 set is read as one record; any other file,
            // including one with no descriptor, is read as a transparent file.
            if (params.isLinearFixedStructure2()) {
                Logger2.d("readFileLogical(): read_record, num_records=%s, record_len=%s",
                    params.getRecordCount2(), params.getRecordLength2())

                // With recordNumber -1 the first record is read; any non-negative value, including
                // 0, is sent as P1 unchanged.
                var toRead = 1

                //If a record number was specified, use it, otherwise, read first record.
                if (recordNumber >= 0) {
                    toRead = recordNumber
                }

                // READ RECORD with P2 0x04 addresses the record by the absolute number in P1, and
                // Le 0 asks for the whole record.
                response = telephonyManager.iccTransmitApduLogicalChannel(
                    chanId, 0, 0xB2,
                    toRead, 0x04, 0x00, null
                )

                Logger2.d("readFileLogical(): byte data returned for read_record: %s", response)
            } else {
                Logger2.d("readFileLogical(): read_binary, length to read: %s", params.getFileSize2())

                // READ BINARY reads from offset 0 for the FCP file size; a missing 0x80 tag gives
                // a length of 0.
                response = telephonyManager.iccTransmitApduLogicalChannel(
                    chanId, 0, 0xB0,
                    0x00, 0x00, params.getFileSize2(), null
                )

                Logger2.d("readFileLogical(): byte data returned for read_binary: %s", response)
            }

            // On success the last four hex characters, the status word, are cut off, so
            // "0102039000" returns "010203".
            if (!factory.isSuccessResponse(response)) {
                return null
            }

            //strip off the status word
            return response.substring(0, response.length - 4)
        } catch (e: Exception) {
            // Any exception from the telephony calls or the parsing is logged and reported, and
            // the method returns null after the finally block runs.
            Logger2.e(e, "readFileLogical(): Error: %s Failed to read file", "1074")
            ErrorReporter.reportException(logTag, e, "1074")
        } finally {
            // Runs on every exit after the channel was opened, including the early returns inside
            // try.
            if (chanId > 0) {
                telephonyManager.iccCloseLogicalChannel(chanId)
            }
        }

        return null
    }

    /**
     * Reads the file from SIM ISO 7816-4 encoded on the main channel
     */
    @Synchronized
    @Suppress("unused")
    fun readFileSimIO2(file: Int, path: String): String? {
        // Runs the same guards as the logical-channel read, except the AID/FID check; no channel
        // is opened, so there is nothing to close.
        if (telephonyManager == null) {
            Logger2.i("readFileSimIO(): No telephonymanager, bail")
            return null
        }

        if (!PackageSignatureUtil.hasPermission(appContext,
                "android.permission.MODIFY_PHONE_STATE", true)
        ) {
            Logger2.i("readFileSimIO(): No permission")
            return null
        }

        //Check if framework client package exists. We do not want to force SIM checking.
        val clientPackage = PackageSignatureUtil.getFrameworkClientPackageDefault(appContext)
        if (!clientPackage.isNullOrEmpty() && clientPackage != appContext.packageName) {
            Logger2.i("readFileLogical(): Framework client exists, skip SIM checking")
            return null
        }

        if (!telephonyManager.hasIccCard()) {
            Logger2.i("readFileSimIO(): No UICC, bail")
            return null
        }

        //Get the response data for size of file
        var response = telephonyManager.iccExchangeSimIO(file,
            0xC0, 0x00, 0x00, 0x0F, path)

        // The GET RESPONSE above (command 0xC0, length 0x0F) asks the card for 15 bytes of
        // information about the file at this path.
        if (response == null) {
            Logger2.i("readFileSimIO(): Data returned was null")
            return null
        }

        Logger2.d("readFileSimIO(): byte data returned for get_resp: %s", response.toHex())
        // Bytes 2 and 3 of this response hold the file size big-endian, so 0x01 and 0x2C give 300,
        // which becomes the READ BINARY length.
        if (!factory.isSuccessResponse(response.toHex())) {
            Logger2.i("readFileSimIO(): response code not successful")
            return null
        }

        //Get high byte (shift left)
        val size = (response[2].toInt() and 0xff shl 8) + (response[3].toInt() and 0xff)

        Logger2.d("readFileSimIO(): size=%s", size)

        // READ BINARY (0xB0) from offset 0 for the size bytes taken from the previous response.
        response = telephonyManager.iccExchangeSimIO(file, 0xB0, 0x00, 0x00, size, path)

        if (response == null) {
            Logger2.i("readFileSimIO(): Data returned was null")
            return null
        }

        Logger2.d("readFileSimIO(): byte data returned for read_bin: %s", response.toHex())

        if (!factory.isSuccessResponse(response.toHex())) {
            Logger2.i("readFileSimIO(): response code not successful")
            return null
        }

        // Drops the two status-word bytes before converting the data to hex.
        return response.copyOfRange(0, response.size - 2).toHex()
    }

    /**
     * Holds no state; a single instance is shared through the companion's factory field.
     */
    class ApduUtils {

        /**
         * Accepts only responses whose last four characters are "9000" or "9001", so "6F0F9000"
         * gives true, "6A82" gives false and anything shorter than four characters gives false.
         */
        fun isSuccessResponse(responseCode: String): Boolean {
            if (responseCode.isEmpty() || responseCode.length < 4) {
                return false
            }

            val code = responseCode.substring(responseCode.length - 4)
            return !(code.isEmpty() || code != "9000" && code != "9001")
        }

        /**
         * Returns a File Control Parameters object reference based on the values of
         * the response data passed in. Returns null if the data is invalid for some reason.
         */
        fun parseFileControlParameters(responseData: String): FileControlParams? {

            if (responseData.isEmpty()) {
                Logger2.i("parseFileControlParameters(): Did not provide a response")
                return null
            }

            try {
                val data = responseData.hexToBytes()

                if (data == null || data.isEmpty()) {
                    Logger2.i("parseFileControlParameters(): Could not convert FCP to byte array")
                    return null
                }

                // Only input starting with tag 0x62 is accepted, and data[1] is its one-byte
                // length; a one-byte input throws on data[1], and the catch turns that into null.
                if (data[0].toInt() != 0x62) {
                    Logger2.i("parseFileControlParameters(): First tag was not FCP template")
                    return null
                }

                val params = FileControlParams()

                var curIndex = 0
                var tag: Int
                var size: Int
                var value: ByteArray

                //move past the first tag
                var fcpSize = data[1].toInt() and 0xff
                value = data.copyOfRange(2, data.size)

                Logger2.d("parseFileControlParameters(): fcp tag=%s, fcp length=%s",
                    data[0], fcpSize)

                // Walks single-byte tags and single-byte lengths, bounded by both the template
                // length and the bytes present; "6204 8002001A" gives fcpSize 4, tag 0x80, length
                // 2 and value 001A, stored as 26.
                while (curIndex < fcpSize && curIndex < value.size) {
                    tag = value[curIndex++].toInt() and 0xff

                    if (curIndex >= fcpSize || curIndex >= value.size) {
                        Logger2.d("parseFileControlParameters(): Length was too great after reading tag")
                        break
                    }

                    size = value[curIndex++].toInt() and 0xff

                    // A length that would run past either bound stores nothing, and the loop
                    // continues from the byte after the length, reading it as the next tag.
                    if (curIndex + size > fcpSize || curIndex + size > value.size) {
                        Logger2.d("parseFileControlParameters(): Length was too great after reading tlv size")
                        continue
                    }

                    val tlv = value.copyOfRange(curIndex, curIndex + size)
                    curIndex += size

                    Logger2.d("parseFileControlParameters(): tlv=%s, tlvSize=%s, tlv data=%s",
                        tag, size, tlv.toHex())

                    // Only tags 0x80 (as Int), 0x82 (raw bytes) and 0x83 (hex string) are kept;
                    // other tags are stepped over, and a repeated tag overwrites the earlier
                    // value.
                    when (tag) {
                        0x80 -> {
                            Logger2.d("parseFileControlParameters(): Adding file size")
                            // A value that does not fit a signed Int, such as four bytes starting
                            // at 0x80 or above, throws, and the whole parse returns null.
                            params.put(tag, tlv.toHex().toInt(16))
                        }
                        0x82 -> {
                            Logger2.d("parseFileControlParameters(): Adding file descriptor")
                            params.put(tag, tlv)
                        }
                        0x83 -> {
                            Logger2.d("parseFileControlParameters(): Adding file identifer")
                            params.put(tag, tlv.toHex())
                        }
                    }
                }

                return params
            } catch (e: Exception) {
                Logger2.e(e, "parseFileControlParameters(): Failed to parse TLVs")
            }

            return null
        }

    }

    /**
     * Stored FileControlParmeters when obtained from a response byte array
     */
    class FileControlParams {
        /**
         * Keyed by FCP tag; the values are an Int for 0x80, a ByteArray for 0x82 and a String for
         * 0x83, which is what the getters cast them to.
         */
        private val values = SparseArray<Any>()

        fun put(tag: Int, value: Any) {
            values.put(tag, value)
        }

        /**
         * Returns 0 when tag 0x80 was absent from the template.
         */
        fun getFileSize2(): Int {
            val size = values.get(0x80) ?: run {
                Logger2.i("getFileSize(): object was null")
                return 0
            }

            return size as Int
        }

        /**
         * Returns 0 when the file is not linear-fixed or the descriptor is shorter than five
         * bytes; otherwise the byte is read unsigned, so 0xFF gives 255.
         */
        fun getRecordCount2(): Int {
            if (!isLinearFixedStructure2()) {
                Logger2.i("getRecordCount(): Not a linear-fixed structure")
                return 0
            }

            val descriptorObj = values[0x82] ?: run {
                Logger2.i("getRecordCount(): Object was null")
                return 0
            }
            val descriptor = descriptorObj as ByteArray

            if (descriptor.size < 5) {
                Logger2.i("getRecordCount(): Failed to read descriptor")
                return 0
            }

            //byte 2-3 = record size
            //byte 4 = # of records.
            return descriptor[4].toInt() and 0xff
        }

        /**
         * Reads bytes 2 and 3 big-endian, so 00 1C gives 28; returns 0 when the file is not
         * linear-fixed or the descriptor is shorter than four bytes.
         */
        fun getRecordLength2(): Int {
            if (!isLinearFixedStructure2()) {
                Logger2.i("getRecordLength(): Not a linear-fixed structure")
                return 0
            }

            val descriptorObj = values.get(0x82) ?: run {
                Logger2.i("getRecordLength(): Object was null")
                return 0
            }

            val descriptor = descriptorObj as ByteArray

            if (descriptor.size < 4) {
                Logger2.i("getRecordLength(): Failed to read descriptor")
                return 0
            }

            val record = descriptor.copyOfRange(2, 4)

            return record.toHex().toInt(16)
        }

        /**
         * Tests bit 0x02 of the first descriptor byte, so 0x42 gives true and 0x41 gives false; a
         * missing or empty descriptor gives false.
         */
        fun isLinearFixedStructure2(): Boolean {
            val descriptorObj = values[0x82] ?: run {
                Logger2.i("isLinearFixedStructure(): object was null")
                return false
            }

            val descriptor = descriptorObj as ByteArray

            if (descriptor.isEmpty()) {
                Logger2.i("isLinearFixedStructure(): Failed to read descriptor")
                return false
            }

            //first byte should be file descriptor byte
            val fileDescByte = descriptor[0].toInt() and 0xff

            return fileDescByte and 0x02 == 0x02
        }
    }

    companion object {
        /**
         * Tag passed to ErrorReporter when readFileLogicalRecord reports an exception.
         */
        internal val logTag = "SMF_" + SimFileReader::class.java.simpleName
        private val factory = ApduUtils()

        /**
         * Lets callers check a status word without constructing a reader.
         */
        fun isSuccessResponse(responseCode: String): Boolean = factory.isSuccessResponse(responseCode)
    }
}

/**
 * Accepts a nullable receiver, such as the select response, and leaves the conversion to
 * EncryptionUtils.
 */
private fun ByteArray?.toHex(): String = EncryptionUtils.toHex(this)

/**
 * May return null, which callers check before indexing the bytes.
 */
private fun String.hexToBytes(): ByteArray? = EncryptionUtils.hexToBytes(this)
