/*
 * Carrier-token data for one SIM, keyed by an immutable IMSI, with a mutable token, slot, SIM type
 * and carrier name. Equality and hashing cover all five fields. Two JSON forms are built:
 * toTokenJson uses Gson over a Token of name/value elements, and toCarrierTokenInfo parses a
 * Gson-stored array back into instances and rebuilds org.json objects from them.
 */
package jaltevia;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Objects;

import java.util.ArrayList;

public final class JalteViaInfo {

    public final String imsi;

    public String token;

    public int slotIndex;
    public String simType;
    public String carrierName;

    /**
     * The defaults are an empty token and carrier, slot -1 and type "SIM". With slot -1, both JSON
     * forms emit id "0".
     */
    public JalteViaInfo(String imsi) {
        this.imsi = imsi;
        this.token = "";
        this.slotIndex = -1;
        this.simType = "SIM";
        this.carrierName = "";
    }

    public final void setCarrierName(String carrierName) {
        this.carrierName = carrierName;
    }

    @Override
    public String toString() {

        return "JalteViaInfo(imsi=" + this.imsi + ", token=" + this.token + ", slotIndex=" + this.slotIndex + ", simType=" + this.simType + ", carrierName=" + this.carrierName + ')';
    }

    @Override
    public int hashCode() {
        String imsi = this.imsi;

        // hashCode needs imsi and the three string fields to be non-null, because it calls their
        // hashCode directly. equals uses Objects.equals and accepts nulls.
        int result = imsi.hashCode();
        result = result * 31 + this.token.hashCode();
        result = result * 31 + Integer.hashCode(this.slotIndex);
        result = result * 31 + this.simType.hashCode();
        result = result * 31 + this.carrierName.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof JalteViaInfo)) {
            return false;
        } else {
            JalteViaInfo otherInfo = (JalteViaInfo) other;
            if (!Objects.equals(this.imsi, otherInfo.imsi)) {
                return false;
            } else if (!Objects.equals(this.token, otherInfo.token)) {
                return false;
            } else if (this.slotIndex != otherInfo.slotIndex) {
                return false;
            } else if (!Objects.equals(this.simType, otherInfo.simType)) {
                return false;
            } else {
                return Objects.equals(this.carrierName, otherInfo.carrierName);
            }
        }
    }

    /**
     * Elements are added in a fixed order: id, carrier_token, sim_type, carrier. The id is the
     * slot plus one, so slot 0 becomes "1". Gson writes the Token's field names as keys, giving
     * {"tokenElements":[{"name":"id","value":"1"},...]}, and it omits a null value.
     */
    public final String toTokenJson() {
        ArrayList<TokenElement> tokenElements = new ArrayList<>();
        tokenElements.add(new TokenElement("id", String.valueOf(this.slotIndex + 1)));
        tokenElements.add(new TokenElement("carrier_token", this.token));
        tokenElements.add(new TokenElement("sim_type", this.simType));
        tokenElements.add(new TokenElement("carrier", this.carrierName));
        Token token = new Token(tokenElements);
        Gson gson = new Gson();
        String json = gson.toJson(token);
        return json;
    }

    /** The carrier_token_info array of an AKA DAT request: one object per SIM of a stored JalteViaInfo list. */
    public static JSONArray toCarrierTokenInfo(String storedList) throws JSONException {
        JSONArray tokenInfo = new JSONArray();
        // JalteViaInfo has no no-argument constructor, so Gson builds each object without running
        // it and the constructor defaults do not apply. A field missing from storedList stays
        // null, or 0 for slotIndex, which yields id "1". A null or empty storedList makes fromJson
        // return null, and the loop then throws NullPointerException.
        for (JalteViaInfo info : new Gson().fromJson(storedList, JalteViaInfo[].class)) {
            // This output is flat, unlike toTokenJson's name/value list:
            // {"id":"1","carrier_token":...}. org.json's put with a null value removes the key, so
            // a null token leaves out carrier_token.
            tokenInfo.put(new JSONObject().put("id", String.valueOf(info.slotIndex + 1)).put("carrier_token", info.token)
                    .put("sim_type", info.simType).put("carrier", info.carrierName));
        }
        // An input of "[]" produces an empty array.
        return tokenInfo;
    }
}
