/*
 * Runs Postdata report uploads inside the data collection framework. sendEvent hands a callback to
 * the event context's task runner. When the event is an intent with the force-upload action, the
 * callback holds the module's lock, asks the module's task to send reports using the intent's
 * uploadNow extra, and then starts the task. scheduleTask starts or stops the task from the opt-in
 * state and keeps it in step with toggle-flag and diagnostics SDK state events. setEvent passes on
 * the action name that triggers uploads.
 */
package app.postdata;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.base.events.DiagnosticSdkStateEvent;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.internal.functions.Functions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoContainer;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import app.datacollection.ModuleTask;
import app.datacollection.TaskExecutor;

import w4.UploadModule;

import app.flags.ToggleFlags;

/**
 * Data collection module that uploads the Postdata reports when the
 * "forceUploadPostdataReports" action arrives.
 */
public class PostdataReportModule extends UploadModule implements ModuleTask {
	@Override
	public void sendEvent(final Event event, EventContext ctx) {
		final long start = System.currentTimeMillis();
		final String action = event.intent.getAction();
		// Read before the callback runs, so the callback uses this event's value. A missing
		// uploadNow extra means the scheduler is respected.
		final boolean ignoreScheduler = Boolean.valueOf(event.intent.getBooleanExtra("uploadNow", false));

		final DaoCallback dao = new DaoCallback() {
			@Override
			public void handle(DaoProvider daoProvider) {
				if (event.isIntent() && ("forceUploadPostdataReports".equals(action)))	{
					// Serialises sending and starting against any other code synchronised on this
					// module.
					synchronized (PostdataReportModule.this) {
						task.sendReports(ignoreScheduler);
						startTask();
					}
				}
				long end = System.currentTimeMillis();
			}
		};
		((TaskExecutor.ModuleTaskRunner) ctx).execute(new TaskExecutor.ModuleInitTask(dao), false);
	}

	@Override
	public ModuleId getModuleId() {
		return ModuleId.POSTDATA_REPORT;
	}

	@Override
	public void scheduleTask(EventContext ctx) {
		// Sets the initial state before the subscriptions below can change it.
		if (this.state.isDiagnosticsAllowed()) startTask();
		else stopTask();

		CompositeDisposable disposables = this.disposables;
		Observable<ToggleFlags> toggleFlags = eventBus.ofType(ToggleFlags.class);
		// Both flags off stops the task; either one on starts it.
		Consumer<ToggleFlags> onToggleFlags = flags -> {
			if (flags.flagTwo || flags.flagOne) startTask();
			else stopTask();
		};
		// RxJava's ON_ERROR_MISSING passes an error to RxJavaPlugins.onError instead of handling
		// it here.
		Consumer<Throwable> onError = Functions.ON_ERROR_MISSING;
		Action onComplete = Functions.EMPTY_ACTION;
		Consumer<Disposable> onSubscribe = Functions.emptyConsumer();
		// Subscriptions go into the module's CompositeDisposable so they can be disposed together.
		disposables.add(toggleFlags.subscribe(onToggleFlags, onError, onComplete, onSubscribe));

		// Any diagnostics SDK state event stops the task, whatever its content.
		this.disposables.add(eventBus.ofType(DiagnosticSdkStateEvent.class)
				.subscribe(event -> stopTask(), onError, onComplete, onSubscribe));
	}

	@Override
	public void queueRequest(ModuleId moduleId, storage.DaoKeyFactory<?> factory, EventContext context) {
	}

	@Override
	public Map<storage.DaoKeyFactory<? extends model.BaseModel>, QueryBuilder<? extends model.BaseModel, Long>> buildQueries(DaoContainer container) {
		// This module builds no database queries.
		return new HashMap<>();
	}

	@Override
	public void setEvent(ComponentSet components) {
		// Passes the force-upload action name to storage; it is the same string that sendEvent
		// checks.
		ModuleRegistration storage = components.storage;
		((ModuleEventSender) storage).sendAndQueue(Arrays.asList(new String[]{"forceUploadPostdataReports"}));
	}

	@Override
	public void onStop(EventContext context) {
	}
	@Override
	public void registerModule(ModuleId moduleId, EventContext context) {
	}
	@Override
	public void cancelModule(ModuleId moduleId, EventContext context) {
	}
}
