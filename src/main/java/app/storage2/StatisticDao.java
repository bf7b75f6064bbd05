/*
 * Supplies the ORMLite Dao for Statistic rows keyed by Long, fetched from a shared helper built
 * from the stored Context. Each dao() call repeats the lookup and caches the result in the public
 * field.
 */
package app.storage2;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.ixdavan.model.Statistic;
import com.valsaro.coverage.ixdavan.storage.StatisticOrmOpenHelper;

import java.sql.SQLException;
import java.util.Objects;

import persistence.BaseModelStorage;

public final class StatisticDao extends BaseModelStorage<Statistic, Long> {

    public final Context context;

    public Dao<Statistic, Long> dao;

    public StatisticDao(final Context context) {
        this.context = context;
    }

    @Override
    public Dao<Statistic, Long> dao() {
        try {
            dao = OrmDbHelperBase.getInstance(
                context, StatisticOrmOpenHelper.class).getDao(Statistic.class);
        } catch (SQLException e) {
            // a failed lookup keeps the previous dao; a null one is rejected below
        }
        // If the first lookup fails, the field is still null and this throws NullPointerException.
        // The message text is formatted before the check runs.
        return Objects.requireNonNull(dao,
            String.format("Dao is null : %s", dao));
    }
}
