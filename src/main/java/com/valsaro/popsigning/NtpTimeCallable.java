/*
 * Performs one NTP exchange over UDP with the server on port 123. It returns a TimeResult holding
 * the estimated current network time in milliseconds, or null when the exchange fails or yields no
 * positive time. NtpPacket writes the request timestamp and reads the three timestamps of the
 * reply.
 */
package com.valsaro.popsigning;

import android.os.SystemClock;

import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.Callable;

/**
 * Callable that fetches the current time from an NTP server.
 */
@Deprecated () public class NtpTimeCallable<T> implements Callable {


    private static final String GOOGLE_NTP_TIME_SERVER_URL = "time.google.com";
    private static final int NTP_PORT_NO = 123;


    @Override
    public Object call() throws Exception {
        NtpPacket packet = new NtpPacket();

        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // A reply that doesn't arrive within 5000 ms makes receive throw, and the catch below
            // absorbs it.
            socket.setSoTimeout(5000);
            InetAddress address = InetAddress.getByName(GOOGLE_NTP_TIME_SERVER_URL);

            byte[] buf = new byte[NtpPacket.NTP_PACKET_SIZE];
            final DatagramPacket request = new DatagramPacket(buf, buf.length, address, NTP_PORT_NO);

            // Mode 3 in the low three bits and version 3 shifted into bits 3 to 5 give the first
            // byte 3 | 24 = 27.
            buf[0] = NtpPacket.NTP_MODE_CLIENT | (NtpPacket.NTP_VERSION << 3);

            final long requestTicks = System.currentTimeMillis();
            // The realtime clock times the round trip, so a wall clock change during the exchange
            // doesn't skew it.
            final long requestTime = SystemClock.elapsedRealtime();
            packet.writeTimestamp(buf, NtpPacket.TRANSMIT_TIME_OFFSET, requestTicks);

            socket.send(request);

            // The reply is read into the same buffer, overwriting the request bytes.
            final DatagramPacket response = new DatagramPacket(buf, buf.length);
            socket.receive(response);
            final long responseTime = SystemClock.elapsedRealtime();
            // Wall time at receipt, e.g. requestTicks 1,000,000 plus an 80 ms round trip gives
            // 1,000,080.
            final long responseTicks = requestTicks + (responseTime - requestTime);
            final long originateTime = packet.readTimestamp(buf, NtpPacket.ORIGINATE_TIME_OFFSET);
            final long receiveTime = packet.readTimestamp(buf, NtpPacket.RECEIVE_TIME_OFFSET);  // receive time
            final long transmitTime = packet.readTimestamp(buf, NtpPacket.TRANSMIT_TIME_OFFSET);  // transmit time to client
            // receiveTime = originateTime + transit + skew
            // responseTime = transmitTime + transit - skew
            // clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTicks))/2
            packet.offset = responseTicks + ((receiveTime - originateTime) + (transmitTime - responseTicks)) / 2;
        } catch (Exception e) {
            // offset stays 0, so no result is returned
        } finally {
            if (null != socket)
                socket.close();
        }

        long timeNow = packet.offset;
        TimeResult<Long> timeResult = null;
        if (timeNow > 0) {
            timeResult = new TimeResult<>(timeNow);
        }
        AsdkLog.d("Network Callable Network Time getNetwork, - timeNow " + timeNow);
        return timeResult;
    }

}
