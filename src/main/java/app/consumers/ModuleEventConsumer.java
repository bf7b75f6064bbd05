package app.consumers;

import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import app.datacollection.TaskRunnable;
import io.reactivex.functions.Consumer;

/**
 * Hands each module event published on the bus to the framework thread, which dispatches it as an
 * object event to the modules subscribed to its class.
 */
public class ModuleEventConsumer implements Consumer<Object> {
    public final Framework framework;

    public ModuleEventConsumer(Framework framework) {
        this.framework = framework;
    }

    @Override
    public void accept(Object moduleEvent) {
        framework.worker.post(new TaskRunnable(framework, new Event(moduleEvent), 1));
    }
}
