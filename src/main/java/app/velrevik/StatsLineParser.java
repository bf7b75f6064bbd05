/*
 * Parses one line of per-UID traffic statistics at a time and accumulates byte counts into
 * NetworkTrafficByAppModel entries in a caller-owned list, creating one per UID the first time it
 * is seen. Only UIDs in the given set are counted, and only interfaces that match the reader's
 * Wi-Fi or mobile prefixes. In reference mode, lines add raw counters into the reference fields.
 * Otherwise each reading is diffed against the stored reference, the difference is added to the
 * used totals, and the reading becomes the new reference.
 */
package app.velrevik;

import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import diagnostics.StatusHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class StatsLineParser implements QtaguidStatsReader.StdoutReaderThread.StatsLineListener {
    public final QtaguidStatsReader matcher;
    public final List models;
    public final boolean referenceMode;
    public final Set uids;
    public final long timestamp;

    @Override // QtaguidStatsReader.StdoutReaderThread$StatsLineListener
    public void parseLine(String line) {
        QtaguidStatsReader matcher = this.matcher;
        List models = this.models;
        boolean referenceMode = this.referenceMode;
        Set uids = this.uids;
        long timestamp = this.timestamp;
        Objects.requireNonNull(matcher);
        // Fields are split on single whitespace characters and read by position: 1 is the
        // interface, 3 the UID, 5 goes to the Rx counters and 7 to the Tx counters. Consecutive
        // spaces would create empty fields and shift these positions.
        String[] split = line.split("\\s");
        if (split.length > 3) {
            String str = split[3];
            Long defaultLong = StatusHelper.NumberParser.LONG_DEFAULT;
            Integer num = null;
            try {
                num = Integer.parseInt(str);
            } catch (NumberFormatException unused) {
            }
            // Lines whose UID field is not an integer are skipped.
            if (num == null) {
                return;
            }
            if (uids.contains(num)) {
                int intValue = num.intValue();
                Iterator it = models.iterator();
                NetworkTrafficByAppModel networkTrafficByAppModel = null;
                // Linear search for the UID's model. When none exists, a new one stamped with this
                // parser's timestamp is appended to the shared list, so later lines and callers
                // see it.
                while (true) {
                    if (!it.hasNext()) {
                        networkTrafficByAppModel = new NetworkTrafficByAppModel(timestamp);
                        networkTrafficByAppModel.uId = intValue;
                        models.add(networkTrafficByAppModel);
                        break;
                    }
                    NetworkTrafficByAppModel networkTrafficByAppModel2 = (NetworkTrafficByAppModel) it.next();
                    if (networkTrafficByAppModel2.uId == intValue) {
                        networkTrafficByAppModel = networkTrafficByAppModel2;
                        break;
                    }
                }
                if (!referenceMode) {
                    // The bound evaluates to 7, so at least eight fields are needed before fields
                    // 5 and 7 are read; unparseable counts become 0.
                    if (split.length > Math.max(Math.max(Math.max(5, 7), 1), 1)) {
                        long parseLong = StatusHelper.NumberParser.parseLong(split[5], 0L);
                        long parseLong2 = StatusHelper.NumberParser.parseLong(split[7], 0L);
                        String lowerCase = split[1];
                        if (matcher.containsAnyPrefix(QtaguidStatsReader.WIFI_INTERFACE_PREFIXES, lowerCase)) {
                            // Example: a reference of 1000 and a reading of 1500 add 500 to used
                            // and store 1500 as the new reference.
                            networkTrafficByAppModel.usedRxWiFiBytes += parseLong - networkTrafficByAppModel.referenceRxWiFiBytes;
                            networkTrafficByAppModel.referenceRxWiFiBytes = parseLong;
                            networkTrafficByAppModel.usedTxWiFiBytes += parseLong2 - networkTrafficByAppModel.referenceTxWiFiBytes;
                            networkTrafficByAppModel.referenceTxWiFiBytes = parseLong2;
                            // Interfaces are tested against the Wi-Fi prefixes first, so a name
                            // that matches both lists counts only as Wi-Fi.
                            return;
                        }
                        String lowerCase2 = split[1];
                        if (matcher.containsAnyPrefix(QtaguidStatsReader.MOBILE_INTERFACE_PREFIXES, lowerCase2)) {
                            networkTrafficByAppModel.usedRxMobileBytes += parseLong - networkTrafficByAppModel.referenceRxMobileBytes;
                            networkTrafficByAppModel.referenceRxMobileBytes = parseLong;
                            networkTrafficByAppModel.usedTxMobileBytes += parseLong2 - networkTrafficByAppModel.referenceTxMobileBytes;
                            networkTrafficByAppModel.referenceTxMobileBytes = parseLong2;
                        }
                    }
                } else if (split.length > Math.max(Math.max(Math.max(5, 7), 1), 1)) {
                    // A UID has a line per interface and counter set; the reference sums them.
                    long parseLong3 = StatusHelper.NumberParser.parseLong(split[5], 0L);
                    long parseLong4 = StatusHelper.NumberParser.parseLong(split[7], 0L);
                    String lowerCase3 = split[1];
                    if (matcher.containsAnyPrefix(QtaguidStatsReader.WIFI_INTERFACE_PREFIXES, lowerCase3)) {
                        networkTrafficByAppModel.referenceRxWiFiBytes += parseLong3;
                        networkTrafficByAppModel.referenceTxWiFiBytes += parseLong4;
                        return;
                    }
                    String lowerCase4 = split[1];
                    if (matcher.containsAnyPrefix(QtaguidStatsReader.MOBILE_INTERFACE_PREFIXES, lowerCase4)) {
                        networkTrafficByAppModel.referenceRxMobileBytes += parseLong3;
                        networkTrafficByAppModel.referenceTxMobileBytes += parseLong4;
                    }
                }
            }
        }
    }

    /**
     * The list is held, not copied, and is modified in place.
     */
    public StatsLineParser(QtaguidStatsReader qtaguidStatsReader, List list, boolean referenceMode, Set set, long timestamp) {
        this.matcher = qtaguidStatsReader;
        this.models = list;
        this.referenceMode = referenceMode;
        this.uids = set;
        this.timestamp = timestamp;
    }
}
