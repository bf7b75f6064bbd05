package app.postdata;

import com.j256.ormlite.stmt.QueryBuilder;
import com.valsaro.coverage.frameworks.base.events.DiagnosticSdkStateEvent;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;

import app.flush.ToggleFlagsConsumer;

import dg.l_2;

import e0.f_2;

import throwing.functions.g_2;

import io.reactivex.internal.functions.Functions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import app.datacollection.ComponentSet;
import app.datacollection.DaoCallback;
import app.datacollection.DaoContainer;
import app.datacollection.DaoProvider;
import app.datacollection.EventContext;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import app.datacollection.ModuleTask;
import app.datacollection.TaskExecutor;

import w4.SdkStateConsumer;
import w4.UploadModule;

import app.flags.ToggleFlags;

/**
 * Data collection module that uploads the Postdata reports when the
 * "forceUploadPostdataReports" action arrives.
 */
public class PostdataReportModule extends UploadModule implements ModuleTask {
	/**
	 * The work runs on the context's task runner, not on the caller's thread. Only an intent with
	 * action "forceUploadPostdataReports" starts an upload. The "uploadNow" extra, default false,
	 * becomes ignoreScheduler.
	 */
	@Override
	public void sendEvent(final Event event, EventContext ctx) {
		Objects.toString(event);
		final long start = System.currentTimeMillis();
		final String action = event.intent.getAction();
		final boolean ignoreScheduler = Boolean.valueOf(event.intent.getBooleanExtra("uploadNow", false));

		final DaoCallback dao = new DaoCallback() {
			@Override
			public void handle(DaoProvider daoProvider) {
				if (event.isIntent() && ("forceUploadPostdataReports".equals(action)))	{
					// Holding the module lock stops two uploads from overlapping and keeps
					// sendReports ahead of startTask.
					synchronized (PostdataReportModule.this) {
						task.sendReports(ignoreScheduler);
						startTask();
					}
				}
				long end = System.currentTimeMillis();
			}
		};
		((TaskExecutor.ModuleTaskRunner) ctx).submit(new TaskExecutor.CallbackTask(dao), false);
	}

	@Override
	public ModuleId getModuleId() {
		return ModuleId.POSTDATA_REPORT;
	}

	/**
	 * Starts or stops the task to match the current state. It then subscribes to ToggleFlags and
	 * DiagnosticSdkStateEvent on the event bus, and both subscriptions are held in disposables.
	 */
	@Override
	public void scheduleTask(EventContext ctx) {
		if (this.state.isEnabled()) startTask();
		else stopTask();

		f_2 disposables = this.disposables;
		l_2 toggleFlags = eventBus.observe(ToggleFlags.class);
		ToggleFlagsConsumer onToggleFlags = new ToggleFlagsConsumer(this, 4);
		g_2<Throwable> onError = Functions.d;
		gg.a_2 onComplete = Functions.b;
		g_2<Object> onSubscribe = Functions.c;
		disposables.a(toggleFlags.r(onToggleFlags, onError, onComplete, onSubscribe));

		this.disposables.a(eventBus.observe(DiagnosticSdkStateEvent.class)
				.r(new SdkStateConsumer(this), onError, onComplete, onSubscribe));
	}

	@Override
	public void queueRequest(ModuleId moduleId, storage.DaoKeyFactory<?> factory, EventContext context) {
	}

	/**
	 * This module reads nothing from the database, so the map is always empty.
	 */
	@Override
	public Map<storage.DaoKeyFactory<? extends t1.BaseModel>, QueryBuilder<? extends t1.BaseModel, Long>> buildQueries(DaoContainer container) {
		return new HashMap<>();
	}

	/**
	 * Registers "forceUploadPostdataReports" as the action this module receives.
	 */
	@Override
	public void setEvent(ComponentSet components) {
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
