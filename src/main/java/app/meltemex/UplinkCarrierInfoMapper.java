/*
 * Maps a split record to an UplinkCarrierInfoData stamped with the given time, parsing indices 1–8
 * as integers with one fixed layout, whatever the inherited apiVersion is.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.UplinkCarrierInfoData;
import app.metrics.model.MelteMexEntity;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class UplinkCarrierInfoMapper extends MelteMexParser<MelteMexEntity> {
    public ValueConverter parser;

    /**
     * Throws NullPointerException unless AppComponentHolder.instance already holds a component.
     */
    public UplinkCarrierInfoMapper() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.parser = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List<String> fields, long timestamp) {
        UplinkCarrierInfoData data = new UplinkCarrierInfoData(timestamp);
        data.setNetworkType(parser.parseInt(fields.get(1), "UplinkCarrierInfo", -2));
        data.setAggregatedChannels(parser.parseInt(fields.get(2), "UplinkCarrierInfo", -2));
        // EARFCN, bandwidth and band number come as a triple per carrier: indices 3–5 for the
        // primary and 6–8 for the second.
        data.setEarfcnPrimary(parser.parseInt(fields.get(3), "UplinkCarrierInfo", -2));
        data.setBandwidthPrimary(parser.parseInt(fields.get(4), "UplinkCarrierInfo", -2));
        data.setBandNumberPrimary(parser.parseInt(fields.get(5), "UplinkCarrierInfo", -2));
        data.setEarfcnSecond(parser.parseInt(fields.get(6), "UplinkCarrierInfo", -2));
        data.setBandwidthSecond(parser.parseInt(fields.get(7), "UplinkCarrierInfo", -2));
        data.setBandNumberSecond(parser.parseInt(fields.get(8), "UplinkCarrierInfo", -2));
        return data;
    }

    @Override
    public int expectedFieldCount() {
        // Nine covers index 0 plus the eight columns read. A shorter list makes fields.get throw
        // IndexOutOfBoundsException.
        return 9;
    }
}
