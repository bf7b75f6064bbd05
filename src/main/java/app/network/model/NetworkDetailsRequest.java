/*
 * Defines the request body for a network-details call: a transaction id and a device public key
 * written to JSON under their wire names. It also carries a header map that starts with a JSON
 * content type.
 */
package app.network.model;

import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Objects;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NetworkDetailsRequest {

    @SerializedName("trans_id")
    @Expose
    public String transId;

    @SerializedName("Device_PK")
    @Expose
    public String publicKey;

    public HashMap<String, String> oauthHeaders;

    public NetworkDetailsRequest() {
        oauthHeaders = new HashMap<>();
        oauthHeaders.put("Content-Type", "application/json");
    }

    public String toJson() {
        GsonBuilder builder = new GsonBuilder();
        // Gson omits null fields by default, so an unset transId produces no trans_id key at all.
        builder.excludeFieldsWithoutExposeAnnotation();
        return builder.create().toJson(this);
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NetworkDetailsRequest that = (NetworkDetailsRequest) o;
        // The headers take part in equality, so two requests with the same ids but different
        // headers are not equal.
        return Objects.equals(transId, that.transId) &&
                Objects.equals(publicKey, that.publicKey) &&
                Objects.equals(oauthHeaders, that.oauthHeaders);
    }

    @Override
    public int hashCode() {
        return Objects.hash(transId, publicKey, oauthHeaders);
    }

    @Override
    public String toString() {
        return "NetworkDetailsRequest{" +
                "transId='" + transId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", oauthHeaders=" + oauthHeaders +
                '}';
    }
}
