package app.tracker;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.sql.SQLException;

import persistence.BaseModelStorage;

/** Storage of one app tracker table. */
public final class TrackerDao<T> extends BaseModelStorage<T, Integer> {
    public final Context context;
    public final Class<T> modelClass;

    public TrackerDao(Context context, Class<T> modelClass) {
        this.context = context;
        this.modelClass = modelClass;
    }

    @Override
    public Dao<T, Integer> dao() {
        try {
            return OrmDbHelperBase.getInstance(context, AppTrackerOrmDbHelper.class).getDao(modelClass);
        } catch (SQLException e) {
            throw new IllegalStateException("No DAO for " + modelClass.getSimpleName(), e);
        }
    }
}
