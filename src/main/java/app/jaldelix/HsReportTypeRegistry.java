/*
 * Holds a lookup table from report type names to the HsReportBaseData subclasses that carry them,
 * so code that holds a type name can find its data class. The static initializer fills all nine
 * entries once, when the class is first loaded.
 */
package app.jaldelix;

import com.valsaro.coverage.jaldelix.scan.data.CellInfoData;
import com.valsaro.coverage.jaldelix.voice.data.DetailedCallState;
import com.valsaro.coverage.jaldelix.voice.data.RadioBearerHandoverState;
import com.valsaro.coverage.jaldelix.voice.data.UiCallState;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallAppTriggered;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallImsSignallingMessage;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPDLStat;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallPhoneRTPULStat;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallSetting;
import com.valsaro.coverage.velretia.HsReportBaseData;

import java.util.HashMap;

public class HsReportTypeRegistry {

    /**
     * A name that is not listed gives null from get. Matching is exact and case-sensitive.
     */
    public static final HashMap<String, Class<? extends HsReportBaseData>> typeNameToClass;

    static {
        typeNameToClass = new HashMap<>();

        typeNameToClass.put("diagandroid.phone.detailedCallState", DetailedCallState.class);
        // The key and the class differ in case here: the key says UICallState while the class is
        // UiCallState, so lookups must use the key's spelling.
        typeNameToClass.put("diagandroid.phone.UICallState", UiCallState.class);
        typeNameToClass.put("diagandroid.phone.VoiceRadioBearerHandoverState", RadioBearerHandoverState.class);
        typeNameToClass.put("diagandroid.phone.imsSignallingMessage", VoiceCallImsSignallingMessage.class);
        typeNameToClass.put("diagandroid.phone.RTPDLStat", VoiceCallPhoneRTPDLStat.class);
        typeNameToClass.put("diagandroid.phone.RTPULStat", VoiceCallPhoneRTPULStat.class);
        typeNameToClass.put("diagandroid.phone.AppTriggeredCall", VoiceCallAppTriggered.class);
        typeNameToClass.put("diagandroid.phone.CallSetting", VoiceCallSetting.class);
        // This is the only key outside the diagandroid.phone prefix.
        typeNameToClass.put("jaldelix.wifi_scan.cell.Location", CellInfoData.class);
    }
}
