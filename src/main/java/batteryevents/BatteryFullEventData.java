package batteryevents;

/**
 * Event data of a charging session that ended because the battery was full.
 */
public class BatteryFullEventData extends ChargingEndedEventData {
}
