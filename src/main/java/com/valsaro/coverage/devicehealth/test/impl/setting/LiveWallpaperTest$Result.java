/*
 * Serializable report payload extending AbstractTest.TestReportData that holds one boolean. The
 * value is fixed in the constructor and read back through isEnabled. The explicit serialVersionUID
 * keeps stored instances compatible as long as the fields stay the same.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * Whether a live wallpaper is set.
 */
public class LiveWallpaperTest$Result extends AbstractTest.TestReportData {

            private static final long serialVersionUID = -5764056681194416907L;
            private final boolean enabled;

            public LiveWallpaperTest$Result(final boolean enabled) {
                this.enabled = enabled;
            }

            public boolean isEnabled() {
                return enabled;
            }
        }
