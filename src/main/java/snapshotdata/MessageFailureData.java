package snapshotdata;

/**
 * One message failure record of an AggregateMessageFailureDataEvent.
 */
public class MessageFailureData {
}
