package com.valsaro.popsigning;

/**
 * Encapsulation for payload being serialized over @{@link java.net.DatagramPacket} as network data.
 */

@Deprecated()
public class NtpPacket {
    // NTP Client requires 48 bytes
    public static final int NTP_PACKET_SIZE = 48;
    // Version number is 3 and Mode is 3 (client)
    public static final byte NTP_VERSION = 3;
    public static final byte NTP_MODE_CLIENT = 3;
    // As per the ntp packet structure will be put into the buffer
    public static final int ORIGINATE_TIME_OFFSET = 24;
    public static final int RECEIVE_TIME_OFFSET = 32;
    public static final int TRANSMIT_TIME_OFFSET = 40;
    // Random number
    public static final double NUM_RANDOM = 255.0D;
    // 2^32
    private static final long FRACTION_RANDOM = 4294967296L;

    // Network time derived from the last exchange, in milliseconds
    public long offset;

    public NtpPacket() {
    }

    // Extracts a UInt32 from the specified index in the deserialized message
    public final long readUInt32(byte[] data, int index) {
        int b1 = data[index];
        b1 = (b1 & 0x80) == 0x80 ? (b1 & 0x7F) + 128 : b1;
        int b2 = data[index + 1];
        b2 = (b2 & 0x80) == 0x80 ? (b2 & 0x7F) + 128 : b2;
        int b3 = data[index + 2];
        b3 = (b3 & 0x80) == 0x80 ? (b3 & 0x7F) + 128 : b3;
        int b4 = data[index + 3];
        b4 = (b4 & 0x80) == 0x80 ? (b4 & 0x7F) + 128 : b4;
        return ((long) b1 << 24) + ((long) b2 << 16) + ((long) b3 << 8) + b4;
    }

    // Writes a timestamp in NTP format into the specified buffer at the specified index.
    public final void writeTimestamp(byte[] data, int index, long timestamp) {
        long ticks = timestamp / 1000L;
        // 2208988800 is the number of seconds between 1900, where NTP counts from, and 1970, where
        // Unix time counts from.
        long seconds = ticks + 2208988800L;
        data[index++] = (byte) (seconds >> 24);
        data[index++] = (byte) (seconds >> 16);
        data[index++] = (byte) (seconds >> 8);
        data[index++] = (byte) (seconds >> 0);
        // Converts the leftover milliseconds into a 1/2^32 second fraction; for example, 500 ms
        // gives 2^31.
        long fraction = ((timestamp - 1000L * ticks) * FRACTION_RANDOM) / 1000L;
        data[index++] = (byte) (fraction >> 24);
        data[index++] = (byte) (fraction >> 16);
        data[index++] = (byte) (fraction >> 8);
        // Random low byte
        data[index++] = (byte) (NUM_RANDOM * Math.random());
    }

    // Reads an NTP timestamp at the specified index as Java milliseconds
    public final long readTimestamp(byte[] data, int index) {
        long seconds = readUInt32(data, index);
        long fraction = readUInt32(data, index + 4);
        // The fraction is converted back to milliseconds, rounding down, and added to the seconds
        // after shifting them to the Unix epoch.
        return ((fraction * 1000L) / FRACTION_RANDOM) + ((seconds - 2208988800L) * 1000L);
    }
}
