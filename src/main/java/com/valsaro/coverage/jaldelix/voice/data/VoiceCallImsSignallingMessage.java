package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** One IMS signalling message of a call (diagandroid.phone.imsSignallingMessage). */
@DatabaseTable
public class VoiceCallImsSignallingMessage extends BaseVoiceIntent {

  @DatabaseField
  private String messageCallId;

  @DatabaseField
  private String messageOrigin;

  @DatabaseField
  private String messageLine1;

  @DatabaseField
  private String messageCseq;

  @DatabaseField
  private String messageReason;

  @DatabaseField
  private String messageSdp;

  public VoiceCallImsSignallingMessage() {
    super();
  }

  public VoiceCallImsSignallingMessage(long timestamp) {
    super(timestamp);
  }

  public String getMessageCallId() {
    return messageCallId;
  }

  public void setMessageCallId(String messageCallId) {
    this.messageCallId = messageCallId;
  }

  public String getMessageOrigin() {
    return messageOrigin;
  }

  public void setMessageOrigin(String messageOrigin) {
    this.messageOrigin = messageOrigin;
  }

  public String getMessageLine1() {
    return messageLine1;
  }

  public void setMessageLine1(String messageLine1) {
    this.messageLine1 = messageLine1;
  }

  public String getMessageCseq() {
    return messageCseq;
  }

  public void setMessageCseq(String messageCseq) {
    this.messageCseq = messageCseq;
  }

  public String getMessageReason() {
    return messageReason;
  }

  public void setMessageReason(String messageReason) {
    this.messageReason = messageReason;
  }

  public String getMessageSdp() {
    return messageSdp;
  }

  public void setMessageSdp(String messageSdp) {
    this.messageSdp = messageSdp;
  }
}
