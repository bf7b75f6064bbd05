package com.valsaro.coverage.devicehealth.diagnostic;

import android.content.Context;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.util.Collections;
import java.util.List;

/**
 * The database of the last stored diagnostic test results.
 */
public class DiagnosticsOrmDbHelper extends OrmDbHelperBase {

    private static final String DB_NAME = "diagnostics.db";
    private static final int DB_VERSION = 1;

    public DiagnosticsOrmDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Collections.singletonList(DiagnosticsTestsStorage.DbStoredResult.class);
    }
}
