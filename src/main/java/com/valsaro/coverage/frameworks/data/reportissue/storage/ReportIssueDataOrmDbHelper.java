package com.valsaro.coverage.frameworks.data.reportissue.storage;

import android.content.Context;

import com.valsaro.coverage.frameworks.data.reportissue.model.ReportIssueData;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.util.Collections;
import java.util.List;

/** The database of the issue reports the user filed and that wait to be sent. */
public class ReportIssueDataOrmDbHelper extends OrmDbHelperBase {

    public ReportIssueDataOrmDbHelper(Context context) {
        super(context, "report_issue_data.db", null, 1);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Collections.singletonList(ReportIssueData.class);
    }
}
