/*
 * Client event that can add a latitude and longitude, written by Gson as location_lat and
 * location_long; coordinates are taken only from a LocationInfo whose status name is listed in
 * LocationInfoUtils.validLocationStatuses.
 */
package com.valsaro.coverage.frameworks.report.event;

import diagnostics.StatusHelper;

import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.LocationInfoUtils;

import app.identity.ImeisvRecord;

import com.google.gson.annotations.SerializedName;

public class IssueAssistClientEvent extends ClientEvent {

	public static final String LOCATION_lAT = "location_lat";
	public static final String LOCATION_lONG = "location_long";

	@SerializedName(LOCATION_lAT)
	private Double locationLat;
	@SerializedName(LOCATION_lONG)
	private Double locationLong;

	public IssueAssistClientEvent(String eventCategory, String eventName, String imsiSvn, ImeisvRecord event_data,
		LocationInfo locateInfo) {
		super(eventCategory, eventName, imsiSvn, event_data);

		if (locateInfo != null) {
			new LocationInfoUtils();
			// The status is matched by enum name, so getLocationStatus must not return null.
			if (LocationInfoUtils.validLocationStatuses.contains(locateInfo.getLocationStatus().name())) {
				// Each coordinate is parsed on its own, so one may be set while the other stays
				// null.
				locationLat = parseValue(locateInfo.getLatitude());
				locationLong = parseValue(locateInfo.getLongitude());
			}
		}
	}

	private Double parseValue(String validationValue) {

		Double parsedValue = null;
		if (validationValue != null) {

			Long tempValue = StatusHelper.NumberParser.LONG_DEFAULT;
			try{
				// For example, "47.6" gives 47.6, while "abc" throws and leaves null.
				parsedValue = Double.valueOf(validationValue);
			} catch (NumberFormatException nfe) {
				// not a number: the value stays null
			}
		}
		return parsedValue;
	}

	/**
	 * To be used when location is not needed
	 */
	public IssueAssistClientEvent(String eventCategory, String eventName, String imsiSvn, ImeisvRecord event_data) {
		// A null location skips the coordinate block, leaving both fields null.
		this(eventCategory, eventName, imsiSvn, event_data, null);
	}
}
