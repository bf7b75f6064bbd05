/*
 * Holds the thresholds and settings for the application-cards feature. newInstance asks a new
 * ConfigurationStore for the stored configuration and, when loading throws
 * CombinedConfigurationException, falls back to an instance filled from the DEFAULT_ constants by
 * newInstanceWithDefaultValues. validate checks signs and ranges field by field through
 * checkValid, which throws InvalidConfigurationException at the first failing check.
 */
package com.valsaro.coverage.frameworks.common.config.model;

import configuration.ConfigFeature;
import configuration.ConfigurationStore;

import util.Preconditions;

import java.io.Serializable;

/**
 * Configuration parameter for
 * SDK feature: application-cards
 */

@ConfigFeature(feature = "application-cards")
public class ApplicationCardsConfiguration extends BaseConfiguration implements Serializable {

  /**
   * Every field but the URL takes one of these in newInstanceWithDefaultValues; the values meet
   * each sign check in validate, for example 25 and 50 for the two radii are both above 0.
   */
  private static final int DEFAULT_MEMORY_CARD_PERCENT_USED_THRESHOLD = 90;
  private static final int DEFAULT_RADIUS_FOR_FIRST_SEARCH = 25;
  private static final int DEFAULT_RADIUS_FOR_SECOND_SEARCH = 50;
  /**
   * The two boolean defaults make share coverage show and leave the kill switch off.
   */
  private static final boolean DEFAULT_SHOW_SHARE_COVERAGE = true;
  private static final boolean DEFAULT_APPTENTIVE_KILL_SWITCH = false;
  private static final int DEFAULT_WIFI_CALLING_ON_TIP_THRESHOLD = 3;
  private static final int DEFAULT_WIFI_CALLING_OFF_TIP_THRESHOLD = 3;
  private static final int DEFAULT_CELL_SPOT_TIP_THRESHOLD = 70;
  /**
   * The only float default, 0.5.
   */
  private static final float DEFAULT_NETWORK_USAGE_MB_THRESHOLD = 0.5f;
  private static final int DEFAULT_CSR_TIP_THRESHOLD_FOR_PERSONAL_CELL = 70;
  private static final int DEFAULT_CSR_TIP_THRESHOLD_FOR_REMOVE_CASE = 70;
  private static final int DEFAULT_CSR_TIP_THRESHOLD_FOR_DROPPED_WIFI_CALLS = 3;
  private static final int DEFAULT_CSR_TIP_THRESHOLD_FOR_DROPPED_RADIO_CALLS = 3;
  private static final int DEFAULT_PERSONAL_CELL_SPOT_MBPS_THRESHOLD = 70;
  private static final int DEFAULT_SURVEY_EXIT_COUNT = 3;
  private static final int DEFAULT_SURVEY_DAYS_PASSED_INITIAL_LAUNCH = 5;
  private static final int DEFAULT_SURVEY_DAYS_PASSED_NEXT_LAUNCH = 45;
  private static final int DEFAULT_REFRESH_GESTURE_SPAN_SECONDS = 60;
  private static final int DEFAULT_REFRESH_GESTURE_ALLOWED_NUMBER_OF_REFRESHES = 5;
  private static final int DEFAULT_ALERTS_CHECK_LONG_POLL_HOURS = 24;
  private static final int DEFAULT_ALERTS_CHECK_POLL_DELAY_MINUTES = 30;

  /**
   * No initializers, so a directly constructed instance holds 0, false and null until filled.
   */
  private int memoryCardPercentUsedThreshold;
  private int storeLocatorSearch1MilesRadius;
  private int storeLocatorSearch2MilesRadius;
  private boolean showShareCoverage;
  private boolean apptentiveKillSwitch;
  /**
   * Only field with no DEFAULT_ constant; the defaults factory takes it as an argument.
   */
  private String storeLocatorSearchUrl;
  private int wifiCallingOnTipThreshold;
  private int wifiCallingOffTipThreshold;
  private int cellSpotTipThreshold;
  /**
   * Float field, so validate formats it with %f rather than %d.
   */
  private float networkUsageMBThreshold;
  private int CSRTipThresholdForPersonalCell;
  private int CSRTipThresholdForRemoveCase;
  private int CSRTipThresholdForDroppedWifiCalls;
  private int CSRTipThresholdForDroppedRadioCalls;
  private int getPersonalCellSpotMBpsThreshold;
  private int surveyExitCount;
  private int surveyDaysPassedInitialLaunch;
  private int surveyDaysPassedNextLaunch;
  private int refreshGestureSpanSeconds;
  private int refreshGestureAllowedNumberOfRefreshes;
  private int alertsCheckLongPollHours;
  private int alertsCheckPollDelayMinutes;

