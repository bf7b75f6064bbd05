/*
 * Listener for a PendingResult that holds a list of trigger UUIDs, such as the one
 * AlarmTriggerLoader delivers. On success it asks the scheduler to cancel the alarm for each id,
 * and failures are ignored.
 */
package app.alarm;

import app.async.PendingResult;
import com.valsaro.coverage.frameworks.triggers.AlarmTriggerScheduler;

import java.util.List;
import java.util.UUID;

public class CancelTriggersCallback implements PendingResult.Listener {

    public final AlarmTriggerScheduler scheduler;

    public CancelTriggersCallback(AlarmTriggerScheduler scheduler)
    {
        this.scheduler = scheduler;
    }

    @Override
    public void onSuccess(Object result) {
        // The cast expects a List<UUID>, and an empty list cancels nothing.
        List<UUID> uuids = (List<UUID>)result;
        if (!uuids.isEmpty()) {
            for (UUID id : uuids) {
                scheduler.cancelAlarm(id);
            }
        }
    }

    @Override
    public void onFailure(Exception exception) {

    }

}
