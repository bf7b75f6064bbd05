/*
 * ORMLite storage for ReportIssueData. It obtains its DAO through OrmDbHelperBase.getInstance with
 * ReportIssueDataOrmDbHelper. Through filter, it replaces each record's customer info with a copy
 * that keeps only selected fields.
 */
package reportissue;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.data.reportissue.model.CustomerInfo;
import com.valsaro.coverage.frameworks.data.reportissue.model.ReportIssueData;
import com.valsaro.coverage.frameworks.data.reportissue.storage.ReportIssueDataOrmDbHelper;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;

import java.sql.SQLException;
import java.util.Objects;

import persistence.BaseModelStorage;

public class ReportIssueDataHandler extends BaseModelStorage<ReportIssueData, Long> {
    public Context context;
    public Dao<ReportIssueData, Long> dao;

    public ReportIssueDataHandler(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ReportIssueData, Long> dao() {
        // The DAO is looked up again on every call and stored in the field. A SQLException keeps
        // the previous value, so a failure on the first call ends in a NullPointerException with
        // the message "Dao is null : null".
        try {
            dao = OrmDbHelperBase.getInstance(context, ReportIssueDataOrmDbHelper.class).getDao(ReportIssueData.class);
        } catch (SQLException e) {
        }
        return Objects.requireNonNull(dao, String.format("Dao is null : %s", dao));
    }

    @Override
    public ReportIssueData filter(ReportIssueData reportIssueData) {
        // A null record is returned as is; a record with null customer info makes getTypeIssue
        // throw a NullPointerException.
        if (reportIssueData != null) {
            CustomerInfo.CustomerInfoBuilder builder = new CustomerInfo().createBuilder();
            CustomerInfo customerInfo = reportIssueData.getCustomerInfo();
            // Only type of issue, device model, ICCID, IMEI, IMSI and OS version are copied; any
            // other field of the original customer info is dropped from the record.
            builder.customerInfo.typeIssue = customerInfo.getTypeIssue();
            builder.customerInfo.deviceModel = customerInfo.deviceModel;
            builder.customerInfo.iccid = customerInfo.getIccid();
            builder.customerInfo.imei = customerInfo.getImei();
            builder.customerInfo.imsi = customerInfo.getImsi();
            builder.customerInfo.osVersion = customerInfo.osVersion;

            // Replaces the record's customer info in place, so the caller's object is changed as
            // well as returned.
            reportIssueData.setCustomerInfo(builder.customerInfo);
        }
        return reportIssueData;
    }
}
