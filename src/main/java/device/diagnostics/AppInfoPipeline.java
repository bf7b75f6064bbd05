/*
 * Wraps each ApplicationInfo in a single-item Observable mapped through an AppInfoMapper,
 * returning one Observable per app. The mapper reads this pipeline's test and appStats fields, so
 * both must be set at construction before any app is mapped.
 */
package device.diagnostics;

import android.content.pm.ApplicationInfo;

import app.storage.AppStorageStats;

import com.valsaro.coverage.devicehealth.test.impl.apps.AppsInfoTest;

import io.reactivex.Observable;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.functions.Function;

public class AppInfoPipeline implements Function<ApplicationInfo, Observable<AppsInfoTest.AppInfo>> {
    public final AppsInfoTest test;
    public final AppStorageStats appStats;

    @Override
    public Observable<AppsInfoTest.AppInfo> apply(ApplicationInfo appInfo) {
        Observable<ApplicationInfo> info = Observable.just(appInfo);
        // A new mapper for each app, all sharing this pipeline's fields.
        Observable<AppsInfoTest.AppInfo> result =
                info.map(new AppInfoMapper(this));

        // subscribeOn moves the mapping, including package manager queries, off the caller's thread.
        return result.subscribeOn(Schedulers.io());
    }

    public AppInfoPipeline(AppsInfoTest test, AppStorageStats appStats) {
        this.test = test;
        this.appStats = appStats;
    }
}
