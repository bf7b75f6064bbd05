package app.alarm;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerOrmDbHelper;

import java.sql.SQLException;
import java.util.concurrent.Executors;

/**
 * Holds the alarm trigger DAO and the single-thread executor that loads, saves and deletes the
 * stored trigger ids.
 */
public class AlarmTriggerStore {

    public Object queue;
    public Object taskExecutor;
    public Object listener;
    public boolean closed;

    /**
     * On success, queue holds the DAO and taskExecutor the executor. When the DAO cannot be
     * created, closed is set so the scheduler skips the store.
     */
    public AlarmTriggerStore(Object timeSource, AlarmTriggerOrmDbHelper dbHelper) {
        try {
            Dao<AlarmTriggerDbData, String> dao = dbHelper.getDao(AlarmTriggerDbData.class);
            this.queue = dao;
            this.taskExecutor = Executors.newSingleThreadExecutor();
            this.closed = false;
        } catch (SQLException databaseUnavailableException) {
            this.closed = true;
        }
    }
}
