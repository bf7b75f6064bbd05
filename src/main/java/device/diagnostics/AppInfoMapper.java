/*
 * Turns one installed application's ApplicationInfo into an AppsInfoTest.AppInfo report for
 * RxJava, reading the shared AppsInfoTest and AppStorageStats from the AppInfoPipeline that
 * creates it. Each call queries the package manager for package details, device admin receivers
 * and the installer, then queries storage stats, filling the report field by field. Lookup
 * failures are caught, so a missing package, installer or storage result leaves those fields unset
 * or marked unknown instead of failing the stream. The formatted size setters run last because
 * they follow the raw sizes set just before.
 */
package device.diagnostics;

import android.app.admin.DeviceAdminInfo;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.storage.AppStorageStats;

import com.valsaro.coverage.devicehealth.test.impl.apps.AppsInfoTest;

import util.Preconditions;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParserException;

import usageaccess.AppStorageSize;

public class AppInfoMapper implements Function<ApplicationInfo, AppsInfoTest.AppInfo> {
    public final AppInfoPipeline pipeline;

    @Override
    public AppsInfoTest.AppInfo apply(ApplicationInfo appInfo) {
        AppsInfoTest test = this.pipeline.test;
        AppStorageStats appStats = this.pipeline.appStats;
        // collect the device admin receivers declared on the device
        List<DeviceAdminInfo> deviceAdminInfoList = new ArrayList<>();
        // Receivers are queried afresh on every apply call, so this list is rebuilt for each app
        // mapped; disabled-until-used components are included.
        List<ResolveInfo> adminReceivers = test.packageManager.queryBroadcastReceivers(
                new Intent("android.app.action.DEVICE_ADMIN_ENABLED"),
                PackageManager.GET_META_DATA | PackageManager.GET_DISABLED_UNTIL_USED_COMPONENTS);
        if (adminReceivers != null) {
            for (ResolveInfo receiver : adminReceivers) {
                DeviceAdminInfo adminInfo;
                try {
                    // DeviceAdminInfo parses the receiver's metadata; receivers whose metadata
                    // fails to parse are skipped.
                    adminInfo = new DeviceAdminInfo(test.context, receiver);
                } catch (XmlPullParserException | IOException e) {
                    adminInfo = null;
                }
                if (adminInfo != null) {
                    deviceAdminInfoList.add(adminInfo);
                }
            }
        }
        AppsInfoTest.AppInfo app =  new AppsInfoTest.AppInfo(
                appInfo.packageName,
                Preconditions.getAppLabel(test.context, appInfo.packageName));
        PackageInfo packageInfo = null;
        try {
            // If the package is not found, packageInfo stays null and the version, date and APK
            // location fields are left unset.
            packageInfo = test.packageManager
                    .getPackageInfo(appInfo.packageName, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        app.setLabelHtml(app.getLabelHtml());
        // An app counts as plain system only if it was never updated: with FLAG_SYSTEM and
        // FLAG_UPDATED_SYSTEM_APP both set, system is false and systemUpdated is true.
        app.setSystem((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
        app.setSystemUpdated((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        app.setState(appInfo.enabled ? "enabled" : "disabled");
        app.setDefaultApp(test.defaultApps.containsKey(appInfo.packageName));

        // Apps missing from appCategories get an empty category rather than null.
        String defaultAppCategory = test.appCategories.containsKey(appInfo.packageName) ? test.appCategories.get(appInfo.packageName) : "";
        app.setAppCategory(defaultAppCategory);

        if (packageInfo != null) {
            app.setVersionCode(packageInfo.versionCode);
            app.setVersionName(packageInfo.versionName);
            Date installDate = new Date(packageInfo.firstInstallTime);
            // Times are epoch milliseconds formatted in UTC, so a firstInstallTime of 0 becomes
            // 1970-01-01T00:00:00.000+0000; a new formatter per use means none is shared across io
            // threads, as SimpleDateFormat is not thread-safe.
            SimpleDateFormat installDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            installDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            app.setInstallDate(installDateFormat.format(installDate));
            Date updateDate = new Date(packageInfo.lastUpdateTime);
            SimpleDateFormat updateDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            updateDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            app.setUpdateDate(updateDateFormat.format(updateDate));
            if (packageInfo.applicationInfo != null) {
                app.setApkLocation(packageInfo.applicationInfo.sourceDir);
            }
        }
        // Only the first admin receiver from this app's package is used; the removal is followed
        // at once by break, so iteration never continues over the modified list.
        for (DeviceAdminInfo admin : deviceAdminInfoList) {
            if (admin.getPackageName().equals(appInfo.packageName)) {
                app.setDeviceAdminCapability(true);
                app.setDeviceAdminState(test.devicePolicyManager.isAdminActive(admin.getComponent()));
                List<String> policies = new ArrayList<>();
                // Each policy name whose code this admin declares it uses is reported.
                for (String policyName : AppsInfoTest.DEVICE_ADMIN_POLICIES.keySet()) {
                    int policyCode = AppsInfoTest.DEVICE_ADMIN_POLICIES.get(policyName);
                    if (admin.usesPolicy(policyCode)) {
                        policies.add(policyName);
                    }
                }
                app.setDeviceAdminPolicies(policies);
                deviceAdminInfoList.remove(admin);
                break;
            }
        }
        // The installer name can be null; an empty name is handled as an unknown installer.
        String installationSourcePackage = test.packageManager.getInstallerPackageName(app.getPackageName());
        try {
            if (TextUtils.isEmpty(installationSourcePackage)) {
                // Throwing here sends control to the same catch as an installer package that is no
                // longer installed.
                throw new PackageManager.NameNotFoundException();
            }
            PackageInfo installerPackage = test.packageManager.getPackageInfo(installationSourcePackage, 0);
            String installerName = (String) test.packageManager.getApplicationLabel(installerPackage.applicationInfo);
            app.setInstallationApp(new AppsInfoTest.InstallationApp(installationSourcePackage, installerName, installerPackage.versionCode, installerPackage.versionName));
            app.setInstallationSource(TextUtils.isEmpty(installationSourcePackage) ? "" : installationSourcePackage);
        } catch (PackageManager.NameNotFoundException e) {
            // In this branch the installation app is set to a marker string instead of an
            // InstallationApp object.
            app.setInstallationApp("INSTALLATION_SOURCE_UNKNOWN");
            app.setInstallationSource("");
        }

        try {
            // A null result or any of the caught exceptions leaves the three raw size fields
            // unset.
            AppStorageSize storage = appStats.queryAppStats(appInfo.packageName, appInfo.uid);
            if (storage != null) {
                app.setApkSize(storage.appBytes);
                app.setCacheSize(storage.cacheBytes);
                app.setFilesSize(storage.dataBytes);
            }
        } catch (NoSuchMethodException | InterruptedException ignore) {
        } catch (IOException ignore2) {

        } catch (IllegalAccessException ignore3) {

        }
        // Formatting runs even when the raw sizes were never set, so it works from whatever values
        // the report already holds.
        app.setFormattedApkSize(app.getFormattedApkSize(test.context));
        app.setFormattedCacheSize(app.getFormattedCacheSize(test.context));
        app.setFormattedFilesSize(app.getFormattedFilesSize(test.context));
        return app;
    }

    public AppInfoMapper(AppInfoPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
