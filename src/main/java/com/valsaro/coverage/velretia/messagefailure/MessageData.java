package com.valsaro.coverage.velretia.messagefailure;

import android.content.Context;
import android.location.Location;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.valsaro.coverage.frameworks.datacollection.modules.shareyourexperience.Rating;
import com.valsaro.coverage.frameworks.tmocommons.data.LocationInfo;
import com.valsaro.coverage.frameworks.tmocommons.utils.ValidLocationStatusList;
import com.valsaro.coverage.velretia.HsReportConfigurationData;

import app.cellular.ExperienceRecord;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.location2.LocationFacade;
import org.apache.commons.lang3.builder.ToStringBuilder;
import crypto.StringCipher;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import messaging.MessageRecord;

/**
 * The Class MessageData.
 */
@DatabaseTable(tableName = "MessageData")
public class MessageData extends ExperienceRecord implements MessageRecord {
	
	/** The Constant UNKNOWN_INTERNAL_ID. */
	public static final int UNKNOWN_INTERNAL_ID = -1;
	
	/**
	 * 1 - inbox message type.
	 */
	public final static int MESSAGE_TYPE_INBOX = 1;
	
	/**
	 * 2 - sent message type.
	 */
	public final static int MESSAGE_TYPE_SENT = 2;
	
	/**
	 * 3 - draft message type.
	 */
	public final static int MESSAGE_TYPE_DRAFT = 3;
	
	/**
	 * 4 - outbox message type.
	 */
	public final static int MESSAGE_TYPE_OUTBOX = 4;
	
	/**
	 * 5 - failed message type.
	 */
	public final static int MESSAGE_TYPE_FAILED = 5;
	
	/**
	 * 6 - queued message type.
	 */
	public final static int MESSAGE_TYPE_QUEUED = 6;

	/** The Constant LATITUDE_TOKEN_INDEX. */
	private final static int LATITUDE_TOKEN_INDEX = 0;

	/** The Constant LONGITUDE_TOKEN_INDEX. */
	private final static int LONGITUDE_TOKEN_INDEX = 1;

	/** The Constant LOCATION_OPTOUT. */
	private final static String LOCATION_OPTOUT = "optout";

	/** The hs report configuration. */
	@DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	public HsReportConfigurationData hsReportConfiguration;

	/** The message failure aggregate data. */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	public MessageFailureAggregateData messageFailureAggregateData;

	/** The encryption utils. */
	public StringCipher encryptionUtils;
	
	/** The internal id. */
	@DatabaseField(columnName = "internalId", dataType = DataType.LONG)
	public long internalId;
	
	/** The location. */
	@DatabaseField(columnName = "location")
	public String location;

	/** The reason. */
	@DatabaseField(columnName = "reason")
	public int reason;

	/** The phone number. */
	@DatabaseField(columnName = "phoneNumber")
	public String phoneNumber;

	/** The message type. */
	@DatabaseField(columnName = "messageType", dataType = DataType.ENUM_INTEGER)
	public MessagesType messageType;

	/** The type. */
	@DatabaseField(columnName = "type")
	public int type;

	/** The network type name. */
	@DatabaseField(columnName = "networkTypeName")
	public String networkTypeName;

	/**
	 * Instantiates a new message data.
	 * 
	 * @param timestamp
	 *            the timestamp
	 */
	public MessageData(long timestamp) {
		super(timestamp);

		// Collaborators come from the global app component, so it must be set before any
		// MessageData is built, including by the no-argument constructor the ORM uses.
		AppComponent appComponent = (AppComponent)AppComponentHolder.instance
				.component;
		sharedLocationManager = appComponent.ticketProvider
				.get();
		networkUtils = appComponent.workerProvider.get();
		encryptionUtils = appComponent.mapperProvider.get();
	}

	/**
	 * Encrypts the current location and stores it, or marks it as opted out
	 * when location sharing is disabled.
	 *
	 * @param context
	 *            the context
	 */
	public void setEncryptedLocation(Context context) {
		LocationFacade locationFacade = ((AppComponent) AppComponentHolder.getInstance(context).component)
				.ticketProvider.get();
		String encryptedLocation;
		// When sharing is off the fixed "optout" marker is stored instead of ciphertext;
		// decryptLocationToken checks for it before decrypting.
		if (!locationFacade.enabled) {
			encryptedLocation = LOCATION_OPTOUT;
		} else {
			Location lastLocation = locationFacade.provider.lastLocation;
			if (lastLocation != null) {
				StringCipher cipher = locationFacade.cipher;
				ArrayList<String> detailedStatuses = new ValidLocationStatusList();
				LocationInfo info = new LocationInfo(lastLocation);
				StringBuilder builder = new StringBuilder();
				// The status name always comes first; with coordinates the plain text is
				// "STATUS/lat/lon/accuracy/altitude/bearing/speed/timestamp", which sets token
				// indexes 0 and 1 after the status.
				builder.append(info.getLocationStatus().name());
				// coordinates are only appended for statuses in the list
				if (detailedStatuses.contains(info.getLocationStatus().name())) {
					builder.append("/");
					builder.append(info.getLatitude());
					builder.append("/");
					builder.append(info.getLongitude());
					builder.append("/");
					builder.append(info.getAccuracy());
					builder.append("/");
					builder.append(info.getAltitude());
					builder.append("/");
					builder.append(info.getBearing());
					builder.append("/");
					builder.append(info.getSpeed());
					builder.append("/");
					builder.append(info.getTimestamp());
				}
				encryptedLocation = cipher.encryptToBase64(builder.toString());
			} else {
				// A null location means there is no known fix, which is different from the opt-out
				// marker.
				encryptedLocation = null;
			}
		}
		this.location = encryptedLocation;
	}

