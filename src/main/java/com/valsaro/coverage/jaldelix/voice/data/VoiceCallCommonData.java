/*
 * Carries call details shared across voice event records as a Gson-mapped bean: network band and
 * signal readings, cell and location identifiers, coordinates with precision, network type, a
 * sequence number and a timestamp. Every field is exposed under a snake_case key, and the getters
 * and setters pass values through unchanged, with no checks or copies.
 */
package com.valsaro.coverage.jaldelix.voice.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VoiceCallCommonData implements Serializable {

  @SerializedName("access_network_state_band")
  @Expose
  private String accessNetworkStateBand;

  /**
   * Starts as an empty list, so the getter returns non-null unless setAccessNetworkStateSignal was
   * given null.
   */
  @SerializedName("access_network_state_signal")
  @Expose
  private List<String> accessNetworkStateSignal = new ArrayList<>();

  @SerializedName("cell_id")
  @Expose
  private String cellId;

  @SerializedName("location_id")
  @Expose
  private String locationId;

  /**
   * Boxed Doubles here and below allow null for an unknown value. Gson leaves null fields out of
   * its output unless its builder turns on null serialization.
   */
  @SerializedName("location_lat")
  @Expose
  private Double locationLat;

  @SerializedName("location_long")
  @Expose
  private Double locationLong;

  @SerializedName("location_precision")
  @Expose
  private Double locationPrecision;

  @SerializedName("network_state_type")
  @Expose
  private String networkStateType;

  /**
   * Held as a Double, so Gson writes a sequence of 7 as 7.0.
   */
  @SerializedName("sequence")
  @Expose
  private Double sequence;

  /**
   * Typed Object, so Gson writes whatever runtime type was set. When reading, it produces a
   * generic value, and a JSON number comes back as a Double.
   */
  @SerializedName("timestamp")
  @Expose
  private Object timestamp;

  public String getAccessNetworkStateBand() {
    return accessNetworkStateBand;
  }

  /**
   * Returns the held list itself, so changes the caller makes show up in this object.
   */
  public List<String> getAccessNetworkStateSignal() {
    return accessNetworkStateSignal;
  }

  public String getCellId() {
    return cellId;
  }

  public String getLocationId() {
    return locationId;
  }

  public Double getLocationLat() {
    return locationLat;
  }

  public Double getLocationLong() {
    return locationLong;
  }

  public Double getLocationPrecision() {
    return locationPrecision;
  }

  public String getNetworkStateType() {
    return networkStateType;
  }

  public Double getSequence() {
    return sequence;
  }

  public Object getTimestamp() {
    return timestamp;
  }

  public void setAccessNetworkStateBand(String accessNetworkStateBand) {
    this.accessNetworkStateBand = accessNetworkStateBand;
  }

  /**
   * Stores the given reference as is, so the caller and this object share the same list
   * afterwards.
   */
  public void setAccessNetworkStateSignal(List<String> accessNetworkStateSignal) {
    this.accessNetworkStateSignal = accessNetworkStateSignal;
  }

  public void setCellId(String cellId) {
    this.cellId = cellId;
  }

  public void setLocationId(String locationId) {
    this.locationId = locationId;
  }

  public void setLocationLat(Double locationLat) {
    this.locationLat = locationLat;
  }

  public void setLocationLong(Double locationLong) {
    this.locationLong = locationLong;
  }

  public void setLocationPrecision(Double locationPrecision) {
    this.locationPrecision = locationPrecision;
  }

  public void setNetworkStateType(String networkStateType) {
    this.networkStateType = networkStateType;
  }

  public void setSequence(Double sequence) {
    this.sequence = sequence;
  }

  public void setTimestamp(Object timestamp) {
    this.timestamp = timestamp;
  }
}
