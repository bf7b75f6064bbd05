package app.diagnostics5;

import android.app.job.JobParameters;

import androidx.room.RoomDatabase;

import com.google.android.gms.internal.measurement.b0_2;
import com.google.android.gms.internal.measurement.k3_2;
import com.google.android.gms.internal.measurement.p_2;
import com.valsaro.coverage.devicehealth.report.DevicePowerCycleReportJobService;
import com.valsaro.coverage.issueassist.coverage3.EnvironmentDataCollector;

import app.component.AppComponent;
import app.component.ComponentHolder;
import app.component.DependencyFactory;
import app.diagnostics.DiagnosticsPreferences;
import sellerix.CallMonitorService;
import diagnostics2.NetworkResponse2;
import messaging.PendingRequests;
import throwing.functions.ThrowingConsumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Objects;

import tasks.Continuation;
import tasks.Task;

/**
 * Two-slot holder whose meaning depends on the constructor; methods cast the slots to the roles
 * they expect.
 */
public class AliasGroup implements
	b0_2,
	ThrowingConsumer,
	Continuation
{

	// ===== Declarations =====

	public Object primary;
	public Object secondary;

	// ===== Constructor/destructor =====

	public AliasGroup(Object primary, Object secondary)
	{
		// Arguments are stored swapped: the first parameter goes to secondary and the second to
		// primary.
		this.secondary = primary;
		this.primary = secondary;
	}

	public AliasGroup(Object primary, String secondary)
	{
		this.primary = primary;
		this.secondary = secondary;
	}

	// ===== Inherits =====

	@Override
	public k3_2 g(p_2 list) {
		k3_2 builder = ((k3_2)primary).a();
		String key = (String) secondary;
		builder.e(key, list);
		builder.d.put(key, true);
		return builder;
	}

	@Override
	public Object then(Task task) {
		PendingRequests cache = (PendingRequests) this.primary;
		String ref = (String) this.secondary;

		// Locks the PendingRequests instance itself while removing; the task is returned
		// unchanged.
		synchronized (cache) {
			cache.pending.remove(ref);
			return task;
		}
	}

	@Override
	public void accept(Object t) {
		// The response is unused; any emitted value finishes the job without a reschedule.
		NetworkResponse2 file = (NetworkResponse2)t;
		((DevicePowerCycleReportJobService)secondary).jobFinished((JobParameters)primary, false);
	}

	public AliasGroup(RoomDatabase roomDatabase) {
		// Identity-based set: entries compare by reference, not by equals().
		this.primary = Collections.newSetFromMap(new IdentityHashMap());
		this.secondary = roomDatabase;
	}

	// ===== Constructors =====

	public AliasGroup(String sourceElement) {
		// The list starts with the given element, which is also kept in primary.
		ArrayList<String> tl = new ArrayList<String>();
		tl.add(sourceElement);
		this.secondary = tl;
		this.primary = sourceElement;
	}

	public AliasGroup(CallMonitorService service)
	{
		EnvironmentDataCollector dataCollector;
		AppComponent component;

		{
			// ComponentHolder must already hold an AppComponent, or this cast fails.
			component = (AppComponent) ComponentHolder.instance.component;
			component.createReporter();
			dataCollector = new EnvironmentDataCollector();
			component.injectDataCollector(dataCollector);
		}

		this.primary = dataCollector;
		DependencyFactory df = new DependencyFactory(5);
		df.target = component.optInStatusProvider.get();
		DiagnosticsPreferences diagnosticsPreferences = component.stateProvider.get();
		this.secondary = df;

		// The service is only null-checked, not stored.
		Objects.requireNonNull(service);
	}
}
