package com.evdaro.ms.smf.internal.util

class TlvParser(@JvmField val data: ByteArray, @JvmField val offset: Int, @JvmField val length: Int) {
    @JvmField var position: Int = 0
    @JvmField var valueLength: Int = 0
    @JvmField var valueOffset: Int = 0
    @JvmField var isValid: Boolean = false

    init {
        // Parsing starts at offset, and the header is checked straight away.
        position = offset
        isValid = isHeaderValid
    }

    // Reads the tag and length at the current position without moving it. A tag of
    // 0x00 or 0xFF is invalid; the length is one byte below 0x80 or 0x81 plus one byte.
    val isHeaderValid: Boolean
        get() {
            try {
                var headerPos = position
                if (data[headerPos].toInt() == 0 || (data[headerPos].toInt() and 0xFF) == 0xFF) {
                    return false
                }

                if ((data[headerPos + 1].toInt() and 0xFF) < 0x80) {
                    valueLength = data[headerPos + 1].toInt() and 0xFF
                    headerPos += 2
                    valueOffset = headerPos
                } else if ((data[headerPos + 1].toInt() and 0xFF) == 0x81) {
                    valueLength = data[headerPos + 2].toInt() and 0xFF
                    headerPos += 3
                    valueOffset = headerPos
                } else {
                    return false
                }
            } catch (outOfBound: ArrayIndexOutOfBoundsException) {
                return false
            }

            // The value must end within offset+length; header bytes outside the array make the
            // header invalid instead of throwing.
            return valueLength + valueOffset <= offset + length
        }
}
