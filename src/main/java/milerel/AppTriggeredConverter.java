/*
 * Turns a stored app-triggered voice intent into its report entry. It copies the triggering app's
 * identifier into a PackageInfoModel and attaches the common event data built by the base class.
 * If the intent has no app identifier, convert throws IllegalArgumentException. queryEntries in
 * the base class catches that, so the record is dropped and counted in failureCount.
 */
package milerel;

import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggered;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggeredEntryData;
import com.valsaro.coverage.velretia.appidentifier.AppIdentifierModel;

import app.datacollection.DaoProvider;
import velretia.report.AppIdentifierMapper;
import packageinfo.PackageInfoModel;
import storage.DaoKeyFactory;

public class AppTriggeredConverter extends VoiceIntentConverter<VoiceCallAppTriggeredEntryData, VoiceCallAppTriggered> {

    public AppIdentifierMapper appIdentifierMapper;

    public AppTriggeredConverter(DaoProvider databaseHelper) {
        super(DaoKeyFactory.of(VoiceCallAppTriggered.class), databaseHelper);
        appIdentifierMapper = new AppIdentifierMapper();
    }

    @Override
    public VoiceCallAppTriggeredEntryData convert(VoiceCallAppTriggered voiceCallAppTriggered) {
        VoiceCallAppTriggeredEntryData entryData = new VoiceCallAppTriggeredEntryData();
        AppIdentifierModel appIdentifier = voiceCallAppTriggered.getAppIdentifier();
        PackageInfoModel application;
        if (appIdentifier == null) {
            application = null;
        } else {
            application = new PackageInfoModel();
            // versionCode always appears in the output as text. versionName falls back to an empty
            // string when null, while packageId and name stay unset when their source is null.
            application.versionCode = String.valueOf(appIdentifier.versionCode);
            String versionName = appIdentifier.versionName;
            application.versionName = versionName == null ? "" : versionName;
            String packageName = appIdentifier.packageName;
            if (packageName != null) {
                application.packageId = packageName;
            }
            String applicationName = appIdentifier.applicationName;
            if (applicationName != null) {
                // Keep only the ASCII characters of the application name
                int length = applicationName.length();
                char[] chars = new char[length];
                applicationName.getChars(0, applicationName.length(), chars, 0);
                char[] asciiChars = new char[applicationName.length()];
                int count = 0;
                // count is the next write position in asciiChars, so skipped characters leave no
                // gaps; for example "Café 2" keeps C, a, f, space and 2, giving count 5 and the
                // name "Caf 2".
                for (int i = 0; i < length; i++) {
                    char c = chars[i];
                    if (c < '\u0080') {
                        asciiChars[count] = c;
                        count++;
                    }
                }
                application.name = new String(asciiChars, 0, count);
            }
        }
        // application is null here only when appIdentifier was null; the record is then rejected
        // rather than sent without an application.
        if (application == null) {
            throw new IllegalArgumentException("Given AppIdentifierData was not in the database");
        }
        entryData.setApplication(application);
        entryData.setEventInfo(buildCommonData(voiceCallAppTriggered));
        return entryData;
    }
}
