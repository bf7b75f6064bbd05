/*
 * Mutable holder for connection timings, byte counts and retries, all starting at zero.
 */
package metrics

class ConnectionStats {
    var startTime: Long = 0
    var endTime: Long = 0
    var bytesSent: Long = 0
    var bytesReceived: Long = 0
    var retries: Int = 0
    var totalDuration: Long = 0
}
