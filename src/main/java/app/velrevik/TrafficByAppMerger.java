/*
 * Reconciles stored per-uid traffic rows with fresh reference counts supplied by a subclass, then
 * writes every fresh model back. The flow has four steps. It can first wipe the table. It then
 * loads stored rows by uid. Next it fetches fresh data for installed uids, or reuses the cached
 * trafficByUid. Finally it carries each stored row's id and used counters over to the matching
 * fresh model before calling createOrUpdate.
 */
package app.velrevik;

import storage.DaoKeyFactory;
import app.datacollection.DaoProvider;
import app.datacollection.TrimmingDao;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.tmocommons.ormlite.BaseModelStorageEventReasonEnum;
import com.valsaro.coverage.velretia.network.trafficbyapp.NetworkTrafficByAppModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public abstract class TrafficByAppMerger implements TrafficSource {
    public final DaoKeyFactory<NetworkTrafficByAppModel> trafficDao = DaoKeyFactory.of(NetworkTrafficByAppModel.class);
    public InstalledAppUidQuery uidQuery;
    public TrafficSource.SubscriberIdProvider subscriberIdProvider;
    /**
     * Per-uid cache of fresh models. It is filled only while null or empty, so later merges reuse
     * the same objects.
     */
    public Map<Integer, NetworkTrafficByAppModel> trafficByUid;


    public TrafficByAppMerger(final InstalledAppUidQuery uidQuery,
                              TrafficSource.SubscriberIdProvider subscriberIdProvider) {
        // Both collaborators are required at construction.
        Objects.requireNonNull(uidQuery);
        this.uidQuery = uidQuery;
        Objects.requireNonNull(subscriberIdProvider);
        this.subscriberIdProvider = subscriberIdProvider;
    }

    public void mergeTraffic(final long timestamp, final boolean flush, final boolean replaceUsed,
                             final DaoProvider daoProvider) {
        final Dao<NetworkTrafficByAppModel, ?> dao = daoProvider.getDao(this.trafficDao);

        if (flush) {
            // Delete all stored rows and report the removal as a storage event
            try {
                // A flush requires the DAO to be a TrimmingDao; only SQLException is caught here.
                TrimmingDao trimmingDao = (TrimmingDao) dao;
                List allEntries = dao.queryForAll();
                // Arguments run left to right, so the row count is taken before the delete.
                trimmingDao.recordFlush(BaseModelStorageEventReasonEnum.Default,
                        trimmingDao.dao.countOf(), trimmingDao.dao.delete(allEntries));
            } catch (SQLException e) {
            }
        }
        List queryReturnList;
        try {
            // After a flush this list is empty, so no uid is reconciled and every fresh model is
            // written as a new row.
            queryReturnList = dao.queryForAll();
        } catch (SQLException e) {
            queryReturnList = new ArrayList<>();
        }

        Map<Integer, NetworkTrafficByAppModel> entries = new HashMap<>(queryReturnList.size());
        for (Object mergedTraffic : queryReturnList) {
            try {
                NetworkTrafficByAppModel agg = (NetworkTrafficByAppModel) mergedTraffic;
                // If two stored rows share a uid, the later one wins.
                entries.put(agg.uId, agg);
            } catch (Exception e) {
            }
        }
        if (this.trafficByUid == null || this.trafficByUid.isEmpty()) {
            Set<Integer> uIds = this.uidQuery.loadInstalledUids(daoProvider);
            this.trafficByUid = this.fetchTrafficByUid(uIds, timestamp);
        }
        // Only uids present both in fresh data and in storage are reconciled; other models keep
        // their used values as produced.
        for (Map.Entry<Integer, NetworkTrafficByAppModel> entry : this.trafficByUid.entrySet()) {
            if (entries.containsKey(entry.getKey())) {
                NetworkTrafficByAppModel dataFromSD = entries.get(entry.getKey());
                NetworkTrafficByAppModel dataFromNS = entry.getValue();

                // replaceUsed copies the stored used totals unchanged.
                if (replaceUsed) {
                    dataFromNS.usedRxWiFiBytes = dataFromSD.usedRxWiFiBytes;
                    dataFromNS.usedTxWiFiBytes = dataFromSD.usedTxWiFiBytes;
                    dataFromNS.usedRxMobileBytes = dataFromSD.usedRxMobileBytes;
                    dataFromNS.usedTxMobileBytes = dataFromSD.usedTxMobileBytes;
                } else {
                    // Used bytes grow by the change in the reference count. For example, fresh
                    // reference 1500, stored reference 1000 and stored used 200 give used 700.
                    dataFromNS.usedRxWiFiBytes = dataFromNS.referenceRxWiFiBytes - dataFromSD.referenceRxWiFiBytes + dataFromSD.usedRxWiFiBytes;
                    dataFromNS.usedTxWiFiBytes = dataFromNS.referenceTxWiFiBytes - dataFromSD.referenceTxWiFiBytes + dataFromSD.usedTxWiFiBytes;
                    dataFromNS.usedRxMobileBytes = dataFromNS.referenceRxMobileBytes - dataFromSD.referenceRxMobileBytes + dataFromSD.usedRxMobileBytes;
                    dataFromNS.usedTxMobileBytes = dataFromNS.referenceTxMobileBytes - dataFromSD.referenceTxMobileBytes + dataFromSD.usedTxMobileBytes;
                }
                // Taking the stored id makes createOrUpdate update that row instead of inserting a
                // duplicate.
                dataFromNS.setId(dataFromSD.getId());
            }
        }

        for (NetworkTrafficByAppModel trafficByApp : this.trafficByUid.values()) {
            try {
                // A failed write for one uid is ignored and the loop continues.
                dao.createOrUpdate(trafficByApp);
            } catch (SQLException e) {
            }
        }
    }

    /**
     * @return a Map: [uId: data usage]
     */
    public abstract Map<Integer, NetworkTrafficByAppModel> fetchTrafficByUid(
            Set<Integer> uIds, final long timestamp);
}
