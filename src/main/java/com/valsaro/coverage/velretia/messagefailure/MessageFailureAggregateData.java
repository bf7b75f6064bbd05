package com.valsaro.coverage.velretia.messagefailure;

import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

/**
 * Groups message failure rows; each MessageData points here through its foreign column.
 */
@DatabaseTable(tableName = "MessageFailureAggregateData")
public class MessageFailureAggregateData extends HsReportBaseData {
}
