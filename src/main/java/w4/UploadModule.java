package w4;

import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.diagnostics3.TypedEventBus;
import app.postdata.PostdataReportTask;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of a data collection module that uploads through its own task. The module starts the task while
 * the diagnostics opt-in ({@link #state}) is on and stops it otherwise; its bus subscriptions are held in
 * {@link #disposables}.
 */
public abstract class UploadModule {
    public final PostdataReportTask task;
    public final OptInStatus state;
    public final TypedEventBus eventBus;
    public final CompositeDisposable disposables = new CompositeDisposable();
    /** Whether the task is started; the module's periodic upload settings, which it would run on, exist nowhere. */
    public volatile boolean started;

    public UploadModule() {
        AppComponent component = (AppComponent) AppComponentHolder.instance.component;
        task = new PostdataReportTask();
        state = component.optInStatusProvider.get();
        eventBus = component.configStoreProvider.get();
    }

    public void startTask() {
        started = true;
    }

    public void stopTask() {
        started = false;
    }
}
