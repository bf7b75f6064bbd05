package com.evdaro.ms.smf.internal.util

/**
 * Reads a byte array as a stream of bit fields, most significant bit first.
 */
class BitwiseInputStream(private val data: ByteArray) {
    private var position = 0

    /** Reads the next [bits] (at most 32) bits as an unsigned value. */
    fun read(bits: Int): Int {
        require(bits in 0..32 && position + bits <= data.size * 8) { "Illegal read of $bits bits at $position" }
        var value = 0
        repeat(bits) {
            value = (value shl 1) or ((data[position shr 3].toInt() shr (7 - (position and 7))) and 1)
            position++
        }
        return value
    }

    fun skip(bits: Int) {
        require(bits >= 0 && position + bits <= data.size * 8) { "Illegal skip of $bits bits at $position" }
        position += bits
    }
}
