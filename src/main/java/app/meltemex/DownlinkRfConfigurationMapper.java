/*
 * Maps one record, already split into string fields, to a DownlinkRfConfigurationData stamped with
 * the given time. The ordinal of the inherited apiVersion picks the column layout. Ordinals 1 and
 * 2 carry the network type plus a modulation scheme and layer count for the primary, second and
 * third slots. Ordinal 0 also carries PRB, TBS and MCS for each slot. expectedFieldCount reports
 * the record width for each layout, so the two switches must change together.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DownlinkRfConfigurationData;
import app.metrics.model.MelteMexEntity;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class DownlinkRfConfigurationMapper extends MelteMexParser<MelteMexEntity> {
    public ValueConverter parser;

    /**
     * Objects.requireNonNull throws NullPointerException if the component on
     * AppComponentHolder.instance is null, so that holder must be filled before any mapper is
     * built. The cast also requires the component to be an AppComponent.
     */
    public DownlinkRfConfigurationMapper() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.parser = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List<String> fields, long timestamp) {
        DownlinkRfConfigurationData data = null;
        // the record layout depends on the source type
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                data = new DownlinkRfConfigurationData(timestamp);
                // Index 0 is never read, so columns start at 1. Numeric columns go through
                // parser.parseInt with the record name and -2 as its third argument. Modulation
                // schemes are stored as the raw strings.
                data.setNetworkType(parser.parseInt(fields.get(1), "DownlinkRfConfiguration", -2));
                data.setModulationSchemePrimary(fields.get(2));
                data.setLayersNumberPrimary(parser.parseInt(fields.get(3), "DownlinkRfConfiguration", -2));
                data.setModulationSchemeSecond(fields.get(4));
                data.setLayersNumberSecond(parser.parseInt(fields.get(5), "DownlinkRfConfiguration", -2));
                data.setModulationSchemeThird(fields.get(6));
                data.setLayersNumberThird(parser.parseInt(fields.get(7), "DownlinkRfConfiguration", -2));
                break;
            // Ordinal 0 gives each slot five adjacent columns (PRB, modulation, TBS, MCS, layers)
            // starting at index 2, so slot k begins at 2 + 5k: the second slot at 7 and the third
            // at 12.
            case 0:
                data = new DownlinkRfConfigurationData(timestamp);
                data.setNetworkType(parser.parseInt(fields.get(1), "DownlinkRfConfiguration", -2));
                data.setPrbPrimary(parser.parseInt(fields.get(2), "DownlinkRfConfiguration", -2));
                data.setModulationSchemePrimary(fields.get(3));
                data.setTbsPrimary(parser.parseInt(fields.get(4), "DownlinkRfConfiguration", -2));
                data.setMcsPrimary(parser.parseInt(fields.get(5), "DownlinkRfConfiguration", -2));
                data.setLayersNumberPrimary(parser.parseInt(fields.get(6), "DownlinkRfConfiguration", -2));
                data.setPrbSecond(parser.parseInt(fields.get(7), "DownlinkRfConfiguration", -2));
                data.setModulationSchemeSecond(fields.get(8));
                data.setTbsSecond(parser.parseInt(fields.get(9), "DownlinkRfConfiguration", -2));
                data.setMcsSecond(parser.parseInt(fields.get(10), "DownlinkRfConfiguration", -2));
                data.setLayersNumberSecond(parser.parseInt(fields.get(11), "DownlinkRfConfiguration", -2));
                data.setPrbThird(parser.parseInt(fields.get(12), "DownlinkRfConfiguration", -2));
                data.setModulationSchemeThird(fields.get(13));
                data.setTbsThird(parser.parseInt(fields.get(14), "DownlinkRfConfiguration", -2));
                data.setMcsThird(parser.parseInt(fields.get(15), "DownlinkRfConfiguration", -2));
                data.setLayersNumberThird(parser.parseInt(fields.get(16), "DownlinkRfConfiguration", -2));
                break;
            // An unknown ordinal yields an entity with only the timestamp set, and
            // expectedFieldCount returns -1 for the same case.
            default:
                data = new DownlinkRfConfigurationData(timestamp);
                break;
        }
        return data;
    }

    @Override
    public int expectedFieldCount() {
        // Each count is the highest index createData reads plus one: 7 + 1 = 8 for ordinals 1 and
        // 2, and 16 + 1 = 17 for ordinal 0. A shorter list makes fields.get throw
        // IndexOutOfBoundsException.
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                return 8;
            case 0:
                return 17;
            default:
                return -1;
        }
    }
}
