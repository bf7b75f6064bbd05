/*
 * Holds two untyped slots whose contents depend on the constructor. Used as a consumer, it
 * finishes a power-cycle report job without rescheduling when it receives a network response. The
 * string constructor stores the string along with a one-element list holding it. The service
 * constructor takes the app component from the global holder and uses it to create a reporter,
 * inject an environment data collector and build a dependency factory aimed at the opt-in status.
 */
package app.diagnostics5;

import android.app.job.JobParameters;

import com.valsaro.coverage.devicehealth.report.DevicePowerCycleReportJobService;
import com.valsaro.coverage.issueassist.coverage3.EnvironmentDataCollector;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;
import app.diagnostics.DiagnosticsPreferences;
import sellerix.CallMonitorService;
import diagnostics2.NetworkResponse;
import throwing.functions.ThrowingConsumer;

import java.util.ArrayList;
import java.util.Objects;

public class AliasGroup implements ThrowingConsumer
{

	// ===== Declarations =====

	public Object primary;
	public Object secondary;

	// ===== Constructor/destructor =====

	public AliasGroup(Object primary, Object secondary)
	{
		// The first argument goes into secondary and the second into primary. Because accept casts
		// secondary to the job service and primary to the job parameters, a caller passes the
		// service first and its parameters second.
		this.secondary = primary;
		this.primary = secondary;
	}

	// ===== Inherits =====

	@Override
	public void accept(Object t) {
		NetworkResponse file = (NetworkResponse)t;
		((DevicePowerCycleReportJobService)secondary).jobFinished((JobParameters)primary, false);
	}

	// ===== Constructors =====

	public AliasGroup(String sourceElement) {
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
			// AppComponentHolder must already hold an AppComponent, or this cast fails.
			component = (AppComponent) AppComponentHolder.instance.component;
			component.createReporter();
			dataCollector = new EnvironmentDataCollector();
			component.injectDataCollector(dataCollector);
		}

		this.primary = dataCollector;
		DependencyFactory df = new DependencyFactory(5);
		df.target = component.optInStatusProvider.get();
		DiagnosticsPreferences diagnosticsPreferences = component.stateProvider.get();
		this.secondary = df;

		Objects.requireNonNull(service);
	}
}
