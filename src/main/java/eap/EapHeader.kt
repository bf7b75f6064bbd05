/*
 * Holds the EAP header fields that AkaPacket.parse3 reads from a packet's first five bytes.
 */
package eap

class EapHeader {
    var code = 0
    var identifier = 0
    /**
     * Read from bytes 2 and 3 as a signed big-endian short.
     */
    var length = 0
    var type = 0

    override fun toString(): String {
        return "[ EAP HEADER { code: $code, identifier: $identifier, length: $length, type: $type } ]"
    }
}
