package app.datacollection;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.TableUtils;
import com.valsaro.coverage.frameworks.datacollection.Framework;

import java.sql.SQLException;

import storage.DaoKeyFactory;

/**
 * Clears the tables of every registered module's DAOs.
 */
public class ModuleTablesCleaner implements Runnable {

    public final Framework framework;

    public ModuleTablesCleaner(Framework framework) {
        this.framework = framework;
    }

    @Override
    public void run() {
        // Entity classes that are null are skipped.
        for (ModuleTask task : framework.modules.values()) {
            for (DaoKeyFactory<?> daoClass : framework.getModuleConfig(task.getModuleId()).registeredTypes()) {
                Class<?> base = daoClass.dataClass;
                if (base == null) {
                    continue;
                }
                Dao<?, Long> dao = framework.getDao((DaoKeyFactory) daoClass);
                // A failing clear only affects that table; the loop goes on with the next DAO key.
                try {
                    TableUtils.clearTable(dao.getConnectionSource(), base);
                } catch (SQLException e) {
                    base.toString();
                }
            }
        }
    }
}
