/*
 * Asks an SNTP server for the time over UDP and turns the reply into a TimeInfo: corrected
 * wall-clock time, elapsed-realtime of the reply and round-trip delay. requestTime runs the
 * exchange on a single-thread executor and waits up to 6000 ms. The callable writes its results
 * into the three instance fields, then packs them into TimeInfo. read32Bits and readTimestamp
 * decode the reply's big-endian timestamps.
 */
package app.ntp;

import android.os.SystemClock;
import android.util.Log;

import com.valsaro.commonssdk.ntp.TimeInfo;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;

import errors.ExceptionFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class SntpClient implements ClientCache {
    public long currentTime;
    public long responseElapsedTime;
    public long roundTripDelay;
    /**
     * With one worker thread, concurrent requestTime calls run their exchanges one after another
     * rather than writing the result fields at the same time.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * getBits holds whole seconds and secondsPart the fraction in units of 1/2^32 s, so a fraction
     * of 2147483648 adds 500 ms.
     */
    public static long readTimestamp(byte[] offsetValue, int offset) {
        AsdkLog.v("readTimeStamp for a given offset: %d", offset);
        long getBits = read32Bits(offsetValue, offset);
        long secondsPart = read32Bits(offsetValue, offset + 4);
        AsdkLog.v("seconds without 1970 standard date: %d", getBits);
        AsdkLog.v("fraction with offset + 4: %d", secondsPart);
        // 2208988800 seconds lie between the NTP epoch (1900) and the Unix epoch (1970)
        return (getBits - 2208988800L) * 1000L + secondsPart * 1000L / 4294967296L;
    }

    public static long read32Bits(byte[] bitsValue, int offsetValue) {
        AsdkLog.v("reading 32 bit for the offset... %d", offsetValue);
        byte b0 = bitsValue[offsetValue];
        byte b1 = bitsValue[offsetValue + 1];
        byte b2 = bitsValue[offsetValue + 2];
        byte b3 = bitsValue[offsetValue + 3];
        // Java bytes are signed, so each byte is mapped to 0..255; byte -1 becomes 127 + 128 = 255
        // before the four are joined, most significant first.
        int i0 = (b0 & 128) == 128 ? (b0 & 127) + 128 : b0;
        int i1 = (b1 & 128) == 128 ? (b1 & 127) + 128 : b1;
        int i2 = (b2 & 128) == 128 ? (b2 & 127) + 128 : b2;
        int i3 = (b3 & 128) == 128 ? (b3 & 127) + 128 : b3;
        return (long)i0 << 24 | (long)i1 << 16 | (long)i2 << 8 | (long)i3;
    }

    @Override
    public final TimeInfo requestTime(final String host)
            throws ASDKException {
        final Callable<TimeInfo> sntpRequest = new Callable<TimeInfo>() {

            @Override
            public final TimeInfo call() throws Exception {
                AsdkLog.v("requestTimeInfo(String host, int timeout)");

                try {

                    DatagramSocket socket = new DatagramSocket();

                    try {
                        socket.setSoTimeout(5000);
                        // "host:port" names a server on another port than the standard 123.
                        int colon = host.lastIndexOf(':');
                        // Exactly one colon, not at the start, marks a port: "host:4123" uses port
                        // 4123, while a string with several colons is looked up whole on port 123.
                        boolean hasPort = colon > 0 && colon == host.indexOf(':');
                        InetAddress address = InetAddress.getByName(hasPort ? host.substring(0, colon) : host);
                        byte[] buffer = new byte[48];
                        DatagramPacket request = new DatagramPacket(buffer, buffer.length, address,
                                hasPort ? Integer.parseInt(host.substring(colon + 1)) : 123);
                        buffer[0] = 27;
                        long requestTimeMillis = System.currentTimeMillis();
                        long ibis = SystemClock.elapsedRealtime();
                        AsdkLog.v("writeTimeStamp in big endian format in the buffer, initial values %n buffer: %s, offset: %d, time: %d", Arrays.toString(buffer), 40, requestTimeMillis);
                        long penguin = requestTimeMillis / 1000L;
                        long ramCache = penguin + 2208988800L;
                        buffer[40] = (byte) ((int) (ramCache >> 24));
                        buffer[41] = (byte) ((int) (ramCache >> 16));
                        buffer[42] = (byte) ((int) (ramCache >> 8));
                        buffer[43] = (byte) ((int) (ramCache >> 0));
                        // ram is the millisecond remainder scaled to 1/2^32 s units; 500 ms gives
                        // 2147483648, and bytes 44 to 46 take its top three bytes.
                        long ram = (requestTimeMillis - penguin * 1000L) * 4294967296L / 1000L;
                        buffer[44] = (byte) ((int) (ram >> 24));
                        buffer[45] = (byte) ((int) (ram >> 16));
                        buffer[46] = (byte) ((int) (ram >> 8));
                        buffer[47] = (byte) ((int) (Math.random() * 255.0D));
                        AsdkLog.v("buffer final values:%n %s", Arrays.toString(buffer));
                        socket.send(request);
                        // The reply lands in the same buffer, so offsets 24, 32 and 40 then hold
                        // the server's originate, receive and transmit timestamps.
                        DatagramPacket response = new DatagramPacket(buffer, buffer.length);
                        socket.receive(response);
                        long costo = SystemClock.elapsedRealtime();
                        long thinkpad = costo - ibis;
                        // ferrari is the send time plus the elapsed monotonic time, which gives
                        // the wall-clock time of arrival.
                        long ferrari = requestTimeMillis + thinkpad;
                        long originateTime = readTimestamp(buffer, 24);
                        long receiveTime = readTimestamp(buffer, 32);
                        long transmitTime = readTimestamp(buffer, 40);
                        long receiveDelta = receiveTime - originateTime;
                        long transmitDelta = transmitTime - ferrari;
                        // The offset is the mean of the two deltas. With originate 1000, receive
                        // 1600, transmit 1610 and ferrari 1100, it is (600 + 510) / 2 = 555, so
                        // currentTime is 1655.
                        long clockOffset = (receiveDelta + transmitDelta) / 2L;
                        currentTime = ferrari + clockOffset;
                        responseElapsedTime = costo;
                        // Server processing time is removed from the delay: thinkpad 100 with
                        // receive 1600 and transmit 1610 gives 90.
                        roundTripDelay = thinkpad - (transmitTime - receiveTime);
                        Log.i("SNTP",String.valueOf(currentTime));
                    } catch (Throwable failure) {
                        try {
                            socket.close();
                        } catch (Throwable closeFailure) {
                            failure.addSuppressed(closeFailure);
                        }

                        throw failure;
                    }

                    socket.close();

                } catch (Exception e) {
                    AsdkLog.d("SntpClient", "request time failed: " +e);
                    ExceptionFactory.getInstance();
                    // Exceptions from the exchange, including a receive timeout or an unparsable
                    // port, leave the callable as SDKSystemException.
                    throw new SDKSystemException(e, e.getMessage());
                }

                return new TimeInfo(currentTime, responseElapsedTime, roundTripDelay);
            }

        };
        Future<TimeInfo> future = executor.submit(sntpRequest);
        try {
            // An interrupted wait, a wait past 6000 ms, or an exception from the callable all
            // become SDKSystemException here. The callable's own SDKSystemException arrives
            // wrapped in ExecutionException.
            return future.get(6000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            AsdkLog.d("SntpClient", "request time failed: " +e);
            ExceptionFactory.getInstance();
            throw new SDKSystemException(e, e.getMessage());
        }
    }

}
