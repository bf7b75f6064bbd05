package com.valsaro.coverage.issueassist.mediasession.model;

import com.google.gson.annotations.Expose;
import com.valsaro.coverage.jaldelix.lte.logcat.LogcatListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The log patterns configured for one version of a media application.
 */
public class Version implements Serializable {
  @Expose
  private String appVersionNo;
  @Expose
  private boolean isLatestVersion;
  @Expose
  private String timeRegex;
  @Expose
  private String codecRegex;
  @Expose
  private String resolutionRegex;
  @Expose
  private String stateRegex;
  @Expose
  private String newStateRegex;
  @Expose
  private String positionRegex;
  @Expose
  private String urlRegex;
  @Expose
  private String fexpRegex;
  @Expose
  private String clRegex;
  @Expose
  private String urlPartToExcludeRegex;
  @Expose
  private String otherDataRegex;
  @Expose
  private String otherDataPartToExcludeRegex;
  @Expose
  private String videoIdRegex;
  @Expose
  private String videoQualityRegex;
  @Expose
  private List<StreamingEndPattern> streamingEndPatterns;
  @Expose
  private List<StreamingPausePattern> streamingPausePatterns;

  public String getAppVersionNo() {
    return appVersionNo;
  }

  public boolean getIsLatestVersion() {
    return isLatestVersion;
  }

  public String getTimeRegex() {
    return timeRegex;
  }

  public String getCodecRegex() {
    return codecRegex;
  }

  public String getResolutionRegex() {
    return resolutionRegex;
  }

  public String getStateRegex() {
    return stateRegex;
  }

  public String getNewStateRegex() {
    return newStateRegex;
  }

  public String getPositionRegex() {
    return positionRegex;
  }

  public String getUrlRegex() {
    return urlRegex;
  }

  public String getFexpRegex() {
    return fexpRegex;
  }

  public String getClRegex() {
    return clRegex;
  }

  public String getUrlPartToExcludeRegex() {
    return urlPartToExcludeRegex;
  }

  public String getOtherDataRegex() {
    return otherDataRegex;
  }

  public String getOtherDataPartToExcludeRegex() {
    return otherDataPartToExcludeRegex;
  }

  public String getVideoIdRegex() {
    return videoIdRegex;
  }

  public String getVideoQualityRegex() {
    return videoQualityRegex;
  }

  /**
   * The logcat items of all end and pause patterns of this version.
   */
  public List<LogcatListener.LogItem> getLogListenerItems() {
    List<LogcatListener.LogItem> items = new ArrayList<>();
    if (streamingEndPatterns != null) {
      for (StreamingEndPattern pattern : streamingEndPatterns) {
        items.add(pattern.getLogItem());
      }
    }
    if (streamingPausePatterns != null) {
      for (StreamingPausePattern pattern : streamingPausePatterns) {
        items.add(pattern.getLogItem());
      }
    }
    return items;
  }
}