  /**
   * Builds a separate instance rather than filling this one, assigning all 22 fields, the URL from
   * the argument.
   */
  private ApplicationCardsConfiguration newInstanceWithDefaultValues(String storeLocatorSearchUrl) {
    ApplicationCardsConfiguration instance = new ApplicationCardsConfiguration();

    instance.memoryCardPercentUsedThreshold = DEFAULT_MEMORY_CARD_PERCENT_USED_THRESHOLD;
    instance.storeLocatorSearch1MilesRadius = DEFAULT_RADIUS_FOR_FIRST_SEARCH;
    instance.storeLocatorSearch2MilesRadius = DEFAULT_RADIUS_FOR_SECOND_SEARCH;
    instance.showShareCoverage = DEFAULT_SHOW_SHARE_COVERAGE;
    instance.apptentiveKillSwitch = DEFAULT_APPTENTIVE_KILL_SWITCH;
    instance.wifiCallingOffTipThreshold = DEFAULT_WIFI_CALLING_OFF_TIP_THRESHOLD;
    instance.wifiCallingOnTipThreshold = DEFAULT_WIFI_CALLING_ON_TIP_THRESHOLD;
    instance.cellSpotTipThreshold = DEFAULT_CELL_SPOT_TIP_THRESHOLD;
    instance.networkUsageMBThreshold = DEFAULT_NETWORK_USAGE_MB_THRESHOLD;
    instance.CSRTipThresholdForPersonalCell = DEFAULT_CSR_TIP_THRESHOLD_FOR_PERSONAL_CELL;
    instance.CSRTipThresholdForRemoveCase = DEFAULT_CSR_TIP_THRESHOLD_FOR_REMOVE_CASE;
    instance.CSRTipThresholdForDroppedWifiCalls = DEFAULT_CSR_TIP_THRESHOLD_FOR_DROPPED_WIFI_CALLS;
    instance.CSRTipThresholdForDroppedRadioCalls = DEFAULT_CSR_TIP_THRESHOLD_FOR_DROPPED_RADIO_CALLS;
    instance.getPersonalCellSpotMBpsThreshold = DEFAULT_PERSONAL_CELL_SPOT_MBPS_THRESHOLD;
    instance.surveyExitCount = DEFAULT_SURVEY_EXIT_COUNT;
    instance.surveyDaysPassedInitialLaunch = DEFAULT_SURVEY_DAYS_PASSED_INITIAL_LAUNCH;
    instance.surveyDaysPassedNextLaunch = DEFAULT_SURVEY_DAYS_PASSED_NEXT_LAUNCH;
    instance.refreshGestureSpanSeconds = DEFAULT_REFRESH_GESTURE_SPAN_SECONDS;
    instance.refreshGestureAllowedNumberOfRefreshes = DEFAULT_REFRESH_GESTURE_ALLOWED_NUMBER_OF_REFRESHES;
    instance.storeLocatorSearchUrl = storeLocatorSearchUrl;
    instance.alertsCheckLongPollHours = DEFAULT_ALERTS_CHECK_LONG_POLL_HOURS;
    instance.alertsCheckPollDelayMinutes = DEFAULT_ALERTS_CHECK_POLL_DELAY_MINUTES;


    return instance;
  }

  public int getAlertsCheckLongPollHours() {
    return alertsCheckLongPollHours;
  }

  public int getAlertsCheckPollDelayMinutes() {
    return alertsCheckPollDelayMinutes;
  }

  public int getCellSpotTipThreshold() {
    return cellSpotTipThreshold;
  }

  public int getCsrTipThresholdForDroppedRadioCalls() {
    return CSRTipThresholdForDroppedRadioCalls;
  }

  public int getCsrTipThresholdForDroppedWifiCalls() {
    return CSRTipThresholdForDroppedWifiCalls;
  }

  public int getCsrTipThresholdForPersonalCell() {
    return CSRTipThresholdForPersonalCell;
  }

  public int getCsrTipThresholdForRemoveCase() {
    return this.CSRTipThresholdForRemoveCase;
  }

  public int getGetPersonalCellSpotMBpsThreshold() {
    return getPersonalCellSpotMBpsThreshold;
  }

  public int getMemoryCardPercentUsedThreshold() {
    return memoryCardPercentUsedThreshold;
  }

  public float getNetworkUsageMBThreshold() {
    return networkUsageMBThreshold;
  }

  public int getRefreshGestureAllowedNumberOfRefreshes() {
    return refreshGestureAllowedNumberOfRefreshes;
  }

  public int getRefreshGestureSpanSeconds() {
    return refreshGestureSpanSeconds;
  }

  public int getStoreLocatorSearch1MilesRadius() {
    return storeLocatorSearch1MilesRadius;
  }

  public int getStoreLocatorSearch2MilesRadius() {
    return storeLocatorSearch2MilesRadius;
  }

  /**
   * Null on a directly constructed instance; the fallback path sets it from newInstance's local
   * value.
   */
  public String getStoreLocatorSearchUrl() {
    return storeLocatorSearchUrl;
  }

  public int getSurveyDaysPassedInitialLaunch() {
    return surveyDaysPassedInitialLaunch;
  }

  public int getSurveyDaysPassedNextLaunch() {
    return surveyDaysPassedNextLaunch;
  }

  public int getSurveyExitCount() {
    return surveyExitCount;
  }

  public int getWifiCallingOffTipThreshold() {
    return wifiCallingOffTipThreshold;
  }

  public int getWifiCallingOnTipThreshold() {
    return wifiCallingOnTipThreshold;
  }

