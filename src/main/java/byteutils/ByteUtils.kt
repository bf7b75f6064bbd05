package byteutils

object ByteUtils {
    fun hexToBytes(hex: String): ByteArray =
        ByteArray(hex.length / 2) { ((Character.digit(hex[it * 2], 16) shl 4) + Character.digit(hex[it * 2 + 1], 16)).toByte() }

    fun bytesToHex(bytes: ByteArray): String = bytes.joinToString("") { "%02X".format(it.toInt() and 0xFF) }

    /** One length byte, as the USIM AUTHENTICATE command data carries it. */
    fun intToBytes(value: Int): ByteArray = byteArrayOf(value.toByte())

    fun concat(a: ByteArray, b: ByteArray): ByteArray = a + b
}
