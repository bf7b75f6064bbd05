/*
 * Coordinates three token sources, named LDat, enriched and AKA here, behind one singleton agent.
 * Most getters first check the token already stored for their source and, if it is still valid,
 * hand it back at once; otherwise they start a fetch whose results are pushed into a
 * PublishSubject that the getter returns. The constructor forwards the per-source subjects into
 * resultSubject and starts the enrichment worker once. It then checks the preferred DAT's expiry
 * against NTP time, and either stages a backed-up token or resends stored REM reports. getDatToken
 * prefers the enriched source when a carrier SIM is active and the network is connected, and
 * otherwise falls back to LDat. Network authentication runs as a chain of tasks on KissProcessor,
 * and disconnect tears down subscriptions, the SIM receiver, contexts, subjects and the singleton.
 */
package com.valsaro.datsdk;

import android.content.Context;
import android.content.IntentFilter;

import androidx.annotation.Keep;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;

import jaltevia.JalteViaInfo;
import com.google.gson.Gson;
import com.valsaro.commonssdk.FlowResult;
import com.valsaro.commonssdk.models.ConfigService;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceInfo2;
import com.valsaro.datsdk.kiss.KissProcessor;
import com.valsaro.datsdk.kiss.Task;
import com.valsaro.datsdk.network.WifiWorker;
import com.valsaro.datsdk.network.details.EnrichmentDatRxWorker;
import com.valsaro.datsdk.networkauth.NetworkAuthFlow;
import com.valsaro.datsdk.networkauth.NetworkAuthTask;
import com.valsaro.datsdk.networkauth.models.NetworkAuthRequestConfig;
import com.valsaro.datsdk.networkauth.models.NetworkAuthToken;
import com.valsaro.environmentsdk.EnvironmentSdkAgent;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.operations.NetworkCallable;
import com.valsaro.popsigning.KeyAgentImpl;
import com.valsaro.remmodule.REMReport;

import app.net.AppConfig;
import app.connectivity.BuildAuthRequestOp;
import app.connectivity.CheckNetworkTypeOp;
import app.connectivity.FetchAkaDatOp;
import app.connectivity.NetworkTokenFetcher;
import app.connectivity.NetworkConnectivityOp;
import app.connectivity.PostNetworkAuthOp;
import app.connectivity.ReportUncaughtExceptionOp;
import app.connectivity.SimIdentityOp;
import app.connectivity.ValidateAuthCodeOp;

import dat.DatStorage;
import dat.DatUtils;

import errors.ExceptionFactory;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.internal.operators.observable.ObservableCreate;
import io.reactivex.internal.operators.observable.ObservableJust;
import io.reactivex.subjects.PublishSubject;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.rem.Prefs;
import app.rem.RemReporter;
import app.rem.ReportData;

import app.dat2.DatResult;

import io.reactivex.Observable;

import android.util.Pair;

import work.WorkManagerHelper;

/**
 * Implementation of DAT Agent interface {@link DatSdkAgent}
 * <br />
 * Class will be instantiated only once for complete session
 */
public class DatSdkAgentImpl implements DatSdkAgent {

	/**
	 * Per-source result streams: LDat, enriched and AKA results are emitted here, and because the
	 * constructor subscribes resultSubject to all three, anything they emit is forwarded into
	 * resultSubject as well.
	 */
	public PublishSubject<DatResult> lDatSubject = PublishSubject.create();
	public PublishSubject<DatResult> enrichedDatSubject = PublishSubject.create();
	public PublishSubject<DatResult> akaDatSubject = PublishSubject.create();

	/**
	 * Receives everything from the three source subjects plus errors sent by publishError;
	 * datTokenSubject is separate and is fed directly by getDatToken and handleDatError.
	 */
	public PublishSubject<DatResult> resultSubject = PublishSubject.create();
	public PublishSubject<DatResult> datTokenSubject = PublishSubject.create();

	/**
	 * Holds the subscriptions made by the getters; disconnect disposes and then nulls it, so
	 * getters must not be called afterwards.
	 */
	public CompositeDisposable disposables = new CompositeDisposable();

	/**
	 * Set by getInstance and cleared by disconnect, after which the next getInstance call builds a
	 * fresh agent.
	 */
	public static DatSdkAgentImpl instance;
	public DatTokenManager lDatSource;
	public EnrichedDatManager enrichedDatSource;
    public DatTokenAgent akaDatSource;
	
	/**
	 * Set true by getEnrichedDat and reported through isEnrichCallInProgress.
	 */
	public boolean enrichCallInProgress = false ;
	/**
	 * True after the constructor moved a backed-up REM DAT token into AppConfig.userAgent;
	 * persistBackupDat reports that token and resets this flag.
	 */
	public boolean hasBackupDat = false;

