package network;

/** The module whose traffic counters are recorded when connectivity changes. */
public interface TrafficReporter {
}
