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

public class ReportIssueDataHandler extends BaseModelStorage {
    public Context context;
    public Dao<ReportIssueData, Long> dao;

    public ReportIssueDataHandler(Context context) {
        this.context = context;
    }

    @Override
    public Dao<ReportIssueData, Long> dao() {
        try {
            dao = OrmDbHelperBase.getInstance(context, ReportIssueDataOrmDbHelper.class).getDao(ReportIssueData.class);
        } catch (SQLException e) {
        }
        return Objects.requireNonNull(dao, String.format("Dao is null : %s", dao));
    }

    @Override
    public Object filter(Object item) {
        ReportIssueData reportIssueData = (ReportIssueData) item;
        if (reportIssueData != null) {
            CustomerInfo.CustomerInfoBuilder builder = new CustomerInfo().createBuilder();
            CustomerInfo customerInfo = reportIssueData.getCustomerInfo();
            builder.withTypeIssue(customerInfo.getTypeIssue())
                    .withDeviceModel(customerInfo.getDeviceModel())
                    .withIccid(customerInfo.getIccid())
                    .withImei(customerInfo.getImei())
                    .withImsi(customerInfo.getImsi())
                    .withOSVersion(customerInfo.getOSVersion());

            reportIssueData.setCustomerInfo(builder.build());
        }
        return reportIssueData;
    }
}
