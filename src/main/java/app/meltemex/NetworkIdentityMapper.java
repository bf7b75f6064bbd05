/*
 * Maps a split record to a NetworkIdentityData stamped with the given time, with the column layout
 * picked by the ordinal of the inherited apiVersion. expectedFieldCount reports the matching
 * width. Apart from the network type, every identity value is stored as the raw string and is not
 * parsed.
 */
package app.meltemex;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import com.valsaro.coverage.jaldelix.lte.data.meltemex.NetworkIdentityData;
import app.metrics.model.MelteMexEntity;
import conversion.ValueConverter;

import java.util.List;
import java.util.Objects;

public class NetworkIdentityMapper extends MelteMexParser<MelteMexEntity> {
    public ValueConverter parser;

    /**
     * Throws NullPointerException unless the component on AppComponentHolder.instance is already
     * set.
     */
    public NetworkIdentityMapper() {
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        this.parser = new ValueConverter();
    }

    @Override
    public MelteMexEntity createData(List<String> fields, long timestamp) {
        NetworkIdentityData data = null;
        // the record layout depends on the source type
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                data = new NetworkIdentityData(timestamp);
                // Ordinals 1 and 2 give no LAC or CID for the first secondary cell. After the
                // primary cell's LAC, CID and PCI come only SCell's PCI, then SCell2's CID and
                // PCI, so LacSCell, CidSCell and LacSCell2 stay unset.
                data.setNetworkType(parser.parseInt(fields.get(1), "NetworkIdentity", -2));
                data.setMcc(fields.get(2));
                data.setMnc(fields.get(3));
                data.setTac(fields.get(4));
                data.setLacPCell(fields.get(5));
                data.setCidPCell(fields.get(6));
                data.setPciPCell(fields.get(7));
                data.setPciSCell(fields.get(8));
                data.setCidSCell2(fields.get(9));
                data.setPciSCell2(fields.get(10));
                break;
            case 0:
                data = new NetworkIdentityData(timestamp);
                // Ordinal 0 gives LAC, CID and PCI for each of the three cells, at indices 5–7,
                // 8–10 and 11–13.
                data.setNetworkType(parser.parseInt(fields.get(1), "NetworkIdentity", -2));
                data.setMcc(fields.get(2));
                data.setMnc(fields.get(3));
                data.setTac(fields.get(4));
                data.setLacPCell(fields.get(5));
                data.setCidPCell(fields.get(6));
                data.setPciPCell(fields.get(7));
                data.setLacSCell(fields.get(8));
                data.setCidSCell(fields.get(9));
                data.setPciSCell(fields.get(10));
                data.setLacSCell2(fields.get(11));
                data.setCidSCell2(fields.get(12));
                data.setPciSCell2(fields.get(13));
                break;
            // An unknown ordinal returns an entity holding only the timestamp.
            default:
                data = new NetworkIdentityData(timestamp);
                break;
        }
        return data;
    }

    @Override
    public int expectedFieldCount() {
        // 11 and 14 are the highest index each layout reads (10 and 13) plus one. -1 marks an
        // unknown ordinal.
        switch (apiVersion.ordinal()) {
            case 1:
            case 2:
                return 11;
            case 0:
                return 14;
            default:
                return -1;
        }
    }
}
