/*
 * Provider whose kind, fixed at construction, chooses what get builds from the same three
 * providers. Kind 0 returns a SettingsHolder, and any other kind returns a SoftwareVersionUtil.
 * Each get call builds a new object.
 */
package app.wiring;

import android.content.Context;
import app.cell.TelephonyHelper;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import app.devicehealth.service.ContextHolder;
import javax.inject.Provider;
import app.notification.ForegroundNotifier;
import scheduling.VersionPreferences;
import ui.UiController;

public final class DependencyFactory implements Provider {
    public final int kind;

    /**
     * What these yield depends on kind: for 0, a ContextHolder, a ForegroundNotifier and a
     * UiController; otherwise, a TelephonyHelper, a Context and a VersionPreferences.
     */
    public final Provider settingsProvider;
    public final Provider contextProvider;
    public final Provider sourceProvider;

    public DependencyFactory(Provider settingsProvider,
                             Provider contextProvider,
                             Provider sourceProvider,
                             int kind) {

        this.kind = kind;
        this.settingsProvider = settingsProvider;
        this.contextProvider = contextProvider;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public Object get() {
        switch (kind) {
            case 0 -> {
                var holder = new SettingsHolder();
                holder.settings = (ContextHolder) this.settingsProvider.get();
                var notifier = (ForegroundNotifier) this.contextProvider.get();
                var ui = (UiController) this.sourceProvider.get();
                return holder;
            }
            // Every kind other than 0 lands here, negative values included.
            default -> {
                var util = new SoftwareVersionUtil();
                util.deviceInfo = (TelephonyHelper) this.settingsProvider.get();
                var ctx = (Context) this.contextProvider.get();
                util.preferenceStore = (VersionPreferences) this.sourceProvider.get();
                return util;
            }
        }
    }
}
