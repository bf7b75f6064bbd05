/*
 * Maps one split DownlinkCarrierInfo record to DownlinkCarrierInfoData. After the timestamp at
 * index 0, index 1 is the network type, 2 the aggregated channel count, and indices 3 to 11 hold
 * EARFCN, bandwidth and band number for the primary, second and third carriers in that order.
 * Every value is numeric, converted with -2 as the last argument.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.metrics.model.MelteMexEntity;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.DownlinkCarrierInfoData;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class DownlinkCarrierInfoParser extends MelteMexParser<MelteMexEntity> {
    public ValueConverter converter;

    public DownlinkCarrierInfoParser() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        converter = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List splitString, long main) {
        DownlinkCarrierInfoData downlinkCarrierInfoData = new DownlinkCarrierInfoData(main);
        downlinkCarrierInfoData.setNetworkType(this.converter.convert((String) splitString.get(1), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setAggregatedChannels(this.converter.convert((String) splitString.get(2), "DownlinkCarrierInfo", -2));
        // Each carrier takes three consecutive indices: primary 3 to 5, second 6 to 8, third 9 to
        // 11.
        downlinkCarrierInfoData.setEarfcnPrimary(this.converter.convert((String) splitString.get(3), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandwidthPrimary(this.converter.convert((String) splitString.get(4), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandNumberPrimary(this.converter.convert((String) splitString.get(5), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setEarfcnSecond(this.converter.convert((String) splitString.get(6), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandwidthSecond(this.converter.convert((String) splitString.get(7), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandNumberSecond(this.converter.convert((String) splitString.get(8), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setEarfcnThird(this.converter.convert((String) splitString.get(9), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandwidthThird(this.converter.convert((String) splitString.get(10), "DownlinkCarrierInfo", -2));
        downlinkCarrierInfoData.setBandNumberThird(this.converter.convert((String) splitString.get(11), "DownlinkCarrierInfo", -2));
        return downlinkCarrierInfoData;
    }

    @Override
    public int expectedFieldCount() {
        // The count is the same for every apiVersion, and isSupported keeps the base true, so a
        // 12-element record is accepted even while apiVersion is UNKNOWN_VERSION.
        return 12;
    }
}
