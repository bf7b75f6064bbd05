package app.alarm;

/**
 * A trigger whose delay can be changed after it was scheduled.
 */
public interface EditableTrigger extends Trigger, DelayCallback {
}
