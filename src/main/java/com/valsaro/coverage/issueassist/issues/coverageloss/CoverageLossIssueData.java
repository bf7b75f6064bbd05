package com.valsaro.coverage.issueassist.issues.coverageloss;

import java.util.List;

/** A coverage loss's issue data: the environments it was seen in, whose cells the issue store reads by cell type. */
public class CoverageLossIssueData {
    public List<CoverageLossEnvironment> environments;
}
