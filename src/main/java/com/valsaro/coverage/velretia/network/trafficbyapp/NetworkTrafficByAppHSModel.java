/*
 * Report form of one app's traffic for a uid, split into Wi-Fi and mobile received and sent bytes,
 * optionally linked to an aggregate row. from builds it from the used counters of a
 * NetworkTrafficByAppModel. toString lists the package names reached through the appRelations
 * list, which is not persisted and must be filled before printing.
 */
package com.valsaro.coverage.velretia.network.trafficbyapp;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

@DatabaseTable
public class NetworkTrafficByAppHSModel extends HsReportBaseData {

    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    public NetworkTrafficByAppHSAggregateModel networkTrafficByAppHSAggregateModel;

    @DatabaseField
    public int uId;

    @DatabaseField
    public long rxWiFiBytes;

    @DatabaseField
    public long txWiFiBytes;

    @DatabaseField
    public long rxMobileBytes;

    @DatabaseField
    public long txMobileBytes;

    /**
     * Not a database field, and from leaves it null; toString iterates it, so it has to be set
     * before that call.
     */
    public transient List<NetworkTrafficByAppHSModelToAppRelation> appRelations;

    public NetworkTrafficByAppHSModel() {
    }

    public NetworkTrafficByAppHSModel(long timestamp) {
        super(timestamp);
    }

    /**
     * Takes the used deltas, not the reference counters, and keeps the source timestamp;
     * packageNames and appRelations are left unset.
     */
    public static NetworkTrafficByAppHSModel from(final NetworkTrafficByAppModel model) {
        NetworkTrafficByAppHSModel nwTrafficByAppHSModel = new NetworkTrafficByAppHSModel(model.getTimestamp());
        nwTrafficByAppHSModel.uId = model.uId;
        nwTrafficByAppHSModel.rxWiFiBytes = model.usedRxWiFiBytes;
        nwTrafficByAppHSModel.txWiFiBytes = model.usedTxWiFiBytes;
        nwTrafficByAppHSModel.rxMobileBytes = model.usedRxMobileBytes;
        nwTrafficByAppHSModel.txMobileBytes = model.usedTxMobileBytes;

        return nwTrafficByAppHSModel;
    }

    @Override
    public String toString() {
        StringBuilder appIdentifierListString = new StringBuilder("[");
        final Iterator<NetworkTrafficByAppHSModelToAppRelation> appRelationIterator = appRelations.iterator();
        while (appRelationIterator.hasNext()) {
            final NetworkTrafficByAppHSModelToAppRelation appRelation = appRelationIterator.next();
            String toAppend;
            // Placeholders keep one entry per relation: for one relation whose app has package a.b
            // followed by a null relation, the text becomes [a.b, app_relation_is_null].
            if (appRelation != null) {
                final AppIdentifierModel appIdentifier = appRelation.appIdentifier;
                toAppend = appIdentifier != null ? appIdentifier.packageName : "app_id_is_null";
                if (toAppend == null) {
                    toAppend = "packagename_is_empty";
                }
            } else {
                toAppend = "app_relation_is_null";
            }

            appIdentifierListString.append(toAppend);
            // The separator depends on whether more items follow, so the last entry is the one
            // that closes the bracket.
            appIdentifierListString.append(appRelationIterator.hasNext() ? ", " : "]");
        }

        return String.format(Locale.getDefault(), "uId: %d, packages: %s, RxWifi: %db, TxWifi: %db, RxMobile: %db, TxMobile: %db", uId,
                                appIdentifierListString.toString(), rxWiFiBytes, txWiFiBytes, rxMobileBytes, txMobileBytes);
    }
}
