/*
 * Uses two untyped values for several unrelated callbacks, each of which casts first and second to
 * the types it needs. The callbacks build the encrypted device-attribute request for the token
 * endpoint, validate a network-details request, forward a deferred provider to two handlers,
 * record delivered events, load a batch of stored events with their metadata from SQLite, and
 * relay a scheduling result. The two fields are the only shared state. An instance must therefore
 * be built with the pair that its single intended method expects, and a wrong pair fails with
 * ClassCastException.
 */
package app.transport;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;
import android.util.Pair;

import app.database.IndexedCallback;
import app.dat.DatUtils;
import app.net.AppConfig;
import app.network.model.NetworkDetailsRequest;

import com.google.firebase.crashlytics.internal.common.CrashlyticsReportWithSessionId;
import com.google.firebase.crashlytics.internal.send.DataTransportCrashlyticsReportSender;
import com.valsaro.commonssdk.utils.BasUtils;
import com.valsaro.commonssdk.utils.DeviceInfo2;
import com.valsaro.environmentsdk.EnvironmentSdkImpl;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.utils.AsdkLog;
import com.valsaro.networkhandler.NetH;
import com.valsaro.popsigning.CryptoUtils;
import com.valsaro.popsigning.KeyAgent;
import com.valsaro.popsigning.KeyAgentImpl;

import dat.DatStorage;

import deferred.Deferred;
import deferred.Provider;

import errors.ExceptionFactory;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Objects;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.interfaces.DHPublicKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

import persistence.DefaultPersistedEvent;
import persistence.EventCursorCallback;
import persistence.EventStore;
import persistence.PersistedEvent;

import reactive.AuthClient;
import reactive.Emitter;
import reactive.PayloadSource;
import reactive.ResultEmitter;

import runtime.Event;
import runtime.TransportContext;

import synchronization.SynchronizationGuard;

import tasks.TaskCompletionSource;

import transport.PayloadEncoding;
import transport.ScheduleCallback;

public final class EventProcessor implements SynchronizationGuard.CriticalSection, EventStore.DatabaseFunction, PayloadSource, Deferred.DeferredHandler, ScheduleCallback, AuthClient {

    public final Object first, second;

