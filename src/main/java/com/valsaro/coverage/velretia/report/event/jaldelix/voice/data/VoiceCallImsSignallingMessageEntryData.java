/*
 * Records one IMS signalling message seen during a voice call: the message call id, cseq, line1,
 * reason and SDP strings, whether it was sent or received, and shared event info. Gson maps each
 * field to its SerializedName key. The nested enum converts the direction to and from the strings
 * RECEIVED and SENT.
 */
package com.valsaro.coverage.velretia.report.event.jaldelix.voice.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.valsaro.coverage.jaldelix.voice.data.VoiceCallCommonData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class VoiceCallImsSignallingMessageEntryData implements Serializable {
    @Expose
    @SerializedName("event_info")
    private VoiceCallCommonData eventInfo;
    @Expose
    @SerializedName("message_call_id")
    private String messageCallId;
    @Expose
    @SerializedName("message_cseq")
    private String messageCseq;
    @Expose
    @SerializedName("message_line1")
    private String messageLine1;
    /**
     * Serialized as the string of its enum constant, either RECEIVED or SENT.
     */
    @Expose
    @SerializedName("message_origin")
    private MessageOrigin messageOrigin;
    @Expose
    @SerializedName("message_reason")
    private String messageReason;
    /**
     * Keyed as message_SDP, with the suffix in capitals unlike the other keys.
     */
    @Expose
    @SerializedName("message_SDP")
    private String messageSDP;

    public enum MessageOrigin {
        @SerializedName("RECEIVED") RECEIVED("RECEIVED"),
        @SerializedName("SENT") SENT("SENT");
        
        /**
         * Built once when the class loads, from values(); it maps "RECEIVED" and "SENT" to their
         * constants.
         */
        private static final Map<String, MessageOrigin> constants;
        private final String value;

        static {
            constants = new HashMap();
            for (MessageOrigin c : values()) {
                constants.put(c.value, c);
            }
        }

        private MessageOrigin(String value) {
            this.value = value;
        }

        /**
         * Returns the same text as the JSON name, so toString output can be passed back to
         * fromValue.
         */
        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Resolves only an exact value string. fromValue("SENT") returns SENT, while "sent", an
         * empty string or null throws IllegalArgumentException with that value as its message.
         */
        public static MessageOrigin fromValue(String value) {
            MessageOrigin constant = constants.get(value);
            if (constant != null) {
                return constant;
            }
            throw new IllegalArgumentException(value);
        }
    }

    public VoiceCallCommonData getEventInfo() {
        return this.eventInfo;
    }

    public String getMessageCallId() {
        return this.messageCallId;
    }

    public String getMessageCseq() {
        return this.messageCseq;
    }

    public String getMessageLine1() {
        return this.messageLine1;
    }

    public MessageOrigin getMessageOrigin() {
        return this.messageOrigin;
    }

    public String getMessageReason() {
        return this.messageReason;
    }

    public String getMessageSDP() {
        return this.messageSDP;
    }

    public void setEventInfo(VoiceCallCommonData eventInfo) {
        this.eventInfo = eventInfo;
    }

    public void setMessageCallId(String messageCallId) {
        this.messageCallId = messageCallId;
    }

    public void setMessageCseq(String messageCseq) {
        this.messageCseq = messageCseq;
    }

    public void setMessageLine1(String messageLine1) {
        this.messageLine1 = messageLine1;
    }

    public void setMessageOrigin(MessageOrigin messageOrigin) {
        this.messageOrigin = messageOrigin;
    }

    public void setMessageReason(String messageReason) {
        this.messageReason = messageReason;
    }

    public void setMessageSDP(String messageSDP) {
        this.messageSDP = messageSDP;
    }
}
