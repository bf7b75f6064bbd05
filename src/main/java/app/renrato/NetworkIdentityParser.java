/*
 * Turns one split log line into an NR network identity record when its field count matches what
 * the API version expects; otherwise it returns null. The concrete parser supplies the expected
 * count and the converter used for integer fields.
 */
package app.renrato;

import com.valsaro.coverage.jaldelix.nr5G.data.meltemex.NrNetworkIdentityData;

import diagnostics.StatusHelper.NumberParser;

import location.DataConverter;

import metrics.MelteMexLog;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class NetworkIdentityParser<D extends MelteMexLog> extends DataConverter<List<String>, D> {

    public abstract int expectedFieldCount();

    @SuppressWarnings("unchecked")
    @Override
    public D createData(List<String> item, long defaultTimestamp) {
        NrNetworkIdentityData result = null;
        boolean valid;
        // A count of -1 marks an API version with no known layout, so every line is rejected.
        if (-1 == expectedFieldCount()) {
            Objects.toString(apiVersion);
            Arrays.toString(item.toArray());
            valid = false;
        } else if (item.size() == expectedFieldCount()) {
            valid = true;
        } else {
            Objects.toString(apiVersion);
            item.size();
            expectedFieldCount();
            Arrays.toString(item.toArray());
            valid = false;
        }
        if (valid) {
            // records are always built through the NR identity parser
            NrIdentityParser parser = (NrIdentityParser) this;
            NrNetworkIdentityData record;
            // Ordinals 1 and 2 expect 11 fields, so the highest index read, 10, is in range.
            // Fields 4, 5 and 9 are skipped, and -2 is passed to parseInt as each fallback.
            switch (parser.apiVersion.ordinal()) {
                case 1:
                case 2: {
                    record = new NrNetworkIdentityData(defaultTimestamp);
                    record.setEventTimestamp(defaultTimestamp);
                    record.setNetworkType(parser.converter.parseInt(item.get(1), "NetworkIdentity", -2));
                    record.setMCC(item.get(2));
                    record.setMNC(item.get(3));
                    record.setPrimaryCid(parser.converter.parseInt(item.get(6), "PrimaryCid", -2));
                    record.setPrimaryPci(parser.converter.parseInt(item.get(7), "PrimaryPci", -2));
                    record.setSecondaryPci(parser.converter.parseInt(item.get(8), "SecondaryPci", -2));
                    record.setThirdPci(parser.converter.parseInt(item.get(10), "ThirdPci", -2));
                    break;
                }

                // Ordinal 0, which expects 14 fields, lands here and gets a record holding only
                // its timestamp.
                default: {
                    record = new NrNetworkIdentityData(defaultTimestamp);
                }
            }
            result = record;
            // Field 0 becomes the log timestamp, with -2L passed as the default.
            result.setMelteMexTimestamp(NumberParser.parseLong(item.get(0), -2L));
        }
        return (D) result;
    }
}
