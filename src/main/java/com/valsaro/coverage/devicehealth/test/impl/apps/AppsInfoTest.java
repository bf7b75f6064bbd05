package com.valsaro.coverage.devicehealth.test.impl.apps;

import android.app.admin.DeviceAdminInfo;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.format.Formatter;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.EmptyTestParameters;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.storage.AppStorageStats;
import device.diagnostics.AppInfoMapper;
import device.diagnostics.AppInfoPipeline;
import files.ErrorReporter;

/**
 * Collects one {@link AppInfo} per installed app (versions, install source, sizes, device-admin
 * rights, default-app roles). The apps tests read this result as their dependency.
 */
public class AppsInfoTest extends AbstractTest<EmptyTestParameters> {

    /** Device-admin policy names reported in {@link AppInfo#deviceAdminPolicies}, by policy code. */
    public static final Map<String, Integer> DEVICE_ADMIN_POLICIES;

    static {
        Map<String, Integer> policies = new LinkedHashMap<>();
        policies.put("limit-password", DeviceAdminInfo.USES_POLICY_LIMIT_PASSWORD);
        policies.put("watch-login", DeviceAdminInfo.USES_POLICY_WATCH_LOGIN);
        policies.put("reset-password", DeviceAdminInfo.USES_POLICY_RESET_PASSWORD);
        policies.put("force-lock", DeviceAdminInfo.USES_POLICY_FORCE_LOCK);
        policies.put("wipe-data", DeviceAdminInfo.USES_POLICY_WIPE_DATA);
        policies.put("expire-password", DeviceAdminInfo.USES_POLICY_EXPIRE_PASSWORD);
        policies.put("encrypted-storage", DeviceAdminInfo.USES_ENCRYPTED_STORAGE);
        policies.put("disable-camera", DeviceAdminInfo.USES_POLICY_DISABLE_CAMERA);
        policies.put("disable-keyguard-features", DeviceAdminInfo.USES_POLICY_DISABLE_KEYGUARD_FEATURES);
        DEVICE_ADMIN_POLICIES = Collections.unmodifiableMap(policies);
    }

    public PackageManager packageManager;
    public DevicePolicyManager devicePolicyManager;
    /** Package name to the default role it holds (browser, dialer, sms, home). */
    public final Map<String, String> defaultApps = new HashMap<>();
    /** Package name to its app category name. */
    public final Map<String, String> appCategories = new HashMap<>();

