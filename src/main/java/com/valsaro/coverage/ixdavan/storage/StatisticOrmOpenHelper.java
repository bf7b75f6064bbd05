package com.valsaro.coverage.ixdavan.storage;

import android.content.Context;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.ixdavan.model.Statistic;

import java.util.Collections;
import java.util.List;

/** The database of the recorded consent snapshots. */
public class StatisticOrmOpenHelper extends OrmDbHelperBase {

    public StatisticOrmOpenHelper(Context context) {
        super(context, "statistic.db", null, 1);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Collections.singletonList(Statistic.class);
    }
}
