/*
 * Holds one pattern from the media session configuration (an id, a regular expression, a result
 * action and a stream type name) and turns it into a LogcatListener log item used for matching.
 */
package com.valsaro.coverage.issueassist.mediasession.model;

import com.valsaro.coverage.jaldelix.lte.logcat.LogcatListener;

import java.io.Serializable;

import com.google.gson.annotations.Expose;

public class StreamingEndPattern implements Serializable {
  @Expose
  private String id;
  @Expose
  private String regexPattern;
  @Expose
  private String resultAction;

  @Expose
  private String streamType;

  public String getId() {
    return id;
  }

  public LogcatListener.LogItem getLogItem() {
    // streamType must be the exact name of a LogcatListener.Type constant; Enum.valueOf throws for
    // an unknown name or for null.
    return new LogcatListener.LogItem(id, resultAction, regexPattern, LogcatListener.Type.valueOf(streamType));
  }

  public String getRegexPattern() {
    return regexPattern;
  }

  public String getResultAction() {
    return resultAction;
  }

  public String getStreamType() {
    return streamType;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setRegexPattern(String regexPattern) {
    this.regexPattern = regexPattern;
  }

  public void setResultAction(String resultAction) {
    this.resultAction = resultAction;
  }

  public void setStreamType(String streamType) {
    this.streamType = streamType;
  }
}
