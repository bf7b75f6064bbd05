package com.valsaro.coverage.issueassist.issues.storage;

import android.content.Context;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;

import java.util.Collections;
import java.util.List;

/** The database of the issue reports that wait for the post-data upload. */
public class IssueReportDbOpenHelper extends OrmDbHelperBase {

    public IssueReportDbOpenHelper(Context context) {
        super(context, "issue_reports.db", null, 1);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Collections.singletonList(IssueReport.class);
    }
}
