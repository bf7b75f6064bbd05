package network;

/** The module told about mobile state changes that the network listener broadcasts. */
public interface NetworkListener {
}
