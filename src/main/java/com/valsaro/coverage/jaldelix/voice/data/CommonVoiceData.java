package com.valsaro.coverage.jaldelix.voice.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import model.BaseModel;

/** Network state, serving cell and location at the time of one voice intent. */
@DatabaseTable
public class CommonVoiceData extends BaseModel {

  @DatabaseField
  private String networkStateType;

  @DatabaseField
  private String networkStateBand;

  @DatabaseField
  private String rssi;

  @DatabaseField
  private String rscp;

  @DatabaseField
  private String ecio;

  @DatabaseField
  private String rspr;

  @DatabaseField
  private String rsrq;

  @DatabaseField
  private String sinr;

  @DatabaseField
  private String snr;

  @DatabaseField
  private Long cellId;

  @DatabaseField
  private Integer locationId;

  @DatabaseField
  private Double locationLat;

  @DatabaseField
  private Double locationLong;

  @DatabaseField
  private Double locationAccuracy;

  @DatabaseField
  private Long locationDelay;

  @DatabaseField
  private Float locationAltitude;

  public CommonVoiceData() {
    super();
  }

  public CommonVoiceData(long timestamp) {
    super(timestamp);
  }

  public String getNetworkStateType() {
    return networkStateType;
  }

  public void setNetworkStateType(String networkStateType) {
    this.networkStateType = networkStateType;
  }

  public String getNetworkStateBand() {
    return networkStateBand;
  }

  public void setNetworkStateBand(String networkStateBand) {
    this.networkStateBand = networkStateBand;
  }

  public String getRssi() {
    return rssi;
  }

  public void setRssi(String rssi) {
    this.rssi = rssi;
  }

  public String getRscp() {
    return rscp;
  }

  public void setRscp(String rscp) {
    this.rscp = rscp;
  }

  public String getEcio() {
    return ecio;
  }

  public void setEcio(String ecio) {
    this.ecio = ecio;
  }

  public String getRspr() {
    return rspr;
  }

  public void setRspr(String rspr) {
    this.rspr = rspr;
  }

  public String getRsrq() {
    return rsrq;
  }

  public void setRsrq(String rsrq) {
    this.rsrq = rsrq;
  }

  public String getSinr() {
    return sinr;
  }

  public void setSinr(String sinr) {
    this.sinr = sinr;
  }

  public String getSnr() {
    return snr;
  }

  public void setSnr(String snr) {
    this.snr = snr;
  }

  public Long getCellId() {
    return cellId;
  }

  public void setCellId(Long cellId) {
    this.cellId = cellId;
  }

  public Integer getLocationId() {
    return locationId;
  }

  public void setLocationId(Integer locationId) {
    this.locationId = locationId;
  }

  public Double getLocationLat() {
    return locationLat;
  }

  public void setLocationLat(double locationLat) {
    this.locationLat = locationLat;
  }

  public Double getLocationLong() {
    return locationLong;
  }

  public void setLocationLong(double locationLong) {
    this.locationLong = locationLong;
  }

  public Double getLocationAccuracy() {
    return locationAccuracy;
  }

  public void setLocationAccuracy(double locationAccuracy) {
    this.locationAccuracy = locationAccuracy;
  }

  public Long getLocationDelay() {
    return locationDelay;
  }

  public void setLocationDelay(Long locationDelay) {
    this.locationDelay = locationDelay;
  }

  public Float getLocationAltitude() {
    return locationAltitude;
  }

  public void setLocationAltitude(Float locationAltitude) {
    this.locationAltitude = locationAltitude;
  }
}
