/*
 * Gathers, from the application component, what one hourly report build needs: device info, an app
 * identifier mapper, a telephony helper, a report configuration DAO helper, software version
 * lookup, and the DaoProvider the queries run against. AppComponentHolder.instance.component must
 * be set before construction, or the cast and provider calls fail.
 */
package velretia.report;

import app.cell.TelephonyHelper;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.datacollection.DaoProvider;
import com.valsaro.coverage.frameworks.report.ReportBuilder;
import com.valsaro.coverage.frameworks.tmocommons.system.SoftwareVersionUtil;
import com.valsaro.coverage.frameworks.tmocommons.time.TMobileDateFormat;
import diagnostics3.HsReportConfigDao;

public class HsReportBuilder extends ReportBuilder {

        /**
         * Shared by all builders and by the reporter, which reads it when building voice call
         * events.
         */
        public static final TMobileDateFormat DATE_FORMAT = new TMobileDateFormat();
        public HsReportConfigDao timer;
        public SoftwareVersionUtil softwareVersionUtil;

        public AppIdentifierMapper collector;
        public TelephonyHelper sampler;
        public final DaoProvider module;

        /**
         * Called once per report build, so each build gets fresh helper objects around the given
         * provider.
         */
        public HsReportBuilder(DaoProvider module) {
            super();
            AppComponent component = (AppComponent) AppComponentHolder.instance.component;
            this.deviceInfo = component.createDeviceInfo();
            this.collector = new AppIdentifierMapper();
            this.sampler = component.appStateProvider.get();
            this.timer = new HsReportConfigDao();
            this.softwareVersionUtil = component.softwareVersionProvider.get();
            this.module = module;
        }

        /**
         * Null-safe: a missing timestamp gives null, which the reporter later replaces with the
         * envelope timestamp.
         */
        public final String formatDate(Long date) {
            if (date == null) {
                return null;
            }
            return DATE_FORMAT.format(date);
        }
}
