/*
 * Decodes JSON into a model chosen by the kind set at construction. Only kind 0 is handled: it
 * reads the cellType string from the object and passes the whole element back to the Gson context
 * as the matching BaseCell subclass. Any other kind throws JsonParseException.
 */
package token;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;
import com.valsaro.coverage.issueassist.base.telephony.model.CellCdma;
import com.valsaro.coverage.issueassist.base.telephony.model.CellGsm;
import com.valsaro.coverage.issueassist.base.telephony.model.CellLte;
import com.valsaro.coverage.issueassist.base.telephony.model.CellNr;
import com.valsaro.coverage.issueassist.base.telephony.model.CellWcdma;
import java.lang.reflect.Type;

/**
 * Gson deserializer for the model chosen by kind; kind 0 picks the BaseCell subclass named by cellType.
 */
public class ModelDeserializer implements JsonDeserializer {
    public final int kind;

    public ModelDeserializer(int kind) {
        this.kind = kind;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        switch (kind) {
            case 0:
                // A missing cellType makes typeElement null, so the switch below throws
                // NullPointerException, and a non-primitive value fails this cast with
                // ClassCastException.
                JsonElement typeElement = ((JsonPrimitive) json.getAsJsonObject().get("cellType"));

                Class<? extends BaseCell> cls = null;
                // Matching is case-sensitive, so "lte" is not LTE and falls through to the
                // default.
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
                    case "NR":
                        cls = CellNr.class;
                        break;
                    // Any cellType other than LTE, WCDMA, CDMA or NR, including an unknown one, is
                    // decoded as GSM.
                    default:
                        // It is a GSM.
                        cls = CellGsm.class;
                }

                // The context decodes the same element as the concrete class chosen above, so the
                // result is that subclass and not BaseCell itself.
                return (BaseCell) context.deserialize(json, cls);

            default:
                // The message carries the rejected kind, for example "No model for kind 3".
                throw new JsonParseException("No model for kind " + kind);
        }
    }

}
