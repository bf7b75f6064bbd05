/*
 * Runs Wi-Fi scans on request, stores scan results and cell info as ORMLite rows, and on the
 * SCAN_TIMEOUT timeout links unlinked rows to the current report configuration. An EL_HS_WIFI_SCAN
 * event sets scanRequested, starts a scan and schedules a three-minute timeout alarm; the alarm's
 * id goes into scanIds and its PendingIntent into pendingScanIntents. SCAN_RESULTS cancels every
 * queued alarm, clears the ids and stores results only if a scan was requested. A timeout whose id
 * is still present starts a cell info scan instead. Both paths set the HS_WIFI_SCAN_IS_DELIVERED
 * preference, which refreshScanState reads on start and on configuration updates.
 */
package app.dispatch;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.valsaro.coverage.jaldelix.JaldeLixIntentHandler;
import com.valsaro.coverage.jaldelix.JaldeLixModule;
import com.valsaro.coverage.jaldelix.scan.data.CellInfoData;
import com.valsaro.coverage.jaldelix.scan.data.WifiScanResultsData;
import com.valsaro.coverage.jaldelix.scan.intenthandlers.CellInfoHandler;
import com.valsaro.coverage.jaldelix.scan.intenthandlers.WifiScanResultsHandler;
import com.valsaro.coverage.frameworks.datacollection.Event;
import com.valsaro.coverage.frameworks.datacollection.ModuleId;
import com.valsaro.coverage.frameworks.datacollection.Timeout;
import com.valsaro.coverage.frameworks.tmocommons.permission.PermissionUtil;
import com.valsaro.coverage.frameworks.tmocommons.time.SystemClockPeriod;
import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;
import com.valsaro.coverage.velretia.HsReportConfigurationData;

import app.alarm.AlarmScheduler;
import comparators.ScanResultComparator;
import app.component.AppComponent;
import app.component.AppComponentHolder;
import storage.DaoKeyFactory;
import app.datacollection.DaoProvider;
import app.datacollection.DataTypeRegistrar;
import app.datacollection.ModuleEventSender;
import app.datacollection.ModuleRegistration;
import jaldelix.LocationUpdateEvent;
import jaldelix.LocationUpdateHandler;
import logging.Logger;
import permissions.PermissionChecker;
import app.diagnostics.DiagnosticsPreferences;
import app.jaldelix.JaldeLixReportManager;
import app.jaldelix.HsReportTypeRegistry;
import unnamed.StringBuilders;
import com.valsaro.popsigning.ContextUtils;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;

