/*
 * Writes one trigger id as a row through the store's DAO, inserting it or updating the row that
 * has the same id.
 */
package app.alarm;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;

import java.sql.SQLException;
import java.util.UUID;

/**
 * This runnable saves an alarm trigger id to the database
 */
public class AlarmTriggerSaver implements Runnable {

    public final AlarmTriggerStore store;
    public final UUID uuid;

    public AlarmTriggerSaver(AlarmTriggerStore store, UUID uuid)
    {
        this.store = store;
        this.uuid = uuid;
    }

    @Override
    public void run() {

        AlarmTriggerDbData data = new AlarmTriggerDbData();
        data.setId(uuid.toString());

        // A SQLException is caught and dropped, so run returns normally whether or not the row was
        // written.
        try {
            ((Dao<AlarmTriggerDbData, String>) this.store.queue).createOrUpdate(data);
        } catch (SQLException ioException) {

        }

    }

}
