/*
 * Runs a storage check that builds SpaceInfo for internal and external storage, adds app cache and
 * app data sizes from AppStorageStats, and fails when either volume's free space percentage is
 * below its minimum. runTestBody and executeTest both delegate to runSpaceTest. A volume with zero
 * total bytes is treated as absent: it is left out of the threshold check and the summary. Missing
 * storage-stats access gives NO_RESULT, and a failure while loading package stats is rethrown as
 * TestExecutionException. The result also records a system-space figure taken from the root and
 * download-cache storage.
 */
package com.valsaro.coverage.devicehealth.test.impl.space;

import android.content.Context;

import app.resources.StringResourceIds;

import app.storage.AppStorageStats;
import app.storage.DownloadCacheStorage;
import app.storage.RootStorage;
import app.storage.StorageVolumeBase;

import files.ErrorReporter;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.devicehealth.test.impl.storage.ExternalStorage;
import com.valsaro.coverage.devicehealth.test.impl.storage.InternalStorage;
import com.valsaro.coverage.devicehealth.test.impl.storage.StorageCategory;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;

import mathutil.PercentUtil;

import java.io.IOException;

public class SpaceTest extends AbstractTest {

    @Override
    public boolean isEnabled2() {
        PermissionUtil PU = new PermissionUtil();
        // The test is enabled only when every permission in storagePermissions is granted.
        return PU.checkAllPermissions(context, PU.storagePermissions);
    }

    @Override
    public void validateParameters(final TestParameters params) throws InvalidTestParametersException {
        SpaceTestParameters p = (SpaceTestParameters) params;
        super.validateParameters(p);
        // The internal minimum only has to be non-negative, while the external minimum below must
        // be strictly positive, so 0 is rejected for external.
        checkArgument(PercentUtil.isNonNegative(p.minInternalFreeSpace),
                "Invalid value for minimum internal free space: %d", p.minInternalFreeSpace);
        long threshold = p.minExternalFreeSpace;
        checkArgument(threshold > 0, "Invalid value for minimum free space: %d", threshold);
    }

    public static class Result extends AbstractTest.TestReportData {
        private static final long serialVersionUID = -8560346519996414134L;
        private final SpaceInfo internalStorage;
        private final SpaceInfo externalStorage;
        private long systemSpace;

        private Result(final SpaceInfo internalSpace, final SpaceInfo externalSpace) {
            this.internalStorage = internalSpace;
            this.externalStorage = externalSpace;
        }

        public SpaceInfo getExternalStorage() {
            return externalStorage;
        }

        public SpaceInfo getInternalStorage() {
            return internalStorage;
        }

        public void setSystemSpace(long value) {
            systemSpace = value;
        }
    }

    @Override
    public TestResult runTestBody(TestParameters params) throws TestExecutionException {
        return runSpaceTest((SpaceTestParameters) params);
    }

    @Override
    public TestResult executeTest(TestParameters params) throws TestExecutionException {
        return runSpaceTest((SpaceTestParameters) params);
    }

    public SpaceTest(Context c) {
        super(c, SpaceTestParameters.class);
    }


    public TestResult runSpaceTest(final SpaceTestParameters params) throws TestExecutionException {

        // Passing true asks each storage object to fill in the default categories as well.
        SpaceInfo internalStorage = new InternalStorage(true);
        // Zero total bytes means the volume is not there; null then skips it in every later step.
        if (internalStorage.getTotalSpace() == 0L)
            internalStorage = null;
        SpaceInfo externalStorage = new ExternalStorage(true);
        if (externalStorage.getTotalSpace() == 0L)
            externalStorage = null;

        final AppStorageStats stats = ErrorReporter.getAppStorageStats(context);
        // Checked before loadPackageStats, so no stats are loaded when access is missing.
        if (!stats.isAvailable()) {
            String errorMessage = context.getString(StringResourceIds.text_messages_no_results);
            TestStatus status = TestStatus.NO_RESULT;
            TestReportData data = TestReportData.newError(new Exception("Cannot perform SpaceTest due to missing permission"));
            return new TestResult(status, errorMessage, params, data);
        }

        try {
            stats.loadPackageStats();
        } catch (IOException | NoSuchMethodException | IllegalAccessException | InterruptedException ex) {
            throw new TestExecutionException(ex);
        }

        if (internalStorage != null) {
            internalStorage.addCategory(StorageCategory.CACHE.getKey(), stats.getCacheTotalBytes());
            internalStorage.addCategory(StorageCategory.APPS.getKey(), stats.getAppDataBytes());
        }

        // The same device-wide cache and app-data totals are added to the external volume as to
        // the internal one.
        if (externalStorage != null) {
            externalStorage.addCategory(StorageCategory.CACHE.getKey(), stats.getCacheTotalBytes());
            externalStorage.addCategory(StorageCategory.APPS.getKey(), stats.getAppDataBytes());
        }

        // A volume fails only when strictly below its minimum, e.g. 15% free against a minimum of
        // 20 fails, while exactly 20% passes.
        boolean internalBelowThreshold = (internalStorage != null)
                && (internalStorage.getFreeSpacePercents() < params.minInternalFreeSpace);

        boolean externalBelowThreshold = (externalStorage != null)
                && (externalStorage.getFreeSpacePercents() < params.minExternalFreeSpace);

        String summary;
        // Either volume below its threshold fails the test; absent volumes never cause a failure.
        TestStatus status = (internalBelowThreshold || externalBelowThreshold) ? TestStatus.FAILURE : TestStatus.SUCCESS;

        if ((internalStorage == null) && (externalStorage == null)) {
            // With no volumes present the summary is empty and the status stays SUCCESS.
            summary = "";
        } else {
            final StringBuilder sb = new StringBuilder();
            if (internalStorage != null) {
                String internalSummary = context.getString(
                                StringResourceIds.free_space_format,
                                context.getString(StringResourceIds.internal_space_label),
                                internalStorage.getFreeSpacePercents());

                sb.append(internalSummary);
                if (externalStorage != null) {
                    // The separator is added only when both volumes are present, giving
                    // "internal…, external…".
                    sb.append(", ");
                    String externalSummary = context.getString(
                            StringResourceIds.free_space_format,
                            context.getString(StringResourceIds.external_space_label),
                            externalStorage.getFreeSpacePercents());

                    sb.append(externalSummary);
                }
            } else if (externalStorage != null) {
                String externalSummary = context.getString(
                        StringResourceIds.free_space_format,
                        context.getString(StringResourceIds.external_space_label),
                        externalStorage.getFreeSpacePercents());

                sb.append(externalSummary);
            }
            summary = sb.toString();
        }
        long threshold = params.minExternalFreeSpace;

        StorageVolumeBase root = new RootStorage();
        Result result = new SpaceTest.Result(internalStorage, externalStorage);
        // Adds the root storage's total and system bytes, then the download cache's system bytes,
        // into one figure on the result.
        long systemSpace = root.getTotalBytes() + root.getSystemBytes();
        DownloadCacheStorage dcs = new DownloadCacheStorage();
        systemSpace += dcs.getSystemBytes();
        result.setSystemSpace(systemSpace);

        return new TestResult(status, summary, params, result);
    }

}
