/*
 * Mutable holder for minimum, maximum and average latency, each starting at zero.
 */
package metrics

class TransferStats {
    var minLatency: Long = 0
    var maxLatency: Long = 0
    var avgLatency: Long = 0
}
