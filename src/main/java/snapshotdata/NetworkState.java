package snapshotdata;

/**
 * One network state record of an AggregateNetworkStateEvent.
 */
public class NetworkState {
}
