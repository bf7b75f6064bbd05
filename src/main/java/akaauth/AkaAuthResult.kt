package akaauth

/**
 * A USIM AUTHENTICATE response: tag DB carries RES, CK and IK (each length-prefixed); tag DC (a
 * synchronisation failure) carries AUTS.
 */
class AkaAuthResult(bytes: ByteArray, val syncFailure: Boolean) {
    val tag: Int = if (bytes.isEmpty()) 0 else bytes[0].toInt() and 0xFF
    var res = ByteArray(0)
    var ck = ByteArray(0)
    var ik = ByteArray(0)
    var auts = ByteArray(0)

    init {
        var i = 1
        fun next(): ByteArray {
            if (i >= bytes.size) return ByteArray(0)
            val len = bytes[i].toInt() and 0xFF
            val end = minOf(bytes.size, i + 1 + len)
            return bytes.copyOfRange(i + 1, end).also { i = end }
        }
        if (tag == 0xDB) {
            res = next(); ck = next(); ik = next()
        } else if (tag == 0xDC) {
            auts = next()
        }
    }
}
