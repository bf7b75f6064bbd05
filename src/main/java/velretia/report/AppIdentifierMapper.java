package velretia.report;

import com.valsaro.coverage.velretia.battery.ChargingBySourceStartData;
import com.valsaro.myaccount.events.diagnostics.pojos.collector.event.eventdata.customer.OnChargeEventData;

/** Maps stored battery rows to the event data of the report. */
public class AppIdentifierMapper {

    /** A charger type the report does not know is sent as OTHER. */
    public OnChargeEventData map(ChargingBySourceStartData data) {
        OnChargeEventData event = new OnChargeEventData();
        event.processId = data.processId;
        OnChargeEventData.ChargerType type = OnChargeEventData.ChargerType.OTHER;
        if (data.chargerType != null) {
            try {
                type = OnChargeEventData.ChargerType.fromValue(data.chargerType);
            } catch (IllegalArgumentException e) {
                type = OnChargeEventData.ChargerType.OTHER;
            }
        }
        event.chargerType = type;
        event.currentCharge = data.currentCharge;
        event.voltage = data.voltage;
        return event;
    }
}
