/*
 * Groups traffic by network type, connectivity state and roaming flag. It copies these three
 * fields from a bearer model and uses exactly them for equality and hashing, so keys built from
 * models with equal fields compare equal.
 */
package app.network;

import com.valsaro.coverage.velretia.network.traffic.NetworkTrafficByBearerModel;

public class NetworkTrafficKey {

    /**
     * The fields are public and mutable; changing one after the key is placed in a hash-based
     * collection changes its hash.
     */
    public int networkType;
    public int connectivityState;
    public boolean isRoaming;


    public NetworkTrafficKey(NetworkTrafficByBearerModel trafficByBearerTrigger) {
        this.networkType = trafficByBearerTrigger.networkType;
        this.connectivityState = trafficByBearerTrigger.connectivityState;
        this.isRoaming = trafficByBearerTrigger.isRoaming;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier hash, where 1231 and 1237 encode true and false as
        // Boolean.hashCode does.
        final int prime = 31;
        int result = 1;
        result = prime * result + connectivityState;
        result = prime * result + ((isRoaming) ? 1231 : 1237);
        result = prime * result + this.networkType;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals a base instance.
        if (NetworkTrafficKey.class != obj.getClass()) {
            return false;
        }
        NetworkTrafficKey other = (NetworkTrafficKey) obj;
        if (connectivityState != other.connectivityState) {
            return false;
        }
        if (isRoaming != other.isRoaming) {
            return false;
        }
        if (networkType != other.networkType) {
            return false;
        }
        return true;
    }


}
