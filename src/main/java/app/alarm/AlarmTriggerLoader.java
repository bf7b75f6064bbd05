/*
 * Runs as a task that reads every stored trigger row through the store's DAO and parses each row
 * id into a UUID. It delivers the list through its PendingResult, or delivers the thrown exception
 * if reading or parsing fails. The completed flag is read under the object's lock first, so a
 * result that is already settled is not loaded again.
 */
package app.alarm;

import app.async.PendingResult;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Loads the ids of all stored alarm triggers and
 * delivers them as the task's result.
 */
public class AlarmTriggerLoader
        extends PendingResult<List<UUID>> implements Runnable {

    public final AlarmTriggerStore store;

    public AlarmTriggerLoader(AlarmTriggerStore store) {
        this.store = store;
    }

    @Override
    public void run() {

        CloseableIterator<AlarmTriggerDbData> iterator = null;
        boolean completed = false;

        synchronized (this) {
            completed = this.completed;
        }

        if (!completed) {

            try {
                ArrayList<UUID> loadedData;
                try {
                    iterator = ((Dao<AlarmTriggerDbData, String>) this.store.queue).closeableIterator();
                    loadedData = new ArrayList<>();

                    while (iterator.hasNext()) {
                        AlarmTriggerDbData data = iterator.next();
                        loadedData.add(UUID.fromString(data.getId()));
                    }
                } finally {
                    // The iterator holds a database cursor, so it is closed in finally even when
                    // next or UUID.fromString throws.
                    if (null != iterator) {
                        iterator.closeQuietly();
                    }
                }

                // This is reached only after the cursor is closed. An empty table gives an empty
                // list, not an exception.
                setResult(loadedData);
            } catch (Exception ioException) {
                setException(ioException);
            }

        }

    }

}
