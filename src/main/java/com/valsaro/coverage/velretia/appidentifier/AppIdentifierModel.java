/*
 * ORMLite entity describing one app on the device: package, label, current and previous versions,
 * preload flag, location, install source, install and update times, uid and an uninstalled flag.
 * The unique packageName column allows only one row per package. AppInstallData and
 * AppInFocusTimeData point at these rows as foreign objects. The public column-name constants let
 * query code name the package, uninstalled and uid columns without repeating the strings.
 */
package com.valsaro.coverage.velretia.appidentifier;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.velretia.HsReportBaseData;

@DatabaseTable(tableName = "AppIdentifierModelDCF")
public class AppIdentifierModel extends HsReportBaseData {

    public static final java.lang.String COLUMN_NAME_PACKAGE = "packageName";
    public static final java.lang.String COLUMN_NAME_UNINSTALLED = "uninstalled";
    public static final java.lang.String COLUMN_NAME_UID = "uid";

    public AppIdentifierModel() {
        super();
    }

    public AppIdentifierModel(long id) {
        super(id);
    }

    /**
     * The database rejects a second row with the same packageName, so code that meets a known
     * package must update the stored row rather than insert a new model.
     */
    @DatabaseField(columnName = COLUMN_NAME_PACKAGE, unique = true)
    public String packageName;
    @DatabaseField
    public String applicationName;
    @DatabaseField
    public String versionName;
    @DatabaseField
    public int versionCode;
    /**
     * The previous version fields stay null and 0 until a caller assigns them.
     */
    @DatabaseField
    public String previousVersionName;
    @DatabaseField
    public int previousVersionCode;
    @DatabaseField
    public boolean preloaded;
    @DatabaseField
    public String location;
    @DatabaseField
    public String installationSource;
    @DatabaseField
    public long lastUpdateDate;
    @DatabaseField
    public long firstInstallDate;
    /**
     * Starts false, so a freshly built model is stored as installed unless a caller sets the flag.
     */
    @DatabaseField(columnName = COLUMN_NAME_UNINSTALLED)
    public boolean uninstalled = false;
    @DatabaseField(columnName = COLUMN_NAME_UID)
    public long uid;

    /**
     * The app fields come first and the base class's own string is appended at the end.
     */
    @Override
    public String toString() {
        return "AppIdentifierModel{" +
                "packageName='" + packageName + '\'' +
                ", applicationName='" + applicationName + '\'' +
                ", versionName='" + versionName + '\'' +
                ", versionCode=" + versionCode +
                ", previousVersionName='" + previousVersionName + '\'' +
                ", previousVersionCode=" + previousVersionCode +
                ", preloaded=" + preloaded +
                ", location='" + location + '\'' +
                ", installationSource='" + installationSource + '\'' +
                ", lastUpdateDate=" + lastUpdateDate +
                ", firstInstallDate=" + firstInstallDate +
                ", uid=" + uid +
                ", uninstalled=" + uninstalled +
                "} " + super.toString();
    }
}