	public NetworkAuthFlow networkAuth = null;

	/**
	 * Needs a non-null context: with null it throws MISSING_INPUT, but only after the optional
	 * logging block, which skips file logging in that case.
	 */
	public DatSdkAgentImpl(Context context, String environment, String clientId, String transID, boolean enableLogging)
            throws ASDKException
	{
		/* SDK DEBUG LOGGING */
		if (enableLogging) {
			// File logging is switched on while holding the ExceptionFactory singleton's lock; the
			// size argument 10485760 is 10 × 1024 × 1024 bytes.
			ExceptionFactory exceptionFactory = ExceptionFactory.getInstance();
			synchronized (exceptionFactory) {
				if (context != null) {
					AsdkLog.enableFileLogging(new File(context.getExternalCacheDir(), "asdk_out.log").getPath(),
							10485760, 3);
				}
			}
		}

		if(context == null) {
			throw ExceptionFactory.getInstance().createException(ExceptionCode.MISSING_INPUT, "Context is missing");
		}

		KeyAgentImpl.getInstance().getKeyPair(context);
		// An empty region is replaced with a fixed default before any manager is built.
		if(AppConfig.INSTANCE.region.isEmpty())
		{
			AppConfig.INSTANCE.region = "1.0.27.3";
		}

		// Subject-to-subject subscription: resultSubject observes the three sources, so it also
		// receives their onError and onComplete signals, not just their items.
		lDatSubject.subscribe(resultSubject);
		enrichedDatSubject.subscribe(resultSubject);
		akaDatSubject.subscribe(resultSubject);

		lDatSource = new DatTokenManager(context,environment,clientId,transID);
		enrichedDatSource = new EnrichedDatManager(context,environment,clientId,transID);
      	akaDatSource = new DatTokenAgent(context,environment,clientId,transID);
		// The enrichment worker starts only while this stored flag is false; setting it right
		// after means later constructions that read the same storage skip the worker.
		if(!enrichedDatSource.storage.getBoolean("com.valsaro.datsdk_EnrichedToken.started")) {
			final Map<String, Object> body = new HashMap<>();
			// The worker input takes the client id from AppConfig.baseUrl and the transaction id
			// from AppConfig.apiKey, the same sources getTransID and scheduleDatRefresh use.
			body.put("client_id", AppConfig.INSTANCE.baseUrl);
			body.put("trans_id", AppConfig.INSTANCE.apiKey);
			body.put("environment_id", AppConfig.INSTANCE.environment);
			Data inputData = new Data.Builder().putAll(body).build();

			WifiWorker.init(enrichedDatSource.context, "Enrichment_Token_Worker", EnrichmentDatRxWorker.class, inputData);
			enrichedDatSource.storage.putBoolean("com.valsaro.datsdk_EnrichedToken.started", true);
		}

		// Defaults to expired, so a DAT whose expiry cannot be read, where getExpiry returns null,
		// goes down the backup path.
		boolean tokenExpired = true;
		//Initialise network auth flow
		this.networkAuth = new NetworkAuthFlow(this, context);
		String currentDat = getCurrentDat();
		NetworkTime networkTime = NetworkTime.getInstance(context);
		Date expiry = DatUtils.getExpiry(currentDat);
		if (expiry != null) {
			Date currentDate = new Date();

			// The cached NTP time replaces the device clock only when it is positive.
			long ntpTime = networkTime.getCachedTime();
			if (ntpTime > 0) {
				currentDate = new Date(ntpTime);
			}

			// A negative diff means time remains. Ten minutes before expiry the diff is -600000;
			// its absolute value exceeds 300000 and it is not positive, so the token is kept. Two
			// minutes before, the diff is -120000 and neither part of the first test holds, so it
			// counts as expired. Any positive diff is past expiry.
			long diffInMillies = currentDate.getTime() - expiry.getTime();
			// Valid only while more than five minutes remain before expiry
			if ((diffInMillies >= 0L || Math.abs(diffInMillies) > 300000L) && diffInMillies <= 0L) {
				tokenExpired = false;
			} else {
				AsdkLog.d("DAT expired, need to fetch");
			}
		}

		if (tokenExpired) {
			final Map<String, REMReport> remMap = RemReporter.reports;
			String datToken = "";
			Prefs prefs = new Prefs(context);
			AsdkLog.d("Contains stored dat rem " + prefs.contains("com.valsaro.remmodule_BACKUP_REM_REPORTdat_token"));
			// The backed-up token is read once and removed from prefs, so a later construction
			// does not pick it up again.
			if (prefs.contains("com.valsaro.remmodule_BACKUP_REM_REPORTdat_token")) {
				datToken = prefs.getValue("com.valsaro.remmodule_BACKUP_REM_REPORTdat_token");
				prefs.remove("com.valsaro.remmodule_BACKUP_REM_REPORTdat_token");
			}
			// A non-empty backup is staged in AppConfig.userAgent so that persistBackupDat can
			// later report it alongside a new DAT.
			if (!datToken.isEmpty()) {
				AppConfig.INSTANCE.userAgent = datToken;
				hasBackupDat = true;
			}
		} else {
			final String dat = getCurrentDat();
			final Map<String, REMReport> remMap = RemReporter.reports;
			// With a valid DAT, each backed-up report for the flows in RemReporter.remFlows is
			// resent under that DAT while the RemReporter class lock is held. An ASDKException
			// inside the loop ends it, so the remaining flows are not sent this time.
			synchronized (RemReporter.class) {
				try {
					for (final String s : RemReporter.remFlows) {
						// If remFlows held dat_token, this key would equal the one the expired
						// branch reads and removes.
						final String prefsKey = "com.valsaro.remmodule_BACKUP_REM_REPORT" + s;
						final Prefs focusedPrefs = new Prefs(context);
						if (focusedPrefs.contains(prefsKey)) {
							final String storedReport = new Prefs(context).getValue("com.valsaro.remmodule_BACKUP_REM_REPORT" + s);
							RemReporter.sendRemReport(context, storedReport, dat, s);
							AsdkLog.i("Stored Rem Report: \n%s", storedReport);
						}
					}
				} catch (ASDKException e) {
					AsdkLog.e(e);
				}
			}
		}
	}

