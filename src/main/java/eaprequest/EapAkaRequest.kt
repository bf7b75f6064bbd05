package eaprequest

import android.util.Base64
import byteutils.ByteUtils
import eap.AkaPacket

/**
 * An EAP-Request/AKA-Challenge (Base64 of the packet) with its RAND, AUTN and MAC in hex.
 */
class EapAkaRequest(val identifier: Int, val rand: String, val autn: String, val mac: String) {
    companion object {
        private const val AT_RAND = 1
        private const val AT_AUTN = 2
        private const val AT_MAC = 11

        @JvmStatic
        fun parse(challenge: String): EapAkaRequest? {
            val packet = AkaPacket.parse3(Base64.decode(challenge, Base64.NO_WRAP)) ?: return null
            fun value(id: Int): String? = packet.attributes.get(id)?.data?.let { ByteUtils.bytesToHex(it.copyOfRange(2, it.size)) }
            return EapAkaRequest(packet.eapHeader.identifier and 0xFF, value(AT_RAND) ?: return null,
                value(AT_AUTN) ?: return null, value(AT_MAC) ?: return null)
        }
    }
}