  /**
   * Inverts the kill switch, so the default false makes this return true.
   */
  public boolean isApptentiveEnabled() {
    //kill switch for apptentive
    return !apptentiveKillSwitch;
  }

  /**
   * True by default.
   */
  public boolean isShareCoverageEnabled() {
    return showShareCoverage;
  }

  /**
   * Ignores this object's own fields; the result comes from the store or from defaults.
   */
  public ApplicationCardsConfiguration newInstance() {
    String storeLocatorUrl = "";
    // A fresh store is made on each call.
    ConfigurationStore configurationStore = new ConfigurationStore();

    ApplicationCardsConfiguration configuration = null;

    try {
      // A null from the store is returned as is.
      configuration = configurationStore.getConfiguration(ApplicationCardsConfiguration.class);
    } catch (CombinedConfigurationException e) {
      // InvalidConfigurationException extends the caught type, so one thrown by the store also
      // ends here, and defaults are built with the URL declared above.
      configuration = newInstanceWithDefaultValues(storeLocatorUrl);
    }

    return configuration;
  }

  /**
   * Checks run in order and the first false one throws, so later fields are not reached. A radius
   * of 0 gives "storeLocatorSearch1MilesRadius must be greater than 0, got 0". Survey fields, the
   * URL and the two booleans have no checks here.
   */
  @Override
  public void validate() throws InvalidConfigurationException {
    checkValid(
        storeLocatorSearch1MilesRadius > 0,
        "storeLocatorSearch1MilesRadius must be greater than 0, got %d",
        storeLocatorSearch1MilesRadius);

    checkValid(
        storeLocatorSearch2MilesRadius > 0,
        "storeLocatorSearch2MilesRadius must be greater than 0, got %d",
        storeLocatorSearch2MilesRadius);

    // The range test is Preconditions.isValidPercent; the message gives the range as 0 to 100.
    checkValid(
        Preconditions.isValidPercent(memoryCardPercentUsedThreshold),
        "Memory card percent used threshold must be in <0, 100> range, got %d",
        memoryCardPercentUsedThreshold);

    checkValid(
        Preconditions.isValidPercent(cellSpotTipThreshold),
        "Cell spot tip threshold must be in <0, 100> range, got %d",
        cellSpotTipThreshold);

    // These counts allow 0, unlike the radii, which must be above 0.
    checkValid(
        wifiCallingOffTipThreshold >= 0,
        "Wifi calling off tip threshold must be greater or equal 0, got %d",
        wifiCallingOffTipThreshold);

    checkValid(
        wifiCallingOnTipThreshold >= 0,
        "Wifi calling on tip threshold must be greater or equal 0, got %d",
        wifiCallingOnTipThreshold);

    // Float.compare orders NaN above 0, so NaN passes, and -0.0f below 0.0f, so -0.0f fails.
    checkValid(
        Float.compare(networkUsageMBThreshold, 0) >= 0,
        "Network usage MB threshold must be greater or equal 0, got %f",
        networkUsageMBThreshold);

    // Both CSR percent thresholds use the same percent test, default 70 each.
    checkValid(
        Preconditions.isValidPercent(CSRTipThresholdForPersonalCell),
        "CSR tip threshold for personal cell must be in <0, 100> range, got %d",
        CSRTipThresholdForPersonalCell);

    checkValid(
        Preconditions.isValidPercent(CSRTipThresholdForRemoveCase),
        "CSR tip threshold for remove case must be in <0, 100> range, got %d",
        CSRTipThresholdForRemoveCase);

    // Dropped call counts, default 3, need only be 0 or more.
    checkValid(
        CSRTipThresholdForDroppedWifiCalls >= 0,
        "CSR tip threshold for dropped wifi calls must be greater or equal 0, got %d",
        CSRTipThresholdForDroppedWifiCalls);

    checkValid(
        CSRTipThresholdForDroppedRadioCalls >= 0,
        "CSR tip threshold for dropped radio calls must be greater or equal 0, got %d",
        CSRTipThresholdForDroppedRadioCalls);

    checkValid(
        getPersonalCellSpotMBpsThreshold >= 0,
        "Personal cell spot mbps threshold must be greater or equal 0, got %d",
        getPersonalCellSpotMBpsThreshold);

    // Refresh values must be above 0: 0 fails, 1 passes.
    checkValid(
        refreshGestureSpanSeconds > 0,
        "refreshGestureSpanSeconds value must be greater than 0, got %d",
        refreshGestureSpanSeconds);

    checkValid(
        refreshGestureAllowedNumberOfRefreshes > 0,
        "refreshGestureAllowedNumberOfRefreshes value must be greater than 0, got %d",
        refreshGestureAllowedNumberOfRefreshes);

    // Same rule for both alert polling values, hours and minutes.
    checkValid(
        alertsCheckLongPollHours > 0,
        "alertsCheckLongPollHours value must be grater than 0, got %d",
        alertsCheckLongPollHours);

    checkValid(
        alertsCheckPollDelayMinutes > 0,
        "alertsCheckPollDelayMinutes value must be grater than 0, got %d",
        alertsCheckPollDelayMinutes);
  }
}
