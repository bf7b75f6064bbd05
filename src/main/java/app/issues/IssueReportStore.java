/*
 * Reads, deletes and rewrites issue reports kept in an ORMLite table for the base store's generic
 * handling. getDao is the single route to the table; lookups and deletes go through it and swallow
 * SQLExceptions. sanitizeSerializedData reparses a report's JSON payload according to its issue
 * type and reserializes it, so the stored string is rebuilt from the typed model. Dependencies are
 * fetched once in the constructor from the application component.
 */
package app.issues;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.frameworks.ormlite.OrmDbHelperBase;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.base.telephony.model.BaseCell;
import com.valsaro.coverage.issueassist.issues.coverageloss.CoverageLossIssueData;
import com.valsaro.coverage.issueassist.issues.model.DroppedCallDetails;
import com.valsaro.coverage.issueassist.issues.model.IssueReport;
import com.valsaro.coverage.issueassist.issues.storage.IssueReportDbOpenHelper;
import com.valsaro.coverage.issueassist.issues.storage.IssueReportModel;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.identity.ImeisvRecord;
import app.json.GsonUtils;
import crypto.StringCipher;
import reports.BaseIssueStore;
import token.ModelDeserializer;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class IssueReportStore extends BaseIssueStore {
    public GsonUtils serializer;
    public Dao<IssueReport, Integer> dao;
    public Context context;
    public StringCipher anonymizer;

    @Override // reports.BaseIssueStore
    public Dao<IssueReport, Integer> getDao() {
        // Fetches the DAO from the helper on every call. If the lookup throws, the previously
        // fetched DAO is kept; only when none was ever obtained does requireNonNull throw
        // NullPointerException.
        try {
            this.dao = OrmDbHelperBase.getInstance(this.context, IssueReportDbOpenHelper.class).getDao(IssueReport.class);
        } catch (SQLException e) {
        }
        Dao<IssueReport, Integer> dao = this.dao;
        Objects.requireNonNull(dao, String.format("Dao is null : %s", dao));
        return this.dao;
    }

    @Override // reports.BaseIssueStore
    public void deleteReports(List list) {
        // All ids go to a single deleteIds call; an SQLException is ignored, so callers get no
        // sign that rows remain.
        try {
            Dao<IssueReport, Integer> dao = getDao();
            ArrayList<Integer> arrayList = new ArrayList<>(list.size());
            for (IssueReport issueReport : (List<IssueReport>) list) {
                arrayList.add(Integer.valueOf(issueReport.getId()));
            }
            dao.deleteIds(arrayList);
        } catch (SQLException unused) {
        }
    }

    @Override // reports.BaseIssueStore
    public List<IssueReport> getAllReports() {
        // Results stay in query order, and each is wrapped in an IssueReportModel.
        List<IssueReport> reports = queryOrderedBy("timestamp", 100L);
        ArrayList<IssueReport> arrayList = new ArrayList<>(reports.size());
        Iterator<IssueReport> it = reports.iterator();
        while (it.hasNext()) {
            arrayList.add(new IssueReportModel(it.next()));
        }
        return arrayList;
    }

    @Override // reports.BaseIssueStore
    public String getReportName(ImeisvRecord imeisvRecord) {
        // The record must be an IssueReport, or the cast throws ClassCastException.
        return ((IssueReport) imeisvRecord).getIssueType().getReportName();
    }

    @Override // reports.BaseIssueStore
    public LocationInfo getLocationInfo(ImeisvRecord imeisvRecord) {
        Environment environment = ((IssueReport) imeisvRecord).getEnvironment();
        if (environment != null) {
            return environment.getLocationInfo();
        }
        return null;
    }

    /**
     * Parses the payload as DroppedCallDetails, replaces IMEI, IMSI and MSISDN with the result of
     * decryptIfEncoded on each, and reserializes; other fields pass through the round trip.
     */
    public final String anonymizeDroppedCall(String str) {
        DroppedCallDetails droppedCallDetails = this.serializer.fromJson(str, DroppedCallDetails.class);
        droppedCallDetails.setImei(this.anonymizer.decryptIfEncoded(droppedCallDetails.getImei()));
        droppedCallDetails.setImsi(this.anonymizer.decryptIfEncoded(droppedCallDetails.getImsi()));
        droppedCallDetails.setMsisdn(this.anonymizer.decryptIfEncoded(droppedCallDetails.getMsisdn()));
        return this.serializer.toJson(droppedCallDetails);
    }

    @Override // reports.BaseIssueStore
    public Object sanitizeSerializedData(Object obj) {
        IssueReport issueReport = (IssueReport) obj;
        if (issueReport == null) {
            return null;
        }
        String serializedIssueData = issueReport.getSerializedIssueData();
        // Null or empty payloads are returned untouched.
        if (!TextUtils.isEmpty(serializedIssueData)) {
            try {
                // Only ordinal 0 (DroppedCallDetails) and ordinal 2 (CoverageLossIssueData)
                // payloads are rewritten; every other type returns before setSerializedIssueData
                // and keeps the stored string.
                int ordinal = issueReport.getIssueType().ordinal();
                if (ordinal != 0) {
                    if (ordinal != 2) {
                        return issueReport;
                    }
                    GsonUtils gsonUtils = this.serializer;
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    // The custom adapter handles BaseCell fields while parsing; the output goes
                    // through the shared serializer.
                    gsonBuilder.registerTypeAdapter(BaseCell.class, new ModelDeserializer(0));
                    Objects.requireNonNull(gsonUtils);
                    CoverageLossIssueData data = gsonBuilder.create().fromJson(serializedIssueData, CoverageLossIssueData.class);
                    serializedIssueData = this.serializer.toJson(data);
                } else {
                    serializedIssueData = anonymizeDroppedCall(serializedIssueData);
                }
                // Written back only after parsing succeeds; a JsonSyntaxException from either
                // branch skips this line and leaves the original payload in the report.
                issueReport.setSerializedIssueData(serializedIssueData);
            } catch (JsonSyntaxException unused) {
            }
        }
        return issueReport;
    }

    public IssueReportStore() {
        // AppComponentHolder must already hold an AppComponent. Context, anonymizer and serializer
        // all come from its providers.
        AppComponent appComponent = (AppComponent) AppComponentHolder.instance.component;
        this.context = appComponent.contextProvider.get();
        this.anonymizer = appComponent.mapperProvider.get();
        this.serializer = appComponent.preferencesProvider.get();
    }
}
