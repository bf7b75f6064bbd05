package appidentifier;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoCallback;
import app.datacollection.DaoContainer;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.ComponentSet;
import app.datacollection.TaskExecutor;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.velretia.HsReportConfigurationData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import diagnostics3.DiagnosticsModuleBase;
import diagnostics3.HsReportConfigDao;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import permissions.PermissionChecker;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Semaphore;

import model.BaseModel;
import storage.DaoKeyFactory;

import io.reactivex.functions.Function;

import util.Preconditions;

public class AppIdentifierModule extends DiagnosticsModuleBase
{
    public static final int FLAG_NONE = 0;
    public final DaoKeyFactory<AppIdentifierModel> dao;

    public PackageManager packageManager;
    public HsReportConfigDao mapper;

    public AppIdentifierModule(PermissionChecker moduleSet, Context client)
    {
        super(moduleSet, client);
        Objects.requireNonNull((AppComponent) AppComponentHolder.instance.component);
        dao = DaoKeyFactory.of(AppIdentifierModel.class);
        mapper = new HsReportConfigDao();
        packageManager = context.getPackageManager();
    }

    public static AppIdentifierModel buildModel(AppIdentifierModule module, PackageInfo info, long timestamp)
    {
        Objects.requireNonNull(module);
        AppIdentifierModel model = new AppIdentifierModel(timestamp);
        ApplicationInfo applicationInfo = info.applicationInfo;
        PackageManager packageManager = module.packageManager;
        CharSequence nonLocalizedLabel = applicationInfo.nonLocalizedLabel;
        String label;
        // The label is resolved in three steps: the non-localized label, then the loaded label,
        // then the label resource read through the resources. A failed lookup keeps the previous
        // value.
        resolveLabel:
        {
            if (nonLocalizedLabel != null)
            {
                label = nonLocalizedLabel.toString();
            }
            else
            {
                label = applicationInfo.loadLabel(packageManager).toString();
                Configuration configuration = new Configuration();
                configuration.setLocale(Locale.US);
                Resources resourcesForApplication;
                try
                {
                    resourcesForApplication = packageManager.getResourcesForApplication(applicationInfo);
                }
                catch (PackageManager.NameNotFoundException e)
                {
                    // If the app's resources cannot be found, the loadLabel result is used
                    // instead.
                    break resolveLabel;
                }
                resourcesForApplication.updateConfiguration(configuration, null);
                try
                {
                    label = resourcesForApplication.getString(applicationInfo.labelRes);
                }
                catch (Resources.NotFoundException e)
                {
                    // keep the loaded label
                }
                // Resets the configuration locale to the device default after the US lookup.
                configuration.setLocale(Locale.getDefault());
                resourcesForApplication.updateConfiguration(configuration, null);
            }
        }
        model.applicationName = label;
        String packageName = model.packageName = info.packageName;
        model.versionName = info.versionName;
        model.versionCode = info.versionCode;
        model.firstInstallDate = info.firstInstallTime;
        model.lastUpdateDate = info.lastUpdateTime;
        model.preloaded = Preconditions.isPackageEligible(module.context, packageName);
        // A set FLAG_EXTERNAL_STORAGE means the app is installed on external storage.
        model.location = (applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE ? "SD" : "INTERNAL";
        String installerPackageName = module.packageManager.getInstallerPackageName(info.packageName);
        // Apps with no recorded installer are stored as "none".
        model.installationSource = installerPackageName == null ? "none" : installerPackageName;
        model.uid = applicationInfo.uid;
        return model;
    }

    @Override
    public ModuleId getModuleId()
    {
        return ModuleId.APP_IDENTIFIER;
    }

    @Override
    public void setEvent(ComponentSet moduleEventSender)
    {
        super.setEvent(moduleEventSender);
        HashMap<String, String> actions = new HashMap<>();
        // Subscribes to add, replace and remove package broadcasts, each keyed by the "package"
        // data scheme.
        actions.put(Intent.ACTION_PACKAGE_REPLACED, "package");
        actions.put(Intent.ACTION_PACKAGE_REMOVED, "package");
        actions.put(Intent.ACTION_PACKAGE_ADDED, "package");
        ((ModuleEventSender) moduleEventSender.storage)
                .sendIntentExtras(actions);

        // Declares the HS report config module as a dependency, and this module's DAO as one it
        // writes.
        HashSet<ModuleId> setterIds = new HashSet<>();
        setterIds.add(ModuleId.HS_REPORT_CONFIG);
        moduleEventSender.client.addAll(setterIds);

        HashSet<DaoKeyFactory<?>> setterDaos = new HashSet<>();
        setterDaos.add(dao);
        moduleEventSender.registrar.addAll(setterDaos);
    }

    @Override
    public void scheduleTask(EventContext taskExecutor)
    {
        String tag = getModuleId().name();
        long timestamp = System.currentTimeMillis();
        // Stores a snapshot of every installed package, all stamped with one timestamp taken now.
        DaoCallback daoCallback = new InstalledPackagesCallback(this, timestamp, taskExecutor);
        ((TaskExecutor.ModuleTaskRunner) taskExecutor).execute(new TaskExecutor.ModuleInitTask(daoCallback), false);
    }

    /**
     * Stores every installed package and waits until all of them are processed.
     */
    public static class InstalledPackagesCallback implements DaoCallback
    {
        public final AppIdentifierModule module;
        public final long timestamp;
        public final EventContext eventContext;

        public InstalledPackagesCallback(AppIdentifierModule module, long timestamp, EventContext eventContext)
        {
            this.module = module;
            this.timestamp = timestamp;
            this.eventContext = eventContext;
        }

        @Override
        public void handle(DaoProvider daoProvider) throws SQLException
        {
            Dao modelDao = daoProvider.getDao(module.dao);
            List<PackageInfo> packages = module.packageManager.getInstalledPackages(FLAG_NONE);
            HsReportConfigurationData config = module.mapper.getOrCreateConfig(daoProvider,
                    timestamp);

            // The permit count starts at 0, so handle blocks until the stream errors or completes.
            // Either one releases exactly one permit.
            Semaphore lock = new Semaphore(0);
            Disposable disposable = Observable.fromIterable(packages)
                    .flatMap(new PackageMapper(this, config, modelDao))
                    .subscribe(new ModelConsumer(),
                            new ErrorReleaser(lock),
                            new CompletionReleaser(lock),
                            Functions.emptyConsumer());
            try
            {
                // On interrupt, the wait ends early and the subscription is disposed below while
                // mapping may still be running.
                lock.acquire();
            }
            catch (InterruptedException e)
            {
                // don't care
            }
            if (!disposable.isDisposed())
            {
                disposable.dispose();
            }
        }
    }

    /**
     * Maps a single package to its stored model on a background scheduler.
     */
    public static class PackageMapper implements Function
    {
        public final InstalledPackagesCallback outer;
        public final HsReportConfigurationData data;
        public final Dao<AppIdentifierModel, Long> dao;

        public PackageMapper(InstalledPackagesCallback outer, HsReportConfigurationData data,
                             Dao<AppIdentifierModel, Long> dao)
        {
            this.outer = outer;
            this.data = data;
            this.dao = dao;
        }

        @Override
        public Object apply(Object packageInfo)
        {
            // Each package is mapped and saved on the io scheduler, so packages can be processed
            // concurrently.
            return Observable.just((PackageInfo) packageInfo)
                    .map(new ModelMapper(this))
                    .subscribeOn(Schedulers.io());
        }
    }

    @Override
    public void registerModule(ModuleId packageName, EventContext interestId)
    {
        // nothing to set
    }

    @Override
    public void queueRequest(ModuleId item, DaoKeyFactory<?> provider, EventContext interestId)
    {
        // nothing to queue
    }

    @Override
    public void cancelModule(ModuleId packageName, EventContext interestId)
    {
        // nothing to cancel
    }

    @Override
    public void sendEvent(Event data, EventContext interestId)
    {
        String action = ((Event) data).intent.getAction();
        Bundle extras = ((Event) data).intent.getExtras();

        // Events without extras are dropped, so none of the three tasks runs.
        if (extras == null)
        {
            return;
        }

        // A replace broadcast is acted on only when EXTRA_REPLACING is true. Remove and add are
        // acted on only when it is false, so an update does not also count as a removal or a new
        // install.
        if (action.equals(Intent.ACTION_PACKAGE_REPLACED) &&
                extras.getBoolean(Intent.EXTRA_REPLACING, false))
        {
            String packageName = getPackageNameFromIntent(((Event) data).intent);
            long timestamp = ((Event) data).timestamp;
            ((TaskExecutor.ModuleTaskRunner) interestId).execute(
                    new TaskExecutor.ModuleInitTask(new PackageReplaceTask(this, packageName, timestamp, interestId)),
                    false);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) &&
                !extras.getBoolean(Intent.EXTRA_REPLACING, false))
        {
            String packageName = getPackageNameFromIntent(((Event) data).intent);
            long timestamp = ((Event) data).timestamp;
            ((TaskExecutor.ModuleTaskRunner) interestId).execute(
                    new TaskExecutor.ModuleInitTask(new PackageRemoveTask(this, packageName, timestamp, interestId)),
                    false);
        }
        else if (action.equals(Intent.ACTION_PACKAGE_ADDED) &&
                !extras.getBoolean(Intent.EXTRA_REPLACING, false))
        {
            String packageName = getPackageNameFromIntent(((Event) data).intent);
            long timestamp = ((Event) data).timestamp;
            ((TaskExecutor.ModuleTaskRunner) interestId).execute(new TaskExecutor.ModuleInitTask(
                    new PackageInstallTask(this, packageName, timestamp, interestId)), false);
        }
    }

