/*
 * Builds a CommonRfConfigurationData from one split CommonRfConfiguration record, choosing the
 * field layout by the ordinal of apiVersion. Ordinals 1 and 2 read the same 8-field layout, and
 * ordinal 0 reads a 12-field layout with extra scheduling, interference and APN fields in the
 * middle. The leading timestamp at index 0 is left to the base parse. Each numeric field is
 * converted with the record tag and -2 as the last argument, and expectedFieldCount must stay in
 * step with how many indices each case reads.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.model.MelteMexEntity;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.CommonRfConfigurationData;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class CommonRfConfigurationParser extends MelteMexParser<MelteMexEntity> {
    public ValueConverter converter;

    public CommonRfConfigurationParser() {
        // Objects.requireNonNull throws NullPointerException while the global app component is
        // unset, so the parser cannot be built before that component exists.
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        converter = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List splitString, long main) {
        CommonRfConfigurationData commonRfConfigurationData;
        // Switching on ordinal ties these cases to the declaration order of
        // MelteMexWrapper.ApiVersion; reordering that enum changes which layout each version gets.
        switch (this.apiVersion.ordinal()) {
            case 1:
                commonRfConfigurationData = new CommonRfConfigurationData(main);
                commonRfConfigurationData.setNetworkType(this.converter.convert((String) splitString.get(1), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setTransmissionMode(this.converter.convert((String) splitString.get(2), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationRx(this.converter.convert((String) splitString.get(3), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationTx(this.converter.convert((String) splitString.get(4), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setReceiverDiversity(this.converter.convert((String) splitString.get(5), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setRrcState(this.converter.convert((String) splitString.get(6), "CommonRfConfiguration", -2));
                // In this layout LteuLaa sits at index 7, right after RrcState.
                commonRfConfigurationData.setLteuLaa(this.converter.convert((String) splitString.get(7), "CommonRfConfiguration", -2));
                break;
            case 2:
                commonRfConfigurationData = new CommonRfConfigurationData(main);
                commonRfConfigurationData.setNetworkType(this.converter.convert((String) splitString.get(1), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setTransmissionMode(this.converter.convert((String) splitString.get(2), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationRx(this.converter.convert((String) splitString.get(3), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationTx(this.converter.convert((String) splitString.get(4), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setReceiverDiversity(this.converter.convert((String) splitString.get(5), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setRrcState(this.converter.convert((String) splitString.get(6), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setLteuLaa(this.converter.convert((String) splitString.get(7), "CommonRfConfiguration", -2));
                break;
            case 0:
                commonRfConfigurationData = new CommonRfConfigurationData(main);
                commonRfConfigurationData.setNetworkType(this.converter.convert((String) splitString.get(1), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setTransmissionMode(this.converter.convert((String) splitString.get(2), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationRx(this.converter.convert((String) splitString.get(3), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setAntennaConfigurationTx(this.converter.convert((String) splitString.get(4), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setReceiverDiversity(this.converter.convert((String) splitString.get(5), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setRrcState(this.converter.convert((String) splitString.get(6), "CommonRfConfiguration", -2));
                // Only this layout has indices 7 to 10 for the PCC scheduling rate, FeIcic, CrsIc
                // and the APN name, which pushes LteuLaa to index 11.
                commonRfConfigurationData.setPccSchedulingRate(this.converter.convert((String) splitString.get(7), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setFeIcic(this.converter.convert((String) splitString.get(8), "CommonRfConfiguration", -2));
                commonRfConfigurationData.setCrsIc(this.converter.convert((String) splitString.get(9), "CommonRfConfiguration", -2));
                // The APN name is kept as the raw string.
                commonRfConfigurationData.setApnName((String) splitString.get(10));
                commonRfConfigurationData.setLteuLaa(this.converter.convert((String) splitString.get(11), "CommonRfConfiguration", -2));
                break;
            default:
                // Produces an object carrying only the timestamp passed in; parse does not reach
                // this case, because expectedFieldCount returns -1 for these ordinals.
                commonRfConfigurationData = new CommonRfConfigurationData(main);
                break;
        }
        return commonRfConfigurationData;
    }

    @Override
    public int expectedFieldCount() {
        switch (this.apiVersion.ordinal()) {
            case 1:
            case 2:
                // One timestamp plus seven values; for example, a 9-element record under ordinal 1
                // fails the size check in parse and yields null.
                return 8;
            case 0:
                // One timestamp plus eleven values, matching indices 0 to 11 read above.
                return 12;
            default:
                return -1;
        }
    }
}
