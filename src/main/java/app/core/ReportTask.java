/*
 * One class whose behaviour is chosen by kind; target holds the object each role works on, such as
 * a stack holder, a main-thread Handler, a replay subject or an object passed in. It acts as a
 * database callback and query that trigger and close out reports, a consumer of package, network
 * and configuration events, a provider of the component registry, and a builder of the Wi-Fi
 * calling chain. Each method casts target to the type it needs, so calling a method on an instance
 * built for another role throws ClassCastException.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import broadcast.LocalBroadcasts;

import com.j256.ormlite.stmt.UpdateBuilder;
import com.valsaro.coverage.devicehealth.database.model.ApplicationModel;
import com.valsaro.coverage.devicehealth.database.model.InstalledApplicationModel;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.frameworks.tmocommons.chain.ResponsibilityChain;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.EmptyStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.MovialImsStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.SamsungImsStack;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WiFiCallingData;
import com.valsaro.coverage.frameworks.tmocommons.wfc.stacks.model.WifiCallingResult;
import com.valsaro.coverage.velretia.HsReportModule;
import com.valsaro.coverage.velretia.SendState;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.AppModule;

import configuration.ConfigurationEvent;

import configuration.ConfigurationWatcher;

import app.datacollection.DaoProvider;
import app.datacollection.DatabaseCallback;


import throwing.functions.ThrowingConsumer;

import handler.DataHandler;


import javax.inject.Provider;
import stacks.StackHolder;

import app.tracker.PackageEventStorage;
import app.tracker.TestExecutor;

import io.reactivex.subjects.ReplaySubject;

import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Objects;

import diagnostics2.NetworkResponse;



import app.components.ComponentRegistry;

import diagnostics3.HsReportConfigDao;

import util.Preconditions;

public class ReportTask implements ThrowingConsumer, DatabaseCallback, Provider {
    public static ReportTask instance;
    public final int kind;
    public Object target;

    /**
     * Takes the target as given; kind only selects the branch taken in accept.
     */
    public ReportTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Builds its own target: kind 7 gets an injected stack holder, kind 9 gets an asynchronous
     * Handler on the main looper, and any other kind gets a new replay subject.
     */
    public ReportTask(int i) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        Handler handler;
        this.kind = i;
        switch (i) {
            case 7:
                // Requires the application component to be placed in the holder before this runs.
                AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
                this.target = appComponent.injectStacks(new StackHolder());
                return;
            case 9:
                Looper mainLooper = Looper.getMainLooper();
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = Handler.createAsync(mainLooper);
                } else {
                    // Older platforms expose the async constructor only through reflection
                    try {
                        // The hidden constructor's last flag makes messages asynchronous. If
                        // reflection cannot reach that constructor, a plain Handler on the same
                        // looper is used instead.
                        handler = (Handler) Handler.class.getDeclaredConstructor(Looper.class, Handler.Callback.class, Boolean.TYPE).newInstance(mainLooper, null, Boolean.TRUE);
                    } catch (IllegalAccessException | InstantiationException | NoSuchMethodException unused) {
                        handler = new Handler(mainLooper);
                    } catch (InvocationTargetException e) {
                        // Failures inside the constructor are rethrown as they are when they are
                        // unchecked exceptions or Errors; anything else is wrapped in a
                        // RuntimeException.
                        Throwable cause = e.getCause();
                        if (!(cause instanceof RuntimeException)) {
                            if (cause instanceof Error) {
                                throw ((Error) cause);
                            }
                            throw new RuntimeException(cause);
                        }
                        throw ((RuntimeException) cause);
                    }
                }
                this.target = handler;
                return;
            default:
                this.target = ReplaySubject.create();
                return;
        }
    }

    @Override
    public void onResult(Object obj) {
        Void result = (Void) obj;
        HsReportModule hsReportModule = (HsReportModule) this.target;
        Context context = hsReportModule.context;
        Boolean uploadNow = Boolean.FALSE;
        Timeout timeout = HsReportModule.REPORT_TIMEOUT;
        // Asks the report module, through a local broadcast, to build a report without uploading
        // it at once. The result value is not used.
        LocalBroadcasts.getInstance(context).sendBroadcast(new Intent("HsReportModule.makeReport").putExtra("uploadNow", uploadNow));
    }

    @Override
    public void onError(Throwable th) {
    }

    @Override
    public void accept(Object obj) {
        switch (this.kind) {
            case 1:
                // Kind 1 stores the package as an application row with its label, then saves an
                // installed-application record that points to it. The id from the upsert must be
                // set first so the record links to the stored row.
                ApplicationInfo applicationInfo = (ApplicationInfo) obj;
                ApplicationModel applicationModel = new ApplicationModel(applicationInfo.packageName, Preconditions.getAppLabel(((TestExecutor) this.target).context, applicationInfo.packageName));
                PackageEventStorage storage = ((TestExecutor) this.target).storage;
                applicationModel.setId(storage.upsertApplication(applicationModel));
                InstalledApplicationModel installedApplicationModel = new InstalledApplicationModel();
                installedApplicationModel.setApplication(applicationModel);
                storage.installedDao.save(installedApplicationModel);
                break;
            case 2:
                // Kind 2 only requires the response to be non-null; a null throws
                // NullPointerException.
                Objects.requireNonNull((NetworkResponse) obj);
                break;
            case 3:
                ConfigurationEvent configurationEvent = (ConfigurationEvent) obj;
                ConfigurationWatcher configurationWatcher = (ConfigurationWatcher) this.target;
                // Kind 3 does not read the event; it only schedules a configuration reload on the
                // watcher's handler.
                configurationWatcher.handler.post(configurationWatcher.reloadTask);
                break;
            default:
                // Any other kind also just requires a non-null response.
                Objects.requireNonNull((NetworkResponse) obj);
                break;
        }
    }

    @Override
    public Object query(DaoProvider daoProvider) throws SQLException {
        HsReportConfigDao hsReportConfigDao = ((HsReportModule) this.target).dataStore;
        Objects.requireNonNull(hsReportConfigDao);
        // Report config rows that match the filter built from these arguments get closed and
        // finished set to true in a single update; the method returns null.
        UpdateBuilder updateBuilder = daoProvider.getDao(HsReportConfigDao.HS_REPORT_CONFIG_CLASS).updateBuilder();
        hsReportConfigDao.whereClosedAndFinished(true, false, SendState.NOT_SENT, updateBuilder);
        Boolean bool = Boolean.TRUE;
        updateBuilder.updateColumnValue("closed", bool);
        updateBuilder.updateColumnValue("finished", bool);
        updateBuilder.update();
        return null;
    }

    public DataHandler buildImsChain() {
        // The manufacturer check picks the chain. A match tries the extra stack first, then the
        // shared one; other devices use only the shared one. In both cases the empty stack answers
        // last.
        if (Build.MANUFACTURER.toLowerCase().contains("samsung")) {
            StackHolder imsStacks = (StackHolder) this.target;
            Objects.requireNonNull(imsStacks);
            return new ResponsibilityChain<WiFiCallingData, WifiCallingResult>().addLink((SamsungImsStack) imsStacks.samsung).addLink((MovialImsStack) imsStacks.movial).setLastResortLink((EmptyStack) imsStacks.empty);
        }
        StackHolder imsStacks = (StackHolder) this.target;
        Objects.requireNonNull(imsStacks);
        return new ResponsibilityChain<WiFiCallingData, WifiCallingResult>().addLink((MovialImsStack) imsStacks.movial).setLastResortLink((EmptyStack) imsStacks.empty);
    }

    @Override
    public Object get() {
        ComponentRegistry componentRegistry = ((AppModule) this.target).cache;
        // A null registry throws NullPointerException with this message instead of being returned.
        Objects.requireNonNull(componentRegistry, "Cannot return null from a non-@Nullable @Provides method");
        return componentRegistry;
    }
}
