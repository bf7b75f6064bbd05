package com.valsaro.coverage.issueassist.issues.storage;

import android.content.Context;

import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.issueassist.call.model.VoiceCallReport;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;

import java.util.Arrays;
import java.util.List;

/** The IssueAssist database: issue reports and the call records of the call tracker. */
public class IssueReportDbOpenHelper extends OrmDbHelperBase {

    public IssueReportDbOpenHelper(Context context) {
        super(context, "issue_reports.db", null, 1);
    }

    @Override
    public List<Class<?>> getAllModels() {
        return Arrays.asList(IssueReport.class, VoiceCallReport.class);
    }
}
