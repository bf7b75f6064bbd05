/*
 * Runs on each module timeout to store one battery-usage report. It takes a fresh sample and
 * builds a timestamped BatteryUsageAggregateModel holding up to ten AppBatteryUsageModel children,
 * one for each package that has an app identifier. It then attaches the report configuration and
 * writes the aggregate followed by each child. A result is posted for the per-app type each time a
 * child joins the collection, and during storage for whichever type uploadGate reports as changed.
 */
package app.batteryusage;

import appidentifier.AppIdentifierModule;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;
import com.valsaro.coverage.velretia.batteryusagebyapp.AppBatteryUsageModel;
import com.valsaro.coverage.velretia.batteryusagebyapp.BatteryUsageAggregateModel;
import app.datacollection.DaoCallback;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.TaskExecutor;
import storage.DaoKeyFactory;

import java.sql.SQLException;
import java.util.List;
import java.util.Objects;

public class UsageWriteTask implements DaoCallback {
    public final BatteryUsageModule module;
    public final EventContext eventContext;

    public UsageWriteTask(BatteryUsageModule batteryUsageModule, EventContext eventContext) {
        module = batteryUsageModule;
        this.eventContext = eventContext;
    }

    @Override
    public void handle(DaoProvider daoProvider) throws SQLException {
        long currentTimeMillis = System.currentTimeMillis();
        Dao dao = daoProvider.getDao(module.batteryAggregateType);
        BatteryUsageModule batteryUsageModule = module;
        Objects.requireNonNull(batteryUsageModule);
        // Every row written in this run shares this one timestamp.
        BatteryUsageAggregateModel batteryUsageAggregateModel = new BatteryUsageAggregateModel(currentTimeMillis);
        try {
            // Gives the aggregate an empty collection so children can be added before anything is
            // stored; a failure here is ignored.
            dao.assignEmptyForeignCollection(batteryUsageAggregateModel, "applicationBatteryUsages");
        } catch (SQLException ignored) {
        }
        // On the sampler's first call this list is empty, and an aggregate with no children is
        // still written.
        List<BatteryUsageReport.BatteryUsageEntry> sampleUsages = module.processSampler.sampleUsages();
        Dao appIdentifierDao = daoProvider.getDao(DaoKeyFactory.of(AppIdentifierModel.class));
        int i = 0;
        // Only the first ten entries with a known app identifier are kept.
        for (BatteryUsageReport.BatteryUsageEntry batteryUsageEntry : sampleUsages) {
            AppIdentifierModel appIdentifier = AppIdentifierModule.findByPackageName(appIdentifierDao, batteryUsageEntry.packageName);
            if (appIdentifier != null) {
                AppBatteryUsageModel appBatteryUsageModel = new AppBatteryUsageModel(currentTimeMillis);
                appBatteryUsageModel.batteryUsageModel = batteryUsageAggregateModel;
                appBatteryUsageModel.appIdentifier = appIdentifier;
                appBatteryUsageModel.processType = batteryUsageEntry.processType;
                appBatteryUsageModel.batteryUsage = batteryUsageEntry.batteryUsage;
                if (batteryUsageAggregateModel.applicationsBatteryUsages.add(appBatteryUsageModel)) {
                    ((TaskExecutor.ModuleTaskRunner) eventContext).postResult(module.appBatteryUsageType);
                }
                i++;
            }
            // Entries are taken in the order sampleUsages sorted them, and the check runs after
            // every entry, so the loop stops as soon as the tenth child is added.
            if (i >= 10) {
                break;
            }
        }
        Dao appUsageDao = daoProvider.getDao(module.appBatteryUsageType);
        BatteryUsageModule owner = module;
        EventContext resultContext = eventContext;
        Objects.requireNonNull(owner);
        batteryUsageAggregateModel.printData();
        try {
            HsReportConfigurationData config = owner.taskRunner.getOrCreateConfig(daoProvider, currentTimeMillis);
            batteryUsageAggregateModel.hsReportConfiguration = config;
            // The aggregate is written before its children, which refer to it through
            // batteryUsageModel.
            if (owner.uploadGate.isChanged(dao.createOrUpdate(batteryUsageAggregateModel)))
                ((TaskExecutor.ModuleTaskRunner) resultContext).postResult(owner.batteryAggregateType);
            // Each child gets the same configuration; an SQLException on any of these writes skips
            // the remaining children without further notice.
            for (AppBatteryUsageModel appUsage : batteryUsageAggregateModel.applicationsBatteryUsages) {
                appUsage.hsReportConfiguration = config;
                if (owner.uploadGate.isChanged(appUsageDao.createOrUpdate(appUsage)))
                    ((TaskExecutor.ModuleTaskRunner) resultContext).postResult(owner.appBatteryUsageType);
            }
        } catch (SQLException ignored) {
        }
        System.currentTimeMillis();
    }
}