    public AppsInfoTest(Context context) {
        super(context, EmptyTestParameters.class);
        packageManager = context.getPackageManager();
        devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    @Override
    public TestResult runTestBody(EmptyTestParameters parameters) throws TestExecutionException {
        collectDefaultApps();
        List<ApplicationInfo> installed = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        AppStorageStats stats = ErrorReporter.getAppStorageStats(context);
        AppInfoMapper mapper = new AppInfoMapper(new AppInfoPipeline(this, stats));
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : installed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && info.category != ApplicationInfo.CATEGORY_UNDEFINED) {
                CharSequence category = ApplicationInfo.getCategoryTitle(context, info.category);
                if (category != null) {
                    appCategories.put(info.packageName, category.toString());
                }
            }
            try {
                AppInfo app = mapper.apply(info);
                app.visible = packageManager.getLaunchIntentForPackage(info.packageName) != null;
                apps.add(app);
            } catch (Throwable e) {
                throw new TestExecutionException(e);
            }
        }
        return new TestResult(TestStatus.SUCCESS, TestStatus.SUCCESS.name(), parameters, new AppsInfo(apps));
    }

    private void collectDefaultApps() {
        defaultApps.clear();
        putDefault(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), "browser");
        putDefault(new Intent(Intent.ACTION_DIAL), "dialer");
        putDefault(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")), "sms");
        putDefault(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "home");
    }

    private void putDefault(Intent intent, String role) {
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (info != null && info.activityInfo != null && !"android".equals(info.activityInfo.packageName)) {
            defaultApps.put(info.activityInfo.packageName, role);
        }
    }

    /** Result of the test: every installed app. */
    public static class AppsInfo extends TestReportData {
        private static final long serialVersionUID = 1L;

        private final List<AppInfo> apps;

        public AppsInfo(List<AppInfo> apps) {
            this.apps = apps;
        }

        /**
         * The apps, only those with a launcher entry when {@code visibleOnly}, and system apps (not
         * updated ones) only when {@code includeSystem}.
         */
        public List<AppInfo> getApps(boolean visibleOnly, boolean includeSystem) {
            List<AppInfo> result = new ArrayList<>();
            if (apps != null) {
                for (AppInfo app : apps) {
                    if ((!visibleOnly || app.visible) && (includeSystem || !app.system)) {
                        result.add(app);
                    }
                }
            }
            return result;
        }
    }

    /** The app that installed another app. */
    public static class InstallationApp implements Serializable {
        private static final long serialVersionUID = 1L;

        public final String packageName;
        public final String name;
        public final int versionCode;
        public final String versionName;

        public InstallationApp(String packageName, String name, int versionCode, String versionName) {
            this.packageName = packageName;
            this.name = name;
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    /** One installed app. */
    public static class AppInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String packageName;
        private final String label;
        private String labelHtml;
        public boolean system;
        private boolean systemUpdated;
        public boolean visible;
        private String state;
        private boolean defaultApp;
        private String appCategory;
        private int versionCode;
        private String versionName;
        private String installDate;
        private String updateDate;
        private String apkLocation;
        private boolean deviceAdminCapability;
        private boolean deviceAdminState;
        private List<String> deviceAdminPolicies;
        /** An {@link InstallationApp}, or a marker text when the installer is unknown. */
        private Serializable installationApp;
        private String installationSource;
        private long apkSize;
        private long cacheSize;
        private long filesSize;
        private String formattedApkSize;
        private String formattedCacheSize;
        private String formattedFilesSize;

        public AppInfo(String packageName, String label) {
            this.packageName = packageName;
            this.label = label;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getLabel() {
            return label;
        }

        public String getLabelHtml() {
            return labelHtml != null ? labelHtml : (label == null ? null : Html.escapeHtml(label));
        }

        public void setLabelHtml(String labelHtml) {
            this.labelHtml = labelHtml;
        }

        public boolean isSystem() {
            return system;
        }

        public void setSystem(boolean system) {
            this.system = system;
        }

        public boolean isSystemUpdated() {
            return systemUpdated;
        }

        public void setSystemUpdated(boolean systemUpdated) {
            this.systemUpdated = systemUpdated;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setDefaultApp(boolean defaultApp) {
            this.defaultApp = defaultApp;
        }

        public void setAppCategory(String appCategory) {
            this.appCategory = appCategory;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public void setInstallDate(String installDate) {
            this.installDate = installDate;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public void setApkLocation(String apkLocation) {
            this.apkLocation = apkLocation;
        }

        public void setDeviceAdminCapability(boolean deviceAdminCapability) {
            this.deviceAdminCapability = deviceAdminCapability;
        }

        public void setDeviceAdminState(boolean deviceAdminState) {
            this.deviceAdminState = deviceAdminState;
        }

        public void setDeviceAdminPolicies(List<String> deviceAdminPolicies) {
            this.deviceAdminPolicies = deviceAdminPolicies;
        }

        public void setInstallationApp(Serializable installationApp) {
            this.installationApp = installationApp;
        }

        public void setInstallationSource(String installationSource) {
            this.installationSource = installationSource;
        }

        public void setApkSize(long apkSize) {
            this.apkSize = apkSize;
        }

        public void setCacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
        }

        public void setFilesSize(long filesSize) {
            this.filesSize = filesSize;
        }

        public long getTotalSize() {
            return apkSize + cacheSize + filesSize;
        }

        public String getFormattedApkSize(Context context) {
            return Formatter.formatShortFileSize(context, apkSize);
        }

        public String getFormattedCacheSize(Context context) {
            return Formatter.formatShortFileSize(context, cacheSize);
        }

        public String getFormattedFilesSize(Context context) {
            return Formatter.formatShortFileSize(context, filesSize);
        }

        public void setFormattedApkSize(String formattedApkSize) {
            this.formattedApkSize = formattedApkSize;
        }

        public void setFormattedCacheSize(String formattedCacheSize) {
            this.formattedCacheSize = formattedCacheSize;
        }

        public void setFormattedFilesSize(String formattedFilesSize) {
            this.formattedFilesSize = formattedFilesSize;
        }
    }
}