    public final String getPackageNameFromIntent(Intent intent)
    {
        // The package name is the scheme-specific part of a "package:" data URI, and a missing URI
        // throws NullPointerException.
        return intent.getData().getSchemeSpecificPart();
    }

    public static AppIdentifierModel findByPackageName(Dao<AppIdentifierModel, Long> modelDao,
                                                       String packageName) throws SQLException
    {
        return modelDao
                .queryBuilder()
                .where()
                .eq("packageName", packageName)
                .queryForFirst();
    }

    @Override
    public Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>> buildQueries(
            DaoContainer retainedItemsInterestId)
    {
        // With diagnostics off, the base class decides what to retain.
        if (!isDiagnosticsEnabled())
        {
            return super.buildQueries(retainedItemsInterestId);
        }

        Map<DaoKeyFactory<? extends BaseModel>, QueryBuilder<? extends BaseModel, Long>>
                retainedQueries = new HashMap<>();
        Dao imeiModelDao = retainedItemsInterestId.getDao(this.dao);

        QueryBuilder relationTypeQueryBuilder = imeiModelDao.queryBuilder();

        try
        {
            // An id of at least -1 matches every stored row, so all app entries are retained.
            relationTypeQueryBuilder.where().ge("id", -1);
            retainedQueries.put(this.dao, relationTypeQueryBuilder);
        }
        catch (SQLException e)
        {
            throw new UnsupportedOperationException("Can't create proper database query for retaining entries", e);
        }

        return retainedQueries;
    }
}
