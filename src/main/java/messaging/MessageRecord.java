package messaging;

/**
 * A stored outcome of one sent or received message, as the messaging success rate reads it.
 */
public interface MessageRecord {
    /** When the message was sent or received, in ms since the epoch. */
    long getTimestamp();

    /** Telephony provider message box type (2 sent, 4 outbox, 5 failed, ...). */
    int getType();

    /** Ordinal of the message kind (SMS, MMS, IMS). */
    int getMessageType();

    /** Whether the record holds a final result of the send. */
    boolean hasResultType();
}
