/*
 * Converts one split DataSettings record into DataSettingsData, picking the layout by the ordinal
 * of apiVersion. Ordinal 0 reads six settings at indices 1 to 6, and ordinals 1 and 2 read the
 * same six plus two RTT fields at 7 and 8. Index 0 is the timestamp, read by the base parse. Every
 * field here is numeric, converted with the tag and -2 as the last argument.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.model.MelteMexEntity;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DataSettingsData;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class DataSettingsParser extends MelteMexParser<MelteMexEntity> {
    public ValueConverter converter;

    public DataSettingsParser() {
        // Objects.requireNonNull throws NullPointerException if the global app component is not
        // set; after that each parser gets its own converter.
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        converter = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List splitString, long main) {
        DataSettingsData dataSettingsData;
        // The case numbers follow the declaration order of MelteMexWrapper.ApiVersion, so they
        // must change along with it, and expectedFieldCount below must change with them.
        switch (this.apiVersion.ordinal()) {
            case 0:
                dataSettingsData = new DataSettingsData(main);
                dataSettingsData.setMobileDataSetting(this.converter.convert((String) splitString.get(1), "DataSettings", -2));
                dataSettingsData.setNetworkModeSetting(this.converter.convert((String) splitString.get(2), "DataSettings", -2));
                dataSettingsData.setWifiSetting(this.converter.convert((String) splitString.get(3), "DataSettings", -2));
                dataSettingsData.setWifiCallingSetting(this.converter.convert((String) splitString.get(4), "DataSettings", -2));
                dataSettingsData.setDataRoamingSetting(this.converter.convert((String) splitString.get(5), "DataSettings", -2));
                dataSettingsData.setVolteSetting(this.converter.convert((String) splitString.get(6), "DataSettings", -2));
                break;
            case 1:
                dataSettingsData = new DataSettingsData(main);
                dataSettingsData.setMobileDataSetting(this.converter.convert((String) splitString.get(1), "DataSettings", -2));
                dataSettingsData.setNetworkModeSetting(this.converter.convert((String) splitString.get(2), "DataSettings", -2));
                dataSettingsData.setWifiSetting(this.converter.convert((String) splitString.get(3), "DataSettings", -2));
                dataSettingsData.setWifiCallingSetting(this.converter.convert((String) splitString.get(4), "DataSettings", -2));
                dataSettingsData.setDataRoamingSetting(this.converter.convert((String) splitString.get(5), "DataSettings", -2));
                dataSettingsData.setVolteSetting(this.converter.convert((String) splitString.get(6), "DataSettings", -2));
                // The RTT setting and transcript exist only in the 9-field layouts.
                dataSettingsData.setRttSetting(this.converter.convert((String) splitString.get(7), "DataSettings", -2));
                dataSettingsData.setRttTranscript(this.converter.convert((String) splitString.get(8), "DataSettings", -2));
                break;
            case 2:
                dataSettingsData = new DataSettingsData(main);
                dataSettingsData.setMobileDataSetting(this.converter.convert((String) splitString.get(1), "DataSettings", -2));
                dataSettingsData.setNetworkModeSetting(this.converter.convert((String) splitString.get(2), "DataSettings", -2));
                dataSettingsData.setWifiSetting(this.converter.convert((String) splitString.get(3), "DataSettings", -2));
                dataSettingsData.setWifiCallingSetting(this.converter.convert((String) splitString.get(4), "DataSettings", -2));
                dataSettingsData.setDataRoamingSetting(this.converter.convert((String) splitString.get(5), "DataSettings", -2));
                dataSettingsData.setVolteSetting(this.converter.convert((String) splitString.get(6), "DataSettings", -2));
                dataSettingsData.setRttSetting(this.converter.convert((String) splitString.get(7), "DataSettings", -2));
                dataSettingsData.setRttTranscript(this.converter.convert((String) splitString.get(8), "DataSettings", -2));
                break;
            default:
                // Only the timestamp given to the constructor is set; parse never calls createData
                // for these ordinals, since expectedFieldCount returns -1.
                dataSettingsData = new DataSettingsData(main);
                break;
        }
        return dataSettingsData;
    }

    @Override
    public int expectedFieldCount() {
        switch (this.apiVersion.ordinal()) {
            case 0:
                // Counts include the timestamp: 1 + 6 = 7 for ordinal 0 and 1 + 8 = 9 for ordinals
                // 1 and 2, so a 7-element record under ordinal 1 fails the size check in parse and
                // yields null instead of a read past the end.
                return 7;
            case 1:
            case 2:
                return 9;
            default:
                // -1 makes parse reject the record.
                return -1;
        }
    }
}