public
class WifiScanModule
	extends JaldeLixModule
{
/**
 * Timeout on which collected cell info and wifi scan rows are attached to the current report configuration.
 */
public static final Timeout SCAN_TIMEOUT = Timeout.ONE_HOUR_RETENTIVE;

/**
 * Non-empty means a requested scan has not yet delivered results. WIFI_STATE_CHANGED rescans only
 * then, and SCAN_RESULTS drains the queue.
 */
public final ConcurrentLinkedQueue<PendingIntent> pendingScanIntents = new ConcurrentLinkedQueue<>();
/**
 * Holds the ids of scheduled timeouts. SCAN_RESULTS clears it, so a timeout that fires afterwards
 * finds no id and does nothing.
 */
public final Set<String> scanIds = new HashSet<>();

/**
 * True from an EL_HS_WIFI_SCAN request until its results or its timeout arrive; results seen while
 * false are not stored.
 */
public boolean scanRequested = false;
/**
 * Wall-clock millis of the last scan start or result handling, the base for the delta passed to
 * the cell info handler.
 */
public long lastScanTime = 0L;

public AlarmScheduler alarmManager;
public LocationUpdateHandler locationHandler;
/**
 * Its secondary slot holds the DiagnosticsPreferences that carry the delivered flag; handlers cast
 * it back.
 */
public ActionHandler scanState;
/**
 * Schedules the timeout alarms and supplies the reportBuilder used in handleStatusEvent.
 */
public JaldeLixReportManager scheduler;

//
// public construction

public
WifiScanModule(PermissionChecker permissionChecker, Context context)
	{
	super(permissionChecker,context);
	AppComponent component;

	// The shared component must be set before construction; every collaborator below comes from
	// its providers.
	component = (AppComponent) AppComponentHolder.instance.component;

	configurationManager = component.createBatteryMonitor();
	locationFacade = component.ticketProvider.get();
	alarmManager = component.handlerProvider.get();
	component.sessionProvider.get();

	locationHandler = component.formatterProvider.get();

	{
	ActionHandler sub;

	// Later code casts secondary back to DiagnosticsPreferences, so that slot must hold one.
	sub = new ActionHandler(0);

	sub.primary = (Context) component.contextProvider.get();
	sub.secondary = (DiagnosticsPreferences) component.stateProvider.get();

	scanState = sub;
	}

	scheduler = component.createLogSink();
	}

//
// package

@Override // JaldeLixModule
public
void handleLocationEvent(Event taggedIntent, DaoProvider dbHelper) throws SQLException
	{
	{
	Intent intent;
	Logger.Tree logger;

	{
	String m;
	Object[] aa;

	// The local intent is assigned inside this expression, and every case below depends on that
	// assignment.
	m = StringBuilders.newBuilder("Intent with action: ").append((intent = taggedIntent.intent). getAction()).append(" delivered").toString();
	aa = new Object[0];
	logger = Logger.instance;
	logger. log(m, aa);
	}

	String action;

	action = intent. getAction();
	// An intent without an action fails here with NullPointerException before any case runs.
	Objects.requireNonNull(action);

	switch (action)
		{
	case "android.net.wifi.WIFI_STATE_CHANGED":
			{
			((AppComponent) AppComponentHolder.instance.component).clockProvider.get();
			new SystemClockPeriod();
			boolean b = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();

			((AppComponent) AppComponentHolder.instance.component).clockProvider.get();
			new SystemClockPeriod();

			boolean scanAlwaysAvailable;
			Context c = context;

			// Because of the short-circuit, isScanAlwaysAvailable is asked only when
			// ACCESS_WIFI_STATE is granted.
			scanAlwaysAvailable = new PermissionUtil().checkPermission(c, "android.permission.ACCESS_WIFI_STATE")
				&& ((WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isScanAlwaysAvailable();

			// rescan only while a requested scan is still waiting for its results
			if ((b || scanAlwaysAvailable) && !pendingScanIntents.isEmpty())
				{
				startWifiScan();
				}

			break;
			}
	case "SCAN_LOCATION_UPDATED_EVENT":
			{
			LocationUpdateEvent event = LocationUpdateEvent.fromIntent(taggedIntent. intent);

			// Only SCAN-type events whose action names a registered report type get a location
			// applied; any other event is ignored.
			if (event.type. equals(JaldeLixModule.Type.SCAN))
				{
				Class<?> type;

				if ((type = HsReportTypeRegistry.typeNameToClass. get(event. action)) != null)
					{
					locationHandler.applyLocation(event, DaoKeyFactory.forClass(type), dbHelper);
					}
				}

			break;
			}
	case "GENERATE_CELL_INFO_REPORT_EVENT":
			{
			JaldeLixIntentHandler handler;
			handler = new CellInfoHandler();

			Intent e;

			e = taggedIntent.intent;
			// Events lacking the CELL_INFO extra throw IllegalArgumentException out of the
			// handler.
			if (!"GENERATE_CELL_INFO_REPORT_EVENT".equals(e. getAction()) || !e.hasExtra("CELL_INFO"))
				{
				throw new IllegalArgumentException("Not cell info report event, can't create event");
				}

			CellInfoData data;
			data = (CellInfoData) e.getSerializableExtra("CELL_INFO");

			// The row is stored before the location request is made for it.
			dbHelper.getDao(DaoKeyFactory.forClass(CellInfoData.class)).createOrUpdate(data);

			handler.requestLocation(data, "jaldelix.wifi_scan.cell.Location");

			break;
			}
	case "WIFI_SCAN_TIMEOUT_EVENT":
			{
			// Timeout for waiting scan results
			Intent e;

			e = taggedIntent.intent;
			// Both the ID and OCCURRENCE_TIME extras are required; if either is missing, this
			// throws.
			if (!"WIFI_SCAN_TIMEOUT_EVENT".equals(e. getAction()) || (!e.hasExtra("OCCURRENCE_TIME") || !e.hasExtra("ID")))
				{
				String msg = "Not wifi scan timeout event, can't create event";
				throw new IllegalArgumentException(msg);
				}

			long time;

			time = e.getLongExtra("OCCURRENCE_TIME", System.currentTimeMillis());

			String id = e.getStringExtra("ID");

			// Results clear scanIds, so an id still present means no SCAN_RESULTS arrived in the
			// three minutes since the request. The flag is set as on delivery and scanRequested is
			// cleared, so late results are not stored. The id stays until the next results.
			if (scanIds.contains(id))
				{
				CellInfoHandler cell_info_handler;

				cell_info_handler = new CellInfoHandler();

				DiagnosticsPreferences state;

				state = (DiagnosticsPreferences)(this.scanState). secondary;

				state. editor. putBoolean("HS_WIFI_SCAN_IS_DELIVERED", true);
				state. editor. apply();
				scanRequested = false;

				cell_info_handler.startScan(System.currentTimeMillis());
				}
			break;
			}
	case "android.net.wifi.SCAN_RESULTS":
			{
			// Every queued timeout is cancelled both in the AlarmManager and as a PendingIntent,
			// so no timeout fires for a scan that delivered.
			while (!pendingScanIntents.isEmpty())
				{
				PendingIntent pending;

				alarmManager.getAlarmManager(context). cancel((pending = pendingScanIntents. poll()));
				pending. cancel();
				}
			scanIds.clear();

			// Results arriving with no pending request only refresh lastScanTime.
			if (!scanRequested)
				{
				markScanTime();
				return;
				}

			DiagnosticsPreferences state;

			state = (DiagnosticsPreferences)(this.scanState). secondary;

			state. editor. putBoolean("HS_WIFI_SCAN_IS_DELIVERED", true);
			state. editor. apply();

			scanRequested = false;

			float delta; // seconds since last scan had been requested

			// Float seconds since lastScanTime; e.g. a scan started 4 500 ms ago gives 4.5.
			delta = ((System.currentTimeMillis() - lastScanTime) / 1000.0F);

				{
				WifiScanResultsHandler wifi_scan_handler;
				CellInfoHandler cell_info_handler;

				wifi_scan_handler = new WifiScanResultsHandler(context);
				cell_info_handler = new CellInfoHandler();

				ScanResult item;

				wifi_scan_handler.setTimestamp(taggedIntent.timestamp);

				if	(!taggedIntent. getIntentExtras(). containsKey(WifiManager.EXTRA_RESULTS_UPDATED))
					{
					taggedIntent. getIntentExtras(). getBoolean(WifiManager.EXTRA_RESULTS_UPDATED);
					}

				List<ScanResult> results;

				results = ContextUtils.getWifiManager(wifi_scan_handler.context).getScanResults();
				results.size();
				// Results are sorted by ScanResultComparator and capped at 100; e.g. 130 results
				// keep the first 100 in comparator order.
				Collections.sort(results, new ScanResultComparator());
				if (results.size() > 100)
					{
					results = results.subList(0, 100);
					}

				Iterator<ScanResult> i;
				for (i = results.iterator(); i.hasNext();)
					{
					WifiScanResultsData data;
					item = i.next();

					String busLoad, channelMode;

					// Taken from the text form of the result: whatever follows the marker up to
					// the next comma, untrimmed, or "null" when the marker is absent. E.g. "x,
					// BSSLoadElement: 7, y" gives " 7".
					busLoad = item.toString().contains("BSSLoadElement:") ?
					item.toString().substring(item.toString().indexOf("BSSLoadElement:")+"BSSLoadElement:".length())
					: "null";

					if (busLoad.contains(","))
						busLoad = busLoad.substring(0, busLoad.indexOf(","));

					// The channel mode is cut out the same way.
					channelMode = item.toString().contains("ChannelMode:") ?
					item.toString().substring(item.toString().indexOf("ChannelMode:") + "ChannelMode:".length()) : "null";

					if (channelMode.contains(","))
						channelMode = channelMode.substring(0, channelMode.indexOf(","));

					// Each row carries the current time and the event timestamp set on the handler
					// above.
					data = new WifiScanResultsData(System.currentTimeMillis(), wifi_scan_handler.timestamp);

					data.setChannelWidth(item.channelWidth);
					data.setCenterFreq0(item.centerFreq0);
					data.setCenterFreq1(item.centerFreq1);

					// Empty or null strings are stored as the literal "null".
					data.setOperatorFriendlyName(String.valueOf(TextUtils.isEmpty(item.operatorFriendlyName)? "null":item.operatorFriendlyName));
					data.setPassportNetwork(((item.isPasspointNetwork() ? WifiScanResultsHandler.FLAG_ON:WifiScanResultsHandler.FLAG_OFF)));

					data.setBssid(TextUtils.isEmpty(item.BSSID) ? "null" : item.BSSID);
					data.setSsid(TextUtils.isEmpty(item.SSID)?"null":item.SSID);
					data.setFrequency(item.frequency);
					data.setLevel(item.level);
					data.setCapabilities(item.capabilities);
					data.setChannelMode(channelMode);
					data.setBssLoad(busLoad);
					// ScanResult.timestamp is in microseconds and toMillis truncates, e.g. 1 234
					// 567 becomes 1 234.
					data.setBeaconTimestamp(TimeUnit.MICROSECONDS.toMillis(item.timestamp));

					// tag lookups and value formatting whose results are not used
					WifiScanResultsHandler.MessageTag.BSSID.getTag();
					StringUtils.quote(data.getBssid());
					WifiScanResultsHandler.MessageTag.SSID.getTag();
					StringUtils.quote(data.getSsid());
					WifiScanResultsHandler.MessageTag.FREQUENCY.getTag();
					data.getFrequency();
					WifiScanResultsHandler.MessageTag.CHANNEL_WIDTH.getTag();
					Objects.toString((data.getChannelWidth() == null)?("null"):(data.getChannelWidth()));
					WifiScanResultsHandler.MessageTag.LEVEL.getTag();
					data.getLevel();
					WifiScanResultsHandler.MessageTag.CENTER_FREQ_0.getTag();
					Objects.toString((data.getCenterFreq0() == null)?("null"):(data.getCenterFreq0()));
					WifiScanResultsHandler.MessageTag.CENTER_FREQ_1.getTag();
					Objects.toString((data.getCenterFreq1() == null)?("null"):(data.getCenterFreq1()));
					WifiScanResultsHandler.MessageTag.OPERATOR_FRIENDLY_NAME.getTag();
					StringUtils.quote(data.getOperatorFriendlyName());
					WifiScanResultsHandler.MessageTag.VENUE_NAME.getTag();
					StringUtils.quote(String.valueOf(TextUtils.isEmpty(item.venueName) ? "null" : item.venueName));

					WifiScanResultsHandler.MessageTag.CAPABILITIES.getTag();
					StringUtils.quote(data.getCapabilities());
					WifiScanResultsHandler.MessageTag.CHANNEL_MODE.getTag();
					StringUtils.quote(data.getChannelMode());
					WifiScanResultsHandler.MessageTag.BSS_LOAD_ELEMENT.getTag();
					StringUtils.quote(data.getBssLoad());
					WifiScanResultsHandler.MessageTag.TIMESTAMP.getTag();
					data.getBeaconTimestamp();
					WifiScanResultsHandler.MessageTag.PASSPORT_NETWORK.getTag();
					data.getPassportNetwork();

					try
						{
						dbHelper.getDao(DaoKeyFactory.forClass(WifiScanResultsData.class)).createOrUpdate(data);
						}
					catch (SQLException sqlExc)
						{
						// a scan result that fails to store is skipped
						}
					}

				// Runs once after all rows, with the delta computed before storing.
				cell_info_handler.onScanEvent(taggedIntent, delta);
				}

			// Resets the base for the next delta.
			markScanTime();

			break;
			}
	case "EL_HS_WIFI_SCAN":
			{

			// Set before the scan so its results pass the scanRequested check; startWifiScan also
			// resets lastScanTime.
			scanRequested = true;
			startWifiScan();
			String id;

			// A fresh id per request lets the timeout match only while no results have arrived.
			id = UUID.randomUUID().toString();
			scanIds.add(id);
			PendingIntent pendingIntent;
			// Fires after 60 000 × 3 = 180 000 ms, i.e. three minutes. OCCURRENCE_TIME records the
			// request time, not the firing time. The returned PendingIntent is queued so that
			// results can cancel it.
			pendingIntent =
			scheduler.scheduleAlarm(
				context,
				new Intent("WIFI_SCAN_TIMEOUT_EVENT").
					putExtra("ID", id).
					putExtra("OCCURRENCE_TIME", Long.valueOf(System.currentTimeMillis()).longValue()),
				(60_000L * 3));

			pendingScanIntents. add(pendingIntent);

			break;
			}
		default:
			{
			// logger was assigned in the logging block before the switch.
			logger. log("Action not handled by Echo Locate Scan: %s", taggedIntent.intent.getAction());
			break;
			}
		}
	}
	}//handleLocationEvent

@Override // JaldeLixModule
public
void handleStatusEvent(Event taggedIntent, DaoProvider daoProvider) throws SQLException
	{
	taggedIntent.timeout.name();

	((PowerManager) context.getSystemService(Context.POWER_SERVICE)). isDeviceIdleMode();

	((PowerManager) context.getSystemService(Context.POWER_SERVICE)).
		isIgnoringBatteryOptimizations(context.getApplicationContext().getPackageName());

	// Only the SCAN_TIMEOUT timeout leads to any database work.
	if (SCAN_TIMEOUT.equals(taggedIntent.timeout))
		{
		JaldeLixReportManager manager;

		manager = scheduler;

		HsReportConfigurationData cell_config;
		// One configuration, fetched or created for the event timestamp, is attached to both cell
		// and Wi-Fi rows.
		cell_config = manager.reportBuilder.getOrCreateConfig(daoProvider, taggedIntent.timestamp);

		Dao<CellInfoData,Integer> cell_dao;
		cell_dao = daoProvider.getDao(DaoKeyFactory.forClass(CellInfoData.class));

		// attach rows without a report configuration to the current one
		DaoKeyFactory cell_key;
		cell_key = DaoKeyFactory.forClass(CellInfoData.class);
		Objects.requireNonNull(manager.reportBuilder);
		Iterator cell_i;
		// Only rows whose hsReportConfiguration_id column is null are touched, so each row is
		// linked once; an empty result updates nothing.
		for (cell_i = daoProvider.getDao(cell_key).queryBuilder().where().isNull("hsReportConfiguration_id").query().iterator(); cell_i.hasNext();)
			{
			CellInfoData cell_data;
			cell_data = (CellInfoData) cell_i.next();
			cell_data.hsReportConfiguration = cell_config;
			cell_dao.createOrUpdate(cell_data);
			}

		Dao<WifiScanResultsData,Integer> wifi_dao;
		wifi_dao = daoProvider.getDao(DaoKeyFactory.forClass(WifiScanResultsData.class));

			{
			Iterator wifi_i;
			DaoKeyFactory wifi_key;
			wifi_key = DaoKeyFactory.forClass(WifiScanResultsData.class);
			Objects.requireNonNull(manager.reportBuilder);
			for (wifi_i = daoProvider.getDao(wifi_key).queryBuilder().where().isNull("hsReportConfiguration_id").query().iterator(); wifi_i.hasNext();)
				{
				WifiScanResultsData wifi_data;
				wifi_data = (WifiScanResultsData) wifi_i.next();
				wifi_data.hsReportConfiguration = cell_config;
				wifi_dao.createOrUpdate(wifi_data);
				}
			}

		// Called only after both tables are linked.
		scanState. resetState();
		}
	}

/**
 * Does nothing while the module is disabled, not even updating lastScanTime. Otherwise, when the
 * delivered flag is false or absent (the default is false), the scan state is reset, and the time
 * is marked either way.
 */
public final
void refreshScanState()
	{
	if (!isEnabled())
		{
		return;
		}

	DiagnosticsPreferences state;

	if ((!(state = (DiagnosticsPreferences)(scanState). secondary). preferences. getBoolean("HS_WIFI_SCAN_IS_DELIVERED", false)))
		{
		scanState. resetState();
		}

	markScanTime();
	}

@Override // JaldeLixModule
public
ModuleId getModuleId()
	{
	return ModuleId.ECHO_LOCATE_SCAN;
	}

@Override // JaldeLixModule
public
void onConfigurationUpdated(DaoProvider daoProvider)
	{
	refreshScanState();
	}

/**
 * The six actions registered here, three as plain intents and three via sendAndQueue, are exactly
 * the cases handled in handleLocationEvent. config must be a ModuleEventSender, or the cast throws
 * ClassCastException.
 */
@Override // JaldeLixModule
public
void configureSubscriptions(ModuleRegistration config)
	{
	HashSet<String> items;

	items = new HashSet<>();
	items.add("android.net.wifi.SCAN_RESULTS");
	items.add("android.net.wifi.WIFI_STATE_CHANGED");
	items.add("WIFI_SCAN_TIMEOUT_EVENT");

	ModuleEventSender sender;

	sender = (ModuleEventSender)config;
	sender.sendIntents(items);

	sender.sendAndQueue(Arrays.asList("EL_HS_WIFI_SCAN", "SCAN_LOCATION_UPDATED_EVENT",
			"GENERATE_CELL_INFO_REPORT_EVENT"));

	sender.sendTimeout(SCAN_TIMEOUT);
	}

@Override // JaldeLixModule
public
void configureListeners(DataTypeRegistrar listeners)
	{
	// Registers the same two row types that handleStatusEvent links to report configurations.
	HashSet items;
	(items = new HashSet<>()).add(DaoKeyFactory.forClass(WifiScanResultsData.class));
	items.add(DaoKeyFactory.forClass(CellInfoData.class));
	listeners.registerDataTypes(items);
	}

@Override // JaldeLixModule
public
void onModuleStart(DaoProvider daoProvider)
	{
	refreshScanState();
	}


@Override // JaldeLixModule
public boolean isEnabled()
	{
	boolean b;
	// Either flag enables the module.
	b = configuration.isJaldeLixEnabled() || configuration.isJaldeLixScanEnabled();

	return b;
	}

/**
 * Does nothing without a WifiManager; otherwise it requests a scan even when Wi-Fi is off and then
 * marks the scan time.
 */
public final void startWifiScan()
	{
	WifiManager manager;

	if ((manager = ContextUtils.getWifiManager(context)) == null)
		{
		return;
		}

	if (!manager.isWifiEnabled())
		{
		manager.isScanAlwaysAvailable();
		}
	manager.startScan();
	markScanTime();
	}

public final void markScanTime()
	{
	lastScanTime = System.currentTimeMillis();
	}

}//WifiScanModule
