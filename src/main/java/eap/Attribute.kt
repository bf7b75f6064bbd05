/*
 * Holds one AKA attribute that AkaPacket.parse3 cuts from the type data and stores by id.
 */
package eap

import com.evdaro.ms.smf.internal.util.EncryptionUtils

class Attribute {
    var id = 0
    /**
     * The length byte times four, counting the id and length bytes; a byte of 2 gives 8, so
     * dataLength is 6.
     */
    var length = 0
    var dataLength = 0
    var data = ByteArray(0)

    override fun toString(): String {
        return "[ ATTRIBUTE { id: $id, length: $length, data: ${EncryptionUtils.toHex(data)} } ]"
    }
}
