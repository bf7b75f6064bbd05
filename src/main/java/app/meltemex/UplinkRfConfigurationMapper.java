/*
 * Maps a split record to an UplinkRfConfigurationData stamped with the given time, with the column
 * layout picked by the ordinal of the inherited apiVersion. Ordinals 1 and 2 carry only the
 * network type and two modulation schemes. Ordinal 0 adds TBS, MCS, RI, CQI and PMI for the
 * primary and second slots. expectedFieldCount reports the width of each layout and must change
 * with createData.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.UplinkRfConfigurationData;
import app.metrics.model.MelteMexEntity;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class UplinkRfConfigurationMapper extends MelteMexParser<MelteMexEntity> {
    public ValueConverter parser;

    /**
     * Throws NullPointerException unless the component on AppComponentHolder.instance is already
     * set.
     */
    public UplinkRfConfigurationMapper() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.parser = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List<String> fields, long timestamp) {
        UplinkRfConfigurationData data = null;
        // the record layout depends on the source type
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                data = new UplinkRfConfigurationData(timestamp);
                // Only the network type is parsed here. Both modulation schemes are kept as raw
                // strings.
                data.setNetworkType(parser.parseInt(fields.get(1), "UplinkRfConfiguration", -2));
                data.setModulationSchemePrimary(fields.get(2));
                data.setModulationSchemeSecond(fields.get(3));
                break;
            case 0:
                data = new UplinkRfConfigurationData(timestamp);
                // Ordinal 0 gives each slot six columns (modulation, TBS, MCS, RI, CQI, PMI) at
                // indices 2–7 and 8–13. Modulation and PMI stay strings, and the rest go through
                // parseInt with -2.
                data.setNetworkType(parser.parseInt(fields.get(1), "UplinkRfConfiguration", -2));
                data.setModulationSchemePrimary(fields.get(2));
                data.setTbsPrimary(parser.parseInt(fields.get(3), "UplinkRfConfiguration", -2));
                data.setMcsPrimary(parser.parseInt(fields.get(4), "UplinkRfConfiguration", -2));
                data.setRiPrimary(parser.parseInt(fields.get(5), "UplinkRfConfiguration", -2));
                data.setCqiPrimary(parser.parseInt(fields.get(6), "UplinkRfConfiguration", -2));
                data.setPmiPrimary(fields.get(7));
                data.setModulationSchemeSecond(fields.get(8));
                data.setTbsSecond(parser.parseInt(fields.get(9), "UplinkRfConfiguration", -2));
                data.setMcsSecond(parser.parseInt(fields.get(10), "UplinkRfConfiguration", -2));
                data.setRiSecond(parser.parseInt(fields.get(11), "UplinkRfConfiguration", -2));
                data.setCqiSecond(parser.parseInt(fields.get(12), "UplinkRfConfiguration", -2));
                data.setPmiSecond(fields.get(13));
                break;
            // An unknown ordinal returns an entity with only the timestamp.
            default:
                data = new UplinkRfConfigurationData(timestamp);
                break;
        }
        return data;
    }

    @Override
    public int expectedFieldCount() {
        // 4 is index 3 plus one, and 14 is index 13 plus one. -1 pairs with the timestamp-only
        // default entity.
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                return 4;
            case 0:
                return 14;
            default:
                return -1;
        }
    }
}
