package app.alarm;

import android.app.AlarmManager;
import android.content.Context;

/**
 * Gives access to the system AlarmManager for the SDK's scheduled triggers.
 */
public class AlarmScheduler {
    public AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }
}