	/**
	 * Double-checked creation: only the first call builds the agent, and later calls return it
	 * unchanged, ignoring their arguments. The environment is written to AppConfig before
	 * construction so the worker input built in the constructor uses it.
	 */
	@Keep
	public static DatSdkAgentImpl getInstance(Context context, String environment, String clientId, String transactionId, boolean enableLogging)
            throws ASDKException
	{
		if(instance == null) {
			synchronized(DatSdkAgentImpl.class) {
				if(instance == null) {
					if(environment != null && !environment.equals(AppConfig.INSTANCE.environment)) {
						AppConfig.INSTANCE.environment = environment;
					}

					AsdkLog.d("DatSdkAgentImpl is about to initialize... isAgentInitialized :" + false);
					instance = new DatSdkAgentImpl(context, environment, clientId, transactionId, enableLogging);
				}
			}
		}

		return instance;
	}

	@Keep
	public static DatSdkAgentImpl getInstance(Context context, String environment, String clientId, String transactionId) throws ASDKException
	{
		// Same as the five-argument form with file logging off.
		return getInstance(context, environment, clientId, transactionId, false);
	}
	
	/**
	 * Null, empty or expired tokens are invalid; the declared ASDKException can only come from
	 * DatUtils.isExpired.
	 */
	public static boolean isValidDat(String dat) throws ASDKException {
		if(dat != null && !dat.isEmpty() && !DatUtils.isExpired(dat))
		{
			return  true;
		}
		
		return false;
	}

	@Override
	public void initialize()
	{				
		// Listens for SIM state changes through one receiver shared via
		// BaseDatManager.simReceiver, created on first use; disconnect unregisters that same
		// instance.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SIM_STATE_CHANGED");
		if (BaseDatManager.simReceiver == null) {
			BaseDatManager.simReceiver = new SimChangedReceiver();
		}
		lDatSource.context.registerReceiver(BaseDatManager.simReceiver, filter);
	}

	@Override
	public String getTransID() throws ASDKException {
		return AppConfig.INSTANCE.apiKey;
	}

	@Override
	public Observable<DatResult> getLDat() {
		Observable<DatResult> fetchSingle = null;

		try
		{
			// A valid stored LDat is pushed to lDatSubject at once, reaching only observers
			// already subscribed, and is also returned as a one-item observable. Otherwise a fetch
			// starts and its results reach callers through lDatSubject, which is returned.
			String currentDat = getCurrentLDat();
			if(isValidDat(currentDat)) {
				List<SessionAction> sessions = new ArrayList<>();
				DatResult result = new DatResult(currentDat, sessions);
				fetchSingle = new ObservableJust<>(result);
				lDatSubject.onNext(result);
				return fetchSingle;
			} else {
				fetchSingle = lDatSource.fetchDat()
					.doOnNext(new AgentErrorHandler(DatSdkAgentImpl.this, 1));
			}
		}
		catch(ASDKException e) {
			AsdkLog.e(e);
		}

		// Keeping the subscription in disposables lets disconnect cancel an in-flight fetch.
		disposables.add(
			fetchSingle.subscribe(
				new DatSdkStateConsumer(this, 1),
				new DatSdkActionConsumer(this, 1))
		);
		return lDatSubject;
	}

