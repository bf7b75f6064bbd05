package com.valsaro.coverage.issueassist.issues.model;

/**
 * Kind of an issue report, stored by ordinal: 0 is a dropped call and 2 a coverage loss (the
 * issue store reads their data by these ordinals). The report name is the upload's issue type.
 */
public enum IssueType {
    DROPPED_CALL("DROPPED_CALL"),
    FAILED_DATA_SESSION("FAILED_DATA_SESSION"),
    COVERAGE_LOSS("COVERAGE_LOSS"),
    FAILED_MESSAGE_SEND("FAILED_MESSAGE_SEND");

    private final String reportName;

    IssueType(String reportName) {
        this.reportName = reportName;
    }

    public String getReportName() {
        return reportName;
    }
}
