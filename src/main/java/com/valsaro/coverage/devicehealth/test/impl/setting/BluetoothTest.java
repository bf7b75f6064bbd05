/*
 * Reports Bluetooth state and flags a device whose Bluetooth is on but has gone longer than the
 * configured number of seconds without a connection. readBluetoothState reads the adapter state,
 * waiting briefly for it to settle if it was switched on moments ago, and derives the time since
 * the last connection from a stored timestamp. runTestBody turns that time into a status, and
 * buildMessage turns it into the text. Result keeps the state, storing discoverability as an
 * ordinal that its getters turn back into display strings.
 */
package com.valsaro.coverage.devicehealth.test.impl.setting;

import android.content.Context;
import android.content.IntentFilter;
import android.os.ConditionVariable;
import android.provider.Settings;

import app.component.AppComponent;
import app.component.AppComponentHolder;

import app.resources.StringResourceIds;

import app.wireless.BluetoothStateReceiver;
import app.wireless.LocationProviderHolder;

import com.valsaro.coverage.devicehealth.test.core.AbstractTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.devicehealth.test.core.TestStatus;
import com.valsaro.coverage.devicehealth.test.exception.InvalidTestParametersException;
import com.valsaro.coverage.devicehealth.test.exception.TestExecutionException;
import com.valsaro.coverage.frameworks.tmocommons.system.settings.BluetoothState;

import logging.Logger2;

import device.util.AppFlags;

public class BluetoothTest extends AbstractTest<BluetoothParameters>
{
    /**
     * Its provider.preferences supply the toggled_on and last_bt_con timestamps, in epoch
     * milliseconds, read by readBluetoothState.
     */
    public LocationProviderHolder settingsHelper;

    public BluetoothTest(Context context)
    {
        super(context, BluetoothParameters.class);
        settingsHelper = ((AppComponent) AppComponentHolder.instance.component).createPolicy();
    }

    /**
     * Enabled only when AppFlags finds a Bluetooth adapter.
     */
    @Override
    public boolean isEnabled2()
    {
        return AppFlags.getBluetoothAdapter() != null;
    }

    @Override
    public void validateParameters(BluetoothParameters params) throws InvalidTestParametersException
    {
        super.validateParameters(params);

        final int maxTime = params.maxTimeWithoutConnection;

        // The limit is in seconds and must be positive.
        checkArgument(maxTime > 0,
                      "Invalid value for max time without connection for bluetooth: %d",
                      maxTime);
    }

    @Override
    public TestResult runTestBody(BluetoothParameters params) throws TestExecutionException
    {
        try
        {
            Result result = readBluetoothState();
            // Milliseconds are cut to whole seconds and must exceed the limit. With a limit of
            // 120, 120,900 ms gives 120 and no alert, while 121,000 ms gives 121 and an alert.
            final boolean shouldTriggerAlert = result.getTimeSinceLastConnection() / 1000 > params.maxTimeWithoutConnection;
            // A disabled adapter always gives SUCCESS, however long it has been since the last
            // connection.
            final TestStatus status = (result.isEnabled() && shouldTriggerAlert) ? TestStatus.FAILURE : TestStatus.SUCCESS;
            final String message = buildMessage(result, shouldTriggerAlert);

            return new TestResult(status, message, params, result);
        }
        catch (Settings.SettingNotFoundException e)
        {
            // A missing system setting becomes a TestExecutionException instead of a result.
            throw new TestExecutionException(e);
        }
    }