    public EventProcessor(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void subscribe(Emitter emitter) throws ASDKException {
        DatUtils datUtils = (DatUtils) this.first;
        Context context = (Context) this.second;

        Objects.requireNonNull(datUtils);
        byte[] deviceAttrEncrypted = null;

        try {
            KeyAgent keyAgent = KeyAgentImpl.getInstance();
            // The stored server Diffie-Hellman key is decoded in NODE_JS_COMPATIBLE form and, with
            // the device private key, gives the shared secret from which both the AES key and the
            // IV are cut.
            DHPublicKey serverPublicKey = keyAgent.decodeDHPublicKey(DatStorage.getInstance(context).getString("com.valsaro.datsdk_server_pub_key"), "NODE_JS_COMPATIBLE");
            AsdkLog.d("doDatV2Call : serverPublicKey  - %s", serverPublicKey);

            KeyPair deviceKeyPair = keyAgent.getKeyPair(context);
            PrivateKey devicePrivateKey = deviceKeyPair.getPrivate();

            byte[] commonSecret = DatUtils.generateCommonSecret(serverPublicKey, devicePrivateKey);

            /** Generate secret key from the common key */
            int aesKeyLen = keyAgent.keyBitSizeByAlgo("AES-256-CBC");
            // The AES key is the shared secret cut by truncateToBits to the bit length the agent
            // reports for AES-256-CBC.
            byte[] aesKeyBytes = CryptoUtils.truncateToBits(commonSecret, aesKeyLen);

            /** Generate IV for AES key */
            byte[] iv = Arrays.copyOfRange(commonSecret, aesKeyBytes.length, aesKeyBytes.length + 16);

            /** Generate device attributes and encrypt with the above AES key */
            JSONObject deviceAttributes = DatUtils.buildDeviceAttributes(deviceKeyPair, context);
            AsdkLog.d("doDatV2Call : deviceAttributes, before encryption: " + deviceAttributes.toString());

            byte[] deviceAttrPlain = deviceAttributes.toString().getBytes(Charset.forName("UTF-8"));
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            // Mode 1 is Cipher.ENCRYPT_MODE. The UTF-8 JSON bytes are padded with PKCS7 to the
            // 16-byte AES block size.
            cipher.init(1, new SecretKeySpec(aesKeyBytes, "AES"), new IvParameterSpec(iv));
            deviceAttrEncrypted = cipher.doFinal(deviceAttrPlain);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException |
                InvalidKeyException | BadPaddingException | IllegalBlockSizeException e) {
            // Each listed crypto failure becomes an internal NULL_VALUE error carrying the
            // exception message, or a fixed method-name string if the exception has none.
            String message = e.getMessage() == null ? "DoDatV2Call.getUnEnrichedDAtDeviceAttributes" : e.getMessage();
            throw ExceptionFactory.getInstance().internalError(ExceptionCode.NULL_VALUE, message);
        }

        AsdkLog.d("doDatV2Call device attributes" + String.valueOf(deviceAttrEncrypted));

        if (deviceAttrEncrypted == null && deviceAttrEncrypted.length == 0) {
            AsdkLog.d("doDatV2Call : updateUnEnrichedDatReqJson : Device attributes are missing");
            throw ExceptionFactory.getInstance().validationError(ExceptionCode.MISSING_INPUT, "Device attributes are missing");
        }

        JSONObject datRequestJson;
        AppConfig appConfig;
        // Both locals are assigned inside this try, and the catch always throws, so both are set
        // by the time the URL is looked up.
        try {
            String devicePublicKey = KeyAgentImpl.getInstance().encodeDHPublicKey("NODE_JS_COMPATIBLE");
            AsdkLog.d("doDatV2Call : encoded devicePublicKey  - %s", devicePublicKey);
            datRequestJson = new JSONObject();
            // NO_WRAP keeps the Base64 text on one line with no newline characters, so it can be
            // stored as a single JSON string value.
            String deviceAttrEncryptedStr = Base64.encodeToString(deviceAttrEncrypted, Base64.NO_WRAP);
            AsdkLog.d("doDatV2Call : deviceAttributes: " + String.valueOf(deviceAttrEncryptedStr));
            datRequestJson.put("Device_Attributes", deviceAttrEncryptedStr);
            datRequestJson.put("Device_PK", devicePublicKey);
            appConfig = AppConfig.instance;
            datRequestJson.put("trans_id", appConfig.transId);
            // Flags are sent as the strings true or false, not as JSON booleans;
            // isDeviceBioRegistered is fixed at false.
            datRequestJson.put("isPushNotificationsEnabled", String.valueOf(DeviceInfo2.areNotificationsEnabled(context)));

            JSONObject iam = new JSONObject();
            iam.put("client_id", appConfig.clientId);
            datRequestJson.put("iam", iam);

            datRequestJson.put("device", DeviceInfo2.getDeviceInfo(context));
            datRequestJson.put("isDeviceBioEnrolled", String.valueOf(BasUtils.hasEnrolledBiometric(context)));
            datRequestJson.put("isDeviceBioCapable", String.valueOf(BasUtils.isBiometricAuthAvailable(context)));
            datRequestJson.put("isDeviceBioRegistered", String.valueOf(false));
            AsdkLog.d("un-enriched datRequest json: " + datRequestJson.toString());
        } catch (JSONException e) {
            AsdkLog.e("unable to build JSON post body %s", e, new Object[0]);
            throw ExceptionFactory.getInstance().internalError(ExceptionCode.ILLEGAL_STATE, e.getMessage());
        }

        String datServerUrl = EnvironmentSdkImpl.INSTANCE.getEnvironmentConfig(appConfig.environment,
                "API_DAT_TOKEN");
        // A missing API_DAT_TOKEN URL ends with a validation error. Otherwise one Pair of URL and
        // request JSON is emitted; this method calls only onNext.
        if (datServerUrl == null) {
            throw ExceptionFactory.getInstance().validationError(ExceptionCode.MISSING_INPUT, "url for dat is missing");
        } else {
            emitter.onNext(new Pair(datServerUrl, datRequestJson));
        }
    }

    /**
     * Forwards the same provider to first and then to second; if first throws, second is not
     * called.
     */
    @Override
    public void handle(Provider callback) {
        ((Deferred.DeferredHandler) this.first).handle(callback);
        ((Deferred.DeferredHandler) this.second).handle(callback);
    }

    @Override
    public void subscribe(ResultEmitter callback) throws ASDKException {
        NetworkDetailsRequest request = (NetworkDetailsRequest) this.first;
        Context context = (Context) this.second;

        // A request passes only if it is non-null and both transId and publicKey are non-empty.
        // This check runs before the context check, so a bad request with a null context reports
        // INVALID_ARGUMENTS.
        boolean isRequestDataValid = request != null && request.transId != null
                && !request.transId.isEmpty() && request.publicKey != null
                && !request.publicKey.isEmpty();

        if (!isRequestDataValid) {
            throw ExceptionFactory.getInstance().validationError(ExceptionCode.INVALID_ARGUMENTS, "request is invalid");
        }

        if (context == null) {
            throw ExceptionFactory.getInstance().validationError(ExceptionCode.MISSING_APPLICATION_CONTEXT,
                    "Application context is required");
        }
        // The network handler is initialized only after both checks pass, and the request is then
        // handed unchanged to the success callback.
        NetH.instance.init(context);
        callback.onSuccess(request);
    }

    @Override
    public Object execute() {
        TransportRuntime runtime = (TransportRuntime) this.first;
        Iterable events = (Iterable) this.second;
        // Marks the events as successful in the runtime's event store; null is returned because a
        // critical section must yield a value.
        runtime.eventStore.recordSuccess(events);
        return null;
    }

    @Override
    public Object apply(Object o) {
        EventStore self = (EventStore) this.first;
        TransportContext transportContext = (TransportContext) this.second;
        SQLiteDatabase db = (SQLiteDatabase) o;
        PayloadEncoding encoding = EventStore.DEFAULT_ENCODING;
        Objects.requireNonNull(self);
        ArrayList list = new ArrayList();

        // If the transport context has no stored id, no events query is run and the list stays
        // empty.
        Long n = self.getTransportContextId(db, transportContext);

        if (n != null) {
            // Reads at most the configured load batch size of events for this context id;
            // EventCursorCallback fills list from the cursor.
            EventStore.tryWithCursor(db.query("events",
                            new String[]{"_id", "transport_name", "timestamp_ms", "uptime_ms", "payload_encoding",
                                    "payload", "code", "inline"},
                            "context_id = ?",
                            new String[]{n.toString()},
                            null,
                            null,
                            null,
                            String.valueOf(self.config.getLoadBatchSize())),
                    new EventCursorCallback(self, list, transportContext, 0));
        }
        HashMap hashMap = new HashMap();
        // Builds an IN clause from the loaded ids; for example, ids 4 and 7 give event_id IN
        // (4,7), with no comma after the last id. An empty list gives event_id IN (), which SQLite
        // accepts and which matches no rows.
        StringBuilder stringBuilder = new StringBuilder("event_id IN (");

        for (int i = 0; i < list.size(); i++) {
            stringBuilder.append(((PersistedEvent) list.get(i)).getId());
            if (i < list.size() - 1) {
                stringBuilder.append(',');
            }
        }
        stringBuilder.append(')');

        // IndexedCallback fills hashMap from the metadata rows; the loop below reads it as event
        // id mapped to a set of metadata entries.
        EventStore.tryWithCursor(db.query(
                "event_metadata",
                new String[]{"event_id", "name", "value"},
                stringBuilder.toString(),
                null,
                null,
                null,
                null),
                new IndexedCallback(hashMap, 2));

        // Events that have metadata are replaced in place through the iterator's set, which keeps
        // list order; events without metadata are left as loaded.
        ListIterator listIterator = list.listIterator();
        while (listIterator.hasNext()) {
            PersistedEvent thisEventRecord = (PersistedEvent) listIterator.next();
            if (hashMap.containsKey(thisEventRecord.getId())) {
                // Rebuilds the stored event with each metadata key and value added, then wraps it
                // with the original id and transport context.
                Event.Builder builderOfEventMetadata = thisEventRecord.getEvent().toBuilder();
                for (EventStore.Metadata iMetadata: (Set<EventStore.Metadata>) hashMap.get(thisEventRecord.getId())) {
                    builderOfEventMetadata.addMetadata(iMetadata.key, iMetadata.value);
                }

                long orgId = thisEventRecord.getId();
                TransportContext transpContext = thisEventRecord.getTransportContext();
                Event eventMetadata = builderOfEventMetadata.build();
                listIterator.set(new DefaultPersistedEvent(orgId, transpContext, eventMetadata));
            }
        }
        return list;
    }

    @Override
    public void onSchedule(Exception e) {
        // Hands the completion source, the report and the scheduling exception to
        // DataTransportCrashlyticsReportSender.b.
        DataTransportCrashlyticsReportSender.b((TaskCompletionSource) this.first, (CrashlyticsReportWithSessionId) this.second, e);
    }
}
