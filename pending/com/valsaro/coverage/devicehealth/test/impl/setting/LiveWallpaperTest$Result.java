package com.valsaro.coverage.devicehealth.test.impl.setting;

import common.AccessTag;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;

/**
 * The AccessTag argument is ignored; it only selects this public constructor over the private one.
 */
public class LiveWallpaperTest$Result extends AbstractTest.TestReportData {

            private static final long serialVersionUID = -5764056681194416907L;
            private final boolean enabled;

            private LiveWallpaperTest$Result(final boolean enabled) {
                this.enabled = enabled;
            }

            public LiveWallpaperTest$Result(final boolean enabled, final AccessTag accessTag) {
                this(enabled);
            }
        }
