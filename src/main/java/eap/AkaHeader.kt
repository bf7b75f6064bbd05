/*
 * Holds the AKA subtype that AkaPacket.parse3 reads from the first type-data byte.
 */
package eap

class AkaHeader {
    var subtype = 0

    override fun toString(): String {
        return "[ AKA HEADER { subtype: $subtype } ]"
    }
}
