/*
 * Turns one split BearerConfiguration record into a BearerConfigurationData. Index 0, the
 * timestamp, is left to the base parse; index 1 is the network type, 2 the number of active
 * bearers, and indices 3 to 10 are QCI and APN pairs for bearers 1 to 4. The record is accepted
 * only under VERSION_1 and VERSION_3.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.model.MelteMexEntity;
import com.valsaro.coverage.jaldelix.lte.MelteMexWrapper;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.BearerConfigurationData;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class BearerConfigurationParser extends MelteMexParser<MelteMexEntity> {
    public static final Integer DEFAULT_NETWORK_TYPE = -2;
    /**
     * This is the same -2 Integer as DEFAULT_NETWORK_TYPE; every numeric field here, the bearer
     * count included, passes -2 as the last convert argument.
     */
    public static final Integer DEFAULT_QCI = DEFAULT_NETWORK_TYPE;
    public ValueConverter converter;

    public BearerConfigurationParser() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        converter = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List splitString, long main) {
        BearerConfigurationData bearerConfigurationData = new BearerConfigurationData(main);
        bearerConfigurationData.setNetworkType(this.converter.convert((String) splitString.get(1), "BearerConfiguration", DEFAULT_NETWORK_TYPE));
        bearerConfigurationData.setNumberOfActiveBearers(this.converter.convert((String) splitString.get(2), "BearerConfiguration", -2));
        bearerConfigurationData.setBearer1QCI(this.converter.convert((String) splitString.get(3), "BearerConfiguration", DEFAULT_QCI));
        // APN fields are stored as the raw strings, without conversion.
        bearerConfigurationData.setBearer1APN((String) splitString.get(4));
        bearerConfigurationData.setBearer2QCI(this.converter.convert((String) splitString.get(5), "BearerConfiguration", DEFAULT_QCI));
        bearerConfigurationData.setBearer2APN((String) splitString.get(6));
        bearerConfigurationData.setBearer3QCI(this.converter.convert((String) splitString.get(7), "BearerConfiguration", DEFAULT_QCI));
        bearerConfigurationData.setBearer3APN((String) splitString.get(8));
        bearerConfigurationData.setBearer4QCI(this.converter.convert((String) splitString.get(9), "BearerConfiguration", DEFAULT_QCI));
        bearerConfigurationData.setBearer4APN((String) splitString.get(10));
        return bearerConfigurationData;
    }

    @Override
    public boolean isSupported() {
        // UNKNOWN_VERSION is the base class's starting value, so parse rejects every record until
        // apiVersion is set to another version.
        return this.apiVersion != MelteMexWrapper.ApiVersion.UNKNOWN_VERSION;
    }

    @Override
    public int expectedFieldCount() {
        if (this.apiVersion == MelteMexWrapper.ApiVersion.VERSION_1 || this.apiVersion == MelteMexWrapper.ApiVersion.VERSION_3) {
            // 11 is one timestamp plus ten values; any other version gets -1, which makes parse
            // reject the record.
            return 11;
        }
        return -1;
    }
}
