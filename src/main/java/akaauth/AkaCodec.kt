package akaauth

import byteutils.ByteUtils

/** Turns the hex form of a USIM AUTHENTICATE command or response into its bytes. */
object AkaCodec {
    fun encode(hex: String): ByteArray = ByteUtils.hexToBytes(hex)
}
