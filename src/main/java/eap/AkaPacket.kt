package eap

import android.util.SparseArray
import com.evdaro.ms.smf.internal.util.EncryptionUtils
import logging.Logger2.Companion.logger
import java.nio.ByteBuffer

/**
 * The type data holds the attribute bytes only, after the three-byte AKA header is stripped.
 */
class AkaPacket : EapPacket() {
    var akaHeader: AkaHeader? = null
    var attributes = SparseArray<Attribute>()

    override fun toString(): String {
        return "[ EAP PACKET { " +
                "eap-header: $eapHeader, " +
                "aka-header: $akaHeader, " +
                "type-data: ${EncryptionUtils.toHex(typeData)} } ]"
    }

    companion object {
        /**
         * Parses a packet into an EAP Packet.
         * @param packet byte array of the packet
         * @return parsed AKA packet, or null when parsing failed
         */
        fun parse3(packet: ByteArray?): AkaPacket? {
            val akaPacket = AkaPacket()  // Parsed AKA packet

            // Extract the EAP layer
            var eapPacket: EapPacket? = null

            if (packet == null || packet.isEmpty()) {
                logger.w("parse(): Packet was empty")
            } else if (5 > packet.size) {                                           // The EAP header takes the first five bytes
                logger.w("parse(): Packet was too small, could not parse EAP header")
            } else {
                eapPacket = EapPacket()                                             // Create a new instance of an EapPacket to add the parsed eap payload and eap header data to

                eapPacket.eapHeader = EapHeader().apply {                           // Create a new instance of an EapHeader to add the parsed eap header data to
                    // Signed conversion, so byte values of 0x80 and above become negative.
                    code = packet[0].toInt()                              // Retrieve and parse the eap code from the packet
                    identifier = packet[1].toInt()                  // Retrieve and parse the eap identifier from the packet
                    // Read big-endian but signed, so a length of 0x8000 or more comes out
                    // negative; it is never checked against the packet size.
                    length = ByteBuffer.wrap(byteArrayOf(packet[2], packet[3])).short.toInt()    // Retrieve and parse the eap length from the packet
                    type = packet[4].toInt()                              // Retrieve and parse the eap type from the packet
                }

                eapPacket.typeData = packet.copyOfRange(                            // Retrieve and add the eap type data to the eap packet object
                    5, packet.size) //  - the remaining bytes in the array
            }

            if (eapPacket == null) {
                logger.w("AKA.parse(): Couldn't pass EAP parsing, so bailing out of AKA parsing")
                return null
            }

            // AKA part
            akaPacket.eapHeader = eapPacket.eapHeader

            // Extract the AKA subtype and parse out the Attributes
            var i = 0                                                               // Byte array index
            val data = eapPacket.typeData
            if (data == null || data.isEmpty()) {
                logger.w("AKA.parse(): Length of the data was too short")
                return null
            }

            // For any other type the header is skipped and the type data is read straight as
            // attributes.
            if (eapPacket.eapHeader.type == 23) {                                  // EAP type 23 is AKA
                // One subtype byte plus two reserved bytes; for example, a 2-byte type data fails
                // here.
                if (3 + i > data.size) {                                      // Check if there's enough data to contain the subtype and the reserved bytes
                    logger.w("AKA.parse(): Packet specified AKA authentication type, but does not contain AKA header")
                    return null                                                     // If not, fail parsing
                }

                akaPacket.akaHeader = AkaHeader().apply {                           // Parse the AKA subtype and add it to the AKA packet
                    subtype = data[i].toInt()
                }

                i += 3                                                 // Move index over AKA header subtype and Reserved(should be 0)
            }

            // A bare AKA header leaves the attributes empty and the type data null.
            if (i >= data.size) {                                 // If there's no additional data past the subtype...
                logger.d("AKA.parse(): No type-data to parse")
                return akaPacket                                                    // ...we're done here
            }

            // if there is data remaining starting at index i...
            akaPacket.typeData = data?.copyOfRange(i, data.size)    // Copy the data starting at index i to the end of the type data

            if (akaPacket.typeData == null || akaPacket.typeData!!.isEmpty()) {   // Otherwise, if the type data array is null or empty...
                logger.w("parseAttributes(): Attributes were null or empty")
                akaPacket.attributes = SparseArray(0)          // ...set the AKA packet attributes to an empty structure
            } else {                                                                // Otherwise, the type data array contains data
                val attrs = akaPacket.typeData                   // Store the AKA packet type data (attribute type, attribute length, and attribute value)
                var ai = 0                                                          // Attribute index

                akaPacket.attributes = SparseArray()           // Create a new SparseArray for storing the parsed attributes

                while (ai < attrs!!.size)                           // Parse attributes until the end of the data
                {
                    val attr = Attribute()

                    // Read attribute type
                    attr.id = attrs[ai++].toInt() and 0xFF                                  // Get the attribute id (type) from the first byte

                    if (ai >= attrs.size) {                                         // Check if there is no length byte...
                        logger.w("parseAttributes(): Attribute malformed, only id exists")
                        break                                                       // ...and break from the loop
                    }

                    // Read attribute length
                    attr.length =
                        (attrs[                                           // Get the attribute length from the second byte (unsigned)
                            ai++                                              //  - including the type and length bytes
                        ].toInt() and 0xFF) * 4                                     //  - length byte units are four bytes
                    attr.dataLength = attr.length - 2                               // Calculate the length of the bytes of data afterwards

                    // Stops when no data follows the length byte, even for an attribute declaring
                    // no data; attributes parsed earlier are kept.
                    if (ai >= attrs.size) {          // Check if there is no data after the length byte...
                        logger.w("parseAttributes(): Attribute malformed, only id and length exist")
                        break                                                       // ...and break from the loop
                    }

                    // A length byte of 0 gives a dataLength of -2, which is caught here; earlier
                    // valid attributes are kept when parsing stops.
                    if (attr.dataLength < 0 || ai + attr.dataLength > attrs.size) {          // Check if the length is invalid or the remaining data is shorter than the attribute data length...
                        logger.w("parseAttributes(): Attribute malformed, data smaller than length specifies")
                        break                                                       // ...and break from the loop
                    }

                    logger.d(
                        "parseAttributes(): Reading attr, position=%s, length=%s, read to=%s",
                        ai,
                        attr.length,
                        ai + attr.dataLength
                    )

                    // Read the remaining attribute body
                    attr.data = attrs.copyOfRange(
                        ai, attr.dataLength + ai
                    )

                    ai += attr.dataLength                                       // Increment the byte array index to continue parsing the remaining data
                    akaPacket.attributes.put(
                        attr.id,    // ...and add the current attribute to the attribute array in the AKA packet
                        attr
                    )
                }
            }

            // Last but not least, return the parsed packet
            return akaPacket
        }
    }
}