	/**
	 * Instantiates a new message data.
	 */
	public MessageData() {
		// A timestamp of 0 is passed for records the ORM fills in after construction.
		this(0);
	}

	/**
	 * Decrypt location token.
	 *
	 * @param token
	 *            the token
	 * @param encryptedLocation
	 *            the encrypted location
	 * @return the string
	 */
	private String decryptLocationToken(int token, String encryptedLocation) {
		// Opt-out and missing locations give null without a decrypt attempt.
		if (encryptedLocation == null || LOCATION_OPTOUT.equals(encryptedLocation)) {
			return null;
		}

		String decrypted = null;
		try {
			decrypted = encryptionUtils.decryptBase64(encryptedLocation);
			final String[] splitedLocation = decrypted.split("/");
			// An index past the end of the split array throws ArrayIndexOutOfBoundsException; only
			// the encoding exception below is caught.
			return splitedLocation[token];
		} catch (UnsupportedEncodingException e) {
		}

		// Reached only when decryption throws an UnsupportedEncodingException.
		return null;
	}

	/**
	 * Parses the user coordinate.
	 *
	 * @param StringfloatFromString
	 *            the stringfloat from string
	 * @return the float
	 */
	private Float parseUserCoordinate(String StringfloatFromString) {
		Float floatFromString = null;
		if (StringfloatFromString != null) {
			try {
				floatFromString = Float.parseFloat(StringfloatFromString);
			} catch (NumberFormatException e) {
				// A value that cannot be parsed leaves the result null instead of raising an
				// error.
				e.getStackTrace();
			}
		}
		return floatFromString;
	}

	/**
	 * Decrypt and get phone number.
	 *
	 * @return the string
	 */
	public String decryptAndGetPhoneNumber() {
		String decrypted = null;
		try {
			// Null is returned when decryption throws an UnsupportedEncodingException.
			decrypted = encryptionUtils.decryptBase64(phoneNumber);
		} catch (UnsupportedEncodingException e) {
		}
		return decrypted;
	}

	/**
	 * Encrypt the phone number before store it on db.
	 *
	 * @param number
	 *            the number
	 */
	public void encryptAndSetPhoneNumber(String number) {
		phoneNumber = encryptionUtils.encryptToBase64(number);
	}

	/**
	 * Gets the error code.
	 *
	 * @return the error code
	 */
	public int getErrorCode() {
		return reason;
	}

	/* (non-Javadoc)
	 * @return the internal id */
	public long getInternalId() {
		return internalId;
	}

	/**
	 * Gets the location.
	 *
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/* (non-Javadoc)
	 * @return the message type */
	@Override
	public int getMessageType() {
		// Returns the enum ordinal, so reordering MessagesType constants changes the values
		// callers see; a null messageType throws here.
		return messageType.ordinal();
	}

	/* (non-Javadoc)
	 * @return the network type */
	@Override
	public int getNetworkType() {
		return this.networkType;
	}

	/**
	 * Gets the network type name.
	 *
	 * @return the network type name
	 */
	public String getNetworkTypeName() {
		return networkTypeName;
	}

	/* (non-Javadoc)
	 * @return the type */
	@Override
	public int getType() {
		return type;
	}

	/**
	 * Gets the latitude.
	 *
	 * @return the latitude
	 */
	public Float getUserLatitude() {
		// Index 0 of the decrypted string is the text before the first slash.
		String StringUserLatitude = decryptLocationToken(LATITUDE_TOKEN_INDEX, location);
		return parseUserCoordinate(StringUserLatitude);
	}

	/**
	 * Gets the longitude.
	 *
	 * @return the longitude
	 */
	public Float getUserLongitude() {
		String StringUserLongitude = decryptLocationToken(LONGITUDE_TOKEN_INDEX, location);
		return parseUserCoordinate(StringUserLongitude);
	}

	/* (non-Javadoc)
	 * @return the user rating */
	public Rating getUserRating() {
		if (!isUserExperienceSaved()) {
			return null;
		}
		return experience.getUserRating();
	}

	/**
	 * Checks for failed.
	 *
	 * @return true, if successful
	 */
	public boolean hasFailed() {
		boolean result = false;
		switch (messageType) {
		case MMS:
			// For MMS, an outbox type also counts as failed, along with the failed type.
			result = (type == MESSAGE_TYPE_FAILED || type == MESSAGE_TYPE_OUTBOX);
			break;
		case SMS:
		case IMS:
			// Any other messageType falls to the default and reports false.
			result = (type == MESSAGE_TYPE_FAILED);
			break;
			default:
		}
		return result;
	}

	/**
	 * Checks for result type.
	 *
	 * @return true, if successful
	 */
	@Override
	public boolean hasResultType() {
		boolean result = false;

		switch (messageType) {
		case MMS:
			// The sent type counts as a result for both branches, but only MMS also counts
			// outbox.
			result = (type == MESSAGE_TYPE_FAILED || type == MESSAGE_TYPE_SENT || type == MESSAGE_TYPE_OUTBOX);
			break;
		case SMS:
		case IMS:
			result = (type == MESSAGE_TYPE_FAILED || type == MESSAGE_TYPE_SENT);
			break;
			default:
		}

		return result;
	}

	/**
	 * Checks if is user experience saved.
	 *
	 * @return true, if is user experience saved
	 */
	public boolean isUserExperienceSaved() {
		return experience != null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return ToStringBuilder.reflectionToString(this);
	}
}
