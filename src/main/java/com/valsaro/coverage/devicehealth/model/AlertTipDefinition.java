/*
 * Lists every alert and tip the app can show, pairing each with an AlertTipType and the
 * AppCardRule that decides whether it applies. AlertTipCategoryCounter walks these constants in
 * declaration order and asks each rule whether to show. It sorts the shown ones into categories by
 * constant and into counts by type. The type is fixed, but the rule can be replaced at run time.
 */
package com.valsaro.coverage.devicehealth.model;

import app.cards.AppCardRule;
import app.cards.ApnSettingsRule;
import app.cards.AirplaneModeRule;
import app.cards.BluetoothCard;
import app.cards.CallSuccessRateRemoveRule;
import app.cards.CallSuccessRateSpecialOffersRule;
import app.cards.DevelopmentSettingsCondition;
import app.cards.MessagingSuccessRateCellSpotRule;
import app.cards.MobileDataCondition;
import app.cards.OsVersionCard;
import app.cards.SamsungCarModeCondition;
import app.cards.SpaceUsageRule;
import app.cards.TalkBackCondition;
import app.cards.UptimeRule;
import app.cards.WifiCallingDroppedRadioRule;
import app.cards.WifiCallingDroppedWifiRule;
import app.cards.WifiCallingOffMessagesRule;
import app.cards.WifiCallingOnMessagesRule;
import app.cards.WifiOnlyPreferenceRule;

/** Described tips and alerts to show by the app */
public enum AlertTipDefinition
{
	/**
	 * Five constants are ALERT: developer mode, software update, mobile data, APN settings and
	 * airplane mode. All the rest are TIP.
	 */
	ALERT_TIP_TURN_OFF_DEVELOPER_MODE(AlertTipType.ALERT, new DevelopmentSettingsCondition()),
	ALERT_TIP_TURN_OFF_CAR_MODE(AlertTipType.TIP, new SamsungCarModeCondition()),
	ALERT_TIP_TURN_OFF_TALKBACK_MODE(AlertTipType.TIP, new TalkBackCondition()),

	ALERT_TIP_UPDATE_SOFTWARE(AlertTipType.ALERT, new OsVersionCard()),
    ALERT_TIP_LEARN_HOW_TO_RESTART(AlertTipType.TIP, new UptimeRule()),

    ALERT_TIP_TURN_OFF_BLUETOOTH(AlertTipType.TIP, new BluetoothCard()),

	ALERT_TIP_TURN_OFF_WFC_CALL_SUCCESS(AlertTipType.TIP, new WifiCallingDroppedWifiRule()),
	ALERT_TIP_TURN_ON_WFC_MESSAGES_SUCCESS(AlertTipType.TIP, new WifiCallingOnMessagesRule()),
	ALERT_TIP_TURN_OFF_WFC_MESSAGES_SUCCESS(AlertTipType.TIP, new WifiCallingOffMessagesRule()),
	ALERT_TIP_TURN_ON_WFC_CALL_SUCCESS(AlertTipType.TIP, new WifiCallingDroppedRadioRule()),
	ALERT_TIP_TURN_ON_MOBILE_DATA(AlertTipType.ALERT, new MobileDataCondition()),

    ALERT_TIP_GET_PERSONAL_CELLSPOT_CALL_SUCCESS(AlertTipType.TIP, new CallSuccessRateSpecialOffersRule()),
    ALERT_TIP_GET_PERSONAL_CELLSPOT_MESSAGES_SUCCESS(AlertTipType.TIP, new MessagingSuccessRateCellSpotRule()),
    ALERT_TIP_REMOVE_COVER_CASE_CALL_SUCCESS(AlertTipType.TIP, new CallSuccessRateRemoveRule()),
	ALERT_TIP_CHANGE_WIFI_CALLING_PREFS(AlertTipType.TIP, new WifiOnlyPreferenceRule()),
    ALERT_TIP_SET_APN_SETTINGS(AlertTipType.ALERT, new ApnSettingsRule()),
    ALERT_TIP_TURN_OFF_AIRPLANE_MODE(AlertTipType.ALERT, new AirplaneModeRule()),

	ALERT_TIP_GO_TO_URL_TMOBILE_ACCESSORIES(AlertTipType.TIP, new SpaceUsageRule());

	/**
	 * Unlike type, this is not final, so setCondition can replace it. Each enum constant is a
	 * single shared instance, so a replacement affects every later update.
	 */
	private transient /*not-persistent*/ AppCardRule condition;

	private final AlertTipType type;
	
	/**
	 * Each rule instance is created once, when the enum class is initialized, and is reused for
	 * every evaluation.
	 */
	AlertTipDefinition(AlertTipType type, AppCardRule condition) 
	{
		this.type = type;
        this.condition = condition;
	}
	
	public AppCardRule getCondition()
	{
		return condition;
	}
	
	public AlertTipType getType()
	{
		return type;
	}

	/**
	 * Swaps the rule for this constant for the rest of the process; nothing here restores the rule
	 * given in its declaration.
	 */
	@SuppressWarnings("unused")
	public void setCondition(AppCardRule condition)
	{
		this.condition = condition;
	}
}
