package com.valsaro.coverage.frameworks.triggers.database;

import android.content.Context;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.util.Collections;
import java.util.List;

/**
 * The database of scheduled alarm trigger ids.
 */
public class AlarmTriggerOrmDbHelper extends OrmDbHelperBase {

    private static final String DB_NAME = "alarm_triggers.db";
    private static final int DB_VERSION = 1;

    public AlarmTriggerOrmDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Collections.singletonList(AlarmTriggerDbData.class);
    }
}
