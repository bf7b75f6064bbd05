/*
 * Pairs an EAP header with the bytes that follow it; AkaPacket extends it with the AKA header and
 * attributes.
 */
package eap

import com.evdaro.ms.smf.internal.util.EncryptionUtils

open class EapPacket {
    var eapHeader = EapHeader()
    /**
     * Null until parse3 copies in the bytes from index 5 onward.
     */
    var typeData: ByteArray? = null

    override fun toString(): String {
        return "[ EAP PACKET { eapHeader: $eapHeader, type-data: ${EncryptionUtils.toHex(typeData)} } ]"
    }
}
