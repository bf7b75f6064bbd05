/*
 * Maps a split record to a SignalConditionData stamped with the given time, parsing every value
 * after index 0 as an integer through parser.parseInt. The inherited apiVersion's ordinal picks
 * the layout. Ordinals 1 and 2 carry primary-cell readings, RACH power, UL headroom and readings
 * for two secondary cells. Ordinal 0 carries only the network type and four primary-cell readings.
 * expectedFieldCount must track the highest index each layout reads.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.SignalConditionData;
import app.metrics.model.MelteMexEntity;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class SignalConditionMapper extends MelteMexParser<MelteMexEntity> {
    public ValueConverter parser;

    /**
     * Throws NullPointerException unless AppComponentHolder.instance already holds a component.
     */
    public SignalConditionMapper() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.parser = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List<String> fields, long timestamp) {
        SignalConditionData data = null;
        // the record layout depends on the source type
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                data = new SignalConditionData(timestamp);
                // The third parseInt argument varies by metric: -150 for RSRP, RSSI and RACH
                // power, -50 for RSRQ and SINR, and -2 for network type and headroom. New columns
                // of the same kind should use the matching value.
                data.setNetworkType(parser.parseInt(fields.get(1), "SignalCondition", -2));
                data.setRsrp(parser.parseInt(fields.get(2), "SignalCondition", -150));
                data.setRsrq(parser.parseInt(fields.get(3), "SignalCondition", -50));
                data.setSinr(parser.parseInt(fields.get(4), "SignalCondition", -50));
                data.setRssi(parser.parseInt(fields.get(5), "SignalCondition", -150));
                data.setRachPower(parser.parseInt(fields.get(6), "SignalCondition", -150));
                data.setLteUlHeadroom(parser.parseInt(fields.get(7), "SignalCondition", -2));
                // Each secondary cell takes four columns in the order RSRP, RSRQ, SINR, RSSI:
                // indices 8–11 for SCell and 12–15 for SCell2.
                data.setRsrpSCell(parser.parseInt(fields.get(8), "SignalCondition", -150));
                data.setRsrqSCell(parser.parseInt(fields.get(9), "SignalCondition", -50));
                data.setSinrSCell(parser.parseInt(fields.get(10), "SignalCondition", -50));
                data.setRssiSCell(parser.parseInt(fields.get(11), "SignalCondition", -150));
                data.setRsrpSCell2(parser.parseInt(fields.get(12), "SignalCondition", -150));
                data.setRsrqSCell2(parser.parseInt(fields.get(13), "SignalCondition", -50));
                data.setSinrSCell2(parser.parseInt(fields.get(14), "SignalCondition", -50));
                data.setRssiSCell2(parser.parseInt(fields.get(15), "SignalCondition", -150));
                break;
            case 0:
                data = new SignalConditionData(timestamp);
                // Ordinal 0 uses the same indices 1–5 as the longer layout, so every field after
                // RSSI stays unset.
                data.setNetworkType(parser.parseInt(fields.get(1), "SignalCondition", -2));
                data.setRsrp(parser.parseInt(fields.get(2), "SignalCondition", -150));
                data.setRsrq(parser.parseInt(fields.get(3), "SignalCondition", -50));
                data.setSinr(parser.parseInt(fields.get(4), "SignalCondition", -50));
                data.setRssi(parser.parseInt(fields.get(5), "SignalCondition", -150));
                break;
            // An unknown ordinal gives an entity with only the timestamp.
            default:
                data = new SignalConditionData(timestamp);
                break;
        }
        return data;
    }

    @Override
    public int expectedFieldCount() {
        // 16 is index 15 plus one, and 6 is index 5 plus one. -1 matches the timestamp-only
        // default entity.
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                return 16;
            case 0:
                return 6;
            default:
                return -1;
        }
    }
}
