/*
 * Runnable whose work is chosen by type, and only type 0 has code here, which deletes stored
 * trigger rows. For type 0, target must be the AlarmTriggerStore and argument a List<UUID>. The
 * ids are turned into strings and removed with a single delete whose where clause is uuid IN those
 * strings, run through the store's DAO. Any other type does nothing.
 */
package app.alarm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.valsaro.coverage.frameworks.triggers.database.AlarmTriggerDbData;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;


/**
 * This class is used to provide implementations for various runnables
 */
public class TaskRunner implements Runnable {

    public final int type;
    public final Object argument;
    public final Object target;

    /**
     * The type selects the branch in run: 0 deletes stored trigger ids.
     */
    public TaskRunner(Object arg1, Object arg2, int type) {
        this.type = type;
        this.target = arg1;
        this.argument = arg2;
    }

    @Override
    public void run()
    {

        if (0 == type) {

            AlarmTriggerStore store = (AlarmTriggerStore)this.target;
            // This must match the column name of the stored id in AlarmTriggerDbData, or the
            // clause matches nothing or fails.
            String columnName = "uuid";
            DeleteBuilder<AlarmTriggerDbData,String> db = ((Dao<AlarmTriggerDbData, String>) store.queue).deleteBuilder();

            try {

                Where<AlarmTriggerDbData, String> where = db.where();
                List<UUID> uuids = (List<UUID>)this.argument;
                ArrayList<String> strings = new ArrayList<>();

                for (UUID id : uuids) {
                    strings.add(id.toString());
                }

                where.in(columnName, strings);
                // A SQLException from building the clause or from the delete is dropped, and
                // nothing is reported.
                db.delete();

            } catch (SQLException e) {
            }

        }
    }

}
