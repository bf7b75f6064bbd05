/*
 * Uploads one stored diagnostic report file. The file is read, decoded by the cipher, parsed as
 * JSON, given a deviceInfo member built from the current device info, serialized again and handed
 * to a report sender that runs through an Observable. On success, a label event is published and
 * the file is deleted. A read failure, a parse failure or a send error publishes a text event and
 * leaves the file in place. Every collaborator comes from the global app component, which must
 * already be set when the object is constructed.
 */
package app.diagnostics5;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.valsaro.connector.DiagnosticsConnectionEventType;
import com.valsaro.coverage.devicehealth.storage.ReportStorage;
import com.valsaro.coverage.frameworks.ixdavan.OptInStatus;
import com.valsaro.coverage.frameworks.tmocommons.device.DeviceInfo;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.core.ReportTask;
import app.diagnostics.DiagnosticsEnabledChecker;
import app.events.LabelEvent;
import app.events.TextEvent;
import util.Preconditions;
import diagnostics2.NetworkResponse;
import diagnostics2.ReportSender;
import diagnostics2.SenderFactory;
import crypto.StringCipher;
import json.parse.JsonHelper;
import logging.Logger2;
import throwing.functions.ThrowingConsumer;

import io.reactivex.Observable;
import io.reactivex.internal.functions.Functions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Objects;

public class ReportUploader {
	// ===== Declarations =====

	public DiagnosticsEnabledChecker diagnosticsPoster;
	public ReportStorage reportStorage;
	public StringCipher serializer;

	// ===== Constructor/destructor =====

	public ReportUploader()
	{
		AppComponent factory = (AppComponent) AppComponentHolder.instance.component;
		this.diagnosticsPoster = factory.createHost();
		this.reportStorage = factory.createReportStorage();
		this.serializer = factory.mapperProvider.get();
	}

	/**
	 * The input stream is closed in the finally block on every path, including the early return
	 * after a parse failure.
	 */
	public final void sendReport(File reportFile, Boolean uploadFlag) {
		FileInputStream in = null;
		try {
			in = new FileInputStream(reportFile);
			Object[] args = null;
			args = new Object[1];
			String fileName = reportFile.getName();
			args[0] = fileName;
			Logger2.log.debug("trying to send report %s", args);
			String report = Preconditions.readStream(in);
			// Decoding happens before the emptiness check, so a report that decodes to an empty
			// string is not sent.
			report = serializer.decryptIfEncoded(report);

			ThrowingConsumer onSuccess = new ThrowingConsumer() {
				@Override
				public void accept(Object value) {
					Objects.requireNonNull((NetworkResponse) value);
					Logger2.log.debug("report sent successfully", new Object[0]);
					new LabelEvent(reportFile.getName()).publish();
					AppComponent component = (AppComponent) AppComponentHolder.instance.component;
					Context context = component.contextProvider.get();
					// The file is deleted only after the sender succeeds; if the delete fails, the
					// log says "not deleted" and the file stays.
					boolean result = reportFile.delete();
					String resultString = result ? "" : "not";
					String filename = reportFile.getName();
					Object[] filename1 = {filename, resultString};
					Logger2.log.debug("%s has been %s deleted.", filename1);
				}
			};

			ThrowingConsumer onError = new ThrowingConsumer() {
				@Override
				public void accept(Object value) {
					Throwable throwable = (Throwable) value;
					String message = throwable.getMessage();
					new TextEvent(reportFile.getName()).publish();
				}
			};

			AppComponent util = (AppComponent) AppComponentHolder.instance.component;
			Context context = util.contextProvider.get();
			SenderFactory senderFactory = util.telephonyProvider.get();
			OptInStatus optInStatus = util.optInStatusProvider.get();
			DeviceInfo field = util.createDeviceInfo();
			DiagnosticsConnectionEventType type = DiagnosticsConnectionEventType.POST_REPORT;

			// An empty report, or an opt-in status that does not allow diagnostics, skips sending
			// without publishing any event. The same happens below when no sender is created.
			if (!TextUtils.isEmpty(report) && optInStatus.isDiagnosticsAllowed()) {
				String json = "";
				try {
					ReportTask parsed = JsonHelper.parse(report);
					JsonObject reportObject = (JsonObject)parsed.target;
					Gson gson = JsonHelper.gson;
					JsonElement deviceInfoTree = gson.toJsonTree(field);

					JsonElement goToPut = deviceInfoTree;
					if (deviceInfoTree == null)
						goToPut = JsonNull.INSTANCE;

					// add replaces any deviceInfo already in the report, and a null tree becomes
					// JsonNull, so the member is always present.
					reportObject.add("deviceInfo", goToPut);

					// If parsing or serializing throws, nothing is sent and the file stays in place.
					json = gson.toJson((JsonObject)parsed.target);
				} catch (Exception ignored) {
					new TextEvent(reportFile.getName()).publish();
					return;
				}

				ReportSender reportSender = (ReportSender) senderFactory.createSender("report-sender");
				if (reportSender != null) {
					// The sender is set up through its fields before it runs as the callable.
					reportSender.json = json;
					reportSender.eventType = type;
					reportSender.sendNow = uploadFlag;

					// With no scheduler applied, the callable runs on the calling thread when
					// subscribed. Its result goes to onSuccess, any thrown error goes to onError,
					// and completion needs no action.
					Observable.fromCallable(reportSender).subscribe(onSuccess::accept, onError::accept, Functions.EMPTY_ACTION, Functions.emptyConsumer());
				}
			}

		} catch (IOException fileNotFoundException) {
			new TextEvent(reportFile.getName()).publish();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignore) {
				}
			}
		}
	}
}