	@Override
	public Observable<DatResult> getEnrichedDat() {
		// Set before the stored-token check, so it becomes true even when a valid enriched DAT is
		// returned straight away.
		enrichCallInProgress = true;

		Observable<DatResult> fetchSingle = null;

		try
		{
			String currentDat = getCurrentEnrichedDat();
			if(isValidDat(currentDat)) {
				List<SessionAction> sessions = new ArrayList<>();
				DatResult result = new DatResult(currentDat, sessions);
				fetchSingle = new ObservableJust<>(result);
				enrichedDatSubject.onNext(result);
				return fetchSingle;
			} else {
				fetchSingle = enrichedDatSource.fetchDat()
					.doOnNext(new DatSdkResultConsumer(this, 2));
			}
		}
		catch(ASDKException e) {
			AsdkLog.e(e);
		}

		// Enriched fetch results are delivered through enrichedDatSubject, which in turn forwards
		// them to resultSubject.
		disposables.add(
			fetchSingle.subscribe(
				new AgentResultHandler(this, 3),
				new AgentErrorHandler(this, 2))
		);
		return enrichedDatSubject;
	}

	@Override
	@Keep
	public String getCurrentDat() throws ASDKException {
		String currentDat;
		// Picks the first non-empty stored token in the order enriched, AKA, LDat. If all three
		// are empty it returns an empty string, and it makes no expiry check here.
		currentDat = getCurrentEnrichedDat();
		if(currentDat.isEmpty()) {
			currentDat = getCurrentAka();
			if(currentDat.isEmpty()) {
				currentDat = getCurrentLDat();
			}
		}
		return currentDat;
	}

	@Override
	public Observable<DatResult> getDat() {
		AppConfig config = AppConfig.INSTANCE;
		Observable<DatResult> singleDatResult = null;
		if (config != null) {
			HashMap<String, Boolean> serviceFlags = config.serviceStates;
			ConfigService service = ConfigService.ENABLE_KISS_DAT_CODE;
			// Proceeds only when the ENABLE_KISS_DAT_CODE flag is absent or false.
			if (!serviceFlags.containsKey(service.name()) || !config.serviceStates.get(service.name())) {
				try {
					// getDatToken's observable is both subscribed here, with handlers given type
					// code 2, and returned. On an ASDKException the error is sent to every subject
					// through publishError, and the returned value stays null.
					singleDatResult = getDatToken();
					disposables.add(
						singleDatResult.subscribe(
							new DatSdkStateConsumer(this, 2),
							new DatSdkActionConsumer(this, 2)
						)
					);
				} catch (ASDKException e) {
					AsdkLog.e(e);
					publishError(e);
				}

				return singleDatResult;
			}
		}
		// Reached when the KISS DAT code is enabled or no config exists
		throw null;
	}

	@Override
	public Observable<DatResult> getDatToken() throws ASDKException {

		// An enriched DAT that is still valid wins outright: it goes to datTokenSubject and is
		// also returned as a one-item observable.
		String currentDat = getCurrentEnrichedDat();
		DatResult resultLDat = null;
		if(isValidDat(currentDat)) {
			List<SessionAction> sessions = new ArrayList<>();
			DatResult result = new DatResult(getCurrentEnrichedDat(), sessions);
			Observable<DatResult> single = new ObservableJust<>(result);
			datTokenSubject.onNext(result);
			return single;
		}

		Context context = enrichedDatSource.context;
		// LDat is used when no carrier SIM is active or the network is not connected; only when
		// both hold does the enriched source fetch.
		boolean isLDat = !DatUtils.isCarrierSimActive(context) || !DatUtils.isNetworkConnected(context);
		Observable<DatResult> singleDatResult;
		if(!isLDat) {
			singleDatResult = enrichedDatSource.fetchDat()
					.doOnNext(new DatSdkResultConsumer(this, 1));
		} else {
			Pair<Observable<DatResult>, DatResult> resolveJson = resolveLDatFallback();
			singleDatResult = resolveJson.first;
			resultLDat = resolveJson.second;
			// A still-valid stored LDat ends the call here; otherwise the fallback observable is a
			// live LDat fetch and resultLDat stays null.
			if (resultLDat != null && isValidDat(resultLDat.datToken)) {
				datTokenSubject.onNext(resultLDat);
				return singleDatResult;
			}
		}

		// The error forwarder is told which path ran, 1 for LDat and 2 for enriched, along with
		// resultLDat.
		disposables.add(
				singleDatResult.subscribe(
						new AgentResultHandler(DatSdkAgentImpl.this, 2),
						new AgentErrorForwarder(DatSdkAgentImpl.this,
								(isLDat)?1:2, resultLDat))
		);

		return datTokenSubject;
	}

