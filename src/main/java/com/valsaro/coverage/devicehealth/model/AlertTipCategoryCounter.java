/*
 * Counts, for each category, how many alert and tip definitions currently apply, with ALL holding
 * the total across every category. update zeroes all counters and asks each AlertTipDefinition's
 * condition whether it should show for the given results and card configuration. For each that
 * does, it raises the mapped category and ALL by that definition's type. The counts live on the
 * shared enum constants; update and clear are synchronized on the class, but the getters read
 * without that lock.
 */
package com.valsaro.coverage.devicehealth.model;

import android.content.Context;

import com.valsaro.coverage.devicehealth.test.core.DiagnosticTest;
import com.valsaro.coverage.devicehealth.test.core.TestResult;
import com.valsaro.coverage.frameworks.common.config.model.ApplicationCardsConfiguration;

import java.util.Map;

public enum AlertTipCategoryCounter
{
    COVERAGE,
	BATTERY,
	PERFORMANCE,
	ALL;
	
	/**
	 * Per-constant tallies, reset only by clear and raised only through add during update.
	 */
	private int alertCounter;
	
	private int tipCounter;

	public static synchronized void update(Context context, Map<DiagnosticTest, TestResult> results, ApplicationCardsConfiguration cardsConfiguration)
	{
		// Without this reset, the counts from the previous update would be added to.
		clear();
		
		for(AlertTipDefinition alertTip: AlertTipDefinition.values())
		{
			if(alertTip.getCondition().shouldShow(context, results, cardsConfiguration))
			{
				// getCategory throws for an unmapped definition, which stops update and leaves the
				// counters partly filled.
				AlertTipCategoryCounter category = getCategory(alertTip);
				
				category.add(alertTip.getType());
				ALL.add(alertTip.getType());
				
				String.format("Count alert %s (%s)", alertTip.name(), category.name());
			}
		}
	}
	
	private void add(AlertTipType type)
	{
		// Any type other than ALERT, null included, counts as a tip.
		if(type == AlertTipType.ALERT)
		{
            alertCounter++;
		}
		else
		{
            tipCounter++;
		}
	}
	
	public static synchronized void clear()
	{
		for(AlertTipCategoryCounter category: values())
		{
            category.tipCounter = 0;
            category.alertCounter = 0;
		}
	}
	
	/**
	 * Never returns ALL. Every definition now declared in AlertTipDefinition has a case, so the
	 * default is reached only by one added later without a case here.
	 */
	public static AlertTipCategoryCounter getCategory(AlertTipDefinition alertTip)
	{
		switch(alertTip)
		{
			case ALERT_TIP_UPDATE_SOFTWARE:
			case ALERT_TIP_LEARN_HOW_TO_RESTART:
			case ALERT_TIP_TURN_OFF_CAR_MODE:
			case ALERT_TIP_TURN_OFF_DEVELOPER_MODE:
			case ALERT_TIP_TURN_OFF_TALKBACK_MODE:
			case ALERT_TIP_GO_TO_URL_TMOBILE_ACCESSORIES:
			    return PERFORMANCE;

			case ALERT_TIP_TURN_OFF_BLUETOOTH:
			    return BATTERY;

			case ALERT_TIP_TURN_OFF_WFC_CALL_SUCCESS:
			case ALERT_TIP_TURN_ON_WFC_MESSAGES_SUCCESS:
			case ALERT_TIP_TURN_OFF_WFC_MESSAGES_SUCCESS:
			case ALERT_TIP_TURN_ON_WFC_CALL_SUCCESS:
			case ALERT_TIP_TURN_ON_MOBILE_DATA:
			case ALERT_TIP_TURN_OFF_AIRPLANE_MODE:
			case ALERT_TIP_SET_APN_SETTINGS:
			case ALERT_TIP_GET_PERSONAL_CELLSPOT_CALL_SUCCESS:
			case ALERT_TIP_GET_PERSONAL_CELLSPOT_MESSAGES_SUCCESS:
			case ALERT_TIP_REMOVE_COVER_CASE_CALL_SUCCESS:
			case ALERT_TIP_CHANGE_WIFI_CALLING_PREFS:
			    return COVERAGE;

			default:
			    throw new IllegalArgumentException(String.format("AlertTip '%s' has no assigned fragment", alertTip.name()));
		}
	}
	
	public int getAlertsCount()
	{
		return alertCounter;
	}
	
	/**
	 * Alerts plus tips; for example, 2 alerts and 3 tips give 5.
	 */
	public int getImprovementsCount()
	{
		return alertCounter + tipCounter;
	}
	
	public int getTipsCount()
	{
		return tipCounter;
	}
}
