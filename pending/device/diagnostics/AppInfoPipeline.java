package device.diagnostics;

import android.content.pm.ApplicationInfo;

import app.storage.AppStorageStats;

import com.valsaro.coverage.devicehealth.test.impl.apps.AppsInfoTest;

import io.reactivex.Observable;

import schedulers.Schedulers;

import throwing.functions.ThrowingFunction;

/**
 * Wraps each app in its own single that maps it on the background scheduler.
 */
public class AppInfoPipeline implements ThrowingFunction<ApplicationInfo, Observable<AppsInfoTest.AppInfo>> {
    public final AppsInfoTest test;
    public final AppStorageStats appStats;

    @Override
    public Observable<AppsInfoTest.AppInfo> apply(ApplicationInfo appInfo) {
        Observable<ApplicationInfo> info = Observable.just(appInfo);
        Observable<AppsInfoTest.AppInfo> result =
                info.map(new AppInfoMapper(this));

        // runOn moves the mapping, including package manager queries, off the caller's thread.
        return result.runOn(Schedulers.BACKGROUND);
    }

    public AppInfoPipeline(AppsInfoTest test, AppStorageStats appStats) {
        this.test = test;
        this.appStats = appStats;
    }
}