	@Override
	public Observable<DatResult> fetchAkaDatForNetworkAuth(String clientId, Boolean useCurrentAKA, HashMap<String, String> authParam) {
		// Runs synchronously on the calling thread: the carrier token lookup and the DAT request
		// both use blockingFirst, and the returned observable only wraps the finished result. Any
		// Throwable, checked or not, is rethrown unchanged through sneakyThrow.
		try {
			DatTokenAgent agent = this.akaDatSource;
			// useCurrentAKA is unboxed here, so it must not be null.
			boolean useCurrent = useCurrentAKA;
			// MULTI_CARRIER_TOKEN selects the V4 request, which sends the whole carrier token
			// list, over V3, which sends a single token.
			boolean isV4Call = AppConfig.INSTANCE.isServiceEnabled(ConfigService.MULTI_CARRIER_TOKEN);
			Context context = agent.context;
			ReportData report = RemReporter.newReportData("dat_token");
			report.authParams = authParam;
			report.flowComponent = "dat";
			// A dat_token REM report is opened here and is marked success and sent only at the
			// end, so any failure in between skips those two steps.
			RemReporter.startFlowReport(context, "dat_token", report);
			agent.storage.putString("com.valsaro.datsdk_sim_msisdn", DatUtils.getLine1Number(agent.context));
			if (useCurrent) {
				String akaDat = agent.storage.getString(DatStorage.datTokenKey(clientId));
				// A stored DAT for this client is reused only when at least 3600 seconds, one
				// hour, of lifetime remain; with 3599 seconds left a new one is fetched.
				if (akaDat != null && akaDat.length() != 0 && DatUtils.getTtlSeconds(akaDat) >= 3600L) {
					AsdkLog.d("AKA Token is not expired");
					DatResult result = new DatResult(akaDat);
					return new ObservableJust<>(result);
				}
			}
			ArrayList<JalteViaInfo> tokenInfos =
					(ArrayList<JalteViaInfo>) new JalteViaProvider(agent.context).asObservable().blockingFirst();
			if (isV4Call) {
				agent.storage.putString("com.valsaro.datsdk_aka_token_info_list", new Gson().toJson(tokenInfos));
			} else {
				agent.storage.putString(DatStorage.akaTokenKey(clientId), tokenInfos.get(0).token);
			}
			// The fetch time is recorded per client on both the V3 and V4 paths.
			agent.storage.putLong(DatStorage.akaTokenTimeKey(clientId), System.currentTimeMillis());
			Iterator<JalteViaInfo> iterator = tokenInfos.iterator();
			while (iterator.hasNext()) {
				AsdkLog.d("jalteViaRequest: %s", iterator.next().toTokenJson());
			}
			SessionAction.SessionActionData sessionBuilder = new SessionAction.SessionActionData();
			// The token is read back from storage rather than taken from the list, and an empty
			// value stops the flow with MISSING_INPUT.
			String akaToken = agent.storage.getString(isV4Call ? "com.valsaro.datsdk_aka_token_info_list" : DatStorage.akaTokenKey(clientId));
			if (akaToken.length() == 0) {
				throw ExceptionFactory.getInstance().createFailure(ExceptionCode.MISSING_INPUT, "akaToken is empty");
			}
			EnvironmentSdkAgent environmentAgent = agent.environment;
			// The endpoint comes from the environment config under the V4 or V3 key, and the same
			// route is stored in the session data as apiRoute.
			String environmentConfig = environmentAgent.getEnvironmentConfig(AppConfig.INSTANCE.environment,
					isV4Call ? "API_DAT_AKA_TOKEN_V4" : "API_DAT_AKA_TOKEN_V3");
			sessionBuilder.putString("apiRoute", environmentConfig);
			sessionBuilder.putString("apiProvider", "dat");
			sessionBuilder.putTime("apiStartTime", agent.ntpClock.getCachedTime());
			JSONObject deviceAttributes = agent.buildDeviceAttributes();
			JSONObject datRequest = new JSONObject();
			try {
				datRequest.put("trans_id", AppConfig.INSTANCE.apiKey);
				JSONObject iam = new JSONObject();
				iam.put("client_id", clientId);
				datRequest.put("iam", iam);
				if (isV4Call) {
					String tokenInfoList = agent.storage.getString("com.valsaro.datsdk_aka_token_info_list");
					datRequest.put("carrier_token_info", JalteViaInfo.toCarrierTokenInfo(tokenInfoList));
				} else {
					datRequest.put("carrier_token", agent.storage.getString(DatStorage.akaTokenKey(clientId)));
				}
				datRequest.put("device", DeviceInfo2.getDeviceInfo(agent.context));
				datRequest.put("Device_Attributes", deviceAttributes);
				// All flags are sent as the strings true or false rather than as JSON booleans.
				datRequest.put("isDeviceBioEnrolled", String.valueOf(BasUtils.hasEnrolledBiometric(agent.context)));
				datRequest.put("isDeviceBioCapable", String.valueOf(BasUtils.isBiometricAuthAvailable(agent.context)));
				datRequest.put("isDeviceBioRegistered", String.valueOf(false));
				datRequest.put("isPushNotificationsEnabled", String.valueOf(DeviceInfo2.areNotificationsEnabled(agent.context)));
			} catch (JSONException e) {
				AsdkLog.e(e);
				// A JSON build failure is rewrapped as SDKSystemException carrying the same
				// message.
				String message = e.getMessage();
				throw new SDKSystemException(e, message);
			}
			NetworkCallable callable = new NetworkCallable<>();
			callable.setName(isV4Call ? "DatV4" : "DatV3");
			NetworkCallable urlCallable = callable.applyUrl(environmentConfig);
			// The okhttp Response is mapped by TokenResponseMapper and later cast to String, and
			// the session handlers record success or error before blockingFirst returns or throws.
			Observable datCall = urlCallable.applyPayload(datRequest.toString()).asObservable()
					.cast(Response.class)
					.map(new TokenResponseMapper(agent, clientId));
			String datToken = (String) datCall
					.doOnNext(new SessionActionSuccessHandler(sessionBuilder, agent, 0))
					.doOnError(new SessionActionErrorHandler(sessionBuilder, agent, 0))
					.blockingFirst();
			RemReporter.getReportData("dat_token").status = "success";
			RemReporter.sendReportForFlow(agent.context, datToken, "dat_token");
			// The agent's session list is copied into the result before it is cleared, so the
			// result keeps this call's actions and the next call starts with an empty list.
			ArrayList sessionActions = new ArrayList<>(agent.sessions);
			DatResult result = new DatResult(datToken, sessionActions);
			agent.sessions.clear();
			return new ObservableJust<>(result);
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	@Override
	public Observable<DatResult> getDatForASDK() {
		Observable<DatResult> singleDatResult = null;
		try {
			// A valid DAT, chosen by getCurrentDat's priority, is returned at once; otherwise
			// getDat is called afresh each time the returned observable is subscribed.
			String currentDat = getCurrentDat();
			if(isValidDat(currentDat)) {
				DatResult datResult = new DatResult(currentDat, new ArrayList<>());
				return new ObservableJust<>(datResult);
			} else {
				singleDatResult = new ObservableCreate<>(emitter -> {
					getDat().subscribe(result -> {
						// Failed results with NO_LTE_NETWORK are dropped, and all other results
						// pass through.
						if(!result.isSuccessful()) {
							ASDKException datError = result.asdkException;
							if(datError != null && ExceptionCode.NO_LTE_NETWORK.error_code.equals(datError.getCode()))
							{
								return;
							}
						}
						emitter.onNext(result);
					}, throwable -> {
						DatResult datResult = new DatResult(DatUtils.toAsdkException(throwable));
						emitter.onNext(datResult);
					});
				});
			}
		} catch (ASDKException e) {
			AsdkLog.e(e);
		}

		return singleDatResult;
	}

	public final Pair<Observable<DatResult>, DatResult> resolveLDatFallback() throws ASDKException {
		// The second element holds the stored LDat result when it is still valid and is null when
		// the first element is a live fetch; callers use a non-null second element to know no
		// fetch is pending.
		String currentLDat = getCurrentLDat();
		DatResult datResult = null;
		Observable<DatResult> singleDatResult;
		if(isValidDat(currentLDat)) {
			List<SessionAction> sessions = new ArrayList<>();
			datResult = new DatResult(getCurrentLDat(), sessions);
			singleDatResult = new ObservableJust<>(datResult);
		} else {
			singleDatResult = lDatSource.fetchDat()
					.doOnNext(new DatSdkStateConsumer(this, 3));
		}

		return Pair.create(singleDatResult, datResult);
	}

	public final void persistBackupDat(String newDat) {
		// Acts only when the constructor staged a backup: it sends that token as the dat_token REM
		// report under newDat, then clears both the staged token and the flag so the report goes
		// out once.
		if (hasBackupDat) {
			String backupDat = AppConfig.INSTANCE.userAgent;
			if (backupDat != null && !backupDat.isEmpty()) {
				Context context = lDatSource.context;
				RemReporter.sendRemReport(context, AppConfig.INSTANCE.userAgent, newDat, "dat_token");
				AppConfig.INSTANCE.userAgent = "";
				hasBackupDat = false;
			}
		}
  }

	public final void handleDatError(Throwable error, int type) throws ASDKException {
		ASDKException asdkException = DatUtils.toAsdkException(error);
		// NO_NETWORK errors go straight to datTokenSubject. Type 2 tries the LDat fallback,
		// delayed 5 ms when a stored LDat is ready and not delayed when a fetch is needed. Any
		// other type publishes the converted error.
		if(ExceptionCode.NO_NETWORK.error_code.equals(asdkException.getCode())) {
			datTokenSubject.onNext(new DatResult(asdkException));
		} else if(type == 2) {
			Pair<Observable<DatResult>, DatResult> resultJson = resolveLDatFallback();
			DatResult resultLDat = resultJson.second;

			resultJson.first.delay((resultLDat != null)?5L:0L, TimeUnit.MILLISECONDS)
				.subscribe(new DatSdkActionConsumer(DatSdkAgentImpl.this, 3),
					new DatSdkResultConsumer(this, 3));
		} else {
			datTokenSubject.onNext(new DatResult(DatUtils.toAsdkException(error)));
		}
	}

	@Override
	public String getCurrentAka() throws ASDKException
	{
		return getCurrentDat(3);
	}

	@Override
	public String getCurrentEnrichedDat() throws ASDKException {
		return getCurrentDat(2);
	}

	@Override
	public String getCurrentLDat() throws ASDKException {
		return getCurrentDat(1);
	}

	@Override
	public Observable<DatResult> getAkaDat() {
		Observable<DatResult> fetchSingle = null;
		try {
			// Mirrors getLDat for the AKA source: a valid stored token goes to akaDatSubject
			// immediately; otherwise fetchDatToken(false) runs and akaDatSubject is returned.
			String jalteVia = getCurrentAka();
			if (isValidDat(jalteVia)) {
				List<SessionAction> sessions = new ArrayList<>();
				DatResult result = new DatResult(jalteVia, sessions);
				fetchSingle = new ObservableJust<>(result);
				akaDatSubject.onNext(result);
				return fetchSingle;
			} else {
				fetchSingle = this.akaDatSource.fetchDatToken(false)
						.doOnNext(new AgentResultHandler(DatSdkAgentImpl.this, 0));
			}
		} catch (ASDKException e) {
			AsdkLog.e(e);
		}

		disposables.add(
				fetchSingle.subscribe(
						new AgentErrorHandler(DatSdkAgentImpl.this, 0),
						new DatSdkStateConsumer(this, 0))
		);
		return akaDatSubject;
	}

	@Override
	public String getCurrentDat(int type) throws ASDKException {
		String dat = "";
        // Type 1 maps to LDat, 2 to enriched and 3 to AKA; any other number yields an empty
        // string.
        switch (type) {
            case 1:
                dat = lDatSource.getStoredDat();
                break;
            case 2:
                dat = enrichedDatSource.getStoredDat();
                break;
            case 3:
                dat = akaDatSource.getStoredDat();
                break;
        }

		return dat;
	}


	public final void scheduleDatRefresh(int DatType) throws ASDKException{
		AsdkLog.d(" Initiating %s Refresh Service", DatUtils.getDatTypeName(DatType));
		
		String currentDat = getCurrentDat(DatType);

		Constraints constraints = new Constraints.Builder()
									.setRequiredNetworkType(NetworkType.CONNECTED)
									.build();
		// The worker input carries the type, the AppConfig client, environment and transaction
		// values, and the token currently stored for that type.
		final Map<String, Object> map = new HashMap<>();
		map.put("DatType", DatType);
		map.put("ClientId", AppConfig.INSTANCE.baseUrl);
		map.put("Environment", AppConfig.INSTANCE.environment);
		map.put("TransactionId", AppConfig.INSTANCE.apiKey);
		map.put("CurrentDat", currentDat);                                                     
		Data refreshData = new Data.Builder().putAll(map).build();
		// The repeat interval is AppConfig.maxRetries hours with a 60-minute flex window. For
		// example, a value of 12 repeats every 12 hours, running within the last hour of each
		// period, and only while a network is connected.
		PeriodicWorkRequest refreshWork = new PeriodicWorkRequest.Builder(RefreshDatTokenWorker.class, AppConfig.INSTANCE.maxRetries, TimeUnit.HOURS,
				60L, TimeUnit.MINUTES)
				.setInputData(refreshData)
				.setConstraints(constraints)
				.build();

		// Each type gets its own unique name, for example asdk_dat_periodic_work2 for enriched,
		// and REPLACE swaps out any schedule already under that name.
		String uniqueList = "asdk_dat_periodic_work" + DatType;
		WorkManagerHelper.getInstance(lDatSource.context).enqueueUniquePeriodicWork(uniqueList, ExistingPeriodicWorkPolicy.REPLACE, refreshWork);
	}

	@Override
	public int getDatType() throws ASDKException
	{
		// The type is read from whichever token getCurrentDat prefers.
		return DatUtils.getDatType(getCurrentDat());
	}

	@Override
	public void clearDat(Context context) {
		try {
			// Blanks three stored entries: the general DAT key, the per-client key for
			// AppConfig.baseUrl, and the enriched token. An ASDKException stops at the failing key
			// and leaves the later ones as they were.
			DatUtils.storeValue("com.valsaro.datsdk_dat_token", "", context);
			DatUtils.storeValue(DatStorage.datTokenKey(AppConfig.INSTANCE.baseUrl), "", context);
			DatUtils.storeValue("com.valsaro.datsdk_EnrichedToken", "", context);
		} catch (ASDKException e) {
			AsdkLog.e(e);
		}
	}

	@Override
	public void disconnect()
	{					
		// Subscriptions are disposed before the subjects they feed are nulled. After this call
		// every subject, context and the singleton are null, so this object must not be used again
		// and getInstance must be called for a new one.
		disposables.dispose();
		AsdkLog.d("SimChangeReceiver unregisterSimChangeReceiver()");
		try {
			lDatSource.context.unregisterReceiver(BaseDatManager.simReceiver);
		} catch (IllegalArgumentException e) {
			// receiver was not registered
		}

		lDatSource.context = null;
        akaDatSource.context = null;
		enrichedDatSource.context = null;

		lDatSubject = null;
		enrichedDatSubject = null;
        akaDatSubject = null;

        resultSubject = null;
        datTokenSubject = null;
		disposables = null;

        instance = null;
	}

	@Override
	public boolean isEnrichCallInProgress()
	{
		return enrichCallInProgress;
	}

	public final void publishError(Throwable throwable)
	{
		// The same converted error goes to all four subjects, and since resultSubject also
		// observes the other three, its observers receive it through each of those paths.
		DatResult result = new DatResult(DatUtils.toAsdkException(throwable));
		resultSubject.onNext(result);
		lDatSubject.onNext(result);
		enrichedDatSubject.onNext(result);
        akaDatSubject.onNext(result);
    }

	@Override
	public kotlinx.coroutines.flow.Flow<FlowResult<NetworkAuthToken>> getNetworkAuthenticationToken(NetworkAuthRequestConfig networkAuthRequestConfig) {
		NetworkAuthFlow authFlow = this.networkAuth;
		Context context = lDatSource.context;
		NetworkAuthTask task = new NetworkAuthTask(context, networkAuthRequestConfig.getOauthParams());
		// The task data carries client_id, useExistingDat, the oauth params and, only when an FCM
		// id is present, push_token; client_id is also written into the map returned by
		// getOauthParams before that map is stored.
		task.data.put("client_id", networkAuthRequestConfig.getClientId());
		task.data.put("useExistingDat", networkAuthRequestConfig.getUseCurrentDat());
		Map params = task.data;
		Map oauthParams = networkAuthRequestConfig.getOauthParams();
		oauthParams.put("client_id", networkAuthRequestConfig.getClientId());
		params.put("oauthParams", oauthParams);
		String fcmId = networkAuthRequestConfig.getFcmId();
		if (fcmId != null) {
			task.data.put("push_token", fcmId);
		}

		// Processing chain; every step reports failures to the same error step
		Task connectivityOp = new NetworkConnectivityOp(context);
		Task akaDatOp = new FetchAkaDatOp(this);
		Task networkTypeOp = new CheckNetworkTypeOp(context);
		Task simIdentityOp = new SimIdentityOp(context);
		Task authRequestOp = new BuildAuthRequestOp(context);
		Task postAuthOp = new PostNetworkAuthOp(context);
		Task validateOp = new ValidateAuthCodeOp(context);
		Task finalizeOp = new NetworkTokenFetcher(context);
		ReportUncaughtExceptionOp errorOp = new ReportUncaughtExceptionOp(context);
		connectivityOp.onSuccess = akaDatOp;
		connectivityOp.onFailure = errorOp;
		akaDatOp.onSuccess = networkTypeOp;
		akaDatOp.onFailure = errorOp;
		networkTypeOp.onSuccess = simIdentityOp;
		networkTypeOp.onFailure = errorOp;
		simIdentityOp.onSuccess = authRequestOp;
		simIdentityOp.onFailure = errorOp;
		authRequestOp.onSuccess = postAuthOp;
		authRequestOp.onFailure = errorOp;
		postAuthOp.onSuccess = validateOp;
		postAuthOp.onFailure = errorOp;
		validateOp.onSuccess = finalizeOp;
		validateOp.onFailure = errorOp;
		// finalizeOp is given no onSuccess, so the chain ends after it.
		finalizeOp.onFailure = errorOp;
		task.currentTask = connectivityOp;

		// The result arrives through the flow's shared bus, not through any return value of the
		// task.
		KissProcessor.INSTANCE.enqueue(task);
		return authFlow.getBus().getFlow();
	}

	// Rethrows a checked exception without declaring it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast is unchecked and erased, so the Throwable is thrown as it is; the
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