    public final Result readBluetoothState() throws Settings.SettingNotFoundException
    {
        BluetoothState state = AppFlags.getBluetoothState(context);
        if (!state.enabled)
        {
            // wait for the adapter for up to 10 seconds after it was toggled on
            long toggledOnTime = settingsHelper.provider.preferences.getLong("toggled_on", 0L);
            long waitTime;
            // The remaining wait is 10,000 ms minus the time since toggling: 3,000 ms ago gives
            // 7,000 ms, and 12,000 ms ago gives a negative value clamped to 0. A stored -1 means
            // no wait, and a missing key reads as 0, far in the past, which also gives 0.
            if (toggledOnTime == -1L || (waitTime = 10000L - System.currentTimeMillis() + toggledOnTime) < 0L)
            {
                waitTime = 0L;
            }
            if (waitTime > 0L)
            {
                // block returns once the condition is opened or after waitTime ms, whichever comes
                // first; the receiver is registered just before blocking.
                ConditionVariable stateChanged = new ConditionVariable();
                BluetoothStateReceiver receiver = new BluetoothStateReceiver(stateChanged);
                context.registerReceiver(receiver,
                                         new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED"));
                stateChanged.block(waitTime);
                // unregisterReceiver throws if the receiver is no longer registered; that case is
                // only logged.
                try
                {
                    context.unregisterReceiver(receiver);
                }
                catch (Exception e)
                {
                    Logger2.tree.log("Receiver already unregistered");
                }
                // The state is read again so the result reflects any change seen during the wait.
                state = AppFlags.getBluetoothState(context);
            }
        }
        // Zero while connected; otherwise now minus the stored last connection time. When no time
        // was stored, this equals the whole epoch time in ms, which far exceeds typical limits.
        long timeSinceLastConnection = !BluetoothState.isConnected(context)
                                       ? System.currentTimeMillis() - settingsHelper.provider.preferences.getLong("last_bt_con", 0L)
                                       : 0L;

        return new Result(context, state, timeSinceLastConnection);
    }

    public final String buildMessage(Result result, boolean shouldTriggerAlert)
    {
        final String message;

        if (result.isEnabled())
        {
            if (shouldTriggerAlert)
            {
                message = context.getString(StringResourceIds.bluetooth_alert);
            }
            else
            {
                // The discoverability text is lower-cased with the default locale before it is
                // placed into the format.
                message = context.getString(StringResourceIds.bluetooth_enabled_format,
                                            result.getDiscoverabilityDescription(context)
                                                  .toLowerCase(),
                                            result.getFormattedTimeout(context));
            }
        }
        else
        {
            message = context.getString(StringResourceIds.bluetooth_disabled_format);
        }

        return message;
    }

    /**
     * Report data built from a BluetoothState and the elapsed time. discoverabilityDescription is
     * transient, so only the ordinal survives serialization, and getDiscoverabilityDescription can
     * rebuild the text.
     */
    public static class Result extends TestReportData
    {
        private static final int SECONDS_IN_MINUTE = 60;
        private static final long serialVersionUID = 1801081730240180745L;

        public final transient String discoverabilityDescription;
        private final int discoverability;
        public final int discoverabilityTimeout;
        public final boolean enabled;
        private final long timeSinceLastConnection;

        public Result(Context context,
                      BluetoothState state,
                      long timeSinceLastConnection)
        {
            this.enabled = state.enabled;
            this.timeSinceLastConnection = timeSinceLastConnection;

            this.discoverability = state.discoverability
                                        .ordinal();
            this.discoverabilityTimeout = state.discoverabilityTimeout;
            this.discoverabilityDescription = getDiscoverabilityDescription(context);
        }

        public int getDiscoverability()
        {
            return discoverability;
        }

        public String getDiscoverabilityDescription(Context context)
        {
            int descriptionResId;
            // Ordinals 1 to 3 map to display strings; any other ordinal, including 0, yields an
            // empty string.
            switch (BluetoothState.Discoverability.values()[discoverability].ordinal())
            {
                case 1:
                    descriptionResId = StringResourceIds.bluetooth_visible_none;
                    break;
                case 2:
                    descriptionResId = StringResourceIds.bluetooth_visible_all;
                    break;
                case 3:
                    descriptionResId = StringResourceIds.bluetooth_visible_connectable;
                    break;
                default:
                    descriptionResId = -1;
            }

            return descriptionResId != -1 ? context.getString(descriptionResId) : "";
        }

        public long getDiscoverabilityTimeout()
        {
            return discoverabilityTimeout;
        }

        /**
         * Get the visibility timeout formatted in minutes.
         *
         * @param context The context from which to get the string.
         */
        public String getFormattedTimeout(Context context)
        {

            // convert to minutes.
            int minutes = discoverabilityTimeout / SECONDS_IN_MINUTE;
            // Integer division drops the remaining seconds: a 150-second timeout shows as 2
            // minutes, and anything under 60 seconds shows as 0.
            return context.getString(StringResourceIds.bluetooth_visibility_timeout_format_short,
                                     minutes);
        }

        public long getTimeSinceLastConnection()
        {
            return timeSinceLastConnection;
        }

        public boolean isEnabled()
        {
            return enabled;
        }
    }
}
