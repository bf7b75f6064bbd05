package token;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;
import com.valsaro.coverage.issueassist.base.telephony.model.CellCdma;
import com.valsaro.coverage.issueassist.base.telephony.model.CellGsm;
import com.valsaro.coverage.issueassist.base.telephony.model.CellLte;
import com.valsaro.coverage.issueassist.base.telephony.model.CellWcdma;
import com.valsaro.datsdk.jwt.decoder.DecodeException;

import collections.ListUtils;

import common.JsonClaim;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jwt.TokenClaims;

import kotlin.collections.EmptyList;

/**
 * One deserializer that handles two shapes, chosen by kind.
 */
public class ModelDeserializer implements JsonDeserializer {
    // 0 deserializes cells, any other value deserializes token claims.
    public final int kind;

    public ModelDeserializer(int kind) {
        this.kind = kind;
    }

    public static Date getDate(JsonObject object, String claimName) {
        if (!object.has(claimName)) {
            return null;
        }
        // JWT date claims are in seconds, so they are multiplied by 1000. For example, 1700000000
        // becomes 1700000000000 ms.
        long millis = object.get(claimName).getAsLong() * 1000L;
        return new Date(millis);
    }

    public static String getString(JsonObject object, String claimName) {
        if (!object.has(claimName)) {
            return null;
        }
        return object.get(claimName).getAsString();
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        switch (kind) {
            case 0:
                // Throws if cellType is missing or is not a primitive. The cast fails on an object
                // or array.
                JsonElement typeElement = ((JsonPrimitive) json.getAsJsonObject().get("cellType"));

                Class<? extends BaseCell> cls = null;
                switch (typeElement.getAsString()) {
                    case "LTE":
                        cls = CellLte.class;
                        break;
                    case "WCDMA":
                        cls = CellWcdma.class;
                        break;
                    case "CDMA":
                        cls = CellCdma.class;
                        break;
                    // Any cellType other than LTE, WCDMA or CDMA, including an unknown one, is
                    // decoded as GSM.
                    default:
                        // It is a GSM.
                        cls = CellGsm.class;
                }

                return (BaseCell) context.deserialize(json, cls);

            default:
                // Null, array and primitive inputs are all rejected.
                if (json instanceof JsonNull || !(json instanceof JsonObject)) {
                    throw new DecodeException("The JSON has an invalid format.");
                }
                JsonObject object = json.getAsJsonObject();
                String iss = getString(object, "iss");
                String sub = getString(object, "sub");
                Date exp = getDate(object, "exp");
                Date nbf = getDate(object, "nbf");
                Date iat = getDate(object, "iat");
                String jti = getString(object, "jti");
                // Without an "aud" claim the audience is the empty list, never null.
                List aud = EmptyList.INSTANCE;
                if (object.has("aud")) {
                    JsonElement audElement = object.get("aud");
                    // The audience may be either an array of strings or a single string. Both
                    // forms become a list.
                    if (audElement instanceof JsonArray) {
                        JsonArray array = audElement.getAsJsonArray();
                        ArrayList<String> values = new ArrayList<>(array.size());
                        int count = array.size();
                        for (int index = 0; index < count; index++) {
                            values.add(array.get(index).getAsString());
                        }
                        aud = values;
                    } else {
                        aud = ListUtils.listOf(audElement.getAsString());
                    }
                }
                HashMap<String, JsonClaim> claims = new HashMap<>();
                // Every entry is also kept raw, including the standard claims already parsed
                // above.
                for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                    String key = entry.getKey();
                    JsonElement value = entry.getValue();
                    claims.put(key, new JsonClaim(value));
                }
                return new TokenClaims(iss, sub, exp, nbf, iat, jti, aud, claims);
        }
    }

}
