package tasks;

import com.valsaro.coverage.devicehealth.service.TaskServiceQueue;

import service.intent.ServiceHandler;

/**
 * Queued service that runs the device-health task actions with the same handlers as
 * {@link TaskServiceQueue}.
 */
public abstract class SimpleTaskService extends QueuedTaskService {

    @Override
    public ServiceHandler createHandler() {
        return new TaskServiceQueue().createHandler();
    }
}
