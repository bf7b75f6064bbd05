package dravitor;

import javax.inject.Provider;

import android.content.Context;

import com.valsaro.coverage.dravitor.executor.DraviTorWifiExecutor;

import helplauncher.HelpLauncher;
import jobscheduler.ClassIdGenerator;
import jobscheduler.JobManager;
import ui.UiController;

/**
 * One Provider class produces three kinds of object, chosen by typeId. The meaning of its two
 * stored providers changes with that choice.
 */
public final class WifiHelpFactory implements Provider {
  /**
   * 0 yields a WifiHelpRegistrar and 1 a JobManager. Any other value, for example 2 or -1, falls
   * to the default branch and yields a HelpLauncher.
   */
  public final int typeId;

  public final Provider firstProvider;

  public final Provider secondProvider;

  public WifiHelpFactory(Provider firstProvider, Provider secondProvider, int typeId) {
    this.typeId = typeId;
    this.firstProvider = firstProvider;
    this.secondProvider = secondProvider;
  }

  @Override
  public Object get() {
	switch (typeId) {
		case 0: {
		// The registrar's constructor injects itself through the global AppComponent before either
		// stored provider is called.
		WifiHelpRegistrar registrar = new WifiHelpRegistrar();
		// The casts require the providers to supply types that match typeId. For instance, a
		// JobManager factory needs a ClassIdGenerator and then a Context, or a ClassCastException
		// follows.
		DraviTorWifiExecutor executor = (DraviTorWifiExecutor) firstProvider.get();
		ContextReader reader = (ContextReader) secondProvider.get();
		return registrar;
		}
		case 1: {
		JobManager manager = new JobManager();
		manager.idGenerator = (ClassIdGenerator) firstProvider.get();
		manager.context = (Context) secondProvider.get();
		return manager;
		}
		default: {
		HelpLauncher launcher = new HelpLauncher();
		launcher.uiController = (UiController) firstProvider.get();
		launcher.context = (Context) secondProvider.get();
		return launcher;
		}
	}
  }
}
